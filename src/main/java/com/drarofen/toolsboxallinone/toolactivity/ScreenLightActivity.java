/*
 * Turns the screen into a light with three modes. In normal mode the view shows the saved text,
 * size and colours. In period and Morse modes it flashes the background white and black according
 * to a list of millisecond timings. The flashing runs on a worker thread, and every view change is
 * posted back to the main thread. A mode field, shared with those posted changes, and a flashing
 * flag tie the two sides together. Texts, size and colours are read from and written to AppPrefs:
 * the edit menu loads them into the inputs, the close button saves them, and the colour picker
 * saves one colour to the background or the text.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.drarofen.toolsboxallinone.BaseActivity;
import com.drarofen.toolsboxallinone.AppPrefs;
import com.drarofen.toolsboxallinone.AppUtils;
import com.drarofen.toolsboxallinone.custom.FlashPeriods;
import com.drarofen.toolsboxallinone.custom.MorseCode;

import io.dcloud.H582732EC.R;

import java.util.List;

public class ScreenLightActivity extends BaseActivity {

    private Thread flashThread;
    /**
     * Set on the main thread when a run starts; stopFlashing and the run's stop callback clear it.
     */
    private boolean flashing = false;
    /**
     * Time of the last accepted press of the action button. A press at 1000 ms is accepted, one at
     * 1150 ms is ignored, and one at 1250 ms is accepted again.
     */
    private long lastFlashTime = 0;
    private View controlsLayout;
    private TextView contentText;
    private ColorPicker colorPicker;
    private SaturationBar saturationBar;
    private ValueBar valueBar;
    private View colorPickerLayout;
    /**
     * Set when the fullscreen menu item is used, so the back key first leaves fullscreen instead
     * of closing the activity.
     */
    private boolean fullscreen = false;

    private enum ScreenLightMode {
        NORMAL,
        PERIOD,
        MORSE
    }

    /**
     * Current mode. The posted colour changes in FlashRunner read it on the main thread, so
     * setting it to NORMAL stops any flash steps still queued from repainting.
     */
    private ScreenLightMode mode = ScreenLightMode.NORMAL;
    /**
     * Chooses which colour the picker's save button writes, set by the background and text colour
     * buttons.
     */
    private ColorTarget colorTarget = ColorTarget.BACKGROUND;
    private enum ColorTarget {
        BACKGROUND,
        TEXT
    }
    private View normLayout;
    private View periodLayout;
    private View morseLayout;
    private EditText normMessageInput;
    private TextView morseText;
    private EditText textSizeInput;
    private TextView periodText;
    private Button actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_light);

        setTitle(R.string.screen_ligth_name);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        controlsLayout = findViewById(R.id.fullscreen_content_controls);
        contentText = findViewById(R.id.fullscreen_content);
        colorPicker = findViewById(R.id.colorPicker);
        saturationBar = findViewById(R.id.saturationbar);
        valueBar = findViewById(R.id.valuebar);
        colorPickerLayout = findViewById(R.id.layoutColorPicker);

        // The saturation and value bars are tied to the picker, so getColor reflects them too; the
        // picker stays hidden until a colour button is pressed.
        colorPicker.addSaturationBar(saturationBar);
        colorPicker.addValueBar(valueBar);
        hideColorPicker();

        textSizeInput = findViewById(R.id.txtTextSize);
        normLayout = findViewById(R.id.layoutNorm);
        periodLayout = findViewById(R.id.layoutPeriod);
        morseLayout = findViewById(R.id.layoutMorse);
        normMessageInput = findViewById(R.id.txtNormMessage);
        morseText = findViewById(R.id.txtMorseMessage);
        periodText = findViewById(R.id.txtPeriodMessage);
        actionButton = findViewById(R.id.btnAction);

        // The edit controls stay hidden until the edit menu item opens them. The action button is
        // only needed in the two flashing modes.
        controlsLayout.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);

        // Starts in normal mode with the stored text, size and colours.
        applySavedColors();
    }

    private void hideColorPicker() {
        colorPickerLayout.setVisibility(View.GONE);
    }

    private void showColorPicker() {
        colorPickerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the text, its size in sp, and both colours from AppPrefs, overwriting anything a
     * flashing mode painted.
     */
    private void applySavedColors() {
        contentText.setText(AppPrefs.getScreenLightText(ScreenLightActivity.this));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getScreenLightTextSize(ScreenLightActivity.this));
        contentText.setBackgroundColor(AppPrefs.getScreenLightBgColor(ScreenLightActivity.this));
        contentText.setTextColor(AppPrefs.getScreenLightTextColor(ScreenLightActivity.this));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnModeNorm:
                // The mode is set before stopFlashing, so flash changes already queued on the main
                // thread are skipped when they run and the saved colours stay in place.
                mode = ScreenLightMode.NORMAL;
                normLayout.setVisibility(View.VISIBLE);
                morseLayout.setVisibility(View.GONE);
                periodLayout.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                applySavedColors();
                stopFlashing();
                break;
            case R.id.btnModePeriod:
                mode = ScreenLightMode.PERIOD;
                normLayout.setVisibility(View.GONE);
                morseLayout.setVisibility(View.GONE);
                periodLayout.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.flash_light_run);
                // A flashing mode starts with no text on a grey background until the pattern runs.
                contentText.setText("");
                contentText.setBackgroundColor(Color.GRAY);
                stopFlashing();
                break;
            case R.id.btnModeMorse:
                mode = ScreenLightMode.MORSE;
                normLayout.setVisibility(View.GONE);
                morseLayout.setVisibility(View.VISIBLE);
                periodLayout.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.flash_light_run);
                contentText.setText("");
                contentText.setBackgroundColor(Color.GRAY);
                stopFlashing();
                break;
            case R.id.btnFix:
                // Replaces the Morse input with MorseCode.stripInvalid's result. It is saved only
                // when the controls are closed.
                String message = MorseCode.stripInvalid(getMorseMessage());
                morseText.setText(message);
                break;
            case R.id.btnClose:
                AppUtils.hideKeyboard(this);
                controlsLayout.setVisibility(View.GONE);

                // Saves every input whatever the current mode, so switching modes later uses the
                // latest values.
                AppPrefs.setScreenLightText(this, normMessageInput.getText().toString());

                try {
                    // A text size that is not an integer, including an empty field, is skipped and
                    // the previous saved size stays.
                    int textSize = Integer.parseInt(textSizeInput.getText().toString());
                    AppPrefs.setScreenLightTextSize(this, textSize);
                } catch (NumberFormatException e) {
                    // Ignore
                }

                AppPrefs.setScreenLightPeriodText(this, periodText.getText().toString());
                AppPrefs.setScreenLightMorseText(this, morseText.getText().toString());

                // Normal mode shows the saved values at once; the flashing modes only need the
                // action button again.
                if (mode == ScreenLightMode.NORMAL) {
                    applySavedColors();
                    actionButton.setVisibility(View.GONE);
                } else if (mode == ScreenLightMode.MORSE || mode == ScreenLightMode.PERIOD){
                    actionButton.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.btnBackgroundColor:
                colorTarget = ColorTarget.BACKGROUND;
                showColorPicker();
                break;
            case R.id.btnTextColor:
                colorTarget = ColorTarget.TEXT;
                showColorPicker();
                break;
            case R.id.btnAction:
                // Runs the same checks as the Morse branch: an empty input and an input rejected
                // by FlashPeriods.isValid each show a toast. A null result from parsePeriods
                // returns without a message.
                if (mode == ScreenLightMode.PERIOD) {
                    String periodString = getPeriodMessage();
                    if (periodString.isEmpty()) {
                        AppUtils.showToast(this, getString(R.string.flash_light_period_empty));
                        return;
                    }

                    if (!FlashPeriods.isValid(periodString)) {
                        AppUtils.showToast(this, getString(R.string.flash_light_period_only_digit));
                        return;
                    }

                    List<Integer> timings = FlashPeriods.parsePeriods(this, periodString);
                    if (timings == null)
                        return;

                    // Presses that come within 200 ms of the last accepted one do nothing, so one
                    // tap cannot both start and stop a run.
                    if (System.currentTimeMillis() - lastFlashTime > 200) {
                        lastFlashTime = System.currentTimeMillis();

                        // The button toggles: it starts a run when none is marked as flashing and
                        // stops the current one otherwise.
                        if (!flashing) {
                            // A repeat value of 0 plays the pattern once.
                            FlashRunner flasher = new FlashRunner(timings, 0, new FlashCallback() {
                                @Override
                                public void onFlashStart() {
                                    actionButton.setText(R.string.flash_light_stop);
                                }

                                @Override
                                public void onFlashStop() {
                                    actionButton.setText(R.string.flash_light_run);
                                    flashing = false;
                                    notifyStopped();
                                }
                            });
                            // Interrupts any thread still alive, for example one whose stop
                            // callback has not run yet. This must come before flashing is set,
                            // because stopFlashing clears the flag.
                            stopFlashing();
                            flashing = true;
                            flashThread = new Thread(flasher);
                            flashThread.start();
                        } else {
                            stopFlashing();
                        }
                    }
                } else if (mode == ScreenLightMode.MORSE) {
                    String morseString = getMorseMessage();
                    if (morseString.isEmpty()) {
                        AppUtils.showToast(this, getString(R.string.flash_light_morse_empty));
                        return;
                    }

                    if (!MorseCode.isValid(morseString)) {
                        AppUtils.showToast(this, getString(R.string.flash_light_morse_invalid_message));
                        return;
                    }

                    // Converts the Morse text to timings with a factor of 1.0; from here on it
                    // uses the same start-or-stop toggle as the period branch.
                    List<Integer> timings = MorseCode.toTimings(this, morseString, 1.0f);
                    if (timings == null)
                        return;

                    if (System.currentTimeMillis() - lastFlashTime > 200) {
                        lastFlashTime = System.currentTimeMillis();

                        if (!flashing) {
                            FlashRunner flasher = new FlashRunner(timings, 0, new FlashCallback() {
                                @Override
                                public void onFlashStart() {
                                    actionButton.setText(R.string.flash_light_stop);
                                }

                                @Override
                                public void onFlashStop() {
                                    actionButton.setText(R.string.flash_light_run);
                                    flashing = false;
                                    notifyStopped();
                                }
                            });
                            stopFlashing();
                            flashing = true;
                            flashThread = new Thread(flasher);
                            flashThread.start();
                        } else {
                            stopFlashing();
                        }
                    }
                }
                break;
            case R.id.btnColorSave:
                // The colour comes from the picker as modified by its linked bars. It is saved and
                // applied at once to whichever target colorTarget names.
                int color = colorPicker.getColor();
                switch (colorTarget) {
                    case BACKGROUND:
                        AppPrefs.setScreenLightBgColor(this, color);
                        contentText.setBackgroundColor(color);
                        break;
                    case TEXT:
                        AppPrefs.setScreenLightTextColor(this, color);
                        contentText.setTextColor(color);
                        break;
                }
                hideColorPicker();

                break;
        }
    }

    private String getMorseMessage() {
        return morseText.getText().toString();
    }

    private String getPeriodMessage() {
        // Strips every space and turns each ",," into ",", so "100, 200,,300" becomes
        // "100,200,300". Replacement doesn't overlap, so ",,," becomes ",,".
        return periodText.getText().toString()
                .replaceAll(" ", "")
                .replaceAll(",,", ",");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.screen_light, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_fullscreen:
                // Recorded so that onBackPressed can undo fullscreen.
                fullscreen = true;
                AppUtils.setFullscreen(this, true);
                break;
            case R.id.action_edit:
                // Opens the controls and fills every input from AppPrefs, which discards unsaved
                // edits from a previous opening.
                controlsLayout.setVisibility(View.VISIBLE);
                normMessageInput.setText(AppPrefs.getScreenLightText(this));
                textSizeInput.setText(String.valueOf(AppPrefs.getScreenLightTextSize(this)));
                morseText.setText(AppPrefs.getScreenLightMorseText(this));
                periodText.setText(AppPrefs.getScreenLightPeriodText(this));
                break;
            case android.R.id.home:
                // Up navigation is handled here and returns without calling the superclass.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves fullscreen; the next one goes to the default handling.
        if (fullscreen) {
            fullscreen = false;
            AppUtils.setFullscreen(this, false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Interrupting the worker makes its current or next Thread.sleep throw, which ends the run.
     * The worker then posts the dark step and the stop callback. The flag is cleared at once,
     * without waiting for the thread to end.
     */
    private void stopFlashing() {
        if (flashThread != null && flashThread.isAlive()) {
            flashThread.interrupt();
        }

        flashing = false;
    }

    interface FlashCallback {
        void onFlashStart();
        void onFlashStop();
    }

    /**
     * Runs on a worker thread, and every view change is posted to the main looper. Pattern entries
     * alternate lit and dark, starting lit. Changes that arrive after a switch to normal mode are
     * dropped, so they never cover the saved colours.
     */
    class FlashRunner implements Runnable {
        /**
         * Bound to the main looper, so every posted view change and callback runs on the UI thread
         * in the order the worker posted them.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Changed only inside the posted runnables, so it records the last change applied on the
         * main thread. The worker uses it to skip posting a change that would repeat the current
         * state.
         */
        private boolean flashOn = false;
        private boolean cancelled = false;
        private List<Integer> pattern;
        private FlashCallback callback;
        /**
         * Number of extra passes over the pattern: the loop below runs repeat + 1 times, for
         * example three passes for 2.
         */
        private int repeat;

        public FlashRunner(List<Integer> pattern, int repeat, FlashCallback callback) {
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
                        callback.onFlashStart();
                    }
                });
            }

            // A repeat value of -1 repeats the pattern until cancelled.
            for (int remaining = repeat; (repeat == -1 || remaining >= 0) && !cancelled; remaining--) {
                // Each pass restarts lit. With [300, 100] the screen is lit for 300 ms, then dark
                // for 100 ms. With an odd length such as [300, 100, 300], a pass ends lit and the
                // next pass goes on lit with no dark step in between.
                boolean on = true;
                for (int milliseconds : pattern) {
                    if (on) {
                        if (!flashOn)
                            setFlashOn();
                    } else {
                        if (flashOn)
                            setFlashOff();
                    }

                    on = !on;
                    try {
                        Thread.sleep(milliseconds);
                    } catch (InterruptedException e) {
                        // The break only leaves the inner loop; setting cancelled is what ends the
                        // outer one.
                        cancelled = true;
                        break;
                    }
                }
            }

            // Always ends dark in a flashing mode, even when cancelled during a lit step.
            setFlashOff();

            // Posted after the final dark step on the same handler, so the button text and the
            // flag are reset only after that step has run.
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFlashStop();
                    }
                });
            }
        }

        private void setFlashOn() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Paints only outside normal mode, so a queued step that runs after a switch
                    // to normal mode doesn't cover the saved colours.
                    if (contentText != null && mode != ScreenLightMode.NORMAL) {
                        contentText.setBackgroundColor(Color.WHITE);
                    }
                    flashOn = true;
                }
            });
        }

        private void setFlashOff() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (contentText != null && mode != ScreenLightMode.NORMAL) {
                        contentText.setBackgroundColor(Color.BLACK);
                    }
                    flashOn = false;
                }
            });
        }
    }

    /**
     * Called from each run's stop callback, so the toast appears when a pattern ends, when it is
     * stopped, and when a mode change or onStop cuts it short.
     */
    private void notifyStopped() {
        AppUtils.showToast(this, getString(R.string.stopped));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is kept on only while the activity is in the foreground; onPause clears it.
        AppUtils.setKeepScreenOn(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.setKeepScreenOn(this, false);
    }

    @Override
    protected void onStop() {
        // Stopping here ends the worker when the activity leaves the screen; the worker still
        // posts its last dark step and stop callback.
        stopFlashing();
        super.onStop();
    }
}
