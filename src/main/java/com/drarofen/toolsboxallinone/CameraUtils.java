package com.drarofen.toolsboxallinone;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;

import java.util.List;

/**
 * Opens and sets up the back camera for the camera tools. Every setter accepts a null camera and
 * then does nothing, since the tools go on after a failed open.
 */
public class CameraUtils {
    private static final String TAG = "CameraUtils";

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * The first camera facing back, or null when there is none or it can't be opened.
     */
    public static Camera openBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    return Camera.open(i);
                } catch (RuntimeException e) {
                    Log.e(TAG, "cannot open camera " + i + ": " + e.getMessage());
                    return null;
                }
            }
        }
        return null;
    }

    public static void logCameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            Log.i(TAG, "camera " + i + " facing " + info.facing + " orientation " + info.orientation);
        }
    }

    /**
     * Continuous focus where the camera offers it, else auto focus.
     */
    public static void setAutoFocus(Camera camera) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFocusModes();
        if (modes == null) {
            return;
        }
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else {
            return;
        }
        camera.setParameters(params);
    }

    public static void configureCamera(Camera camera) {
        setAutoFocus(camera);
    }

    public static void choosePictureSize(Camera camera, int width, int height) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        Camera.Size size = findOptimalSize(params.getSupportedPictureSizes(), width, height, 0);
        if (size != null) {
            params.setPictureSize(size.width, size.height);
            camera.setParameters(params);
        }
    }

    public static void setJpegQuality(Camera camera, int quality) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        params.setJpegQuality(quality);
        camera.setParameters(params);
    }

    /**
     * The size nearest to width x height, either way round, since camera sizes are landscape and
     * the screens portrait. With aspectTolerance above 0, sizes whose aspect ratio differs from
     * the asked one by more than it are passed over while another fits. Null for no sizes.
     */
    public static Camera.Size findOptimalSize(List<Camera.Size> sizes, int width, int height, double aspectTolerance) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        double ratio = shortSide == 0 ? 0 : (double) longSide / shortSide;
        Camera.Size best = null;
        boolean bestFits = false;
        long bestDistance = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int sizeLong = Math.max(size.width, size.height);
            int sizeShort = Math.min(size.width, size.height);
            boolean fits = aspectTolerance <= 0 || sizeShort == 0
                    || Math.abs((double) sizeLong / sizeShort - ratio) <= aspectTolerance;
            long distance = (long) Math.abs(sizeLong - longSide) + Math.abs(sizeShort - shortSide);
            if ((fits && !bestFits) || (fits == bestFits && distance < bestDistance)) {
                best = size;
                bestFits = fits;
                bestDistance = distance;
            }
        }
        return best;
    }
}
