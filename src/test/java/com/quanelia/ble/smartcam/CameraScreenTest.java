/*
 * Starts the app from its splash screen and checks the camera screen under Robolectric. It covers
 * camera preview and switching, zoom, photo and video capture into public or private storage, and
 * the database rows and settings those captures write. It also covers a Bluetooth LE key fob whose
 * key presses and signal strength drive the camera and the private album lock. Each test reaches
 * MainActivity through start, clicks views, and drains the main looper with idle so posted work
 * runs before the assertions. Camera and recorder objects are read by reflection from the fragment
 * in R.id.container, and the thumbnail's image is read back as the URI the image loader was asked
 * for.
 */
package com.quanelia.ble.smartcam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quanelia.ble.Phone;

import database.DatabaseHepler;
import de.alvifen.btsmart.BTSmart;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import welvaRio.Preferences;

/** The camera screen, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    @Before
    public void setUp() {
        Phone.setUp();
        // Resets the static capture mode to photo mode before each test.
        Constants.CAM_MODE = Constants.PIC_MODE;
        // the loader's work is held, so each view keeps the URI it was last asked to show
        Executor held = command -> { };
        // Both executors are the no-op one, so no display task ever runs. shown reads the
        // requested URI instead of a decoded picture.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(RuntimeEnvironment.getApplication())
                .taskExecutor(held).taskExecutorForCachedImages(held).build());
    }

    /**
     * Opens the splash screen and returns the MainActivity that Phone.next gives after it. Tests
     * call it again to start a fresh camera screen and check what was remembered.
     */
    private MainActivity start() throws Exception {
        return Phone.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    private static void click(View v) {
        v.performClick();
        // Drains the main looper so the handlers the click posted have run before the test goes
        // on.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Camera camera(Activity m) {
        // Reads the private "camera" field of the fragment in R.id.container by reflection.
        // recorder does the same for the "recorder" field.
        return ReflectionHelpers.getField(m.getFragmentManager().findFragmentById(R.id.container), "camera");
    }

    private static int image(ImageView v) {
        // Returns the drawable resource id the view's current drawable was built from, so icons
        // can be compared by id.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static Preferences prefs(Context m) {
        return Preferences.getInstance(m);
    }

    private static List<BTSmart> rows(Context m, String tag) {
        return DatabaseHepler.getInstance(m).getAllPictures(tag);
    }

    private static String shown(MainActivity m) {
        return ImageLoader.getInstance().getLoadingUriForView(m.Img_Show).replaceAll("_\\d+x\\d+$", "");
    }

    @Test
    public void previewCameraSwitchAndZoom() throws Exception {
        // Marks camera 0 as zoom-capable with a maximum of 10, then releases it so the screen can
        // open it itself.
        Camera c = Camera.open(0);
        Camera.Parameters p = c.getParameters();
        p.set("zoom-supported", "true");
        p.set("max-zoom", 10);
        c.release();
        MainActivity m = start();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera(m)).isPreviewing());
        SeekBar bar = m.findViewById(R.id.zoom);
        click(m.Img_Zoom);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The drag runs from a quarter to four fifths of the bar's width at mid-height. The bar's
        // final progress must equal the camera's zoom.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.8f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, bar.getWidth() * 0.8f, y, 0));
        idle();
        assertTrue(bar.getProgress() > 1);
        assertEquals(bar.getProgress(), camera(m).getParameters().getZoom());
        click(m.Img_Zoom);
        assertEquals(View.GONE, bar.getVisibility());
        // Switching the lens opens camera 1 and starts its preview. A fresh launch afterwards
        // opens camera 1 again.
        click(m.Img_FrontorRear);
        Phone.showSurfaces(m.getWindow().getDecorView());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera(m)).isPreviewing());
        start();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void modeButtonSwapsAndIsRemembered() throws Exception {
        MainActivity m = start();
        // In video mode the capture button shows play_btn and the mode button shows viedo_btn. A
        // new launch keeps video mode, and a second click brings back the photo icons.
        click(m.Img_chooseVideoorsnap);
        assertEquals(R.drawable.play_btn, image(m.Img_capture));
        assertEquals(R.drawable.viedo_btn, image(m.Img_chooseVideoorsnap));
        m = start();
        assertEquals(R.drawable.play_btn, image(m.Img_capture));
        click(m.Img_chooseVideoorsnap);
        assertEquals(R.drawable.btn_selecttime, image(m.Img_capture));
        assertEquals(R.drawable.camera_button, image(m.Img_chooseVideoorsnap));
    }

    @Test
    public void photoStoredInPublicGallery() throws Exception {
        MainActivity m = start();
        // A public photo shows the shutter animation and adds one "Public" row holding the
        // absolute path, with "None" as its video. The file is named PIC_SmartCam_ plus 8 and 6
        // digits, saved in GetDirectory and passed to the media scanner. Its path is also stored
        // as the recent public capture and shown in the thumbnail.
        click(m.Img_capture);
        assertEquals(View.VISIBLE, m.Img_shutteranim.getVisibility());
        List<BTSmart> r = rows(m, "Public");
        assertEquals(1, r.size());
        String path = r.get(0).getImageInPrivateAlbum();
        File f = new File(path);
        assertEquals(Utilities.getInstance(m).GetDirectory(), f.getParentFile());
        assertTrue(f.getName().matches("PIC_SmartCam_\\d{8}_\\d{6}\\.jpg") && f.exists());
        assertEquals("None", r.get(0).getVideoInPrivateAlbum());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        assertEquals(path, prefs(m).getRecentCapturePathInPublicGallery());
        assertEquals("file://" + path, shown(m));
        // After 300 ms the shutter animation is hidden again, and a new launch still shows the
        // last photo.
        Phone.runFor(300);
        assertEquals(View.GONE, m.Img_shutteranim.getVisibility());
        m = start();
        assertEquals("file://" + path, shown(m));
        for (int i = 0; i < 3; i++) // at least two of them within one second
            click(m.Img_capture);
        // Counts distinct existing files over all rows. The first photo plus three quick ones must
        // give four files, so shots within the same second still get separate files.
        Set<String> files = new HashSet<>();
        for (BTSmart b : rows(m, "Public"))
            if (new File(b.getImageInPrivateAlbum()).exists())
                files.add(b.getImageInPrivateAlbum());
        assertEquals(4, files.size());
    }

    private static MediaRecorder recorder(Activity m) {
        return ReflectionHelpers.getField(m.getFragmentManager().findFragmentById(R.id.container), "recorder");
    }

    /** Waits (at most 4 s) until the video timer shows more than 2 s, and plays the recorded video. */
    private static String recorded(MainActivity m) throws Exception {
        // Stops once the timer reads 00:03 to 00:09, or after 80 rounds of 50 ms. Each round also
        // drains the main looper so the timer's updates run.
        for (int i = 0; i < 80 && !m.txt_Timer.getText().toString().matches("00:0[3-9]"); i++) {
            Thread.sleep(50);
            idle();
        }
        // The output file must not exist yet, since createNewFile has to return true. The test
        // creates it and registers metadata and a frame for it, so the screen can build a
        // thumbnail from that path.
        String path = shadowOf(recorder(m)).getOutputPath();
        assertTrue(new File(path).createNewFile());
        int[] keys = { MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                MediaMetadataRetriever.METADATA_KEY_DURATION };
        // keys[i] pairs with the value at the same index: width 64, height 48, duration 2000.
        for (int i = 0; i < 3; i++)
            ShadowMediaMetadataRetriever.addMetadata(path, keys[i], new String[] { "64", "48", "2000" }[i]);
        ShadowMediaMetadataRetriever.addFrame(path, 1000000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        return path;
    }

    private static Bitmap thumbnail(MainActivity m) {
        return ((BitmapDrawable) m.Img_Show.getDrawable()).getBitmap();
    }

    @Test
    public void videoStoredInPublicGallery() throws Exception {
        MainActivity m = start();
        click(m.Img_chooseVideoorsnap);
        click(m.Img_capture);
        // While recording, the storage, mode, lens, settings and thumbnail views are hidden and
        // the capture button shows stop_btn.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder(m)).getState());
        for (View v : new View[] { m.txt_StoragePlace, m.Img_chooseVideoorsnap, m.Img_FrontorRear, m.Img_setting, m.Img_Show })
            assertEquals(View.GONE, v.getVisibility());
        assertEquals(R.drawable.stop_btn, image(m.Img_capture));
        String path = recorded(m);
        assertTrue(m.count > 2000 && m.txt_Timer.getText().toString().matches("00:0[3-9]"));
        // Stopping clears the recorder, brings back the hidden views and hides the timer. The
        // newest "Public" row stores the path as both its image and its video. The file is named
        // Video_SmartCam_...mp4 and the thumbnail holds a bitmap.
        click(m.Img_capture);
        assertNull(recorder(m));
        for (View v : new View[] { m.txt_StoragePlace, m.Img_chooseVideoorsnap, m.Img_FrontorRear, m.Img_setting, m.Img_Show })
            assertEquals(View.VISIBLE, v.getVisibility());
        assertEquals(View.GONE, m.txt_Timer.getVisibility());
        File f = new File(path);
        assertEquals(Utilities.getInstance(m).GetDirectory(), f.getParentFile());
        assertTrue(f.getName().matches("Video_SmartCam_\\d{8}_\\d{6}\\.mp4"));
        List<BTSmart> r = rows(m, "Public");
        assertEquals(path, r.get(0).getImageInPrivateAlbum());
        assertEquals(path, r.get(0).getVideoInPrivateAlbum());
        assertEquals(path, prefs(m).getRecentCapturePathInPublicGallery());
        assertNotNull(thumbnail(m));
        // The last mode, video, is kept on the next launch.
        assertEquals(R.drawable.play_btn, image(start().Img_capture));
    }

    @Test
    public void privateCapturesGoToFilesDirAndHiddenFolder() throws Exception {
        MainActivity m = start();
        // Tapping the storage caption switches to private storage. The photo's "PrivateImage" row
        // then holds only a file name, and the file is in the app's files directory.
        click(m.txt_StoragePlace);
        click(m.Img_capture);
        BTSmart row = rows(m, "PrivateImage").get(0);
        String name = row.getImageInPrivateAlbum();
        assertTrue(name.matches("PIC_SmartCam_\\d{8}_\\d{6}\\.jpg") && m.getFileStreamPath(name).exists());
        assertEquals("None", row.getVideoInPrivateAlbum());
        assertEquals(m.getFileStreamPath(name).getAbsolutePath(), prefs(m).getRecentCapturePath());
        assertEquals("file://" + m.getFileStreamPath(name), shown(m));
        m = start();
        assertEquals("file://" + m.getFileStreamPath(name), shown(m));
        // A private video is written to GetDirectory, whose folder name starts with a dot. A
        // non-empty thumbnail named with "Video" goes to the files directory. The row stores the
        // thumbnail's name and the video's full path.
        click(m.Img_chooseVideoorsnap);
        click(m.Img_capture);
        click(m.Img_capture); // a stop within 2 s of the start is ignored
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder(m)).getState());
        String path = recorded(m);
        click(m.Img_capture);
        assertNull(recorder(m));
        assertTrue(path.startsWith(Utilities.getInstance(m).GetDirectory().getPath() + "/"));
        assertTrue(Utilities.getInstance(m).GetDirectory().getName().startsWith("."));
        row = rows(m, "PrivateImage").get(0);
        name = row.getImageInPrivateAlbum();
        assertTrue(name.contains("Video") && m.getFileStreamPath(name).length() > 0);
        assertEquals(path, row.getVideoInPrivateAlbum());
        assertEquals(m.getFileStreamPath(name).getAbsolutePath(), prefs(m).getRecentCapturePath());
        assertNotNull(thumbnail(m));
        assertEquals("file://" + m.getFileStreamPath(name), shown(start()));
    }

    /**
     * UUID given to every characteristic that key delivers to the screen's GATT callback.
     */
    private static final UUID KEY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    /** Waits (at most 2 s) for the screen's scan, and lets the fob answer it and connect. */
    private static BluetoothGatt fob() throws Exception {
        // Polls up to 40 rounds of 50 ms for a registered LE scan callback. It then reports a
        // made-up device to the first callback with RSSI -50 and an empty scan record, and takes
        // the first GATT that device got. Finally it reports that GATT as connected.
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        for (int i = 0; i < 40 && shadowOf(a).getLeScanCallbacks().isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        BluetoothDevice d = org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(a).getLeScanCallbacks().iterator().next().onLeScan(d, -50, new byte[0]);
        BluetoothGatt g = shadowOf(d).getBluetoothGatts().get(0);
        shadowOf(g).notifyConnection(d.getAddress());
        idle();
        return g;
    }

    private static void key(BluetoothGatt g, int code) {
        BluetoothGattCharacteristic k = new BluetoothGattCharacteristic(KEY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // The key code travels as a single byte, so codes above 127 would wrap to negative values.
        k.setValue(new byte[] { (byte) code });
        shadowOf(g).getGattCallback().onCharacteristicChanged(g, k);
        idle();
    }

    /**
     * Sets the RSSI the GATT shadow reports, then lets the given number of seconds pass so the
     * screen's readings pick it up.
     */
    private static void rssi(BluetoothGatt g, int dbm, int seconds) {
        shadowOf(g).setRssi(dbm);
        Phone.runFor(seconds * 1000L);
    }

    @Test
    public void keyFobDrivesTheCamera() throws Exception {
        MainActivity m = start();
        BluetoothGatt g = fob();
        // Key 1 takes a photo, key 3 switches to camera 1 and key 5 switches to video mode.
        key(g, 1);
        assertEquals(1, rows(m, "Public").size());
        key(g, 3);
        Phone.showSurfaces(m.getWindow().getDecorView());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        key(g, 5);
        assertEquals(Constants.VIDEO_MODE, prefs(m).getCamMode());
        assertEquals(R.drawable.play_btn, image(m.Img_capture));
        // The indicator is green at -50 dBm, yellow after seven seconds at -92 dBm, and red after
        // three seconds at -200 dBm.
        rssi(g, -50, 1);
        assertEquals(View.VISIBLE, m.Img_BleIndicator.getVisibility());
        assertEquals(R.drawable.green, image(m.Img_BleIndicator));
        rssi(g, -92, 7); // smoothed over seven readings
        assertEquals(R.drawable.yellow, image(m.Img_BleIndicator));
        rssi(g, -200, 3);
        assertEquals(R.drawable.red, image(m.Img_BleIndicator));
        // Key 6 hides the indicator. The next fob call then sees a new scan and returns a
        // different GATT.
        key(g, 6);
        assertEquals(View.GONE, m.Img_BleIndicator.getVisibility());
        assertNotSame(g, fob());
    }

    /**
     * Taps the thumbnail. When the album counts as unlocked, the lock icon is unlock_btn and the
     * private album opens. Otherwise it is lock_btn, nothing starts and a dialog shows. The dialog
     * is dismissed so the next call sees a fresh one.
     */
    private static void opens(MainActivity m, boolean album) {
        click(m.Img_Show);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(album ? R.drawable.unlock_btn : R.drawable.lock_btn, image(m.ImageLock));
        if (album)
            assertEquals(PrivateAlbumActivity.class.getName(), i.getComponent().getClassName());
        else {
            assertNull(i);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void rplUnlocksNearOrOnSinglePressAndLocksFarOrOnHold() throws Exception {
        Preferences p = prefs(RuntimeEnvironment.getApplication());
        p.setStoragePlace(Constants.PRIVATE_STORAGE);
        p.setAlbumLock(true);
        p.setRPLStatus(true);
        p.setPasscode("1234");
        MainActivity m = start();
        // A private capture gives the thumbnail something to open.
        click(m.Img_capture);
        BluetoothGatt g = fob();
        rssi(g, -50, 1);
        // Near signal unlocks, and three seconds at -200 dBm locks. Key 1 unlocks again and key 6
        // locks.
        opens(m, true);
        rssi(g, -200, 3);
        opens(m, false);
        key(g, 1);
        opens(m, true);
        key(g, 6);
        opens(m, false);
    }

    @Test
    public void bluetoothOffGivesReminderInsteadOfScan() throws Exception {
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        // With the adapter off, the screen must toast "Bluetooth is not enabled" within about two
        // seconds and register no LE scan.
        shadowOf(a).setEnabled(false);
        start();
        for (int i = 0; i < 40 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("Bluetooth is not enabled", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(a).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void cameraUsesFlashModeFromSettingsAndSettingsShowFlashRow() throws Exception {
        // Flash mode 1 in the settings sets the camera's flash mode to "on", and the settings
        // screen shows the flash row.
        prefs(RuntimeEnvironment.getApplication()).setPrefrenceFlashMode(1);
        MainActivity m = start();
        assertEquals("on", camera(m).getParameters().getFlashMode());
        click(m.Img_setting);
        assertEquals(View.VISIBLE, Phone.next(m).findViewById(R.id.layout_flash).getVisibility());
    }

    @Test
    public void plainCameraHidesSwitchZoomBarAndFlashRow() throws Exception {
        // Leaves a single camera with default info and removes its flash parameters. The lens
        // switch then stays hidden, even after a recording, and the zoom bar never appears. The
        // settings screen also hides the flash row.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera c = Camera.open(0);
        c.getParameters().remove("flash-mode");
        c.getParameters().remove("flash-mode-values");
        c.release();
        MainActivity m = start();
        assertEquals(View.GONE, m.Img_FrontorRear.getVisibility());
        click(m.Img_Zoom);
        assertEquals(View.GONE, m.findViewById(R.id.zoom).getVisibility());
        click(m.Img_chooseVideoorsnap);
        click(m.Img_capture);
        recorded(m);
        click(m.Img_capture);
        assertEquals(View.GONE, m.Img_FrontorRear.getVisibility());
        click(m.Img_setting);
        assertEquals(View.GONE, Phone.next(m).findViewById(R.id.layout_flash).getVisibility());
    }
}
