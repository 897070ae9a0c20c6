/*
 * Shows the back camera's live preview inside a layout container, with tap-to-focus and
 * pinch-to-zoom. A camera permission check in onResume, or a later grant callback, calls
 * CameraController.startCamera. onPause calls stopCamera, and a denied permission finishes the
 * activity. The controller opens and configures the camera, wraps it in a new CameraPreview and
 * swaps that view into previewContainer through setPreviewView. An orientation listener keeps the
 * picture rotation in step with how the device is held. CameraPreview is a SurfaceView: it starts
 * the preview when its surface is created and resets the preview size whenever the surface
 * changes. It also scales itself to cover the container. Both inner classes call the activity's
 * finish() on fatal camera errors and write the activity's previewBitmap and pixel buffer.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drarofen.toolsboxallinone.AppUtils;
import com.drarofen.toolsboxallinone.BaseActivity;
import com.drarofen.toolsboxallinone.CameraUtils;

import io.dcloud.H582732EC.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MagnifierActivity extends BaseActivity {
    private String tag = getClass().getSimpleName();
    private boolean initialized = false;

    /**
     * Built once in onCreate. The resume, pause and permission callbacks only call its startCamera
     * and stopCamera.
     */
    private CameraController cameraController;

    /**
     * Holds the current CameraPreview as its only child and also carries the tap-to-focus touch
     * listener.
     */
    private ViewGroup previewContainer;

    private ImageView imageView;


    // Bitmap sized to the camera preview.
    private Bitmap previewBitmap;
    /**
     * Set in CameraPreview.surfaceChanged to width times height of the active preview size. pixels
     * is allocated with exactly that length.
     */
    private int pixelCount;
    private int[] pixels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magnifier);
        setTitle(R.string.magnifier_name);

        previewContainer = findViewById(R.id.camera_preview);

        imageView = findViewById(R.id.img);

        // Must come after previewContainer is found, because the controller's constructor installs
        // a touch listener on that container.
        cameraController = new CameraController(this);
    }

    public void onClick(View view) {
        int vId = view.getId();
        switch (vId) {
            default:
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        // If the permission check does not pass here, the camera is started instead from
        // onCameraPermissionGranted.
        if (checkAndRequestPermission(CAMERA_REQUEST) && cameraController != null) {
            cameraController.startCamera();
        }
    }

    @Override
    public void onCameraPermissionDenied() {
        super.onCameraPermissionDenied();
        // Without camera access there is nothing to show, so the activity closes.
        finish();
    }

    @Override
    public void onCameraPermissionGranted() {
        super.onCameraPermissionGranted();
        if (cameraController != null) {
            cameraController.startCamera();
        }
    }

    @Override
    public void onPause() {
        // Stopping before super.onPause releases the camera on every pause. The next onResume
        // opens it again and builds a new preview view.
        if (cameraController != null) {
            cameraController.stopCamera();
        }
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called from the CameraController constructor, so previewContainer must already be assigned.
     */
    public void setPreviewTouchListener(View.OnTouchListener listener) {
        previewContainer.setOnTouchListener(listener);
    }

    /**
     * Replace the preview View.
     *
     * @param previewView the preview view
     */
    public void setPreviewView(CameraPreview previewView) {
        // Removing the old children keeps at most one CameraPreview in the container, since each
        // openCamera creates a new one.
        previewContainer.removeAllViews();
        if (previewContainer instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Centre gravity lets a preview that onMeasure made larger than the container overflow
            // equally on both sides.
            layoutParams.gravity = Gravity.CENTER;
            previewView.setLayoutParams(layoutParams);
        } else {
            // The view is still added below, just without layout params set here.
            Log.e(tag, "invalid camera preview holder");
        }
        previewContainer.addView(previewView);
    }

    /**
     * Owns the camera's lifecycle for the activity. It opens the camera, sets focus and metering
     * areas from touches, and updates picture rotation from the orientation sensor. stopCamera
     * releases everything again.
     */
    public class CameraController {
        private final Context context;

        private final String tag = getClass().getSimpleName();

        /**
         * the back camera object
         */
        private Camera camera;


        /**
         * Replaced on each openCamera and cleared in stopCamera. computeFocusRect reads its width
         * and height.
         */
        private CameraPreview preview;

        private MediaRecorder recorder;

        /**
         * Flashlight status. Whether flashlight on or not.
         */
        private boolean torchEnabled = false;

        /**
         * screen orientation
         */
        private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        private OrientationEventListener orientationListener;

        /**
         * Gates both enabling and disabling of orientationListener.
         */
        private boolean listening = true;

        private Handler mainHandler = new Handler(Looper.getMainLooper());

        /**
         * Runs inside onCreate, before any camera has been opened.
         */
        public CameraController(Context context) {
            this.context = context;
            initOrientationListener();
        }

        private void initOrientationListener() {
            orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int degrees) {
                    // Camera parameter calls inside setOrientation can throw RuntimeException. It
                    // is dropped so the sensor callback does not take the app down.
                    try {
                        // Each band spans 50 degrees around 0, 90, 180 or 270. A reading in the
                        // gaps between bands, such as 40 or 130, matches no branch, so the last
                        // orientation is kept.
                        if (AppUtils.isInRange(degrees, 335, 360) || AppUtils.isInRange(degrees, 0, 25)) {
                            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else if (AppUtils.isInRange(degrees, 65, 115)) {
                            setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (AppUtils.isInRange(degrees, 155, 205)) {
                            setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        } else if (AppUtils.isInRange(degrees, 245, 295)) {
                            setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                    } catch (RuntimeException ignored) {
                    }
                }
            };

            // touchListener is a field whose initializer runs before this constructor body, so it
            // is non-null here even though it is declared further down.
            setPreviewTouchListener(touchListener);

            // Has an effect only if a camera is already open, since setFlashMode checks camera
            // first.
            initFlash();
        }

        /**
         * Checks that a camera exists, opens the back camera and applies autofocus, picture size
         * and JPEG quality. It then installs a fresh CameraPreview bound to that camera.
         */
        private void openCamera() {
            if (!CameraUtils.hasCamera(context)) {
                AppUtils.showToastResId(context, R.string.no_camera);
                finish();
            }

            camera = CameraUtils.openBackCamera();
            if (camera == null) {
                AppUtils.showToastResId(context, R.string.camera_cannot_access);
                finish();
            }
            CameraUtils.logCameraInfo();

            CameraUtils.setAutoFocus(camera);
            CameraUtils.choosePictureSize(camera, 3508, 2480);
            CameraUtils.setJpegQuality(camera, 100);

            // Create our Preview view and set it as the content of our activity.
            preview = new CameraPreview(context, camera);
            // ACTION_DOWN is consumed by touchListener to set focus areas. Because the listener
            // returns false for other actions, those reach CameraPreview.onTouchEvent for pinch
            // zoom and tap autofocus.
            preview.setOnTouchListener(touchListener);

            setPreviewView(preview);
        }

        /**
         * Combines the display rotation with the sensed device orientation into a picture
         * rotation. The result is sent to the camera as a multiple of 90 in 0..270.
         */
        private void setOrientation(int orientation) {
            // lastRotation starts at -1, so the first reading always applies a rotation, even when
            // it matches the default portrait orientation.
            if (this.orientation != orientation || lastRotation == -1) {
                Log.i(tag, "setOrientation: " + orientation);
                this.orientation = orientation;
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int rotation = 0;
                // Base angle by display rotation: 0 gives 90, 90 gives 180, 180 gives 270, and 270
                // or anything else gives 0.
                if (display.getRotation() == Surface.ROTATION_0) {
                    rotation = 90;
                    Log.d(tag, "ROTATION_0");
                } else if (display.getRotation() == Surface.ROTATION_90) {
                    rotation = 180;
                    Log.d(tag, "ROTATION_90");
                } else if (display.getRotation() == Surface.ROTATION_180) {
                    rotation = 270;
                    Log.d(tag, "ROTATION_180");
                } else if (display.getRotation() == Surface.ROTATION_270) {
                    rotation = 0;
                } else {
                    rotation = 0;
                }
                // Example: display at ROTATION_0 (base 90) with the device in reverse landscape
                // adds 270. That gives 360, which is stored as 0 after % 360.
                switch (orientation) {
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                        rotation += 90;
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                        rotation += 0;
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                        rotation += 270;
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                        rotation += 180;
                        break;
                    default:
                        break;
                }
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    // Sets the rotation recorded for captured pictures, not the on-screen preview.
                    parameters.setRotation(rotation % 360);
                    camera.setParameters(parameters);
                }
                // Stored even when camera is null, so later calls recompute only on a real
                // orientation change.
                lastRotation = rotation % 360;
            }
        }

        private void initFlash() {
            turnOffFlash();
        }

        public void turnOffFlash() {
            setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }

        /**
         * Case-insensitive match against the camera's supported flash modes; a null mode is never
         * supported. The caller ensures camera is open.
         */
        private boolean isFlashModeSupported(String flashMode) {
            if (flashMode != null) {
                for (String supportedFlashMode : camera.getParameters().getSupportedFlashModes()) {
                    if (supportedFlashMode.equalsIgnoreCase(flashMode)) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        }

        /**
         * Leaves the camera unchanged when it is closed or the mode is not listed.
         */
        private void setFlashMode(String flashMode) {
            if (camera != null && isFlashModeSupported(flashMode)) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(flashMode);
                camera.setParameters(parameters);
            }
        }


        /**
         * The listener's callbacks use camera, so the listener is enabled only after openCamera.
         */
        public void startCamera() {
            openCamera();
            enableOrientationListener();
        }


        /**
         * Resets and releases any recorder, then locks the camera back to this process, because a
         * recording takes the camera over.
         */
        private void releaseRecorder() {
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
                if (camera != null) {
                    camera.lock();
                }
            }
        }

        /**
         * Clearing the preview callback first stops frames from being delivered while the camera
         * is released.
         */
        private void releaseCamera() {
            if (camera != null) {
                camera.setPreviewCallback(null);
                // Release the camera so other applications can use it.
                camera.release();
                camera = null;
            }
        }

        /**
         * Only ACTION_DOWN is consumed, and it starts focusOnTouch. Returning false for every
         * other action leaves them to the view's own touch handling.
         */
        private View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handleEvent = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handleEvent = true;
                    focusOnTouch(event);
                }
                return handleEvent;
            }
        };

        /**
         * Needs API 14 for focus and metering areas; on older versions or with no camera it does
         * nothing. The metering area is 1.5 times the focus area: 450 units against 300. If the
         * camera rejects the parameters, the error is swallowed.
         */
        public void focusOnTouch(MotionEvent event) {
            if (Build.VERSION.SDK_INT >= 14 && camera != null) {
                Rect focusRect = computeFocusRect(event.getRawX(), event.getRawY(), 1f);
                Rect meteringRect = computeFocusRect(event.getRawX(), event.getRawY(), 1.5f);

                Log.i("TOUCH", "FR: " + focusRect.flattenToString());
                Log.i("TOUCH", "MR" + meteringRect.flattenToString());

                Camera.Parameters parameters = camera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                // An area is set only when the camera supports at least one. Weight 1000 is the
                // top of Camera.Area's range.
                if (parameters.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                    focusAreas.add(new Camera.Area(focusRect, 1000));

                    parameters.setFocusAreas(focusAreas);
                }

                if (parameters.getMaxNumMeteringAreas() > 0) {
                    List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                    meteringAreas.add(new Camera.Area(meteringRect, 1000));

                    parameters.setMeteringAreas(meteringAreas);
                }

                try {
                    camera.setParameters(parameters);
                } catch (RuntimeException ignore) {

                }
            }
        }

        /**
         * Maps a touch point onto the camera's -1000..1000 area space using the preview view's
         * size. Example: a preview 1080 wide with x = 540 gives left 0, and a ratio of 1 gives
         * areaSize 300, so the rect spans -150 to 150.
         */
        private Rect computeFocusRect(float x, float y, float ratio) {
            int areaSize = Float.valueOf(300 * ratio).intValue();
            Log.i("Tap", "WH " + preview.getWidth() + " " + preview.getHeight());
            int left = (int) (x / preview.getWidth() * 2000 - 1000);
            int top = (int) (y / preview.getHeight() * 2000 - 1000);
            // Near an edge the rect shrinks rather than shifts. With x = 1080, left is 1000,
            // boundLeft is 850, and boundRight is clamped from 1150 to 1000, leaving a 150-unit
            // width.
            int boundLeft = clamp(left - areaSize / 2, -1000, 1000);
            int boundRight = clamp(boundLeft + areaSize, -1000, 1000);
            int boundTop = clamp(top - areaSize / 2, -1000, 1000);
            int boundBottom = clamp(boundTop + areaSize, -1000, 1000);
            return new Rect(boundLeft, boundTop, boundRight, boundBottom);
        }

        private int clamp(int x, int min, int max) {
            if (x > max) {
                return max;
            }
            if (x < min) {
                return min;
            }
            return x;
        }


        /**
         * The listener is disabled first so no sensor callback touches the camera while it is
         * released. The recorder goes before the camera because releasing it relocks the camera.
         */
        public void stopCamera() {
            disableOrientationListener();
            releaseRecorder();
            releaseCamera();
            preview = null;
        }

        private void enableOrientationListener() {
            if (listening && orientationListener != null) {
                orientationListener.enable();
            }
        }

        private void disableOrientationListener() {
            if (listening && orientationListener != null) {
                orientationListener.disable();
            }
        }

        /**
         * -1 until setOrientation first runs. After that it holds the last rotation sent: 0, 90,
         * 180 or 270.
         */
        private int lastRotation = -1;
    }

    /**
     * A basic Camera preview class
     */
    public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

        private final String tag = CameraPreview.class.getName();


        private SurfaceHolder holder;

        /**
         * Set by setGrid.
         */
        private boolean gridEnabled = false;

        private Camera camera;

        /**
         * Filled in surfaceChanged from the full screen size; -1 until then. A 1080x1920 screen
         * gives thirdWidth 360, twoThirdsWidth 720, thirdHeight 640 and twoThirdsHeight 1280.
         */
        private int screenWidth = -1;
        private int screenHeight = -1;
        private int thirdWidth = -1;
        private int twoThirdsWidth = -1;
        private int thirdHeight = -1;
        private int twoThirdsHeight = -1;
        /**
         * Configured in surfaceChanged as an anti-aliased white 3-pixel stroke.
         */
        private Paint gridPaint = new Paint();

        /**
         * Read once from the camera passed in. It stays null without a camera, and onMeasure then
         * falls back to default measuring.
         */
        private List<Camera.Size> previewSizes = null;

        /**
         * Distance between the first two pointers at the previous zoom step. handleZoom compares
         * against it and updates it.
         */
        private float lastPinchDistance;

        public CameraPreview(Context context, Camera camera) {
            super(context);
            // A SurfaceView skips onDraw by default; clearing this flag lets onDraw and invalidate
            // take effect.
            this.setWillNotDraw(false);

            this.camera = camera;

            if (camera != null && camera.getParameters() != null) {
                previewSizes = camera.getParameters().getSupportedPreviewSizes();
            }

            // Install a SurfaceHolder.Callback so we get notified when the
            // underlying surface is created and destroyed.
            holder = getHolder();
            // The holder then calls surfaceCreated, surfaceChanged and surfaceDestroyed below.
            holder.addCallback(this);
            // deprecated setting, but required on Android versions prior to 3.0
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            try {
                Camera.Parameters parameters = camera.getParameters();

                int action = event.getActionMasked();
                // A second finger going down records the starting pinch distance. Each later move
                // with zoom support cancels any running autofocus and steps the zoom.
                if (event.getPointerCount() > 1) {
                    if (action == MotionEvent.ACTION_POINTER_DOWN) {
                        lastPinchDistance = pinchDistance(event);
                    } else if (action == MotionEvent.ACTION_MOVE && parameters.isZoomSupported()) {
                        camera.cancelAutoFocus();
                        handleZoom(event, parameters);
                    }
                } else {
                    // A single finger lifting triggers an autofocus cycle.
                    if (action == MotionEvent.ACTION_UP) {
                        handleTouchFocus(event, parameters);
                    }
                }
            } catch (RuntimeException e) {
                // Any camera error during a gesture closes the activity.
                e.printStackTrace();
                //exit
                finish();
            }
            // Returning true for every event keeps the rest of the gesture coming to this view.
            return true;
        }

        /**
         * Each move event changes zoom by at most one step, kept within 0..maxZoom. For example,
         * zoom 5 with max 30 becomes 6 when the fingers spread. An unchanged distance leaves zoom
         * as is.
         */
        private void handleZoom(MotionEvent event, Camera.Parameters params) {
            int maxZoom = params.getMaxZoom();
            int zoom = params.getZoom();
            float newDist = pinchDistance(event);
            if (newDist > lastPinchDistance) {
                //zoom in
                if (zoom < maxZoom)
                    zoom++;
            } else if (newDist < lastPinchDistance) {
                //zoom out
                if (zoom > 0)
                    zoom--;
            }
            lastPinchDistance = newDist;
            params.setZoom(zoom);
            camera.setParameters(params);
        }

        /**
         * Starts an autofocus cycle only once the preview has started and the camera lists
         * FOCUS_MODE_AUTO. The callback ignores the result, and a failure closes the activity.
         */
        public void handleTouchFocus(MotionEvent event, Camera.Parameters parameters) {
            //retrieve coordinates of camera preview on which user touched
            int pointerIndex = event.findPointerIndex(event.getPointerId(0));
            float x = event.getX(pointerIndex);
            float y = event.getY(pointerIndex);

            List<String> supportedFocusModes = parameters.getSupportedFocusModes();

            if (previewStarted && supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                try {
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            // currently set to auto-focus on single touch
                        }
                    });
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    //exit
                    finish();
                }
            }
        }

        /**
         * Euclidean distance between pointers 0 and 1. It needs at least two pointers, which
         * onTouchEvent checks before calling it.
         */
        private float pinchDistance(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Sizes the view to the chosen preview size, scaled up or down, instead of to the
         * container.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (previewSizes != null) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                Log.i(tag, "Layout WH: " + width + " " + height);

                Camera.Size previewSize = CameraUtils.findOptimalSize(previewSizes, width, height, 0.0);
                Log.i(tag, "Preview WH: " + previewSize.width + " " + previewSize.height);

                // Camera sizes are landscape, so the preview's height is matched against the view
                // width and its width against the view height.
                double scaleW = (double) width / previewSize.height;
                double scaleH = (double) height / previewSize.width;
                // The larger scale makes the view cover the container on both axes. Example: a
                // 640x480 preview in a 1080x1920 container gives scales 2.25 and 3, so 3 wins and
                // the view measures 1440x1920.
                double scale = Math.max(scaleW, scaleH);

                int targetWidth = (int) (previewSize.height * scale);
                int targetHeight = (int) (previewSize.width * scale);
                Log.i(tag, "Target WH: " + targetWidth + " " + targetHeight);

                setMeasuredDimension(targetWidth, targetHeight);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        /**
         * previewStarted gates tap autofocus. Errors are only logged, and then previewStarted
         * stays false.
         */
        public void surfaceCreated(SurfaceHolder holder) {
            // The Surface has been created, now tell the camera where to draw the
            // preview.
            try {
                if (camera != null) {
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                    previewStarted = true;
                }
            } catch (IOException | RuntimeException e) {
                Log.d(tag, "Error setting camera preview: " + e.getMessage());
            }
        }

        /**
         * Set only in surfaceCreated once startPreview returns. Each new CameraPreview starts at
         * false.
         */
        private boolean previewStarted = false;

        public void surfaceDestroyed(SurfaceHolder holder) {

        }

        /**
         * Stops the preview, applies a preview size chosen for the new surface and a rotation for
         * the display, prepares grid measurements, then restarts the preview. Finally it rebuilds
         * the activity's bitmap and pixel buffer.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            // If your preview can change or rotate, take care of those events here.
            // Make sure to stop the preview before resizing or reformatting it.

            if (this.holder.getSurface() == null) {
                // preview surface does not exist
                return;
            }

            // stop preview before making changes
            try {
                // The preview has to be stopped before its size changes. An error from stopping a
                // preview that is not running is ignored.
                if (camera != null) {
                    camera.stopPreview();
                }
            } catch (Exception e) {
                // ignore: tried to stop a non-existent preview
            }
            try {
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    final Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

                    Log.d(tag, "surface w h: " + w + " " + h);
                    // CameraUtils picks a supported preview size for the surface's width and
                    // height.
                    Camera.Size previewSize = CameraUtils.findOptimalSize(parameters.getSupportedPreviewSizes(), w, h, 0.0);
                    Log.d(tag, "preview w h: " + previewSize.width + " " + previewSize.height);
                    parameters.setPreviewSize(previewSize.width, previewSize.height);

                    // In natural rotation both the picture rotation and the preview display
                    // orientation are 90. Rotations 90 and 180 only set the picture rotation, and
                    // 270 only turns the display orientation to 180. The orientation listener may
                    // later overwrite the picture rotation.
                    if (display.getRotation() == Surface.ROTATION_0) {
                        Log.d(tag, "ROTATION_0");
                        parameters.setRotation(90);
                        camera.setDisplayOrientation(90);
                    } else if (display.getRotation() == Surface.ROTATION_90) {
                        Log.d(tag, "ROTATION_90");
                        parameters.setRotation(180);
                    } else if (display.getRotation() == Surface.ROTATION_180) {
                        Log.d(tag, "ROTATION_180");
                        parameters.setRotation(270);
                    } else if (display.getRotation() == Surface.ROTATION_270) {
                        Log.d(tag, "ROTATION_270");
                        camera.setDisplayOrientation(180);
                    }

                    // If the camera rejects these parameters the exception is caught, and the
                    // preview still restarts below.
                    camera.setParameters(parameters);
                }
            } catch (RuntimeException ignore) {

            }

            // start preview with new settings
            Log.d(tag, "height 2: " + h);
            // The grid thirds use the whole screen's pixel size, not the surface's w and h.
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            thirdWidth = screenWidth / 3;
            twoThirdsWidth = 2 * thirdWidth;
            thirdHeight = screenHeight / 3;
            twoThirdsHeight = 2 * thirdHeight;

            gridPaint.setAntiAlias(true);
            gridPaint.setStrokeWidth(3f);
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setColor(Color.WHITE);

            try {
                if (camera != null) {
                    camera.setPreviewDisplay(this.holder);
                    camera.startPreview();

                    Camera.Size previewSize = camera.getParameters().getPreviewSize();
                    // Sized to the preview size just applied; for example, 1920x1080 gives 2073600
                    // ints. Both are rebuilt on every surface change.
                    previewBitmap = Bitmap.createBitmap(previewSize.width, previewSize.height, Bitmap.Config.ARGB_8888);
                    pixelCount = previewSize.width * previewSize.height;
                    pixels = new int[pixelCount];
                }
            } catch (Exception e) {
                Log.d(tag, "Error starting camera preview: " + e.getMessage());
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);


        }

        /**
         * invalidate schedules onDraw, which setWillNotDraw(false) allows.
         */
        public void setGrid(boolean gridEnabled) {
            this.gridEnabled = gridEnabled;
            invalidate();
        }
    }
}
