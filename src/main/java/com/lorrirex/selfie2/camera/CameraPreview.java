/*
 * setCamera and surfaceCreated both lead to startPreview, so the preview begins on whichever of
 * the two calls comes second. surfaceReady is the shared flag that tells setCamera whether the
 * surface exists yet.
 */
package com.lorrirex.selfie2.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * Shows a camera's live preview on the given SurfaceView, now or once its surface exists.
 */
public class CameraPreview extends View implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";

    public Camera mCamera;
    private final SurfaceHolder holder;
    /**
     * True between surfaceCreated and surfaceDestroyed; while it is false, setCamera only stores
     * the camera.
     */
    private boolean surfaceReady;

    public CameraPreview(Context context, SurfaceView surfaceView) {
        super(context);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
        if (surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        // A surface created before any camera is set ends here, and the later setCamera starts the
        // preview.
        if (mCamera == null) {
            return;
        }
        try {
            // The display must be bound before startPreview; an IOException is only logged,
            // leaving no preview.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "Unable to show the camera preview", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        surfaceReady = false;
    }
}
