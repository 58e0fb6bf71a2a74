/*
 * Checks the gallery table through DatabaseHepler. getAllPictures filters rows by tag and lists
 * the newest insert first. deleteFileFromGallery removes one row by id, and deleteAllData empties
 * every tag. With PIC_1 and Video_3 under PrivateImage and PIC_2 under Public, the private list
 * reads Video_3, then PIC_1.
 */
package database;

import static org.junit.Assert.*;

import android.content.Context;

import de.alvifen.btsmart.BTSmart;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHeplerTest {
    @Test
    public void rowsByTagNewestFirstThenDeleted() {
        Context app = RuntimeEnvironment.getApplication();
        DatabaseHepler.getInstance(app).insertImagesinPrivateAlbum("PIC_1.jpg", "None", "PrivateImage");
        DatabaseHepler.getInstance(app).insertImagesinPrivateAlbum("/sd/PIC_2.jpg", "None", "Public");
        DatabaseHepler.getInstance(app).insertImagesinPrivateAlbum("Video_3.jpg", "/sd/Video_3.mp4", "PrivateImage");
        List<BTSmart> rows = DatabaseHepler.getInstance(app).getAllPictures("PrivateImage");
        assertEquals(2, rows.size());
        assertEquals("Video_3.jpg", rows.get(0).getImageInPrivateAlbum());
        assertEquals("/sd/Video_3.mp4", rows.get(0).getVideoInPrivateAlbum());
        assertEquals("PIC_1.jpg", rows.get(1).getImageInPrivateAlbum());
        assertEquals("None", rows.get(1).getVideoInPrivateAlbum());

        // Deleting by the id of the first row removes only Video_3; PIC_1 and the Public row stay.
        DatabaseHepler.getInstance(app).deleteFileFromGallery(rows.get(0).getId());
        rows = DatabaseHepler.getInstance(app).getAllPictures("PrivateImage");
        assertEquals(1, rows.size());
        assertEquals("PIC_1.jpg", rows.get(0).getImageInPrivateAlbum());
        assertEquals(1, DatabaseHepler.getInstance(app).getAllPictures("Public").size());

        DatabaseHepler.getInstance(app).deleteAllData();
        assertTrue(DatabaseHepler.getInstance(app).getAllPictures("PrivateImage").isEmpty());
        assertTrue(DatabaseHepler.getInstance(app).getAllPictures("Public").isEmpty());
    }
}
