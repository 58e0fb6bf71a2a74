/*
 * Drives the camera app's private album through Robolectric. album() seeds files and database rows
 * the way the camera stores them, then opens the album from the camera screen. The tests then tap
 * grid cells, click bar buttons and answer dialogs through the helpers below. Most helpers idle
 * the main looper after a click so that work the click posts runs before the asserts. until() also
 * sleeps between idles so background work, such as the copy, can move on. Every test begins in
 * album(), which calls Phone.setUp() and empties the static Utilities.list_paths.
 */
package com.quanelia.ble.smartcam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quanelia.ble.Phone;

import database.DatabaseHepler;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivateAlbumTest {
    /**
     * Application context set by album(); rows() reads the database through it, so rows() works
     * only after album() has run.
     */
    static Context app;

    /** Starts the camera app in private storage with items stored as the camera stores them, oldest first. */
    static PrivateAlbumActivity album(String... names) throws Exception {
        Phone.setUp();
        // Utilities.list_paths is static, so it is cleared here and each album starts with an
        // empty list.
        Utilities.list_paths.clear();
        app = RuntimeEnvironment.getApplication();
        MainActivity main = Phone.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Clicking the storage caption switches from Public Gallery to Private Gallery, as
        // SplashAndStorageTest checks, so the album opened below is the private one.
        main.findViewById(R.id.txt_storageCaption).performClick();
        for (String n : names) {
            // A picture keeps the literal "None" in its video column. A name containing "Video"
            // also gets an .mp4 in the app's directory. Every seeded file holds its own name as
            // text, so read() can tell the files apart.
            String video = "None";
            if (n.contains("Video"))
                write(video = new File(Utilities.getInstance(app).GetDirectory(), n + ".mp4").getPath(), n);
            write(app.getFileStreamPath(n + ".jpg").getPath(), n);
            // Rows go in in argument order and the database returns them newest first, so the last
            // name ends up in grid cell 0.
            DatabaseHepler.getInstance(app).insertImagesinPrivateAlbum(n + ".jpg", video, "PrivateImage");
        }
        main.findViewById(R.id.Img_PreviewPickOrImage).performClick();
        return Phone.next(main);
    }

    static void write(String path, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes());
        }
    }

    /**
     * Polls up to 100 times, idling the main looper and then sleeping 50 ms, so it gives up after
     * roughly 5 s and returns false. The sleep lets work on other threads progress between idles.
     */
    static boolean until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Waits for the background copy to end: its progress dialog is dismissed. */
    static void copied() throws Exception {
        assertTrue(until(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    /** The entries of the latest list dialog. */
    static String menu() {
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < items.getCount(); i++)
            out.append(i > 0 ? "," : "").append(items.getItem(i));
        return out.toString();
    }

    static boolean copying() {
        // After a list choice that starts no copy, the latest dialog is still that list dialog, so
        // this gives false.
        return ShadowDialog.getLatestDialog() instanceof ProgressDialog;
    }

    /**
     * Opens the album, taps cell i and returns the pager that the tap starts.
     */
    static ImagePagerActivity viewer(int i, String... names) throws Exception {
        PrivateAlbumActivity album = album(names);
        tap(album, i);
        return Phone.next(album);
    }

    static Intent started(Activity a) throws Exception {
        Intent[] in = new Intent[1];
        // The one-slot array carries the intent out of the lambda. If nothing starts within
        // until()'s limit, its false result is ignored and null comes back.
        until(() -> (in[0] = shadowOf(a).getNextStartedActivity()) != null);
        return in[0];
    }

    /** Picks an entry of the latest dialog's list, or its OK button (-1). */
    static void choose(int item) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A negative item presses the positive button, as the delete confirmation needs; any other
        // value clicks that list row. The idle afterwards runs what the click posted.
        if (item < 0)
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        else
            shadowOf(d).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the first child inside grid cell i, not the cell itself. getChildAt counts only the
     * cells currently laid out.
     */
    static void tap(Activity album, int i) {
        ((ViewGroup) ((GridView) album.findViewById(R.id.grid_PrivateAlbum)).getChildAt(i)).getChildAt(0).performClick();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String[] publicFolder() {
        String[] names = new File(Environment.getExternalStorageDirectory(), "SmartCam").list();
        // File.list gives null while the SmartCam folder does not exist, so that case becomes an
        // empty array and a length check reads 0.
        return names == null ? new String[0] : names;
    }

    static String read(Uri uri) throws Exception {
        // Reads the file behind a file Uri. Seeded files hold their own names, so a file from
        // PIC_SmartCam_1 reads back as "PIC_SmartCam_1".
        return new String(Files.readAllBytes(new File(uri.getPath()).toPath()));
    }

    static int rows() {
        return DatabaseHepler.getInstance(app).getAllPictures("PrivateImage").size();
    }

    static void network(boolean on) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Mobile is always cleared, so the on flag alone decides whether a connected Wi-Fi network
        // exists.
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static View cell(Activity album, int i, int id) {
        return ((GridView) album.findViewById(R.id.grid_PrivateAlbum)).getChildAt(i).findViewById(id);
    }

    @Test
    public void albumSavesAndDeletesSelectedItems() throws Exception {
        PrivateAlbumActivity album = album("Video_SmartCam_1", "PIC_SmartCam_2");
        // Cell 0 holds PIC_SmartCam_2 (newest first) and cell 1 holds the video. That is why
        // img_gridItem_top is hidden in cell 0 and shown in cell 1, and why tapping cell 1 in edit
        // mode selects the video.
        assertEquals(View.GONE, cell(album, 0, R.id.img_gridItem_top).getVisibility());
        assertEquals(View.VISIBLE, cell(album, 1, R.id.img_gridItem_top).getVisibility());
        click(album, R.id.btn_topbar_Edit);
        tap(album, 1);
        assertEquals(View.VISIBLE, cell(album, 1, R.id.img_gridItem_checked).getVisibility());

        click(album, R.id.Img_MultipleCopy);
        assertEquals("Share,Save", menu());
        // Row 1 is Save. The copy runs behind a progress dialog, and copied() waits for that
        // dialog to close before the toast and the public SmartCam folder are checked.
        choose(1);
        copied();
        assertEquals("File copied", ShadowToast.getTextOfLatestToast());
        assertEquals(1, publicFolder().length);
        assertTrue(publicFolder()[0].startsWith("Video"));

        // The selection made before Save is still in place, so Delete acts on the video, and
        // choose(-1) confirms it.
        click(album, R.id.Img_Delete);
        choose(-1);
        assertEquals(1, rows());
        // Deleting a video item removes both its .mp4 and its .jpg, while the other item's .jpg
        // stays.
        assertFalse(new File(Utilities.getInstance(app).GetDirectory(), "Video_SmartCam_1.mp4").exists());
        assertFalse(app.getFileStreamPath("Video_SmartCam_1.jpg").exists());
        assertTrue(app.getFileStreamPath("PIC_SmartCam_2.jpg").exists());
        // The looper is idled again before the grid's children are counted, so the grid's update
        // after the delete has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((GridView) album.findViewById(R.id.grid_PrivateAlbum)).getChildCount());
    }

    @Test
    public void nothingSelectedAndBackLeavesEditMode() throws Exception {
        PrivateAlbumActivity album = album("PIC_SmartCam_1");
        click(album, R.id.btn_topbar_Edit);
        // The two taps select and then deselect cell 0, so Delete finds nothing selected.
        tap(album, 0);
        tap(album, 0);
        click(album, R.id.Img_Delete);
        assertEquals("No item selected", ShadowToast.getTextOfLatestToast());
        tap(album, 0);
        // With an item selected, back leaves edit mode instead of finishing the activity: the
        // bottom bar hides and the button reads Edit again.
        album.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(album.isFinishing());
        assertEquals(View.GONE, album.findViewById(R.id.layout_bottombar).getVisibility());
        assertEquals("Edit", ((TextView) album.findViewById(R.id.btn_topbar_Edit)).getText().toString());
        click(album, R.id.btn_topbar_Edit);
        // The Delete above already left the same toast text. Resetting makes the check below prove
        // that MultipleCopy raised its own toast, so leaving edit mode also cleared the selection.
        ShadowToast.reset();
        click(album, R.id.Img_MultipleCopy);
        assertEquals("No item selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingNeedsNetworkAndSendsTheCopies() throws Exception {
        PrivateAlbumActivity album = album("PIC_SmartCam_1");
        click(album, R.id.btn_topbar_Edit);
        tap(album, 0);
        // With no connected network, Share must stop with a toast before any progress dialog
        // appears.
        network(false);
        click(album, R.id.Img_MultipleCopy);
        choose(0);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertFalse(copying());

        network(true);
        click(album, R.id.Img_MultipleCopy);
        choose(0);
        // The chooser wraps an ACTION_SEND_MULTIPLE whose streams point at files holding the
        // seeded content.
        Intent send = started(album).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("PIC_SmartCam_1", read(uris.get(0)));
    }

    /** The viewer's last position is no limit on the album's own deletes. */
    @Test
    public void deletesOneByOneAfterViewingTheLastItem() throws Exception {
        PrivateAlbumActivity album = album("PIC_SmartCam_1", "PIC_SmartCam_2");
        // Cell 1 is PIC_SmartCam_1, the last item in the grid. The pager is opened on it and left
        // with back before the deletes.
        tap(album, 1);
        ImagePagerActivity viewer = Phone.next(album);
        viewer.onBackPressed();
        album = Phone.next(viewer);
        click(album, R.id.btn_topbar_Edit);
        // Each pass selects whatever is now in cell 0 and deletes it, so the row count goes from 2
        // to 1 and then to 0.
        for (int left = 1; left >= 0; left--) {
            tap(album, 0);
            click(album, R.id.Img_Delete);
            choose(-1);
            assertEquals(left, rows());
        }
        assertFalse(app.getFileStreamPath("PIC_SmartCam_1.jpg").exists());
    }
}
