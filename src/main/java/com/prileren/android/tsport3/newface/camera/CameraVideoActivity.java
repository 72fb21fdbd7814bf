/*
 * The camera is opened and its preview started in onResume, and both are released in onPause.
 * EventBus, registered from onCreate to onDestroy, delivers CameraEvent on the main thread.
 * takePicture saves a JPEG into the app's pictures folder and restarts the preview. When the
 * surface appears after the camera has opened, surfaceCreated attaches it.
 */
package com.prileren.android.tsport3.newface.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prileren.android.tsport3.presentation.model.CameraEvent;
import com.prileren.android.tsport3.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * The remote shutter: the watch opens it, then takes photos (CameraEvent 1) and closes it (2).
 */
public class CameraVideoActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Null while paused or after opening failed; every method that uses it checks first.
     */
    private Camera mCamera;
    private SurfaceView mPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreview = new SurfaceView(this);
        // Needed so the preview can be attached once the surface really exists.
        mPreview.getHolder().addCallback(this);
        setContentView(mPreview);
        // Stays registered while paused, so a close event still finishes the activity. A shutter
        // event in that state does nothing, because the camera is null.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Throws RuntimeException if the camera is busy or missing. That is caught below, and
            // mCamera then stays null or holds the opened camera without a preview.
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Timber.e("Open the camera failed: " + e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            mCamera.stopPreview();
            // Released on each pause so that other apps can use the camera.
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraEvent(CameraEvent event) {
        // Only the values 1 and 2 are acted on; any other value is ignored.
        if (event.cameraEvent == 1) {
            takePicture();
        } else if (event.cameraEvent == 2) {
            finish();
        }
    }

    private void takePicture() {
        if (mCamera == null) return;
        try {
            // Only the JPEG callback is given, so data holds the encoded image. The preview stops
            // after a shot and is restarted at the end of the callback.
            mCamera.takePicture(null, null, (data, camera) -> {
                File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // Named after the current time in milliseconds, so the name is IMG_ followed by
                // that number and .jpg.
                File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(photo)) {
                    out.write(data);
                    // Scanned so that the new photo appears in the gallery.
                    FileUtils.scanFile(this, photo.getAbsolutePath());
                } catch (IOException e) {
                    Timber.e("Save the photo failed: " + e.getMessage());
                }
                camera.startPreview();
            });
        } catch (RuntimeException e) {
            Timber.e("Take the photo failed: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface can appear before or after onResume. When the camera is not open yet,
        // onResume attaches it instead.
        if (mCamera == null) return;
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Timber.e("Start the preview failed: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
