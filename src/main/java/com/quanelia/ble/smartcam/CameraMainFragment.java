/*
 * Camera screen built on a camera library's CameraFragment. DemoCameraHost picks the files for
 * photos and videos, sets up zoom and flash when preview parameters are adjusted, and chooses the
 * front camera from the fragment arguments. takePicture, record and stopRecording store the
 * ImageView for the result. After a photo is saved or a recording stops, the capture is added to
 * the database, stored in Preferences as the recent capture, and shown. Preferences also decide
 * between private app storage and the public directory. The zoom seek bar is a static field that
 * passseekbar must set before preview parameters are adjusted.
 */
package com.quanelia.ble.smartcam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.commonsware.cwac.camera.CameraFragment;
import com.commonsware.cwac.camera.SimpleCameraHost;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import database.DatabaseHepler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import welvaRio.Preferences;

public class CameraMainFragment extends CameraFragment implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Argument key written by newInstance and read by useFrontFacingCamera.
	 */
	private static final String KEY_USE_FFC =
            "com.commonsware.cwac.camera.demo.USE_FFC";
	
	@SuppressLint("NewApi")
	static CameraMainFragment newInstance(boolean useFFC) {
        CameraMainFragment fragment=new CameraMainFragment();
        Bundle args=new Bundle();

        args.putBoolean(KEY_USE_FFC, useFFC);
        fragment.setArguments(args);
        // Static, so the choice of the most recently created fragment is what every instance sees.
        isFrontCameraOn = useFFC;

        return(fragment);
    }
	static boolean isFrontCameraOn = false;
	/**
	 * Static and set only through passseekbar; adjustPreviewParameters calls methods on it.
	 */
	public static SeekBar zoom;
	boolean  zoomsupport=false;
	/**
	 * Holds the latest parameters passed to adjustPreviewParameters; onProgressChanged checks zoom
	 * support on it.
	 */
	public static Camera.Parameters parameters;
	ImageView Img_Show;
	DisplayImageOptions options;
	/**
	 * Filled when the library asks the host for a path. photoSaved and videoSaved later read them
	 * back.
	 */
	File photoFile, videoFile;
	public void passseekbar(SeekBar zoom){
		CameraMainFragment.zoom=zoom;
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // The host is set in onCreate, before the library asks for paths or parameters.
        setHost(new DemoCameraHost(getActivity()));
        
    }
    class DemoCameraHost extends SimpleCameraHost {
        public DemoCameraHost(Context ctxt) {
            super(ctxt);
        }

        @Override
        public void saveImage(byte[] image) {
            // In single-shot mode only a log line is written: nothing is saved and photoSaved is
            // not called.
            if (useSingleShotMode()) {
            	Log.v("Debug", "in save actiivty");
            }
            else {
            	Log.v("Check", "in super save actiivty");
            	// Hands the raw bytes to MainActivity.imagetoShow before the superclass saves
            	// them.
            	MainActivity.imagetoShow =image;
                super.saveImage(image);
                // photoFile is the file getPhotoPath chose for this shot.
                photoSaved(photoFile);
            }
        }

        // Private photos go to the app's files dir, public ones to the public folder
        @Override
        protected File getPhotoPath() {
            String name = Utilities.getPhotoFilename();
            // getFileStreamPath resolves the name inside the app's private files directory.
            if (isPrivate())
                photoFile = getActivity().getFileStreamPath(name);
            else
                photoFile = new File(Utilities.getInstance(getActivity()).GetDirectory(), name);
            return photoFile;
        }

        // Both storage places keep videos in the folder GetDirectory gives for them
        @Override
        protected File getVideoPath() {
            videoFile = new File(Utilities.getInstance(getActivity()).GetDirectory(), Utilities.getVideoname());
            return videoFile;
        }

        @Override
        public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        	CameraMainFragment.parameters=parameters;
        	Log.v("Zoom","params");
        	// Zoom is set up only when the maximum zoom is nonzero. Otherwise the bar is left as
        	// it is.
        	if(CameraMainFragment.parameters.getMaxZoom()!=0){
        		if(CameraMainFragment.parameters.isZoomSupported()) {
        			
        			zoomsupport=true;
        			// The bar's range becomes 0 to maxZoom, so its progress can be passed straight
        			// to zoomTo as a zoom level.
        			CameraMainFragment.zoom.setMax(CameraMainFragment.parameters.getMaxZoom());
        			CameraMainFragment.zoom.setOnSeekBarChangeListener(CameraMainFragment.this);
        			
                } else {
                	zoomsupport=false;
                  CameraMainFragment.zoom.setVisibility(View.GONE);
                   }
                   }
        	// Flash modes 0 auto, 1 on, 2 off, as chosen in settings
        	if (Utilities.getInstance(getActivity()).hasFlash(camera)) {
        		int mode = Preferences.getInstance(getActivity()).getPrefrenceFlashMode();
        		// Any stored value other than 0 or 1 also gives FLASH_MODE_OFF.
        		parameters.setFlashMode(mode == 0 ? Camera.Parameters.FLASH_MODE_AUTO
        				: mode == 1 ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
        	}
             return(super.adjustPreviewParameters(parameters));
               }
      

        @Override
        public boolean useFrontFacingCamera() {
            return(getArguments().getBoolean(KEY_USE_FFC));
        }

	    } 

    private boolean isPrivate() {
        // Any storage value other than PUBLIC_STORAGE counts as private.
        return Preferences.getInstance(getActivity()).getStoragePlace() != Constants.PUBLIC_STORAGE;
    }

    public void takePicture(ImageView Img_Show, DisplayImageOptions options, final ImageView Img_shutteranim) {
        this.Img_Show = Img_Show;
        this.options = options;
        // The shutter overlay shows for 300 ms while the picture is taken.
        Img_shutteranim.setVisibility(View.VISIBLE);
        Img_shutteranim.postDelayed(new Runnable() {
            @Override
            public void run() {
                Img_shutteranim.setVisibility(View.GONE);
            }
        }, 300);
        // Calls the library's takePicture. Saving happens later in the host's saveImage, which
        // calls photoSaved.
        takePicture();
    }

    public void record(ImageView Img_Show) throws Exception {
        this.Img_Show = Img_Show;
        record();
    }

    public void stopRecording(ImageView Img_Show, DisplayImageOptions options) throws IOException {
        this.Img_Show = Img_Show;
        this.options = options;
        stopRecording();
        // Uses the videoFile that getVideoPath chose when recording began.
        videoSaved(videoFile);
    }

    // Adds the photo's row, makes it the recent capture and shows it
    private void photoSaved(final File photo) {
        Context ctx = getActivity();
        if (isPrivate()) {
            // Private rows store only the file name; public rows store the full path. The third
            // argument tags the row as "PrivateImage" or "Public".
            DatabaseHepler.getInstance(ctx).insertImagesinPrivateAlbum(photo.getName(), "None", "PrivateImage");
            Preferences.getInstance(ctx).setRecentCapturePath(photo.getAbsolutePath());
        } else {
            DatabaseHepler.getInstance(ctx).insertImagesinPrivateAlbum(photo.getAbsolutePath(), "None", "Public");
            Preferences.getInstance(ctx).setRecentCapturePathInPublicGallery(photo.getAbsolutePath());
        }
        // The ImageLoader display is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage("file://" + photo.getAbsolutePath(), Img_Show, options);
            }
        });
    }

    // A private video is listed by a thumbnail image, made from the video, in the files dir
    private void videoSaved(File video) throws IOException {
        Context ctx = getActivity();
        String path = video.getAbsolutePath();
        // The thumbnail is made before the branch so both cases can show it, and it can be null.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        if (isPrivate()) {
            // For example, "clip.mp4" becomes "clip.jpg", saved in the private files directory
            // next to other private captures.
            String thumbName = video.getName().replace(".mp4", ".jpg");
            FileOutputStream out = ctx.openFileOutput(thumbName, Context.MODE_PRIVATE);
            // With a null thumbnail the file is still created, left empty, and still gets a
            // database row.
            if (thumb != null)
                thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // A private row keeps the thumbnail name plus the full video path. A public row uses
            // the video path for both.
            DatabaseHepler.getInstance(ctx).insertImagesinPrivateAlbum(thumbName, path, "PrivateImage");
            Preferences.getInstance(ctx).setRecentCapturePath(ctx.getFileStreamPath(thumbName).getAbsolutePath());
        } else {
            DatabaseHepler.getInstance(ctx).insertImagesinPrivateAlbum(path, path, "Public");
            Preferences.getInstance(ctx).setRecentCapturePathInPublicGallery(path);
        }
        // A null thumbnail clears the ImageView.
        Img_Show.setImageBitmap(thumb);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
    	// Only drags by the user zoom the camera; progress changes made in code are ignored.
    	if(fromUser){
    		if(zoomsupport){
    				if(parameters.isZoomSupported()){
    
    					// Zooms to the bar's current position, which may be newer than the
    					// progress passed to this call. The bar stays disabled until the zoom is
    					// done, so no zoom starts while another one runs.
    					zoom.setEnabled(false);
    					zoomTo(zoom.getProgress()).onComplete(new Runnable() {
                            @Override
                            public void run() {
                                    zoom.setEnabled(true);
                                    Log.v("Progress", "Progress:"+progress);
                            }
                    }).go();			
    				}
    		}else{
				
					 // When zoom is not supported, the first drag hides the bar.
					 zoom.setVisibility(View.GONE);
			 }
    	}
    }

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
