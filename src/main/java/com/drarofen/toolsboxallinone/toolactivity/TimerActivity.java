/*
 * Counts down from a duration stored in AppPrefs and shows a dialog when the time is up. onClick
 * drives a STOPPED/STARTED/PAUSED state, and updateButtons enables buttons to match it. Each start
 * or resume makes a new CountDownTimer for the stored duration minus accumulatedTime, because a
 * cancelled CountDownTimer cannot be resumed. The hours/minutes/seconds picker writes a new
 * duration to AppPrefs, and it is enabled only while stopped.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.codetroopers.betterpickers.hmspicker.HmsPickerBuilder;
import com.codetroopers.betterpickers.hmspicker.HmsPickerDialogFragment;
import com.drarofen.toolsboxallinone.BaseActivity;
import com.drarofen.toolsboxallinone.AppPrefs;

import io.dcloud.H582732EC.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimerActivity extends BaseActivity {

    private TextView timeText;
    private View startButton;
    private View pauseButton;
    private View stopButton;
    private View setTimeButton;

    private TimerState state = TimerState.STOPPED;
    private CountDownTimer countDownTimer;
    /**
     * Running time used up before the last pause; reset to 0 on a start from STOPPED.
     */
    private long accumulatedTime = 0; // milliseconds
    /**
     * Start of the current running stretch, used by pause to add to accumulatedTime.
     */
    private long startedAt = 0; // milliseconds

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        setTitle(R.string.timer_name);

        timeText = findViewById(R.id.txtTime);
        startButton = findViewById(R.id.btnStart);
        pauseButton = findViewById(R.id.btnPause);
        stopButton = findViewById(R.id.btnStop);
        setTimeButton = findViewById(R.id.btnSetTime);

        showTime(AppPrefs.getTimerDuration(this));

        updateButtons();
    }

    private void showTime(long milliseconds) {
        timeText.setText(formatTime(milliseconds));
    }

    private String formatTime(long milliseconds) {
        return String.format(Locale.ENGLISH, "%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(milliseconds),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                        .toHours(milliseconds)), TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES
                        .toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnStart:
                if (state == TimerState.STOPPED) {
                    accumulatedTime = 0;
                }
                startedAt = System.currentTimeMillis();
                state = TimerState.STARTED;
                updateButtons();

                // Drops any earlier timer so that only one is counting and calling showTime.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Remaining time is stored duration minus time already used: with 60000 ms stored
                // and a pause after 15000 ms, the resumed timer counts 45000 ms, ticking every 200
                // ms.
                countDownTimer = new CountDownTimer(AppPrefs.getTimerDuration(this) - accumulatedTime, 200) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        showTime(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        state = TimerState.STOPPED;
                        updateButtons();
                        showTime(0);
                        new AlertDialog.Builder(TimerActivity.this).setMessage(R.string.timer_time_up)
                                .setPositiveButton(R.string.ok, null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // After the dialog closes, the full configured duration is
                                        // shown again, ready for the next start.
                                        showTime(AppPrefs.getTimerDuration(TimerActivity.this));
                                    }
                                }).show();
                        countDownTimer = null;
                    }
                };
                countDownTimer.start();
                break;
            case R.id.btnPause:
                // Adds only the stretch since the last start or resume, so several pauses add up.
                accumulatedTime += System.currentTimeMillis() - startedAt;
                state = TimerState.PAUSED;
                updateButtons();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                break;
            case R.id.btnStop:
                state = TimerState.STOPPED;
                updateButtons();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // Stopping discards progress in the display; the next start clears accumulatedTime
                // because the state is STOPPED.
                showTime(AppPrefs.getTimerDuration(this));
                break;
            case R.id.btnSetTime:
                HmsPickerBuilder hmsPickerBuilder = new HmsPickerBuilder();
                hmsPickerBuilder.setFragmentManager(getSupportFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment)
                        .setTimeInMilliseconds(AppPrefs.getTimerDuration(TimerActivity.this))
                        .addHmsPickerDialogHandler(new HmsPickerDialogFragment.HmsPickerDialogHandlerV2() {
                            @Override
                            public void onDialogHmsSet(int reference, boolean isNegative, int hours, int minutes, int seconds) {                      
                                 // Converts picker fields to milliseconds, for example 1h 30m 5s
                                 // gives 3600000 + 1800000 + 5000 = 5405000.
                                 long duration = 1000 * 60 * 60 * hours + 1000 * 60 * minutes + 1000 * seconds;
                                 AppPrefs.setTimerDuration(TimerActivity.this, duration);
                                 showTime(duration);
                            }
                        }).show();
                break;
        }
    }

    /**
     * Set-time is enabled only while STOPPED, so the stored duration that a resume subtracts from
     * stays the one the run began with.
     */
    private void updateButtons() {
        switch (state) {
            case STARTED:
                pauseButton.setEnabled(true);
                stopButton.setEnabled(true);
                startButton.setEnabled(false);
                setTimeButton.setEnabled(false);
                break;
            case PAUSED:
                pauseButton.setEnabled(false);
                stopButton.setEnabled(true);
                startButton.setEnabled(true);
                setTimeButton.setEnabled(false);
                break;
            case STOPPED:
                pauseButton.setEnabled(false);
                stopButton.setEnabled(false);
                startButton.setEnabled(true);
                setTimeButton.setEnabled(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no further ticks or finish dialog reach the closed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    enum TimerState {
        STOPPED, PAUSED, STARTED
    }
}
