/*
 * Stand-in for CommonsWare's CWAC camera library (com.commonsware.cwac:camera), which no registry
 * serves: a fragment showing the preview of the camera its host chooses, taking pictures, recording
 * video and zooming, on android.hardware.Camera and MediaRecorder. Only the members this project
 * uses.
 */
package com.commonsware.cwac.camera;

import android.app.Fragment;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

public class CameraFragment extends Fragment implements SurfaceHolder.Callback {
    private SimpleCameraHost host;
    private SurfaceHolder holder;
    private MediaRecorder recorder;
    /** The open camera, from onResume to onPause. */
    protected Camera camera;

    public void setHost(SimpleCameraHost host) {
        this.host = host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView preview = new SurfaceView(getActivity());
        preview.getHolder().addCallback(this);
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        int wanted = host.useFrontFacingCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
                break;
            }
        }
        camera = Camera.open(id);
        camera.setParameters(host.adjustPreviewParameters(camera.getParameters()));
        if (holder != null)
            startPreview();
    }

    @Override
    public void onPause() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            android.util.Log.e("CWAC-Camera", "Exception in starting preview", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (camera != null)
            startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        if (camera != null)
            camera.stopPreview();
    }

    /** Takes a picture and hands its JPEG to the host's saveImage. */
    public void takePicture() {
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                if (!host.useSingleShotMode())
                    cam.startPreview();
                host.saveImage(data);
            }
        });
    }

    /** Starts recording into the host's video path. */
    public void record() throws Exception {
        recorder = new MediaRecorder();
        camera.unlock();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setOutputFile(host.getVideoPath().getAbsolutePath());
        if (holder != null)
            recorder.setPreviewDisplay(holder.getSurface());
        recorder.prepare();
        recorder.start();
    }

    public void stopRecording() throws IOException {
        MediaRecorder stopping = recorder;
        recorder = null;
        try {
            stopping.stop();
        } finally {
            stopping.release();
            camera.reconnect();
        }
    }

    public ZoomTransaction zoomTo(int level) {
        return new ZoomTransaction(level);
    }

    public class ZoomTransaction {
        private final int level;
        private Runnable onComplete;

        ZoomTransaction(int level) {
            this.level = level;
        }

        public ZoomTransaction onComplete(Runnable onComplete) {
            this.onComplete = onComplete;
            return this;
        }

        /**
         * This stub sets the zoom in one step and runs onComplete at once, while the library uses
         * the camera's smooth zoom where the device supports it.
         */
        public void go() {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setZoom(level);
            camera.setParameters(parameters);
            if (onComplete != null)
                onComplete.run();
        }
    }
}
