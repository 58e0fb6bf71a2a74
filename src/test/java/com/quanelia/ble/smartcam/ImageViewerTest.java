/*
 * Checks the private album's full-screen viewer: its share menu, copying to the public folder,
 * deleting, video playback and the camera button. It builds items with the helpers statically
 * imported from PrivateAlbumTest. Menu entries are picked by index through choose, and its -1
 * argument follows each delete click.
 */
package com.quanelia.ble.smartcam;

import static com.quanelia.ble.smartcam.PrivateAlbumTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.quanelia.ble.Phone;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    @Test
    public void viewerCopiesAndDeletesTheShownItem() throws Exception {
        // Tapping the second of three photos passes position 1 under the IMAGE_POSITION key.
        PrivateAlbumActivity album = album("PIC_SmartCam_1", "PIC_SmartCam_2", "PIC_SmartCam_3");
        tap(album, 1);
        assertEquals(1, shadowOf(album).peekNextStartedActivity()
                .getIntExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", -1));
        ImagePagerActivity viewer = Phone.next(album);
        click(viewer, R.id.Img_Share);
        // A photo's menu has four entries, with Copy at index 2. The copy lands in SmartCam on
        // external storage and keeps the original contents.
        assertEquals("Share,Set as,Copy,Print", menu());
        choose(2);
        copied();
        File copy = new File(Environment.getExternalStorageDirectory(), "SmartCam/" + publicFolder()[0]);
        assertEquals("PIC_SmartCam_2", read(Uri.fromFile(copy)));

        // Deleting removes only the shown photo's row and file; the other two files stay.
        click(viewer, R.id.Img_SingleView_Delete);
        choose(-1);
        assertEquals(2, rows());
        assertFalse(app.getFileStreamPath("PIC_SmartCam_2.jpg").exists());
        assertTrue(app.getFileStreamPath("PIC_SmartCam_1.jpg").exists());
        assertTrue(app.getFileStreamPath("PIC_SmartCam_3.jpg").exists());

        // The camera button starts MainActivity and finishes the viewer.
        click(viewer, R.id.Img_Camera);
        assertEquals(MainActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void videoPagePlaysAndDeletingPageZeroTwice() throws Exception {
        ImagePagerActivity viewer = viewer(0, "PIC_SmartCam_1", "Video_SmartCam_2");
        File video = new File(Utilities.getInstance(app).GetDirectory(), "Video_SmartCam_2.mp4");
        click(viewer, R.id.Img_Share);
        // A video page's menu has no Print. The pager can hold several pages, so only the play
        // icon that is visible gets tapped.
        assertEquals("Share,Set as,Copy", menu());
        ViewGroup pager = viewer.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i).findViewById(R.id.imageView_video);
            if (v.getVisibility() == View.VISIBLE)
                v.performClick();
        }
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(video), play.getData());
        assertEquals("video/*", play.getType());

        // Deleting at position 0 twice first removes the video, its file and its thumbnail, then
        // the remaining photo.
        click(viewer, R.id.Img_SingleView_Delete);
        choose(-1);
        assertEquals(1, rows());
        assertFalse(video.exists());
        assertFalse(app.getFileStreamPath("Video_SmartCam_2.jpg").exists());
        assertTrue(app.getFileStreamPath("PIC_SmartCam_1.jpg").exists());
        click(viewer, R.id.Img_SingleView_Delete);
        choose(-1);
        assertEquals(0, rows());
        assertFalse(app.getFileStreamPath("PIC_SmartCam_1.jpg").exists());
    }

    @Test
    public void shareNeedsNetworkSetAsDoesNot() throws Exception {
        ImagePagerActivity viewer = viewer(0, "PIC_SmartCam_1");
        // Without network, Share toasts and copies nothing. Set as still starts an intent whose
        // EXTRA_INTENT is ACTION_ATTACH_DATA for the photo, typed image/jpeg.
        network(false);
        click(viewer, R.id.Img_Share);
        choose(0);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertFalse(copying());
        click(viewer, R.id.Img_Share);
        choose(1);
        Intent setAs = started(viewer).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/jpeg", setAs.getType());
        assertEquals("PIC_SmartCam_1", read(setAs.getData()));

        // With network back, Share wraps an ACTION_SEND carrying the photo in EXTRA_STREAM.
        network(true);
        click(viewer, R.id.Img_Share);
        choose(0);
        Intent send = started(viewer).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("PIC_SmartCam_1", read(send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }
}
