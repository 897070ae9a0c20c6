/*
 * Shows a live camera preview full-screen inside the layout's preview container. Each resume
 * checks camera permission and calls CameraHelper.start, which opens a camera through CameraUtils,
 * sets its picture size and JPEG quality, wraps it in a new CameraPreview, swaps that into the
 * container and enables an orientation listener that keeps the capture rotation current. Each
 * pause calls stop, which disables the listener and releases the recorder and camera, so every
 * resume rebuilds the preview from scratch. CameraPreview starts the camera preview when its
 * surface is created or changed, sizes itself to the preview's aspect ratio, and handles pinch
 * zoom and tap autofocus, while CameraHelper's touch listener sets focus and metering areas at the
 * touched point.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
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

import com.drarofen.toolsboxallinone.BaseActivity;
import com.drarofen.toolsboxallinone.AppUtils;
import com.drarofen.toolsboxallinone.CameraUtils;

import io.dcloud.H582732EC.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MirrorActivity extends BaseActivity {
	private String tag = getClass().getSimpleName();
	private ViewGroup previewContainer;

	/**
	 * Created once in onCreate and reused: start() runs on every resume or permission grant,
	 * stop() on every pause.
	 */
	private MirrorActivity.CameraHelper cameraHelper;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mirror);
		setTitle(R.string.mirror_name);
		
		
		previewContainer =
                findViewById(R.id.camera_preview);

		// CameraHelper's constructor installs its touch listener on previewContainer, so previewContainer
		// must already be looked up when this runs.
		cameraHelper = new CameraHelper(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The camera starts here only when the permission check passes; onCameraPermissionGranted
		// is the other path that calls start().
		if (checkAndRequestPermission(CAMERA_REQUEST))
			if (null != cameraHelper)
				cameraHelper.start();
	}

	@Override
	public void onCameraPermissionDenied() {
		super.onCameraPermissionDenied();
		// Without camera permission there is nothing to show, so the activity closes.
		finish();
	}

	@Override
	public void onCameraPermissionGranted() {
		super.onCameraPermissionGranted();
		if (null != cameraHelper)
			cameraHelper.start();
	}

	@Override
	public void onPause() {
		// Stopping before super.onPause releases the camera and the orientation listener on every
		// pause; the next onResume reopens both.
		if (null != cameraHelper)
			cameraHelper.stop();

		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called from CameraHelper.initListeners; it replaces any listener already on the container.
	 */
	public void setPreviewTouchListener(View.OnTouchListener listener) {
		previewContainer.setOnTouchListener(listener);
	}

	/**
	 * Removing all children first means that after each start() the container holds just the
	 * newest preview. A container that is not a FrameLayout only logs an error, and the preview is
	 * then added without the centered, match-parent params.
	 */
	public void setPreview (MirrorActivity.CameraPreview preview) {
		previewContainer.removeAllViews();

		if ( previewContainer instanceof FrameLayout ) {
			FrameLayout.LayoutParams params =
					new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			preview.setLayoutParams(params);
		} else {
			Log.e(tag, "invalid camera preview holder");
		}

		previewContainer.addView( preview ); //main preview
	}

	/**
	 * An inner, non-static class, so it calls the activity's setPreviewTouchListener, setPreview,
	 * getString and finish directly.
	 */
	public class CameraHelper {
		private final String tag = getClass().getSimpleName();
		private final Context ctx;
		private Camera cam;
		private MediaRecorder recorder;
		private MirrorActivity.CameraPreview preview;
		/**
		 * The last orientation band reported by the sensor, starting at portrait; setOrientation
		 * compares against it to skip repeated work.
		 */
		private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		private OrientationEventListener orientationListener;

		/**
		 * Always true here, so enableOrientation and disableOrientation always reach orientationListener.
		 */
		private boolean orientationListenerRegistered = true;

		/**
		 * Shared by the container and every preview. It consumes only ACTION_DOWN, which sets
		 * focus and metering areas; the other events pass on.
		 */
		private View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				int action = motionEvent.getAction();
				boolean handled = false;

				switch(action) {
					case MotionEvent.ACTION_DOWN:
						focusOnTouch(motionEvent);
						handled = true;
						break;
				}

				return handled;
			}
		};

		/**
		 * -1 until the first setOrientation call, afterwards the last applied rotation in the
		 * range 0 to 359.
		 */
		private int rotationDegrees = -1;

		public CameraHelper(Context context) {
			ctx = context;
			initListeners();
		}

		private void initListeners() {

			// Bands of roughly 25 degrees on either side of 0, 90, 180 and 270 map to the four
			// orientations. An angle that falls in no band leaves the orientation as it was, so a
			// device tilted near a band edge does not flip back and forth.
			orientationListener = new OrientationEventListener(ctx,
					SensorManager.SENSOR_DELAY_NORMAL) {
				@Override
				public void onOrientationChanged(int orientation) {
					if (AppUtils.isInRange(orientation, 335, 360) || AppUtils.isInRange(orientation, 0, 25)) {
						setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else if (AppUtils.isInRange(orientation, 65, 115)) {
						setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else if (AppUtils.isInRange(orientation, 155, 205)) {
						setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					} else if (AppUtils.isInRange(orientation, 245, 295)) {
						setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					}
				}
			};

			setPreviewTouchListener(touchListener);
			initFlash();
	    }

		private void openCamera() {

			if (!CameraUtils.hasCamera(ctx)) {
				AppUtils.showToast(ctx, getString(R.string.no_camera));
				finish();
			}

			cam = CameraUtils.openBackCamera();

			if (null == cam) {
				AppUtils.showToast(ctx, getString(R.string.camera_cannot_access));
				finish();
			}
			CameraUtils.logCameraInfo();
			CameraUtils.configureCamera(cam);
			// set picture size to max
			CameraUtils.choosePictureSize(cam, 3508, 2480);
			// set quality to max
			CameraUtils.setJpegQuality(cam, 100);
			// Each openCamera builds a new preview for the new Camera object; it gets the same
			// touch listener so taps on the preview also set focus areas.
			preview = new MirrorActivity.CameraPreview(ctx, cam);
			preview.setOnTouchListener(touchListener);
			setPreview(preview);
		}

		/**
		 * Computes the JPEG rotation as a base set by the display rotation plus an offset set by
		 * the physical orientation. For example, display ROTATION_0 gives a base of 90; LANDSCAPE
		 * adds 90 for 180, while REVERSE_LANDSCAPE adds 270 for 360, stored as 0 after the modulo.
		 */
		private void setOrientation(int orientation) {

			// rotationDegrees == -1 forces the rotation to be applied the first time
			if (this.orientation != orientation || rotationDegrees == -1) {

				Log.i(tag, "setOrientation: " + orientation);
				this.orientation = orientation;

				final Display display = ((WindowManager) ctx
						.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

				int degrees = 0;

				if (display.getRotation() == Surface.ROTATION_0) {
					degrees = 90;
					Log.d(tag, "ROTATION_0");
				} else if (display.getRotation() == Surface.ROTATION_90) {
					degrees = 180;
					Log.d(tag, "ROTATION_90");
				} else if (display.getRotation() == Surface.ROTATION_180) {
					degrees = 270;
					Log.d(tag, "ROTATION_180");
				} else if (display.getRotation() == Surface.ROTATION_270) {
					degrees = 0;
				}

				switch (orientation) {
					case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
						degrees += 90;
						break;
					case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
						degrees += 0;
						break;
					case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
						degrees += 270;
						break;
					case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
						degrees += 180;
						break;
				}

				// The rotation is written to the camera only while one is open, but
				// rotationDegrees is still updated below.
				if (cam != null) {
					final Camera.Parameters parameters = cam.getParameters();
					parameters.setRotation(degrees % 360);

					cam.setParameters(parameters);
				}

				// Storing a value here also clears the -1 marker, so later calls act only when the
				// orientation band changes.
				rotationDegrees = degrees % 360;
			}

		}

		private void initFlash() {
			turnFlashOff();
		}

		public void turnFlashOff() {
			setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}

		/**
		 * Matches case-insensitively against the camera's supported modes; a null mode returns
		 * false. It reads cam directly, so it is called only after setFlashMode's null check.
		 */
		private boolean isFlashModeSupported(String flashMode) {

			if (flashMode != null) {
				List<String> modes = cam.getParameters()
						.getSupportedFlashModes();
				for (String supportedFlashMode : modes)
					if (supportedFlashMode.equalsIgnoreCase(flashMode)) {
						return true;
					}
			}
			return false;
		}

		private void setFlashMode(String mode) {

			if (cam != null && isFlashModeSupported(mode)) {
				Camera.Parameters parameters = cam.getParameters();
				parameters.setFlashMode(mode);
				cam.setParameters(parameters);
			}
		}

		/**
		 * The camera is opened before the orientation listener is enabled, so the first
		 * orientation callback finds cam set and applies its rotation.
		 */
		public void start() {

			openCamera();
			enableOrientation();
		}

		private void releaseRecorder() {
			if (recorder != null) {
				recorder.reset(); // clear recorder configuration
				recorder.release(); // release the recorder object
				recorder = null;
				// The camera is locked again after the recorder releases it, so this process
				// regains control of it.
				if (cam != null)
					cam.lock(); // lock camera for later use
			}
		}

		private void releaseCamera() {
			if (cam != null) {
				// The preview callback is cleared before release so no frames are delivered to a
				// released camera.
				cam.setPreviewCallback(null);
				cam.release(); // release the camera for other applications
				cam = null;
			}
		}

		/**
		 * Does nothing below API 14 or with no open camera. It builds a 300-unit focus area and a
		 * 450-unit metering area around the touch, switches to auto focus mode, sets each area
		 * only when the camera supports at least one, and logs and ignores a rejected parameter
		 * set. Weight 1000 is the top of Camera.Area's allowed range.
		 */
		public
		@TargetApi(14)
		void focusOnTouch(MotionEvent ev) {

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				return;
			}

			if (cam == null) // if camera is not set do not continue
				return;

			Rect focusRect = calculateFocusRect(ev.getRawX(), ev.getRawY(), 1f);
			Rect meteringRect = calculateFocusRect(ev.getRawX(), ev.getRawY(),
					1.5f);

			Log.i("TOUCH", "FR: " + focusRect.flattenToString());
			Log.i("TOUCH", "MR" + meteringRect.flattenToString());

			Camera.Parameters parameters = cam.getParameters();
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

			if (parameters.getMaxNumFocusAreas() > 0) {
				List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
				focusAreas.add(new Area(focusRect, 1000));
				parameters.setFocusAreas(focusAreas);
			}

			if (parameters.getMaxNumMeteringAreas() > 0) {
				List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
				meteringAreas.add(new Area(meteringRect, 1000));
				parameters.setMeteringAreas(meteringAreas);
			}

			try {
				cam.setParameters(parameters);
			} catch (RuntimeException e) {
				Log.d(tag, "Error focusOnTouch: " + e.getMessage());
			}

		}

		/**
		 * Maps a touch point into the camera's area space of -1000 to 1000 on each axis. With a
		 * preview 1080 pixels wide, x = 540 gives centerX 0 and a 300-unit rect from -150 to 150;
		 * x = 1080 gives centerX 1000, so l = 850 and r is clamped from 1150 to 1000.
		 */
		private Rect calculateFocusRect(float x, float y, float coefficient) {
			final int FOCUS_AREA_SIZE = 300;

			int actualSize = Float.valueOf(FOCUS_AREA_SIZE * coefficient)
					.intValue();

			Log.i("Tap", "WH " + preview.getWidth() + " " + preview.getHeight());

			int centerX = (int) (x / preview.getWidth() * 2000 - 1000);
			int centerY = (int) (y / preview.getHeight() * 2000 - 1000);

			// r and b are computed from the already clamped l and t, so the rect never leaves the
			// range but becomes narrower at the far edge.
			int l = clamp(centerX - actualSize / 2, -1000, 1000);
			int r = clamp(l + actualSize, -1000, 1000);
			int t = clamp(centerY - actualSize / 2, -1000, 1000);
			int b = clamp(t + actualSize, -1000, 1000);

			return new Rect(l, t, r, b);
		}

		private int clamp(int x, int min, int max) {
			if (x > max)
				return max;
			if (x < min)
				return min;
			return x;
		}

		/**
		 * The listener is disabled first so no rotation is written while the camera is being
		 * released, and the recorder is released before the camera because it locks cam. The
		 * preview view stays in the container until the next setPreview.
		 */
		public void stop() {

			disableOrientation();

			releaseRecorder();
			releaseCamera();

			preview = null;
		}

		private void enableOrientation() {

			if (orientationListenerRegistered) {
				if (orientationListener != null) // enable orientation listener
					orientationListener.enable();
			}
		}

		private void disableOrientation() {

			if (orientationListenerRegistered) {
				if (orientationListener != null)
					orientationListener.disable(); // disable orientation listener
			}
		}

	}

	
	
	/**
	 * A SurfaceView that shows the camera's frames. The preview starts in surfaceCreated and again
	 * in surfaceChanged, after a preview size and display orientation are chosen for the new
	 * surface size.
	 */
	public class CameraPreview extends SurfaceView implements
			SurfaceHolder.Callback {

		private final String tag = MagnifierActivity.CameraPreview.class.getName();
		private Camera cam;
		private SurfaceHolder holder;
		private boolean previewActive = false;
		private int screenWidth = -1, screenHeight = -1;
		private int thirdWidth = -1, twoThirdsWidth = -1, thirdHeight = -1, twoThirdsHeight = -1;
		private Paint gridPaint = new Paint();
		private List<Camera.Size> previewSizes = null;

		// pinch to zoom vars
		private float lastPinchDistance;

		public CameraPreview(Context context, Camera camera) {
			super(context);
			this.setWillNotDraw(false); // important for onDraw() to work
			cam = camera;

			// With no camera, previewSizes stays null and onMeasure falls back to the default
			// SurfaceView measuring.
			if (null != cam && null != cam.getParameters()) {
				previewSizes = cam.getParameters().getSupportedPreviewSizes();
			}

			// Install a SurfaceHolder.Callback so we get notified when the
			// underlying surface is created and destroyed.
			holder = getHolder();
			holder.addCallback(this);
			// Needed for camera preview on old Android versions; newer versions ignore this
			// setting.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		/**
		 * Because the shared touch listener consumes ACTION_DOWN, this method sees the later
		 * pointer-down, move and up events. Two or more fingers record a start distance and then
		 * zoom on moves, and a single-finger lift starts autofocus. Any RuntimeException from the
		 * camera closes the activity, and every event is reported as consumed.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {

			try {

				Camera.Parameters params = cam.getParameters();

				int action = event.getActionMasked();

				if (event.getPointerCount() > 1) {

					if (action == MotionEvent.ACTION_POINTER_DOWN) {
						lastPinchDistance = pinchDistance(event);
					} else if (action == MotionEvent.ACTION_MOVE
							&& params.isZoomSupported()) {
						cam.cancelAutoFocus();
						zoomByPinch(event, params);
					}
				} else { // single touch

					if (action == MotionEvent.ACTION_UP) {
						focusAt(event, params);
					}
				}

			} catch (RuntimeException e) {
				e.printStackTrace();
				finish();
			}

			return true;

		}

		/**
		 * Zoom moves by one step per move event, its direction set by whether the fingers spread
		 * or closed since the last event, and stays between 0 and getMaxZoom. For example, zoom 10
		 * of 30 with the fingers spreading becomes 11.
		 */
		private void zoomByPinch(MotionEvent event, Camera.Parameters params) {

			int maxZoom = params.getMaxZoom();
			int curZoom = params.getZoom();

			float pinchDistance = pinchDistance(event);

			if (pinchDistance > lastPinchDistance) {
				if (curZoom < maxZoom)
					curZoom++;
			} else if (pinchDistance < lastPinchDistance) {
				if (curZoom > 0)
					curZoom--;
			}

			lastPinchDistance = pinchDistance;

			params.setZoom(curZoom);
			cam.setParameters(params);
		}

		/**
		 * Autofocus starts only when FOCUS_MODE_AUTO is in the supported list; a null list skips
		 * it.
		 */
		public void focusAt(MotionEvent event, Camera.Parameters params) {

			final int fingerId = event.getPointerId(0);
			final int index = event.findPointerIndex(fingerId);
			final float x = event.getX(index);
			final float y = event.getY(index);

			List<String> supportedFocusModes = params.getSupportedFocusModes();
			if (supportedFocusModes != null
					&& supportedFocusModes
							.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				cam.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean autoFocusSuccess,
											Camera camera) {
						// the focus result is not used
					}
				});
			}

		}

		/**
		 * The straight-line distance between the first two pointers; the caller checks that there
		 * are at least two. Points (0,0) and (300,400) give 500.
		 */
		private float pinchDistance(MotionEvent event) {
			final float x = event.getX(0) - event.getX(1);
			final float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Enforce aspect ratio of preview size on preview SurfaceView
			// object

			if (null != previewSizes) {
				final int width = MeasureSpec.getSize(widthMeasureSpec);
				final int height = MeasureSpec.getSize(heightMeasureSpec);
				Log.i(tag, "Layout WH: " + width + " " + height);

				Camera.Size optimalSize = CameraUtils.findOptimalSize(
						previewSizes, width, height, 0);

				Log.i(tag, "Preview WH: " + optimalSize.width + " "
						+ optimalSize.height);

				// Preview sizes are landscape while the view is measured upright, so width is
				// matched to optimalSize.height and height to optimalSize.width. Taking the larger
				// scale makes the view cover the whole area. Layout 1080x1920 with a 640x480 size
				// gives max(2.25, 3) = 3 and a 1440x1920 view, wider than the layout and centered
				// by the container's gravity.
				final double scale = Math.max(
						(double) width / optimalSize.height,
						(double) height / optimalSize.width);

				final int targetWidth = (int) (optimalSize.height * scale);
				final int targetHeight = (int) (optimalSize.width * scale);

				Log.i(tag, "Target WH: " + targetWidth + " " + targetHeight);

				setMeasuredDimension(targetWidth, targetHeight);

			} else {

				super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			}
		}

		/**
		 * Attaches the surface and starts the preview; failures are only logged, which leaves the
		 * view blank.
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			try {
				if (null != cam) {
					cam.setPreviewDisplay(holder);
					cam.startPreview();
				}
			} catch (IOException | RuntimeException e) {
				Log.d(tag, "Error setting camera preview: " + e.getMessage());
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// the camera is released by CameraHelper.stop()
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w,
								   int h) {

			// the preview is stopped, reconfigured and restarted; nothing to do
			// if the preview surface doesn't exist
			if (this.holder.getSurface() == null) {
				// preview surface does not exist
				return;
			}

			// stop preview before making changes: we will recreate preview after
			// rotation set inside this try block
			try {
				if (null != cam)
					cam.stopPreview();
			} catch (Exception e) {
			}

			if (null != cam) {
				try {
					Camera.Parameters params = cam.getParameters();
					Display display = ((WindowManager) getContext()
							.getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay();
					Log.d(tag, "surface w h: " + w + " " + h);
					// The preview size is chosen for the actual surface size passed to this
					// callback, not the measured view size.
					Size optimalSize = CameraUtils.findOptimalSize(
							params.getSupportedPreviewSizes(), w, h, 0);
					Log.d(tag, "preview w h: " + optimalSize.width + " "
							+ optimalSize.height);
					
					params.setPreviewSize(optimalSize.width, optimalSize.height);
					
					
					// The display rotation sets the JPEG rotation to 90, 180 or 270. Only
					// ROTATION_0 (90 degrees) and ROTATION_270 (180 degrees) change the on-screen
					// preview orientation.
					if (display.getRotation() == Surface.ROTATION_0) {
						params.setRotation(90);
						cam.setDisplayOrientation(90);
						Log.d(tag, "ROTATION_0");
					} else if (display.getRotation() == Surface.ROTATION_90) {
						params.setRotation(180);
						Log.d(tag, "ROTATION_90");
					} else if (display.getRotation() == Surface.ROTATION_180) {
						params.setRotation(270);
						Log.d(tag, "ROTATION_180");
					} else if (display.getRotation() == Surface.ROTATION_270) {
						Log.d(tag, "ROTATION_270");
						cam.setDisplayOrientation(180);
					}
					cam.setParameters(params);
				} catch (RuntimeException e) {
				}
			}
			// start preview with new settings

			Log.d(tag, "height 2: " + h);

			
			// The grid values come from the whole display's metrics, not the surface, and
			// overwrite w and h. A 1080-pixel-wide screen gives thirdWidth 360 and twoThirdsWidth
			// 720; integer division drops any remainder.
			DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
			w = displayMetrics.widthPixels;
	        h = displayMetrics.heightPixels;
			
			screenWidth = w;
			screenHeight = h;
			thirdWidth = w / 3;
			twoThirdsWidth = thirdWidth * 2;
			thirdHeight = h / 3;
			twoThirdsHeight = thirdHeight * 2;
			
			gridPaint.setAntiAlias(true);
			gridPaint.setStrokeWidth(3.0f);
			gridPaint.setStyle(Style.STROKE);
			gridPaint.setColor(Color.WHITE);

			// The preview restarts here even when the parameter update above failed, so the camera
			// keeps running with its previous settings.
			try {
				if (null != cam) {
					cam.setPreviewDisplay(this.holder);
					cam.startPreview();
				}
			} catch (Exception e) {
				Log.d(tag, "Error starting camera preview: " + e.getMessage());
			}

		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}

	}
	

}
