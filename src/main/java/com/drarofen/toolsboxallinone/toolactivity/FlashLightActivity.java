/*
 * Drives the camera flash as a torch in three modes: a steady light, a user-entered list of on/off
 * periods, and a Morse message turned into timings. Each start button builds a BlinkTask from a
 * list of durations and a repeat count, then runs it on a new thread. The task switches the torch
 * through Camera.Parameters and posts its start and finish to the main thread, where the callbacks
 * set the button text and the shared running flag. stopFlashing interrupts and joins that thread
 * before any new task starts, on every mode switch and in onStop, which then releases the camera;
 * onRestart and a granted permission open it again.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarofen.toolsboxallinone.BaseActivity;
import com.drarofen.toolsboxallinone.AppUtils;
import com.drarofen.toolsboxallinone.custom.FlashPeriods;
import com.drarofen.toolsboxallinone.custom.MorseCode;

import io.dcloud.H582732EC.R;

import java.util.ArrayList;
import java.util.List;

public class FlashLightActivity extends BaseActivity {

    /**
     * Shared by all three modes, so pressing any start button while another mode's task runs only
     * stops that task. It is written on the main thread by onClick, by stopFlashing and by the
     * posted callbacks.
     */
    private boolean running = false;
    /**
     * At most one worker thread is in use at a time, because stopFlashing joins the old one before
     * a replacement is created.
     */
    private Thread blinkThread;
    /**
     * Null until openCamera succeeds, and null again after onStop releases it.
     */
    private Camera camera;
    /**
     * Read when the camera opens and handed to each BlinkTask, which changes its flash mode and
     * writes it back to the camera.
     */
    private Camera.Parameters cameraParams;
    private Button toggleButton;
    private Button runButton;
    private Button sendButton;
    private View normLayout;
    private View morseLayout;
    private View periodLayout;
    private TextView morseMessageView;
    private TextView periodMessageView;
    /**
     * Time of the last accepted start or stop click, shared by all three modes; clicks within 200
     * ms of it are ignored.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_light);
        setTitle(R.string.flash_light_name);
        toggleButton = findViewById(R.id.btnToggle);
        runButton = findViewById(R.id.btnRun);
        sendButton = findViewById(R.id.btnSend);
        normLayout = findViewById(R.id.layoutNorm);
        morseLayout = findViewById(R.id.layoutMorse);
        periodLayout = findViewById(R.id.layoutPeriod);
        morseMessageView = findViewById(R.id.txtMorseMessage);
        periodMessageView = findViewById(R.id.txtPeriodMessage);
        toggleButton.setText(R.string.flash_light_on);
        openCamera();
    }

    private void openCamera() {
        // When the check returns false nothing is opened here; onCameraPermissionGranted calls
        // this method again once access is granted.
        if (checkAndRequestPermission(CAMERA_REQUEST)) {
            try {
                // Camera.open() returns null when there is no back-facing camera and throws
                // RuntimeException when it cannot connect to it; both cases end in the same toast.
                camera = Camera.open();
                if (camera != null) {
                    cameraParams = camera.getParameters();
                } else {
                    AppUtils.showToast(this, getString(R.string.flash_light_no_camera));
                }
            } catch (RuntimeException ex) {
                AppUtils.showToast(this, getString(R.string.flash_light_no_camera));
            }
        }
    }

    @Override
    public void onCameraPermissionDenied() {
        super.onCameraPermissionDenied();
        // Closes the activity, since every mode needs the camera opened above.
        finish();
    }

    @Override
    public void onCameraPermissionGranted() {
        super.onCameraPermissionGranted();
        openCamera();
    }

    /**
     * 获取 摩斯码 信息
     *
     * @return 摩斯码 信息
     */
    private String getMorseMessage() {
        return morseMessageView.getText().toString();
    }

    /**
     * 获取 间隔码 信息
     * @return 间隔信息
     */
    private String getPeriodMessage() {
        // Removes every space, then collapses doubled commas in one left-to-right pass. For
        // example, "1, 2,,3" becomes "1,2,3", while ",,," leaves ",,". The result goes to
        // FlashPeriods for checking and parsing.
        return periodMessageView.getText().toString().replaceAll(" ", "").replaceAll(",,", ",");
    }

    /**
     * One click handler serves all buttons. The three mode buttons show one layout, hide the other
     * two and stop any running task.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnModeNorm:
                normLayout.setVisibility(View.VISIBLE);
                morseLayout.setVisibility(View.GONE);
                periodLayout.setVisibility(View.GONE);
                stopFlashing();
                break;

            case R.id.btnModeMorse:
                normLayout.setVisibility(View.GONE);
                morseLayout.setVisibility(View.VISIBLE);
                periodLayout.setVisibility(View.GONE);
                stopFlashing();
                break;

            case R.id.btnModePeriod:
                normLayout.setVisibility(View.GONE);
                morseLayout.setVisibility(View.GONE);
                periodLayout.setVisibility(View.VISIBLE);
                stopFlashing();
                break;

            case R.id.btnToggle:
                // Debounce: a click counts only if more than 200 ms have passed since the last
                // accepted one. With clicks at 1000 ms and 1150 ms, only the first counts.
                if (System.currentTimeMillis() - lastClickTime > 200) {
                    lastClickTime = System.currentTimeMillis();
                    if (!running) {
                        List<Integer> timings = new ArrayList<>();
                        // This one-entry pattern, played with repeat -1, lights the torch at the
                        // start of each pass and never reaches an off step, so the torch stays lit
                        // until the thread is interrupted.
                        timings.add(0);
                        BlinkTask task = new BlinkTask(camera, cameraParams, timings, -1, new BlinkCallback() {
                            @Override
                            public void onStart() {
                                toggleButton.setText(R.string.flash_light_off);
                                running = true;
                            }

                            @Override
                            public void onFinish() {
                                toggleButton.setText(R.string.flash_light_on);
                                running = false;
                                showStopped();
                            }
                        });
                        stopFlashing();
                        // Set here on the main thread, so a second click before the task starts
                        // already sees a running state; onStart sets it again after the stopped
                        // task's onFinish has cleared it.
                        running = true;
                        blinkThread = new Thread(task);
                        blinkThread.start();
                    } else {
                        stopFlashing();
                    }
                }
                break;

            case R.id.btnRun:
                String periodMessage = getPeriodMessage();
                // Empty text and text rejected by FlashPeriods.isValid each get their own toast
                // and start nothing; the debounce is checked only after the text passes.
                if (periodMessage.isEmpty()) {
                    AppUtils.showToast(this, getString(R.string.flash_light_period_empty));
                } else if (!FlashPeriods.isValid(periodMessage)) {
                    AppUtils.showToast(this, getString(R.string.flash_light_period_only_digit));
                } else {
                    // Entries alternate on and off durations in milliseconds, starting with on.
                    // [500, 300, 500] lights the torch 500 ms, darkens it 300 ms and lights it 500
                    // ms, and the task's final turnOff then ends it. A null list starts nothing.
                    List<Integer> periods = FlashPeriods.parsePeriods(this, periodMessage);
                    if (periods != null && System.currentTimeMillis() - lastClickTime > 200) {
                        lastClickTime = System.currentTimeMillis();
                        if (!running) {
                            // With repeat 0 the loop runs for index 0 only, so the pattern plays
                            // once.
                            BlinkTask task = new BlinkTask(camera, cameraParams, periods, 0, new BlinkCallback() {
                                @Override
                                public void onStart() {
                                    runButton.setText(R.string.flash_light_stop);
                                    running = true;
                                }

                                @Override
                                public void onFinish() {
                                    runButton.setText(R.string.flash_light_run);
                                    running = false;
                                    showStopped();
                                }
                            });
                            stopFlashing();
                            running = true;
                            blinkThread = new Thread(task);
                            blinkThread.start();
                        } else {
                            stopFlashing();
                        }
                    }
                }
                break;

            case R.id.btnFix:
                // Replaces the field text with what MorseCode.stripInvalid returns for it.
                String message = MorseCode.stripInvalid(getMorseMessage());
                morseMessageView.setText(message);
                break;

            case R.id.btnSend:
                String text = getMorseMessage();
                if (text.isEmpty()) {
                    AppUtils.showToast(this, getString(R.string.flash_light_morse_empty));
                } else if (!MorseCode.isValid(text)) {
                    AppUtils.showToast(this, getString(R.string.flash_light_morse_invalid_message));
                } else {
                    // These timings go through the same on/off alternation as the period mode and
                    // play once; a null list starts nothing.
                    List<Integer> timings = MorseCode.toTimings(this, text, 1.0F);
                    if (timings != null && System.currentTimeMillis() - lastClickTime > 200) {
                        lastClickTime = System.currentTimeMillis();
                        if (!running) {
                            BlinkTask task = new BlinkTask(camera, cameraParams, timings, 0, new BlinkCallback() {
                                @Override
                                public void onStart() {
                                    sendButton.setText(R.string.flash_light_stop);
                                    running = true;
                                }

                                @Override
                                public void onFinish() {
                                    sendButton.setText(R.string.flash_light_run);
                                    running = false;
                                    showStopped();
                                }
                            });
                            stopFlashing();
                            running = true;
                            blinkThread = new Thread(task);
                            blinkThread.start();
                        } else {
                            stopFlashing();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Stops the thread and waits for it, so its last turnOff comes before any new task's light.
     * The task reports onFinish on its own, which resets the button text and running later.
     */
    private void stopFlashing() {
        // Does nothing when no thread exists or it has already ended; running is cleared in every
        // case.
        if (blinkThread != null && blinkThread.isAlive()) {
            blinkThread.interrupt();
            try {
                // Blocks the main thread until the task's run returns, which includes its final
                // turnOff and the posting of onFinish.
                blinkThread.join();
            } catch (InterruptedException e) {
                // Ignore
            }
        }
        running = false;
    }

    private void showStopped() {
        AppUtils.showToast(this, getString(R.string.stopped));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the thread before the camera is released; onRestart opens it again.
        stopFlashing();
        // Nulled after release so that only onRestart's openCamera gives the activity a usable
        // camera again.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        openCamera();
    }

    /**
     * Both methods run on the main thread through BlinkTask's handler, so implementations may
     * update views.
     */
    interface BlinkCallback {
        void onStart();

        void onFinish();
    }

    /**
     * Runnable that plays a duration pattern on the torch repeat + 1 times, or endlessly for -1.
     * Camera and parameters are fixed at construction, so a task keeps using the objects that
     * existed when its button was pressed.
     */
    class BlinkTask implements Runnable {
        private final Camera camera;
        private final Camera.Parameters params;
        private List<Integer> pattern;
        /**
         * -1 loops until interrupted; n >= 0 plays the pattern n + 1 times, so 0 plays it once.
         */
        private int repeat;
        private BlinkCallback callback;
        /**
         * Bound to the main looper so that onStart and onFinish run on the UI thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Last state requested from the camera; consecutive steps that ask for the same state skip
         * the camera call.
         */
        private boolean flashOn = false;
        /**
         * Set when a sleep is interrupted, so the outer loop stops after the inner loop breaks.
         */
        private boolean cancelled = false;

        public BlinkTask(Camera camera, Camera.Parameters params, List<Integer> pattern, int repeat, BlinkCallback callback) {
            this.camera = camera;
            this.params = params;
            this.pattern = pattern;
            this.repeat = repeat;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
            }
            // repeat == -1 means loop until interrupted
            for (int index = repeat; repeat == -1 || index >= 0; index--) {
                // An interrupt that arrives while the torch is being switched leaves the thread's
                // interrupt flag set, so the next sleep throws and sets cancelled.
                if (cancelled) { break; }
                // each pass starts with the light on, then alternates
                boolean on = true;
                // Even positions are on steps and odd positions are off steps, counted from the
                // start of each pass.
                for (int timing : pattern) {
                    if (on) {
                        if (!flashOn) {
                            turnOn();
                        }
                    } else {
                        if (flashOn) {
                            turnOff();
                        }
                    }
                    on = !on;
                    try {
                        Thread.sleep(timing);
                    } catch (InterruptedException e) {
                        cancelled = true;
                        break;
                    }
                }
            }
            // Runs after both normal completion and cancellation, so a lit torch is switched off
            // before onFinish is posted.
            turnOff();
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                    }
                });
            }
        }

        /**
         * Does nothing when params is null. Torch mode takes effect through setParameters followed
         * by startPreview; a RuntimeException from either is caught, and flashOn is still set.
         */
        private void turnOn() {
            if (params != null) {
                try {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(params);
                    camera.startPreview();
                } catch (RuntimeException e) {
                    // nothing to do
                }
                flashOn = true;
            }
        }

        /**
         * Mirrors turnOn: sets flash mode off, writes the parameters, stops the preview and clears
         * flashOn.
         */
        private void turnOff() {
            if (params != null) {
                try {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                    camera.stopPreview();
                } catch (RuntimeException e) {
                    // nothing to do
                }
                flashOn = false;
            }
        }
    }
}
