/*
 * Scans barcodes from the camera preview using the ZBar image scanner. Once camera permission is
 * granted, initCamera opens the camera, sets up the scanner and adds a CameraPreview wired to two
 * callbacks. The autofocus callback posts a runnable one second later, and that runnable refocuses
 * while scanning is true, which keeps a focus loop running. Each preview frame is passed to the
 * scanner. On the first hit, the preview stops and a dialog offers to open, copy or close the
 * result, and dismissing the dialog restarts preview and focusing. The camera is released on
 * pause, back key and destroy, and rebuilt on resume.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import com.drarofen.toolsboxallinone.BaseActivity;
import com.drarofen.toolsboxallinone.AppUtils;
import com.drarofen.toolsboxallinone.custom.CameraPreview;

import io.dcloud.H582732EC.R;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class BarCodeScannerActivity extends BaseActivity {
	private Camera camera;
	/**
	 * Set once a symbol is shown, so that resumeScanning only restarts the preview after a real
	 * hit.
	 */
	private boolean codeFound = false;
	private Handler handler;
	private ImageScanner scanner;
	/**
	 * Controls the autofocus loop. It is cleared when a code is found or the camera is released,
	 * so that autoFocusRunnable stops calling autoFocus.
	 */
	private boolean scanning = true;
	private CameraPreview cameraPreview;

	static {
		// Loads the native iconv library when the class is initialized, before initCamera creates
		// any ImageScanner.
		System.loadLibrary("iconv");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bar_code_scanner);
		setTitle(R.string.bar_code_scanner_name);

		// If permission is not yet held, the camera is set up later in onCameraPermissionGranted,
		// or the screen closes in onCameraPermissionDenied.
		if (checkAndRequestPermission(CAMERA_REQUEST)) {
			initCamera();
		}
	}

	@Override
	public void onCameraPermissionDenied() {
		super.onCameraPermissionDenied();
		finish();
	}

	@Override
	public void onCameraPermissionGranted() {
		super.onCameraPermissionGranted();
		initCamera();
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The camera is freed for other apps while this screen is away.
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A camera released by onPause is opened again on a new preview, and scanning restarts.
		if (cameraPreview != null && camera == null) {
			((FrameLayout) findViewById(R.id.cameraPreview)).removeView(cameraPreview);
			initCamera();
			scanning = true;
		}
	}

	private void initCamera() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		handler = new Handler();
		camera = openCamera();
		scanner = new ImageScanner();
		// Symbol.NONE applies the setting to every symbol type; the X and Y scan densities are
		// both set to 3.
		scanner.setConfig(Symbol.NONE, Config.X_DENSITY, 3);
		scanner.setConfig(Symbol.NONE, Config.Y_DENSITY, 3);
		cameraPreview = new CameraPreview(this, camera, previewCallback,
				autoFocusCallback);
		FrameLayout preview = findViewById(R.id.cameraPreview);
		preview.addView(cameraPreview);
	}

	/**
	 * Called when the result dialog is dismissed. It reattaches the frame callback and restarts
	 * preview and autofocus. A RuntimeException from the camera is swallowed, which leaves
	 * scanning stopped.
	 */
	private void resumeScanning() {
		if (codeFound) {
			codeFound = false;
			if (camera != null) {
				camera.setPreviewCallback(previewCallback);
				try {
					camera.startPreview();
					scanning = true;
					camera.autoFocus(autoFocusCallback);
				} catch (final RuntimeException x) {
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The camera is released before the superclass handles Back, so it is freed even before
		// onPause runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			releaseCamera();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera openCamera() {
		Camera c = null;
		try {
			c = Camera.open();
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	private void releaseCamera() {
		if (camera != null) {
			scanning = false;
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	/**
	 * Posted by autoFocusCallback. Checking scanning here ends the refocus cycle once a code is
	 * found or the camera is released.
	 */
	private Runnable autoFocusRunnable = new Runnable() {
		public void run() {
			if (scanning) {
				camera.autoFocus(autoFocusCallback);
			}
		}
	};

	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// "Y800" is 8-bit greyscale. The scanner reads only the first width × height bytes,
			// which in the default NV21 preview format is the luminance plane.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			int result = scanner.scanImage(barcode);

			// scanImage returns the number of symbols found, so any nonzero value means at least
			// one symbol was decoded.
			if (0 != result) {
				scanning = false;
				BarCodeScannerActivity.this.camera.setPreviewCallback(null);
				BarCodeScannerActivity.this.camera.stopPreview();

				// only the first decoded symbol is shown
				SymbolSet syms = scanner.getResults();
				for (Symbol sym : syms) {
					Log.i("<<<<<<Asset Code>>>>> ", "<<<<Bar Code>>> "
							+ sym.getData());
					showResult(sym.getData().trim());
					codeFound = true;
					break;
				}
			}
		}
	};

	/**
	 * Runs after every focus attempt, whether it succeeded or failed, and schedules the next one a
	 * second later.
	 */
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			handler.postDelayed(autoFocusRunnable, 1000);
		}
	};

	private void showResult(final String result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder = builder.setTitle(getResources().getString(R.string.app_name)).setCancelable(false)
				.setMessage(result)
				.setPositiveButton(R.string.bar_code_open, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Network URLs open in the browser and other absolute URIs go to
						// AppUtils.openUri. Anything else, such as a plain product number, is
						// offered through a share intent.
						if (URLUtil.isNetworkUrl(result)) {
							AppUtils.openUrlInBrowser(
									BarCodeScannerActivity.this, result);
						} else if (AppUtils.isAbsoluteUrl(result)) {
							AppUtils.openUri(BarCodeScannerActivity.this,
									result);
						} else {
							AppUtils.shareText(BarCodeScannerActivity.this,
									result);
						}
					}
				})
				.setNeutralButton(R.string.bar_code_copy, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppUtils.copyToClipboard(BarCodeScannerActivity.this,
								result);
					}
				}).setNegativeButton(R.string.close, null);

		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanning();
			}
		}).show();
	}
}
