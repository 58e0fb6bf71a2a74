/*
 * Runs the main camera screen: it hosts a camera fragment for photos or video, shows a thumbnail
 * of the latest capture from a public or private gallery, and guards the private album with a
 * passcode dialog or a nearby Bluetooth LE key fob. Three java.util.Timer loops run alongside it.
 * One polls every 6 seconds until Bluetooth is on, then hands over to one that ticks every second
 * and starts a scan whenever the status is DISCONNECTED; the third counts recording time. Fob
 * callbacks store a key action or signal zone in fields and hop to the UI thread. There, presses
 * reuse the same capture, mode and camera methods as the on-screen buttons, and zones switch the
 * indicator and the BLE unlock flag. connectStatus is first set by ConnectToBLE from onResume, so
 * every method that reads it relies on that call having run.
 */
package com.quanelia.ble.smartcam;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanelia.ble.BleLib;
import com.quanelia.ble.BleScanConnectKFCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import database.DatabaseHepler;

import de.alvifen.btsmart.BTSmart;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import welvaRio.Preferences;

public class MainActivity extends AbsListViewBaseActivity implements View.OnClickListener {

    private static final String TAG = "BLE";
    /**
     * Polls every 6000 ms while Bluetooth is off; it is cancelled and replaced by
     * ConectionRefresher once Bluetooth turns on.
     */
    private Timer BlueToothRefresher;
    /**
     * Ticks every 1000 ms while Bluetooth is on and drives ConnectionStatus; it is cancelled in
     * favour of BlueToothRefresher when Bluetooth goes off.
     */
    private Timer ConectionRefresher;
    /**
     * Recording clock, created anew by each Recordingstart because a cancelled java.util.Timer
     * cannot schedule again.
     */
    private Timer progressRefresher;
    /**
     * The fragment currently in R.id.container and the target of every capture, record and zoom
     * call.
     */
    private CameraMainFragment current = null;
    private CameraMainFragment ffc = null;
    boolean isRecording = false;
    private KeyAction keyAction;
    private ConnectStatus connectStatus;
    private Zone thresholdZone;
    ImageView ImageLock;
    ImageView Img_BleIndicator;
    ImageView Img_Zoom;
    private boolean isRplEnable = false;
    TextView txt_Timer;
    private CameraMainFragment std = null;
    ImageView Img_shutteranim, Img_capture, Img_FrontorRear, Img_chooseVideoorsnap, Img_setting, Img_Show;
    TextView txt_StoragePlace;
    String fileName;
    DisplayImageOptions options;
    public static byte[] imagetoShow = null;
    private BleLib bleLib;
    boolean isFrontCameraOn;
    List<BTSmart> list_Pics;
    private SeekBar zoomSeekbar = null;
    FrameLayout flayout;
    RelativeLayout.LayoutParams previewLayoutParams;
    /**
     * Set just before launching this app's own settings or preview screens, so onPause keeps the
     * fob connected; onResume clears it.
     */
    boolean isinBackground = false;
    /**
     * Remembers that the lock icon was visible when recording began, so Recordingstop shows it
     * again.
     */
    boolean isshown = false;
    /**
     * Elapsed recording time in milliseconds, raised by 1000 on each progressRefresher tick and
     * reset to 0 when recording starts.
     */
    int count = 0;
    /**
     * True while BlueToothRefresher has ticked with Bluetooth off; onPause uses it to decide
     * whether that timer needs cancelling.
     */
    boolean isbluetoothtimeron = false;
    /**
     * True while ConectionRefresher has ticked with Bluetooth on; onPause and the Press_Hold
     * handler cancel the timer only when it is set.
     */
    boolean isConnectionrefresheron = false;
    MediaRecorder mediaRecorder;
    /**
     * Set when the fob is in the green or yellow zone or gets a single press with RPL enabled;
     * while set, PreviewImage opens a locked private album without the passcode.
     */
    boolean unlockThroughBle = false;
    /**
     * Mirrors the passcode field's text on every change; the OK button reads it instead of the
     * EditText.
     */
    String inputString;
    /**
     * Wrong passcode count for the open dialog, loaded from preferences when it opens and written
     * back after each wrong try.
     */
    int attampts;

    /**
     * Signal zones reported by the fob; the int is the id that notifyThresholdCross receives, and
     * the string is what SetIndicator compares against.
     */
    public enum Zone {
        GREEN("Green", 0), YELLOW("Yellow", 1), RED("Red", 2), GREY("Grey", 3);

        private String stringValue;
        private int intValue;

        private Zone(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        /**
         * Linear search over the four zones; an id other than 0 to 3 gives null, which
         * SetIndicator then swallows as a NullPointerException, leaving the indicator unchanged.
         */
        public static Zone lookup(int id) {
            for (Zone z : Zone.values()) {
                if (z.intValue == id) {
                    return z;
                }
            }
            return null;
        }
    }

    /**
     * Fob button gestures; displayKeyAction dispatches on the string form, not on the constant,
     * and IDLE marks that no press is pending.
     */
    public enum KeyAction {
        IDLE("----------------------", 0), SINGLE("Single_Press", 1), DOUBLE("Doube_Press", 2), TRIPLE("Triple_Press", 3), QUAD(
                "Quad_Press", 4), LONG("Long_Press",  5), HOLD("Press_Hold", 6);

        private String stringValue;

        private KeyAction(String toString, int value) {
            stringValue = toString;
        }

        @Override
        public String toString() {
            return stringValue;
        }
    }

    /**
     * Link states of the fob: scanTimeout and onKFDisconnected go back to DISCONNECTED, and
     * ConnectionStatus starts a new scan only from DISCONNECTED.
     */
    public enum ConnectStatus {
        SCANNING("Scanning", 0), CONNECTING("Connecting", 1), CONNECTED("Connected", 2), DISCONNECTED("Disconnected", 3);

        private String stringValue;

        private ConnectStatus(String toString, int value) {
            stringValue = toString;
        }

        @Override
        public String toString() {
            return stringValue;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before XmlViews looks up the views, and the views must exist
        // before listeners are registered and setCameraMode sets their icons.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        KeepScreenOn();
        XmlViews();
        RegisterListeners();
        SetBitMapOptions();
        setCameraMode();
        // The saved facing picks the first fragment; it is not cached in ffc or std, so the first
        // switch always builds a new fragment.
        isFrontCameraOn = Preferences.getInstance(getBaseContext()).getCam();
        current = CameraMainFragment.newInstance(isFrontCameraOn);

        // Hides the camera switch button on devices without a front camera; Recordingstop repeats
        // this check when restoring the controls.
        boolean isfrontcamera = Utilities.getInstance(getBaseContext()).findFrontFacingCamera();
        if (!isfrontcamera) {
            Img_FrontorRear.setVisibility(View.GONE);
        }

        getFragmentManager().beginTransaction().add(R.id.container, current).commit();
        // The zoom bar is handed to each fragment that becomes current; ChooseFrontOrRearCamera
        // does the same after every replace.
        current.passseekbar(zoomSeekbar);
    }

    @Override
    public void onResume() {
        super.onResume();
        isinBackground = false;
        // Reloads the private entry list each time the screen returns, since other screens may
        // have added or removed captures.
        list_Pics = DatabaseHepler.getInstance(getBaseContext()).getAllPictures("PrivateImage");
        setImageFromDataBase();
        showAlbumLockOrnot();
        isRplEnable = Preferences.getInstance(getBaseContext()).getRplStatus();
        // Bluetooth LE needs API 18, so only levels above JELLY_BEAN_MR1 try to connect;
        // DisocnnectBle and the Press_Hold handler repeat the same check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Log.v("Zone", "Connecting");
                // Restarts the link from DISCONNECTED each time, since onPause cancelled the
                // timers.
                ConnectToBLE();
                // This overrides the lock icon that showAlbumLockOrnot just set, because the fob
                // already unlocked the album before the pause.
                if (isRplEnable && unlockThroughBle) {
                    ImageLock.setImageResource(R.drawable.unlock_btn);
                }

            } catch (Exception e) {
            }
        } else {
            Toast.makeText(getBaseContext(), R.string.MainActivity_str_BLE_Not_Supported, Toast.LENGTH_SHORT).show();
        }
    }

    private void XmlViews() {
        Img_setting = (ImageView) findViewById(R.id.Img_setting);
        Img_FrontorRear = (ImageView) findViewById(R.id.Img_chooseCamera);
        Img_capture = (ImageView) findViewById(R.id.Img_takePicVideo);
        Img_chooseVideoorsnap = (ImageView) findViewById(R.id.Img_ChoosePicOrVideo);
        Img_Show = (ImageView) findViewById(R.id.Img_PreviewPickOrImage);
        ImageLock = (ImageView) findViewById(R.id.Img_lock);
        Img_shutteranim = (ImageView) findViewById(R.id.Img_shutteranim);
        txt_StoragePlace = (TextView) findViewById(R.id.txt_storageCaption);
        txt_Timer = (TextView) findViewById(R.id.txt_timer);
        Img_BleIndicator = (ImageView) findViewById(R.id.Img_BleIndicator);
        zoomSeekbar = (SeekBar) findViewById(R.id.zoom);
        Img_Zoom = (ImageView) findViewById(R.id.Img_zoom);
        Img_Zoom.setVisibility(View.VISIBLE);

    }

    private void RegisterListeners() {

        Img_setting.setOnClickListener(this);
        Img_FrontorRear.setOnClickListener(this);
        Img_chooseVideoorsnap.setOnClickListener(this);

        Img_capture.setOnClickListener(this);

        Img_Show.setOnClickListener(this);
        Img_BleIndicator.setOnClickListener(this);
        txt_StoragePlace.setOnClickListener(this);
        Img_Zoom.setOnClickListener(this);
    }

    private void DisocnnectBle() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Only a live or pending link is torn down; DISCONNECTED needs nothing.
            if (connectStatus.equals(ConnectStatus.SCANNING) || connectStatus.equals(ConnectStatus.CONNECTING)
                    || connectStatus.equals(ConnectStatus.CONNECTED)) {
                disconnectKeyFob();
                Log.v("Press", "Disconnect");
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.Img_setting:
                // Marks the move to the settings screen as internal, so onPause does not drop the
                // fob link.
                isinBackground = true;
                Intent i = new Intent(this, SettingActivity.class);
                startActivity(i);
                break;
            case R.id.Img_chooseCamera:
                ChooseFrontOrRearCamera();
                break;
            case R.id.txt_storageCaption:
                StoragePlaceToggle();
                break;

            case R.id.Img_zoom:
                // The zoom bar toggles only when the camera parameters report zoom support;
                // otherwise the tap does nothing.
                if (CameraMainFragment.parameters.isZoomSupported()) {
                    if (zoomSeekbar.getVisibility() == View.GONE) {

                        zoomSeekbar.setVisibility(View.VISIBLE);
                    } else
                        zoomSeekbar.setVisibility(View.GONE);
                }
                break;
            case R.id.Img_takePicVideo:
                TakePicOrVideo();
                break;
            case R.id.Img_ChoosePicOrVideo:
                ChooseCameraMode();
                break;
            case R.id.Img_PreviewPickOrImage:
                // Same internal-navigation mark as for settings, so the gallery or album screen
                // does not break the BLE link.
                isinBackground = true;
                PreviewImage();
                break;
            default:
                break;
        }
    }

    private void StoragePlaceToggle() {
        // Any value other than PUBLIC_STORAGE switches to PUBLIC_STORAGE, so the toggle also
        // recovers from an unexpected stored value.
        if (Preferences.getInstance(getBaseContext()).getStoragePlace() == Constants.PUBLIC_STORAGE) {
            Preferences.getInstance(getBaseContext()).setStoragePlace(Constants.PRIVATE_STORAGE);
        } else {
            Preferences.getInstance(getBaseContext()).setStoragePlace(Constants.PUBLIC_STORAGE);
        }

        // The thumbnail and the lock icon both depend on the storage place, so both are refreshed
        // after the flip.
        setImageFromDataBase();
        showAlbumLockOrnot();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets the shared static mode to photo on exit; the saved preference is untouched, and
        // setCameraMode reloads it on the next create.
        Constants.CAM_MODE = Constants.PIC_MODE;
        finish();
    }

    private void ConnectToBLE() {
        bleLib = BleLib.getInstance(getApplicationContext());
        // Starting from DISCONNECTED makes the first connection tick call scanConnectKeyFob.
        connectStatus = ConnectStatus.DISCONNECTED;
        Boolean bluetoothEnabled = bleLib.isBluetoothEnabled();
        if (!bluetoothEnabled) {
            StartBlueToothTimer();
        }
        // If Bluetooth is on but BLE is not supported, neither timer starts and the fob is never
        // scanned for.
        if (bluetoothEnabled && bleLib.isBleSupport()) {
            BLEConnectionTimer();
        }
    }

    private void SetBitMapOptions() {

        // Shared image-loader options: a stub while loading, an empty image for a missing URI,
        // memory and disc caching, EXIF orientation, and RGB_565 at 2 bytes per pixel to save
        // memory on thumbnails.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    public void showAlbumLockOrnot() {
        boolean bool = Preferences.getInstance(getBaseContext()).getAlbumLock();
        // The public gallery never shows the lock. The private gallery shows it only when
        // AppConfig allows it, with the icon reflecting the album-lock preference.
        if (Preferences.getInstance(getBaseContext()).getStoragePlace() == Constants.PUBLIC_STORAGE) {
            txt_StoragePlace.setText(getResources().getString(R.string.Setting_str_Public_Gallery));
            ImageLock.setVisibility(View.GONE);
        } else {
            txt_StoragePlace.setText(getResources().getString(R.string.Setting_str_Private_Gallery));
            if (AppConfig.shouldDisplayAlbumLock) {
                ImageLock.setVisibility(View.VISIBLE);
                if (bool) {
                    ImageLock.setImageResource(R.drawable.lock_btn);
                } else {
                    ImageLock.setImageResource(R.drawable.unlock_btn);
                }
            } else {
                ImageLock.setVisibility(View.GONE);
            }
        }
        // The timer text is hidden here on every call, since a refresh never happens during
        // recording.
        txt_Timer.setVisibility(View.GONE);
    }

    private void setCameraMode() {
        // During recording the buttons keep the stop icon set by Recordingstart, so the mode is
        // neither reloaded nor redrawn.
        if (!isRecording) {
            Constants.CAM_MODE = Preferences.getInstance(getBaseContext()).getCamMode();
            if (Constants.CAM_MODE == Constants.PIC_MODE) {
                Img_chooseVideoorsnap.setImageResource(R.drawable.camera_button);

                Img_capture.setImageResource(R.drawable.btn_selecttime);

            } else {
                txt_Timer.setVisibility(View.GONE);
                Img_chooseVideoorsnap.setImageResource(R.drawable.viedo_btn);
                Img_capture.setImageResource(R.drawable.play_btn);
            }
        }
    }

    private void ChooseCameraMode() {
        // Switching modes is blocked while recording, so a video in progress cannot end up in
        // photo mode.
        if (!isRecording) {
            Constants.CAM_MODE = Preferences.getInstance(getBaseContext()).getCamMode();

            // Toggles between the two modes. Both the preference and the static Constants.CAM_MODE
            // are updated, because TakePicOrVideo reads only the static.
            if (Constants.CAM_MODE != Constants.PIC_MODE) {
                Preferences.getInstance(getBaseContext()).setCamMode(Constants.PIC_MODE);
                Constants.CAM_MODE = Constants.PIC_MODE;
                Img_chooseVideoorsnap.setImageResource(R.drawable.camera_button);

                Img_capture.setImageResource(R.drawable.btn_selecttime);
            } else {
                Log.v("Debug", "pic mode");
                txt_Timer.setVisibility(View.GONE);
                Img_chooseVideoorsnap.setImageResource(R.drawable.viedo_btn);

                Img_capture.setImageResource(R.drawable.play_btn);
                Preferences.getInstance(getBaseContext()).setCamMode(Constants.VIDEO_MODE);
                Constants.CAM_MODE = Constants.VIDEO_MODE;
            }
        }
    }

    /**
     * Shared by the capture button and a fob single press.
     */
    public void TakePicOrVideo() {
        if (Constants.CAM_MODE == Constants.PIC_MODE) {
            Log.v("Press", "Pic");
            current.takePicture(Img_Show, options, Img_shutteranim);
        } else {
            if (!isRecording) {
                Log.v("Press", "start rec");
                Recordingstart();

            } else {
                // Stop is ignored until at least two timer ticks have passed. The first tick comes
                // 1000 ms after the start, so a press at 1.5 s sees count 1000 and is ignored,
                // while one at 2.2 s sees 2000 and stops.
                if (count >= 2000) {
                    Log.v("Press", "stop rec");
                    Recordingstop();

                }
            }
        }
    }

    private void PreviewImage() {

        // The public list only gates whether any viewer is opened; the viewer itself browses the
        // system image store, not these entries.
        List<BTSmart> listpublic = DatabaseHepler.getInstance(getBaseContext()).getAllPictures("Public");
        if (Preferences.getInstance(getBaseContext()).getStoragePlace() == Constants.PUBLIC_STORAGE) {

            // With no public entries in the database, the tap does nothing.
            if (listpublic.size() > 0) {
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                try {
                    Intent intent = new Intent("com.android.camera.action.REVIEW", uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No Gallery found - no Gallery app installed or app is
                    // disabled
                    Log.d(TAG, "REVIEW_ACTION intent didn't work, try ACTION_VIEW");

                    // Try alternative ACTION_VIEW for Android's Gallery or
                    // third-party apps
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    // Verify it can be handled by Android.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(getBaseContext(), "No Gallery app available", Toast.LENGTH_SHORT).show();

                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setType("image/*");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                }
            }
        } else {
            List<BTSmart> listprivate = DatabaseHepler.getInstance(getBaseContext()).getAllPictures("PrivateImage");
            if (listprivate.size() > 0) {
                // A locked private album opens without a passcode only when RPL is enabled and the
                // fob has set unlockThroughBle; every other locked case asks for the passcode.
                if (Preferences.getInstance(getBaseContext()).getAlbumLock()) {
                    if (Preferences.getInstance(getBaseContext()).getRplStatus()) {
                        if (unlockThroughBle) {
                            Intent intent = new Intent(this, PrivateAlbumActivity.class);
                            startActivity(intent);
                        } else {
                            showAlertDialog();
                        }
                    } else {
                        showAlertDialog();
                    }
                } else {
                    Intent intent = new Intent(this, PrivateAlbumActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    private void Recordingstart() {
        try {
            // A fresh Timer each time, because Recordingstop cancels the previous one.
            progressRefresher = new Timer();
            txt_StoragePlace.setVisibility(View.GONE);
            Img_chooseVideoorsnap.setVisibility(View.GONE);
            Img_FrontorRear.setVisibility(View.GONE);
            Img_setting.setVisibility(View.GONE);
            txt_Timer.setVisibility(View.VISIBLE);
            Img_capture.setImageResource(R.drawable.stop_btn);
            // The lock icon is hidden only when visible, and isshown records that so Recordingstop
            // does not reveal a lock that was already hidden.
            if (ImageLock.getVisibility() == View.VISIBLE) {
                isshown = true;
                ImageLock.setVisibility(View.GONE);
            }
            Img_Show.setVisibility(View.GONE);

            txt_Timer.setText("00:00");
            // The clock is reset before the timer starts, so the first tick shows 00:01.
            count = 0;
            StartTimer();
            current.record(Img_Show);

            // Set only after record returns; if anything above throws, the exception is printed
            // and the activity still counts as not recording.
            isRecording = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void Recordingstop() {

        try {
            current.stopRecording(Img_Show, options);
            txt_StoragePlace.setVisibility(View.VISIBLE);
            // Stopping the clock here freezes count, so the next Recordingstart must reset it.
            progressRefresher.cancel();
            txt_Timer.setVisibility(View.GONE);
            Img_chooseVideoorsnap.setVisibility(View.VISIBLE);
            if (Utilities.getInstance(getBaseContext()).findFrontFacingCamera())
                Img_FrontorRear.setVisibility(View.VISIBLE);
            Img_setting.setVisibility(View.VISIBLE);

            Img_Show.setVisibility(View.VISIBLE);
            Img_capture.setImageResource(R.drawable.play_btn);
            if (isshown) {
                isshown = false;
                ImageLock.setVisibility(View.VISIBLE);
            }
            isRecording = false;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void StartTimer() {

        // The first tick comes after 1000 ms and then every 1000 ms on the Timer's own thread, so
        // the text update is posted to the UI thread by refreshTimer.
        progressRefresher.schedule(new TimerTask() {
            @Override
            public void run() {

                count += 1000;
                refreshTimer(count);
            }
        }, 1000, 1000);
    }

    private void StartBlueToothTimer() {

        BlueToothRefresher = new Timer();
        // Runs at once and then every 6000 ms, showing a toast on each tick until Bluetooth is on.
        BlueToothRefresher.schedule(new TimerTask() {
            @Override
            public void run() {

                refreshBlueToothTimer();
            }
        }, 0, 6000);
    }

    private void BLEConnectionTimer() {

        ConectionRefresher = new Timer();
        // Runs at once and then every 1000 ms; each tick either advances the scan cycle or hands
        // back to the Bluetooth poll.
        ConectionRefresher.schedule(new TimerTask() {
            @Override
            public void run() {

                refreshConnectionStatus();
            }
        }, 0, 1000);
    }

    private void refreshTimer(final int count) {

        runOnUiThread(new Runnable() {

            public void run() {

                txt_Timer.setText(formatTrackDuration(count));
            }
        });
    }

    private void refreshConnectionStatus() {

        runOnUiThread(new Runnable() {

            public void run() {

                // Checked on every tick, so turning Bluetooth off mid-session swaps this timer for
                // the 6-second poll.
                if (bleLib.isBluetoothEnabled()) {
                    isConnectionrefresheron = true;
                    ConnectionStatus();
                } else {
                    isConnectionrefresheron = false;
                    ConectionRefresher.cancel();
                    StartBlueToothTimer();
                }

            }
        });
    }

    private void refreshBlueToothTimer() {
        runOnUiThread(new Runnable() {

            public void run() {

                // Once Bluetooth is on, this poll ends itself and the connection timer takes over,
                // so only one of the two runs at a time.
                if (!bleLib.isBluetoothEnabled()) {
                    isbluetoothtimeron = true;
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.MainActivity_str_Bluetooth_not_enable), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    isbluetoothtimeron = false;
                    BlueToothRefresher.cancel();
                    BLEConnectionTimer();
                }

            }
        });
    }

    /**
     * Converts milliseconds to zero-padded mm:ss, dropping partial seconds. For example, 75000
     * gives 75 s, so "01:15", and 3600000 gives "60:00", since minutes are not capped.
     */
    public static String formatTrackDuration(final int duration) {

        String min = Integer.toString((duration / 1000) / 60);
        String sec = Integer.toString((duration / 1000) % 60);

        if (min.length() == 1) {
            min = "0" + min;
        }
        if (sec.length() == 1) {
            sec = "0" + sec;
        }
        return min + ":" + sec;
    }

    private void ChooseFrontOrRearCamera() {
        // Ignored while recording, so the fragment that is recording is never replaced.
        if (!isRecording) {
            if (!isFrontCameraOn) {
                isFrontCameraOn = true;
                Preferences.getInstance(getBaseContext()).setCam(isFrontCameraOn);
                // Builds each facing's fragment once and keeps it in ffc or std, so later switches
                // reuse it.
                if (ffc == null)
                    ffc = CameraMainFragment.newInstance(true);

                // The zoom bar is hidden and set back to 0 on each switch, since zoom from the
                // other camera does not carry over.
                zoomSeekbar.setVisibility(View.GONE);
                zoomSeekbar.setProgress(0);
                current = ffc;

            } else {
                isFrontCameraOn = false;
                Preferences.getInstance(getBaseContext()).setCam(isFrontCameraOn);
                if (std == null)
                    std = CameraMainFragment.newInstance(false);

                current = std;

                zoomSeekbar.setVisibility(View.GONE);
                zoomSeekbar.setProgress(0);

            }
            // replace removes the old fragment from the container, so only current stays attached.
            getFragmentManager().beginTransaction().replace(R.id.container, current).commit();

            current.passseekbar(zoomSeekbar);
        }
    }

    private void setImageFromDataBase() {
        // In the public gallery the thumbnail comes from the public path; in the private gallery
        // the last capture path decides between the video and the image thumbnail by whether it
        // contains "Video".
        if (Preferences.getInstance(getBaseContext()).getStoragePlace() == Constants.PUBLIC_STORAGE) {
            setPicThumnailFromPublicGallery();
        } else {
            String path = Preferences.getInstance(getBaseContext()).getRecentCapturePath();
            Log.v("ImagePath", path);
            if (path.contains("Video"))
                setVideoThumnailinPrivateGallery(path);
            else
                setThumbnilfromPrivateGallery(path);
        }

    }

    private void setVideoThumnailinPrivateGallery(String path) {
        List<BTSmart> list_Pics = DatabaseHepler.getInstance(getBaseContext()).getAllPictures("PrivateImage");
        // The path is the video's thumbnail image in the files dir, as stored (absolute)
        File file = new File(path);
        // When the saved file is gone, the first private entry's image name is resolved in the
        // app's file stream directory, shown, and saved as the new recent path.
        if (file.exists()) {
            imageLoader.displayImage("file://" + path, Img_Show, options);
            Img_Show.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            if (list_Pics.size() > 0) {

                File photo = getFileStreamPath(list_Pics.get(0).getImageInPrivateAlbum());
                Log.v("Path", "and it does not  exists:" + photo.toString());
                imageLoader.displayImage("file://" + photo.toString(), Img_Show, options);
                Img_Show.setScaleType(ImageView.ScaleType.CENTER);
                Preferences.getInstance(getBaseContext()).setRecentCapturePath(photo.toString());
                ImageLock.setVisibility(View.VISIBLE);
            } else {
                Img_Show.setImageResource(R.drawable.empty_photo);
            }
        }

    }

    private void setThumbnilfromPrivateGallery(String path) {

        List<BTSmart> list_Pics = DatabaseHepler.getInstance(getBaseContext()).getAllPictures("PrivateImage");
        // The path is stored absolute, and is loaded as it is checked
        File file = new File(path);
        // The saved absolute path is used when its file exists. Otherwise the first private entry
        // takes its place and becomes the new recent path, and with no entries an empty
        // placeholder is shown.
        if (file.exists()) {
            Log.v("ImagePath", "and it exists:" + path);
            imageLoader.displayImage("file://" + path, Img_Show, options);
            Img_Show.setScaleType(ImageView.ScaleType.CENTER);
            ImageLock.setVisibility(View.VISIBLE);
        } else {
            if (list_Pics.size() > 0) {

                File photo = getFileStreamPath(list_Pics.get(0).getImageInPrivateAlbum());
                Log.v("ImagePath", "and it does not  exists:" + photo.toString());
                Img_Show.setImageResource(R.drawable.empty_photo);
                imageLoader.displayImage("file://" + photo.toString(), Img_Show, options);
                Img_Show.setScaleType(ImageView.ScaleType.CENTER);
                Preferences.getInstance(getBaseContext()).setRecentCapturePath(photo.toString());
                ImageLock.setVisibility(View.VISIBLE);
            } else {
                Img_Show.setImageResource(R.drawable.empty_photo);
                Img_Show.setScaleType(ImageView.ScaleType.CENTER);
            }

        }
    }

    private void setPicThumnailFromPublicGallery() {
        String path = Preferences.getInstance(getBaseContext()).getRecentCapturePathInPublicGallery();
        List<BTSmart> list_public = DatabaseHepler.getInstance(getBaseContext()).getAllPictures("Public");
        File file = new File(path);
        // The saved public path wins when its file exists. Videos get a MINI_KIND frame from
        // ThumbnailUtils, and images are loaded through the image loader.
        if (file.exists()) {
            if (path.contains("Video")) {

                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                Img_Show.setImageBitmap(thumb);
            } else {

                imageLoader.displayImage("file://" + path, Img_Show, options);
                Img_Show.setScaleType(ImageView.ScaleType.CENTER);
                ImageLock.setVisibility(View.GONE);
            }
        } else {
            if (list_public.size() > 0) {
                // The placeholder stays if no entry's file exists. For example, with three entries
                // where the first two files are missing, both are deleted and the third is shown
                // and saved.
                Img_Show.setImageResource(R.drawable.empty_photo);
                for (int i = 0; i < list_public.size(); i++) {
                    String mypath = null;
                    // The entry's image field tells videos apart; for a video the file that is
                    // checked and thumbnailed is its video path.
                    if (list_public.get(i).getImageInPrivateAlbum().contains("Video")) {
                        mypath = list_public.get(i).getVideoInPrivateAlbum();
                    } else {
                        mypath = list_public.get(i).getImageInPrivateAlbum();
                    }
                    File file1 = new File(mypath);
                    if (file1.exists()) {
                        Log.v("GalleryPath", mypath);
                        if (list_public.get(i).getImageInPrivateAlbum().contains("Video")) {

                            Bitmap thumb = ThumbnailUtils
                                    .createVideoThumbnail(mypath, MediaStore.Video.Thumbnails.MINI_KIND);
                            Preferences.getInstance(getBaseContext()).setRecentCapturePathInPublicGallery(mypath);
                            Img_Show.setImageBitmap(thumb);
                            break;
                        } else {
                            imageLoader.displayImage("file://" + list_public.get(i).getImageInPrivateAlbum(),
                                    Img_Show, options);
                            Img_Show.setScaleType(ImageView.ScaleType.CENTER);
                            ImageLock.setVisibility(View.GONE);
                            Preferences.getInstance(getBaseContext()).setRecentCapturePathInPublicGallery(
                                    list_public.get(i).getImageInPrivateAlbum());
                            break;
                        }
                    } else {
                        // Entry points to a missing file: drop it from the database
                        long id = list_public.get(i).getId();
                        // Deleting rows while indexing forward is harmless here, because
                        // list_public is a list already loaded and not the live table.
                        DatabaseHepler.getInstance(getBaseContext()).deleteFileFromGallery(id);
                    }
                }
            } else {
                Img_Show.setImageResource(R.drawable.empty_photo);
            }
        }
    }

    private void showAlertDialog() {
        // inputString is cleared on each opening, so an empty OK press before typing shows the
        // enter-passcode toast.
        inputString = "";
        // The wrong-attempt count carries across dialogs through preferences, so reopening the
        // dialog does not reset it.
        attampts = Preferences.getInstance(getBaseContext()).getNumberofAttempts();
        Log.v("Attempts", attampts + "");
        final Dialog AlertDialog = new Dialog(MainActivity.this);

        AlertDialog.setContentView(R.layout.dialog_enterpasscode);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window attributes are copied and then widened to the full screen width before being
        // applied.
        lp.copyFrom(AlertDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        AlertDialog.getWindow().setAttributes(lp);
        final EditText edt_password = (EditText) AlertDialog.findViewById(R.id.password);

        Button btn_OK = (Button) AlertDialog.findViewById(R.id.OK);

        AlertDialog.setTitle(getResources().getString(R.string.MainActivity_str_EnterPasscode));

        AlertDialog.show();
        edt_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputString = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_OK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (inputString.length() == 0) {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.MainActivity_str_Please_enter_Passcode), Toast.LENGTH_SHORT)
                                .show();
                        // Returning here leaves the dialog open, because the final dismiss below
                        // is not reached.
                        return;
                    } else if (inputString.equalsIgnoreCase(Preferences.getInstance(MainActivity.this).getPasscode())) {
                        // A correct passcode resets the stored wrong-attempt count to 0 and opens
                        // the album.
                        Preferences.getInstance(getBaseContext()).setNumberofAttempts(0);
                        Intent intent = new Intent(MainActivity.this, PrivateAlbumActivity.class);
                        startActivity(intent);
                        AlertDialog.dismiss();

                    } else {
                        attampts = attampts + 1;
                        Toast.makeText(
                                MainActivity.this,
                                getResources().getString(R.string.MainActivity_str_wrong_attemptbefor) + " " + attampts
                                        + " " + getResources().getString(R.string.MainActivity_str_wrong_attempt),
                                Toast.LENGTH_SHORT).show();
                        // Too many wrong attempts: wipe the private album
                        if (attampts == 6) {
                            attampts = 0;
                            new BackgroundAsyncTask().execute();
                        }

                        Preferences.getInstance(getBaseContext()).setNumberofAttempts(attampts);
                        AlertDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Any exception in the check counts as an incorrect passcode and does not
                    // raise the attempt count.
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.MainActivity_str_Incorrect_passode), Toast.LENGTH_SHORT)
                            .show();
                }
                AlertDialog.dismiss();
            }

        });

    }

    /**
     * Deletes private files off the UI thread, then clears the database and the thumbnail back on
     * the UI thread.
     */
    public class BackgroundAsyncTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Errors during file deletion are ignored; onPostExecute still calls
                // deleteAllData.
                deletedataFromPrivateAlbum();

            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            DatabaseHepler.getInstance(getBaseContext()).deleteAllData();
            Img_Show.setImageBitmap(null);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The zoom bar is hidden and reset so it does not reappear with stale progress after the
        // camera restarts.
        if (zoomSeekbar.getVisibility() == View.VISIBLE) {

            zoomSeekbar.setVisibility(View.GONE);
            zoomSeekbar.setProgress(0);

        }
        // The flags show which timer ran last; cancelling keeps the timers from ticking while the
        // activity is paused.
        if (isConnectionrefresheron) {
            ConectionRefresher.cancel();
        }
        if (isbluetoothtimeron) {
            BlueToothRefresher.cancel();
        }
        Log.v("Zone", "On pause");
        // The fob is dropped only when leaving the app, not when opening this app's settings or
        // preview screens.
        if (!isinBackground) {
            DisocnnectBle();
        }
    }

    private void deletedataFromPrivateAlbum() {

        List<BTSmart> list = DatabaseHepler.getInstance(getBaseContext()).getAllPictures("PrivateImage");
        for (int i = 0; i < list.size(); i++) {

            // The image field tells the kinds apart: video entries are deleted by their stored
            // video path, and images by name inside getFilesDir.
            String path = list.get(i).getImageInPrivateAlbum();

            if (path.contains("Video")) {
                path = list.get(i).getVideoInPrivateAlbum();

                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                    // For videos the row is removed whenever the file existed, whatever delete
                    // returned; for images only after a successful delete.
                    DatabaseHepler.getInstance(getBaseContext()).deleteFileFromGallery(list.get(i).getId());
                }
            } else {
                File dir = getFilesDir();

                File file = new File(dir, path);

                if (file.exists()) {
                    Log.v("File", i + "File exists and path:" + path);
                    boolean deleted = file.delete();
                    if (deleted) {
                        Log.v("File", "File deleted");
                        DatabaseHepler.getInstance(getBaseContext()).deleteFileFromGallery(list.get(i).getId());

                    }

                }
            }

        }

    }

    @Override
    public void onDestroy() {
        // The link is torn down before super.onDestroy; progressRefresher exists only if a
        // recording was ever started.
        DisocnnectBle();
        if (progressRefresher != null)
            progressRefresher.cancel();
        super.onDestroy();

    }

    private void scanConnectKeyFob() {
        // Scans with the 20000 timeout and connects to the fob found. The callbacks move
        // connectStatus through SCANNING, CONNECTING and CONNECTED, and store each press or zone
        // for the display methods.
        bleLib.scanConnectKF(20000L, new BleScanConnectKFCallBack() {

            @Override
            public void scanTimeout() {
                // A timeout only downgrades a scan still in progress, so a late timeout does not
                // mark a found or connected fob as disconnected.
                if (connectStatus.equals(ConnectStatus.SCANNING)) {
                    connectStatus = ConnectStatus.DISCONNECTED;
                    displayConnectStatus();
                }
            }

            @Override
            public void onKFFound(BluetoothDevice btDevice) {
                connectStatus = ConnectStatus.CONNECTING;
                displayConnectStatus();
            }

            @Override
            public void onKFConnected(BluetoothDevice btDevice) {
                connectStatus = ConnectStatus.CONNECTED;
                displayConnectStatus();
                Log.d(TAG, "onKFConnected : Name = " + btDevice.getName());
            }

            @Override
            public void onKFDisconnected(BluetoothDevice btDevice) {
                connectStatus = ConnectStatus.DISCONNECTED;
                Img_BleIndicator.setVisibility(View.GONE);
                displayConnectStatus();
                Log.d(TAG, "onKFDisconnected : Name = " + btDevice.getName());
            }

            @Override
            public void onKFSinglePressed() {
                // Each press handler stores its gesture in the shared keyAction field before
                // dispatching, and displayKeyAction resets that field to IDLE 500 ms later.
                keyAction = KeyAction.SINGLE;
                displayKeyAction();
            }

            @Override
            public void onKFDoublePressed() {
                keyAction = KeyAction.DOUBLE;
                displayKeyAction();
            }

            @Override
            public void onKFTriplePressed() {
                keyAction = KeyAction.TRIPLE;
                displayKeyAction();
            }

            @Override
            public void onKFQuadPressed() {
                keyAction = KeyAction.QUAD;
                displayKeyAction();
            }

            @Override
            public void onKFLongPressed() {
                keyAction = KeyAction.LONG;
                displayKeyAction();
            }

            @Override
            public void onKFPressAndHold() {
                keyAction = KeyAction.HOLD;
                displayKeyAction();
            }

            @Override
            public void notifyThresholdCross(int zone) {
                // An unknown zone id stores null, and SetIndicator then leaves the indicator as it
                // was.
                thresholdZone = Zone.lookup(zone);
                Log.v("Zone", "notifyThresholdCross");
                displayZone();
            }
        });
    }

    private void disconnectKeyFob() {
        // The indicator is reset to red and hidden before the library disconnects.
        Img_BleIndicator.setImageResource(R.drawable.red);
        Img_BleIndicator.setVisibility(View.GONE);
        bleLib.disconnectKF();
    }

    private void displayConnectStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void displayKeyAction() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created on the UI thread, so the IDLE reset also runs there, 500
                // ms after the dispatch below.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    public void run() {

                        keyAction = KeyAction.IDLE;

                        Log.v("Press", keyAction.toString());
                    }

                }, 500);
                if (keyAction.toString().equalsIgnoreCase("Single_Press")) {
                    Log.v("Press", "My:" + keyAction.toString());
                    // A single press unlocks the album only with RPL enabled, then captures or
                    // toggles recording like the on-screen button.
                    if (isRplEnable) {
                        unlockThroughBle = true;
                        ImageLock.setImageResource(R.drawable.unlock_btn);
                    }

                    TakePicOrVideo();
                } else if (keyAction.toString().equalsIgnoreCase("Double_Press")) {
                    Log.v("Press", keyAction.toString());
                } else if (keyAction.toString().equalsIgnoreCase("Triple_Press")) {

                    // A triple press switches cameras and a long press switches photo and video
                    // mode; both are ignored while recording.
                    ChooseFrontOrRearCamera();
                } else if (keyAction.toString().equalsIgnoreCase("Long_Press")) {

                    ChooseCameraMode();
                } else if (keyAction.toString().equalsIgnoreCase("Press_Hold")) {

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // Press and hold drops a scanning or connected link, cancels whichever
                        // timer last ran, and starts over from DISCONNECTED through ConnectToBLE.
                        if (connectStatus.equals(ConnectStatus.SCANNING) || connectStatus.equals(ConnectStatus.CONNECTED)) {
                            disconnectKeyFob();
                            if (isConnectionrefresheron) {
                                ConectionRefresher.cancel();
                            }
                            if (isbluetoothtimeron) {
                                BlueToothRefresher.cancel();
                            }
                            ConnectToBLE();

                            Log.v("Press", "Disconnect");
                        }
                    }

                    // Press and hold relocks the album whenever RPL is enabled, even if no
                    // reconnect happened.
                    if (isRplEnable) {
                        unlockThroughBle = false;
                        ImageLock.setImageResource(R.drawable.lock_btn);
                    }

                }
            }
        });
    }

    private void displayZone() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Zone reports are shown only while scanning or connected; in any other state they
                // disconnect the fob and hide the indicator.
                if (connectStatus.equals(ConnectStatus.SCANNING) || connectStatus.equals(ConnectStatus.CONNECTED)) {
                    SetIndicator();
                } else {
                    disconnectKeyFob();
                    Img_BleIndicator.setVisibility(View.GONE);
                }

            }
        });
    }

    private void SetIndicator() {
        try {
            Log.v("Zone", thresholdZone.toString());
            // Green and yellow unlock the album when RPL is enabled and show the indicator. Yellow
            // shows its own icon only when AppConfig enables RSSI levels, otherwise green.
            if (thresholdZone.toString().equalsIgnoreCase("Green")) {

                Img_BleIndicator.setImageResource(R.drawable.green);
                Img_BleIndicator.setVisibility(View.VISIBLE);
                if (isRplEnable) {
                    unlockThroughBle = true;
                    ImageLock.setImageResource(R.drawable.unlock_btn);
                }
                Log.v("Zone", thresholdZone.toString() + " in green");
            } else if (thresholdZone.toString().equalsIgnoreCase("Yellow")) {

                if (AppConfig.enableRssiLevelIndicator) {

                    Img_BleIndicator.setImageResource(R.drawable.yellow);
                } else {
                    Img_BleIndicator.setImageResource(R.drawable.green);
                }
                Img_BleIndicator.setVisibility(View.VISIBLE);
                if (isRplEnable) {
                    unlockThroughBle = true;
                    ImageLock.setImageResource(R.drawable.unlock_btn);
                }
                Log.v("Zone", thresholdZone.toString() + " in yellow");
            } else if (thresholdZone.toString().equalsIgnoreCase("Grey")) {
                if (isRplEnable) {
                    unlockThroughBle = false;
                    ImageLock.setImageResource(R.drawable.lock_btn);
                }

                Img_BleIndicator.setImageResource(R.drawable.gray);
                Log.v("Zone", thresholdZone.toString() + " in gray");
            } else {
                // Any zone not matched above, which here is Red, uses the red icon only when
                // AppConfig enables RSSI levels and green otherwise.
                if (AppConfig.enableRssiLevelIndicator) {
                    Img_BleIndicator.setImageResource(R.drawable.red);
                } else {
                    Img_BleIndicator.setImageResource(R.drawable.green);
                }
                if (isRplEnable) {
                    unlockThroughBle = false;
                    ImageLock.setImageResource(R.drawable.lock_btn);
                }

                Log.v("Zone", thresholdZone.toString() + " in red");
            }
        } catch (NullPointerException e) {
        }

    }

    /**
     * Called once a second by the connection timer. CONNECTED only refreshes the display, and
     * DISCONNECTED starts one scan; SCANNING and CONNECTING do nothing, so ticks do not start
     * overlapping scans.
     */
    public void ConnectionStatus() {
        if (connectStatus.equals(ConnectStatus.CONNECTED)) {
            Log.v("connectionstatus", "connected");
            displayConnectStatus();
        } else if (connectStatus.equals(ConnectStatus.DISCONNECTED)) {
            Log.v("connectionstatus", "Disconnected");
            connectStatus = ConnectStatus.SCANNING;
            displayConnectStatus();
            scanConnectKeyFob();
        }
    }

    public void KeepScreenOn() {
        // Keeps the display from sleeping while this window is visible, so the preview stays on
        // between fob presses.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
