/*
 * Drives the album-lock settings screen and the passcode entry screen under Robolectric, then
 * reads the stored settings back to see what each screen wrote. The "Albumlock" extra picks the
 * passcode screen's mode: "Onoff" turns the lock on or off, and "Change" replaces an existing
 * passcode. Passcodes are typed through save, which clicks the save button and returns the next
 * started activity intent. A null result there means the screen refused the input and stayed open.
 * Refusals are also checked through the latest toast text and by reading the stored passcode and
 * lock flag.
 */
package com.quanelia.ble.smartcam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quanelia.ble.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import welvaRio.Preferences;

@RunWith(RobolectricTestRunner.class)
public class AlbumLockAndPasscodeTest {
    /**
     * Handle on the app's stored settings, used to check what the screens wrote after each step.
     */
    private Preferences prefs;

    @Before
    public void setUp() {
        Phone.setUp();
        prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the activity with the given intent and runs it through create, start and resume, so
     * its views are ready to click.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns the next activity the click started, or null if it started none. Robolectric's
     * getNextStartedActivity also removes that intent from its queue, so each call sees only new
     * starts.
     */
    private static Intent click(Activity activity, int row) {
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Fills the passcode screen's boxes (old, new, re-entry) and saves; gives what it started. */
    private static Intent save(EnterPasscodeActivity screen, String old, String passcode, String again) {
        ((EditText) screen.findViewById(R.id.passcode_edt_Old_Passcode)).setText(old);
        ((EditText) screen.findViewById(R.id.passcode_edt_EnterPasscode)).setText(passcode);
        ((EditText) screen.findViewById(R.id.passcode_edt_reEnterPasscode)).setText(again);
        // A null return means the save was refused and nothing was started.
        return click(screen, R.id.passcode_btn_save);
    }

    /**
     * Returns View.VISIBLE, View.INVISIBLE or View.GONE for the view with the given id.
     */
    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void albumLockScreenTurnsPasscodeOnAndSetsToggles() {
        // With no passcode stored yet, both toggles start disabled and the change-passcode row
        // starts nothing.
        AlbumLockActivity lock = Robolectric.setupActivity(AlbumLockActivity.class);
        ToggleButton rpl = lock.findViewById(R.id.AlbumLock_toggleButton_EnableRplblue);
        ToggleButton erase = lock.findViewById(R.id.AlbumLock_toggleButton_EraseData);
        assertFalse(rpl.isEnabled());
        assertFalse(erase.isEnabled());
        assertNull(click(lock, R.id.layout_ChangePasscode));
        // Turning the lock on hands off to the passcode screen in "Onoff" mode and finishes the
        // lock screen.
        Intent intent = click(lock, R.id.layout_turnPasscodeOnOff);
        assertEquals("Onoff", intent.getStringExtra("Albumlock"));
        assertTrue(lock.isFinishing());

        EnterPasscodeActivity screen = open(EnterPasscodeActivity.class, intent);
        // The first time the lock is set, the old-passcode box is hidden. A four-character
        // passcode typed twice turns the lock on and stores that passcode.
        assertEquals(View.GONE, shown(screen, R.id.passcode_edt_Old_Passcode));
        intent = save(screen, "", "abcd", "abcd");
        assertTrue(prefs.getAlbumLock());
        assertEquals("abcd", prefs.getPasscode());

        // Reopened with the intent the save returned, the lock screen now offers to turn the
        // passcode off.
        lock = open(AlbumLockActivity.class, intent);
        rpl = lock.findViewById(R.id.AlbumLock_toggleButton_EnableRplblue);
        erase = lock.findViewById(R.id.AlbumLock_toggleButton_EraseData);
        assertEquals("Turn Passcode Off", ((TextView) lock.findViewById(R.id.btn_TurnPasscodeOnOff)).getText());
        rpl.performClick();
        assertTrue(prefs.getRplStatus());
        // Tapping erase does not check it at once; a dialog decides. Cancel leaves the setting off
        // and Erase turns it on. Turning it off again opens no dialog.
        erase.performClick();
        assertFalse(erase.isChecked());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.layout_Cancel).performClick();
        assertFalse(prefs.getEraseStatus());
        erase.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_Erase).performClick();
        assertTrue(prefs.getEraseStatus());
        assertTrue(erase.isChecked());
        erase.performClick();
        assertFalse(prefs.getEraseStatus());
        rpl.performClick();
        assertFalse(prefs.getRplStatus());
        // Once a passcode exists, the change row opens the passcode screen in "Change" mode.
        assertEquals("Change", click(lock, R.id.layout_ChangePasscode).getStringExtra("Albumlock"));
    }

    @Test
    public void turningOnOrOffRefusesBadPasscodes() {
        // The same "Onoff" intent is reused for every passcode screen opened in this test.
        Intent onoff = new Intent().putExtra("Albumlock", "Onoff");
        EnterPasscodeActivity screen = open(EnterPasscodeActivity.class, onoff);
        // Three characters are refused as too short, and two different entries as a mismatch.
        // Neither refusal turns the lock on.
        assertNull(save(screen, "", "abc", "abc"));
        assertEquals("Enter atleast 4 characters passcode", ShadowToast.getTextOfLatestToast());
        assertNull(save(screen, "", "abcd", "abce"));
        assertEquals("Passcode does not match", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getAlbumLock());

        // When the lock is already on, this mode turns it off instead. The re-entry box is hidden
        // and only the stored passcode is accepted.
        prefs.setPasscode("abcd");
        prefs.setAlbumLock(true);
        screen = open(EnterPasscodeActivity.class, onoff);
        assertEquals(View.GONE, shown(screen, R.id.passcode_edt_reEnterPasscode));
        // Cleared so the next check cannot pass on the earlier mismatch toast.
        ShadowToast.reset();
        assertNull(save(screen, "", "abce", ""));
        assertEquals("Passcode does not match", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getAlbumLock());
        // The right passcode turns the lock off and starts the lock screen again.
        assertEquals(AlbumLockActivity.class.getName(), save(screen, "", "abcd", "").getComponent().getClassName());
        assertFalse(prefs.getAlbumLock());

        // With the lock off again, the re-entry box shows so a new passcode can be chosen.
        screen = open(EnterPasscodeActivity.class, onoff);
        assertEquals(View.VISIBLE, shown(screen, R.id.passcode_edt_reEnterPasscode));
    }

    @Test
    public void changeRefusesWrongOldMismatchEmptyAndSame() {
        prefs.setPasscode("abcd");
        prefs.setAlbumLock(true);
        EnterPasscodeActivity screen = open(EnterPasscodeActivity.class, new Intent().putExtra("Albumlock", "Change"));
        assertEquals(View.VISIBLE, shown(screen, R.id.passcode_edt_Old_Passcode));
        // Each row holds the old entry, the new entry, the re-entry and the expected toast. None
        // of them may change the stored "abcd".
        String[][] refused = {{"abce", "wxyz", "wxyz", "Passcode does not match"},
                {"abcd", "wxyz", "wxy", "Passcode does not match"},
                {"abcd", "", "", "Enter a valid passcode"},
                {"abcd", "abcd", "abcd", "The new passcode is the same as the old one"}};
        for (String[] r : refused) {
            // Reset for each row so the toast checked comes from that row's save.
            ShadowToast.reset();
            assertNull(save(screen, r[0], r[1], r[2]));
            assertEquals(r[3], ShadowToast.getTextOfLatestToast());
            assertEquals("abcd", prefs.getPasscode());
        }
        // A correct old passcode with a matching new one is saved, confirmed by a toast, and the
        // screen finishes.
        assertNotNull(save(screen, "abcd", "wxyz", "wxyz"));
        assertEquals("Passcode changed", ShadowToast.getTextOfLatestToast());
        assertEquals("wxyz", prefs.getPasscode());
        assertTrue(screen.isFinishing());
    }
}
