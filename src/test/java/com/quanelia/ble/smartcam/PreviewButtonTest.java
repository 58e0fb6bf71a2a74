/*
 * Checks the camera screen's preview button. In public storage it starts the "REVIEW" action; in
 * private storage it opens the private album. With the album lock on, it first asks for the
 * passcode in a dialog. Wrong entries are counted in Preferences, and the sixth erases the private
 * rows and files. The count survives a pause and resume until the right passcode resets it.
 */
package com.quanelia.ble.smartcam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quanelia.ble.Phone;

import database.DatabaseHepler;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import welvaRio.Preferences;

@RunWith(RobolectricTestRunner.class)
public class PreviewButtonTest {
    /**
     * Camera screen the helpers click on; each test sets it before calling preview or enter.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Phone.setUp();
    }

    private MainActivity camera() throws Exception {
        return Phone.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /**
     * Clicks the preview button, drains the main looper and returns the started intent, or null if
     * nothing started.
     */
    private Intent preview() {
        main.findViewById(R.id.Img_PreviewPickOrImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** A private photo and a private video as the camera stores them; returns their files. */
    private File[] privateItems() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getFilesDir(), "PIC_SmartCam_1.jpg");
        // Storage is private while GetDirectory is read and the rows are written, then set back to
        // public. The photo row holds only its file name and "None". The video row holds the
        // thumbnail's name and the video's full path.
        Preferences.getInstance(app).setStoragePlace(Constants.PRIVATE_STORAGE);
        File video = new File(Utilities.getInstance(app).GetDirectory(), "Video_SmartCam_2.mp4");
        File thumb = new File(app.getFilesDir(), "Video_SmartCam_2.jpg");
        for (File f : new File[] {photo, video, thumb})
            assertTrue(f.createNewFile());
        DatabaseHepler.getInstance(app).insertImagesinPrivateAlbum(photo.getName(), "None", "PrivateImage");
        DatabaseHepler.getInstance(app).insertImagesinPrivateAlbum(thumb.getName(), video.getPath(), "PrivateImage");
        Preferences.getInstance(app).setStoragePlace(Constants.PUBLIC_STORAGE);
        return new File[] {photo, video};
    }

    @Test
    public void previewOpensGalleryOrPrivateAlbum() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        File pic = new File(Utilities.getInstance(app).GetDirectory(), "PIC_SmartCam_0.jpg");
        assertTrue(pic.createNewFile());
        // A public row with an absolute path lets the public-mode preview start "REVIEW". After
        // the storage caption switches to private, the preview opens the album.
        DatabaseHepler.getInstance(app).insertImagesinPrivateAlbum(pic.getAbsolutePath(), "None", "Public");
        main = camera();
        assertEquals("com.android.camera.action.REVIEW", preview().getAction());

        privateItems();
        main.findViewById(R.id.txt_storageCaption).performClick();
        assertEquals(PrivateAlbumActivity.class.getName(), preview().getComponent().getClassName());
    }

    /**
     * Taps preview, which must start nothing and show the passcode dialog. It then types the
     * passcode, presses OK and returns the dialog so callers can check that it closed.
     */
    private Dialog enter(String passcode) {
        assertNull(preview());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText(passcode);
        dialog.findViewById(R.id.OK).performClick();
        return dialog;
    }

    @Test
    public void passcodeDialogCountsWrongOnesAndSixthErases() throws Exception {
        File[] files = privateItems();
        Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setPasscode("1234");
        prefs.setAlbumLock(true);
        main = camera();
        main.findViewById(R.id.txt_storageCaption).performClick();
        enter("1234");
        assertEquals(PrivateAlbumActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Pressing OK with an empty box only toasts a prompt.
        assertNull(preview());
        ShadowDialog.getLatestDialog().findViewById(R.id.OK).performClick();
        assertEquals("Please enter the passcode", ShadowToast.getTextOfLatestToast());
        // Each wrong passcode closes the dialog and toasts the running count, which is stored. i %
        // 6 gives 1 to 5 and then 0, so the sixth wrong entry resets the count.
        for (int i = 1; i <= 6; i++) {
            assertFalse(enter("999" + i).isShowing());
            assertEquals("Wrong passcode: " + i + " attempt(s)", ShadowToast.getTextOfLatestToast());
            assertEquals(i % 6, prefs.getNumberofAttempts());
        }
        // Polls up to 100 rounds of 50 ms until the private rows are gone. The photo and video
        // files must then be deleted too.
        for (int i = 0; i < 100 && !DatabaseHepler.getInstance(main).getAllPictures("PrivateImage").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(DatabaseHepler.getInstance(main).getAllPictures("PrivateImage").isEmpty());
        assertFalse(files[0].exists());
        assertFalse(files[1].exists());
    }

    /** Leaving the camera screen and coming back keeps the count; only the right passcode resets it. */
    @Test
    public void wrongCountSurvivesLeavingTheScreenUntilTheRightPasscode() throws Exception {
        privateItems();
        Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setPasscode("1234");
        prefs.setAlbumLock(true);
        main = camera();
        main.findViewById(R.id.txt_storageCaption).performClick();
        for (int i = 1; i <= 5; i++)
            enter("999" + i);
        // Pausing and resuming through the instrumentation must leave the five wrong attempts
        // stored.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals(5, prefs.getNumberofAttempts());
        enter("1234");
        assertEquals(0, prefs.getNumberofAttempts());
    }
}
