package com.quanelia.ble.smartcam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.commonsware.cwac.camera.CameraFragment;
import com.commonsware.cwac.camera.SimpleCameraHost;

/**
 * Camera fragment that also drives a zoom seek bar; the bar and the camera parameters are kept in
 * static fields shared by all instances.
 */
public class CameraMainFragment extends CameraFragment implements SeekBar.OnSeekBarChangeListener {

	private static final String KEY_USE_FFC =
            "com.commonsware.cwac.camera.demo.USE_FFC";
	
	@SuppressLint("NewApi")
	static CameraMainFragment newInstance(boolean useFFC) {
        CameraMainFragment fragment=new CameraMainFragment();
        Bundle args=new Bundle();

        args.putBoolean(KEY_USE_FFC, useFFC);
        fragment.setArguments(args);
        // Static, so it holds the choice of the most recently created fragment, not necessarily
        // the one on screen.
        isFrontCameraOn = useFFC;

        return(fragment);
    }
	static boolean isFrontCameraOn = false;
	public static SeekBar zoom;
	boolean  zoomsupport=false;
	public static Camera.Parameters parameters;
	public void passseekbar(SeekBar zoom){
		// Must be called before the preview starts, since adjustPreviewParameters uses the seek
		// bar without a null check.
		CameraMainFragment.zoom=zoom;
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        setHost(new DemoCameraHost(getActivity()));
        
    }
    class DemoCameraHost extends SimpleCameraHost {
        public DemoCameraHost(Context ctxt) {
            super(ctxt);
        }

        @Override
        public void saveImage(byte[] image) {
            // In single-shot mode the image is neither stored for MainActivity nor passed to the
            // default save.
            if (useSingleShotMode()) {
            	Log.v("Debug", "in save actiivty");
            }
            else {
            	Log.v("Check", "in super save actiivty");
            	MainActivity.imagetoShow =image;
                super.saveImage(image);
            }
        }

        @Override
        public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        	CameraMainFragment.parameters=parameters;
        	Log.v("Zoom","params");
        	// With a maximum zoom of zero the seek bar is neither set up nor hidden, and
        	// zoomsupport stays false.
        	if(CameraMainFragment.parameters.getMaxZoom()!=0){
        		if(CameraMainFragment.parameters.isZoomSupported()) {
        			
        			zoomsupport=true;
        			CameraMainFragment.zoom.setMax(CameraMainFragment.parameters.getMaxZoom());
        			CameraMainFragment.zoom.setOnSeekBarChangeListener(CameraMainFragment.this);
        			
                } else {
                	zoomsupport=false;
                  CameraMainFragment.zoom.setVisibility(View.GONE);
                   }
                   }
             return(super.adjustPreviewParameters(parameters));
               }
      

        @Override
        public boolean useFrontFacingCamera() {
            // Reads the fragment arguments, so the fragment must come from newInstance or this
            // throws.
            return(getArguments().getBoolean(KEY_USE_FFC));
        }

	    } 
    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
    	// Only user drags zoom the camera, so setting the progress from code causes no zoom.
    	if(fromUser){
    		if(zoomsupport){
    			// Values of 0 and 1 are ignored, so the camera is never zoomed back below step 2
    			// from here.
    			if(progress>1){
    				if(parameters.isZoomSupported()){
    
    					// Zooms to the bar's current position, which may be newer than the
    					// progress passed to this call.
    					zoomTo(zoom.getProgress()).onComplete(new Runnable() {
                            @Override
                            public void run() {
                                    zoom.setEnabled(true);
                                    Log.v("Progress", "Progress:"+progress);
                            }
                    }).go();			
    				}
               }  
    		}else{
				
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
