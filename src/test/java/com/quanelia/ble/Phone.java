package com.quanelia.ble;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanelia.ble.smartcam.IntentPrint;
import com.quanelia.ble.smartcam.Utilities;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;


/** The device both apps run on in Robolectric: a phone, and what prints its screen. */
public final class Phone {
    /** The activities next() opened, whose timers (real threads) must not run into a later test. */
    private static final List<Activity> opened = new ArrayList<>();

    private Phone() {
    }

    /**
     * Storage mounted, a rear (0) and a front (1) camera, Bluetooth on, the BLE feature, the apps'
     * permissions granted; the process-wide singletons start afresh, as in a new process.
     */
    public static void setUp() {
        // Timers run on real threads. Cancelling them keeps an earlier test's activity from
        // calling into this one.
        for (Activity activity : opened)
            for (Field field : activity.getClass().getDeclaredFields())
                if (field.getType() == Timer.class && ReflectionHelpers.getField(activity, field.getName()) != null)
                    ((Timer) ReflectionHelpers.getField(activity, field.getName())).cancel();
        opened.clear();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE);
        // Process-wide singletons are cleared, so no callback, connection or state carries over
        // between tests.
        ReflectionHelpers.setStaticField(BleLib.class, "instance", null);
        Utilities.instance = null;
        IntentPrint.instance = null;
        // Destroying the loader makes BaseActivity initialise it again for this test's
        // application.
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Lets the main thread run for the given time, as it would on the device. */
    public static void runFor(long millis) {
        // Advances the main looper's clock and runs every task that falls due within the given
        // time.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Waits, running the main thread, until the activity starts another one, and opens that one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        // Up to 100 tries, 50 ms apart (about 5 s). The start may come from another thread, and
        // idling runs what that thread posted.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            android.content.Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                T next = org.robolectric.Robolectric.buildActivity(
                        (Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
                // Robolectric creates no surfaces itself, so camera preview code would otherwise
                // never see surfaceCreated.
                showSurfaces(next.getWindow().getDecorView());
                opened.add(next);
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(from + " started nothing");
    }

    /** The window shows its surfaces (the camera preview): their holders report them created. */
    public static void showSurfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            // Every callback registered on the view's holder is told the surface was created.
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())
                callback.surfaceCreated(holder);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                showSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The shown views of the activity's window, one a line, with their ids and texts. */
    public static String screen(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder(activity.getClass().getName()).append('\n');
        print(activity.getWindow().getDecorView(), "", out);
        return out.toString();
    }

    private static void print(View view, String indent, StringBuilder out) {
        // Invisible and gone views are left out, along with everything inside them.
        if (view.getVisibility() != View.VISIBLE)
            return;
        String line = view.getClass().getSimpleName();
        // Only views with a positive id get one. The resource name is used when it resolves,
        // otherwise the number.
        if (view.getId() > 0) {
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                line += " #" + view.getId();
            }
        }
        if (view instanceof TextView)
            line += " \"" + ((TextView) view).getText() + "\"";
        out.append(indent).append(line).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ", out);
    }
}
