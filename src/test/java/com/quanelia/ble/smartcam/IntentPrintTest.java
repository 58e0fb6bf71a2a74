/*
 * Checks the viewer's Print entry, index 3 of a photo's menu. With the print package installed,
 * Print sends the shown photo to that package. Without it, Print opens that package's market page.
 */
package com.quanelia.ble.smartcam;

import static com.quanelia.ble.smartcam.PrivateAlbumTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentPrintTest {
    /**
     * Opens the viewer on one photo and, when asked, registers the print package with the package
     * manager shadow. It then picks Print and returns the intent the viewer started.
     */
    static Intent print(boolean installed) throws Exception {
        ImagePagerActivity viewer = viewer(0, "PIC_SmartCam_1");
        if (installed) {
            PackageInfo p = new PackageInfo();
            p.packageName = "com.pauloslf.cloudprint";
            shadowOf(app.getPackageManager()).installPackage(p);
        }
        click(viewer, R.id.Img_Share);
        choose(3);
        return started(viewer);
    }

    @Test
    public void printSendsTheShownPhotoToTheCloudPrintApp() throws Exception {
        Intent send = print(true);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.pauloslf.cloudprint", send.getPackage());
        assertEquals("PIC_SmartCam_1", read(send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void printWithoutTheAppOpensItsStorePage() throws Exception {
        Intent store = print(false);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.pauloslf.cloudprint"), store.getData());
    }
}
