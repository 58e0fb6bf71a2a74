/*
 * Stand-in for CommonsWare's CWAC camera library (com.commonsware.cwac:camera), which no registry
 * serves: the host that tells a CameraFragment which camera to open, how to set it up and where
 * its captures go. Only the members this project uses.
 */
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SimpleCameraHost {
    public static final String[] SCAN_TYPES = { "image/jpeg" };

    private final Context ctxt;

    public SimpleCameraHost(Context ctxt) {
        this.ctxt = ctxt.getApplicationContext();
    }

    /** Writes the JPEG to getPhotoPath() and tells the media scanner of it. */
    public void saveImage(byte[] image) {
        File photo = getPhotoPath();
        try {
            FileOutputStream out = new FileOutputStream(photo);
            out.write(image);
            out.close();
            MediaScannerConnection.scanFile(ctxt, new String[] { photo.getPath() }, SCAN_TYPES, null);
        } catch (IOException e) {
            android.util.Log.e("CWAC-Camera", "Exception in saving photo", e);
        }
    }

    public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        return parameters;
    }

    public boolean useFrontFacingCamera() {
        return false;
    }

    /** In single-shot mode the preview is not restarted after a picture. */
    public boolean useSingleShotMode() {
        return false;
    }

    protected File getPhotoPath() {
        return new File(ctxt.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
    }

    protected File getVideoPath() {
        return new File(ctxt.getExternalFilesDir(Environment.DIRECTORY_MOVIES), System.currentTimeMillis() + ".mp4");
    }
}
