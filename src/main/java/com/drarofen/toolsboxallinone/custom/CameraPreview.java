/*
 * Shows a camera's live preview on a SurfaceView, driven by the surface callbacks that the
 * constructor registers. surfaceCreated attaches the camera to the new surface, or shows an error
 * toast when no camera was given. surfaceChanged then stops any running preview, rotates it for
 * portrait, reattaches the surface, installs the frame callback, restarts the preview and asks for
 * one autofocus. The caller passes in and owns the camera; nothing here opens or releases it.
 */
package com.drarofen.toolsboxallinone.custom;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drarofen.toolsboxallinone.AppUtils;

import io.dcloud.H582732EC.R;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private Camera.PreviewCallback previewCallback;
    private Camera.AutoFocusCallback autoFocusCallback;
    private SurfaceHolder surfaceHolder;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
        super(context);
        this.camera = camera;
        previewCallback = previewCb;
        autoFocusCallback = autoFocusCb;

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // The push-buffer type matters only on old platform versions; newer ones set it
        // automatically and ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // attach the camera preview to the new surface
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }else {
                AppUtils.showToast(getContext(), getContext().getString(R.string.camera_error));
            }
        } catch (IOException | RuntimeException exception) {
            Log.d("DBG", "Error setting camera preview: " + exception.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int w, int h, int format) {

        if (surfaceHolder.getSurface() == null){
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            // Any failure here is swallowed so that the restart below still runs.
            camera.stopPreview();
        } catch (Exception ignored){
        }

        // start preview with new settings
        try {
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            // Autofocus is requested only after startPreview because the camera accepts it only
            // while a preview is running; each surface change triggers one focus request.
            camera.autoFocus(autoFocusCallback);

        } catch (Exception exception){
            Log.d("DBG", "Error starting camera preview: " + exception.getMessage());
        }
    }

}
