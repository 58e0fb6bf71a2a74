/*
 * Checks the splash screen and the choice between public and private storage. The splash resets
 * the stored attempt count and sets Constants.DEVICE_NAME at once, and starts the camera screen
 * only after a delay. The storage test switches the place through the camera screen's caption and
 * through the "Save in" dialog of settings. Both write one stored place, which the caption shows
 * again after the camera screen restarts.
 */
package com.quanelia.ble.smartcam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quanelia.ble.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import welvaRio.Preferences;

@RunWith(RobolectricTestRunner.class)
public class SplashAndStorageTest {
    @Before
    public void setUp() {
        Phone.setUp();
        // DEVICE_NAME is static, so it is cleared here and the splash test must see it set again.
        Constants.DEVICE_NAME = null;
    }

    /** Waits for the activity to start another one and gives the intent. */
    static Intent started(Activity from) throws InterruptedException {
        // Idles the looper and checks for a started activity up to 100 times, 50 ms apart, and
        // fails after about 5 s instead of returning null.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null)
                return intent;
            Thread.sleep(50);
        }
        throw new AssertionError(from + " started nothing");
    }

    @Test
    public void splashResetsAttemptsKeepsNameAndOpensCameraAfter2s() throws Exception {
        Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setNumberofAttempts(4);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Right after set-up, the attempt count is back to 0 and DEVICE_NAME reads "Robolectric"
        // under this runner.
        assertEquals(0, prefs.getNumberofAttempts());
        assertEquals("Robolectric", Constants.DEVICE_NAME);
        // 1.5 s after set-up the splash has started nothing yet; after that Phone.next gives the
        // camera screen, and by then the splash is finishing.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        MainActivity main = Phone.next(splash);
        assertTrue(splash.isFinishing());
        assertNotNull(main.findViewById(R.id.Img_takePicVideo));
    }

    @Test
    public void captionAndSaveInDialogSwitchStoragePlace() throws Exception {
        // Each screen is built from the intent its predecessor sent. The controller is kept so the
        // camera screen can be restarted later.
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class,
                started(Robolectric.buildActivity(SplashActivity.class).setup().get())).setup();
        MainActivity main = mainCtl.get();
        TextView caption = main.findViewById(R.id.txt_storageCaption);
        assertEquals("Public Gallery", caption.getText().toString());
        caption.performClick();
        assertEquals("Private Gallery", caption.getText().toString());
        Preferences prefs = Preferences.getInstance(main);
        assertEquals(Constants.PRIVATE_STORAGE, prefs.getStoragePlace());

        main.findViewById(R.id.Img_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started(main)).setup().get();
        TextView label = settings.findViewById(R.id.Settings_StoragePlacelabel);
        assertEquals("Private Gallery", label.getText().toString());
        settings.findViewById(R.id.layout_StoragePlace).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Save in", dialog.getTitle().toString());
        assertEquals("Public Gallery", dialog.getItems()[0].toString());
        // Clicking the item at PUBLIC_STORAGE stores that place and relabels settings at once.
        dialog.clickOnItem(Constants.PUBLIC_STORAGE);
        assertEquals(Constants.PUBLIC_STORAGE, prefs.getStoragePlace());
        assertEquals("Public Gallery", label.getText().toString());
        // After the restart the camera caption shows the stored place, so a change made in
        // settings reaches it.
        mainCtl.pause().stop().restart().start().resume();
        assertEquals("Public Gallery", caption.getText().toString());
    }
}
