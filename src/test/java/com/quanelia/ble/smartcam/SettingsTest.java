/*
 * Checks the settings screen. Opened from the camera screen, its flash buttons follow and store
 * the flash mode. It also shows version 1.0, hides the album-lock and BTSmart rows, and sends
 * feedback through a mail chooser. When the camera offers no flash modes, or settings are opened
 * with no camera screen before them, the flash row is hidden. The shadow camera's parameters are
 * changed before the app opens the camera.
 */
package com.quanelia.ble.smartcam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.quanelia.ble.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import welvaRio.Preferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() {
        Phone.setUp();
    }

    /**
     * Gives the resource id the button's background was created from; the selected flash button
     * uses shape_pressed and the others use shape.
     */
    private static int drawn(View button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void settingsFromCameraScreen() throws Exception {
        // Gives camera 0 auto, on and off as supported flash modes, with auto selected, before the
        // app opens it.
        Camera camera = Camera.open(0);
        Camera.Parameters p = camera.getParameters();
        shadowOf(p).setSupportedFlashModes("auto", "on", "off");
        p.setFlashMode("auto");
        camera.release();
        MainActivity main = Phone.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        main.findViewById(R.id.Img_setting).performClick();
        SettingActivity settings = Phone.next(main);

        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_flash).getVisibility());
        View auto = settings.findViewById(R.id.btn_FlashAuto), on = settings.findViewById(R.id.btn_FlashOn),
                off = settings.findViewById(R.id.btn_FlashOff);
        assertEquals(R.drawable.shape_pressed, drawn(auto));
        on.performClick();
        // Stored mode values are 1 for on and 2 for off. Each click moves shape_pressed to the
        // clicked button and puts shape back on the one selected before.
        assertEquals(1, Preferences.getInstance(settings).getPrefrenceFlashMode());
        assertEquals(R.drawable.shape_pressed, drawn(on));
        assertEquals(R.drawable.shape, drawn(auto));
        off.performClick();
        assertEquals(2, Preferences.getInstance(settings).getPrefrenceFlashMode());
        assertEquals(R.drawable.shape_pressed, drawn(off));
        assertEquals(R.drawable.shape, drawn(on));

        assertEquals("1.0", ((TextView) settings.findViewById(R.id.Settings_AppVersionValue)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.layout_AlbumLock).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.layout_BTSmart).getVisibility());

        settings.findViewById(R.id.layout_FeedBack).performClick();
        // Feedback starts a chooser wrapping an ACTION_SEND mail of type message/rfc822, whose
        // subject carries the version 1.0.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("SmartCam 1.0 Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void flashRowHiddenAfterSwitchingToCameraWithoutFlash() throws Exception {
        // Camera 1 loses both flash parameters, so once the app has switched to it, settings hide
        // the flash row.
        Camera front = Camera.open(1);
        front.getParameters().remove("flash-mode");
        front.getParameters().remove("flash-mode-values");
        front.release();
        MainActivity main = Phone.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        main.Img_FrontorRear.performClick();
        Phone.runFor(0);
        Phone.showSurfaces(main.getWindow().getDecorView());
        main.findViewById(R.id.Img_setting).performClick();
        assertEquals(View.GONE, Phone.next(main).findViewById(R.id.layout_flash).getVisibility());
    }

    @Test
    public void flashRowHiddenWithoutFlash() {
        // Opened directly, with no camera screen before it, settings keep the flash row hidden.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.layout_flash).getVisibility());
    }
}
