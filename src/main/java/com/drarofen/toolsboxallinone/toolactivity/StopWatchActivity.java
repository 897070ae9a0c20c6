/*
 * Runs a stopwatch with lap recording on the main screen. Buttons reach onClick, which moves the
 * STOPPED/STARTED/PAUSED state through start, pause and stop, each of which also sets which
 * buttons are enabled. While running, a background thread keeps asking updateDisplay to redraw,
 * and updateDisplay posts the text change to the main thread. Shown time is elapsedTime plus the
 * current running stretch since startTime, and the lap list and time text can be copied to the
 * clipboard.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarofen.toolsboxallinone.BaseActivity;
import com.drarofen.toolsboxallinone.AppUtils;

import io.dcloud.H582732EC.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StopWatchActivity extends BaseActivity {

    private TextView timeText;
    private TextView lapText;
    private View startButton;
    private View pauseButton;
    private View stopButton;
    private ScrollView scrollView;
    private Thread timerThread;
    /**
     * Wall-clock milliseconds when the current running stretch began; 0 means not started since
     * the last reset, which updateDisplay shows as zero.
     */
    private long startTime;
    /**
     * Milliseconds from finished running stretches only; the live stretch is added on the fly
     * while STARTED.
     */
    private long elapsedTime;
    private List<Long> laps = new ArrayList<>();
    private StopWatchState state = StopWatchState.STOPPED;

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_watch);

        setTitle(R.string.stop_watch_name);

        timeText = findViewById(R.id.txtTime);
        lapText = findViewById(R.id.txtLap);
        startButton = findViewById(R.id.btnStart);
        pauseButton = findViewById(R.id.btnPause);
        stopButton = findViewById(R.id.btnStop);
        scrollView = findViewById(R.id.scrollView);

        reset();
    }

    /**
     * Clears values and redraws first, then calls stop(), which leaves the state STOPPED and sets
     * the stopped button states.
     */
    private void reset() {
        startTime = 0L;
        elapsedTime = 0L;
        laps.clear();
        updateDisplay();
        refreshLaps();
        stop();
    }

    /**
     * Rebuilds the whole lap text on each call, numbering laps from 0, then scrolls to the newest
     * one.
     */
    private void refreshLaps() {
        String allLaps = "";
        long time;
        for (int i = 0; i < laps.size(); i++) {
            time = laps.get(i);
            allLaps += i + ":\t" + formatTime(time) + "\n";
        }

        lapText.setText(allLaps);
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Each unit is the total in that unit minus what the larger unit already holds: 3723456 ms
     * gives 1h, 62-60=2m, 3723-3720=3s, 3723456-3723000=456ms, so "01h 02m 03s 456ms".
     */
    private String formatTime(long millis) {
        return String.format(Locale.ENGLISH, "%02dh %02dm %02ds %03dms", TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                        .toHours(millis)), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES
                .toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)), TimeUnit.MILLISECONDS.toMillis(millis)
                - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(millis)));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnStart:
                start();
                break;
            case R.id.btnPause:
                pause();
                break;
            case R.id.btnStop:
                stop();
                break;
            case R.id.btnLap:
                // A running lap adds the live stretch to elapsedTime; a paused lap is just
                // elapsedTime; when stopped no lap is added, but the list is still redrawn.
                if (state == StopWatchState.STARTED) {
                    laps.add(elapsedTime + (System.currentTimeMillis() - startTime));
                } else if (state == StopWatchState.PAUSED) {
                    laps.add(elapsedTime);
                }
                refreshLaps();
                break;
            case R.id.btnCopy:
            	copyToClipboard();
            	break;
        }
    }
    
    private void copyToClipboard() {
    	AppUtils.copyToClipboard(this, buildCopyText());
    }
    
    private String buildCopyText() {
    	String result = getString(R.string.stop_watch_time) + ":" + "\t" + timeText.getText().toString() + "\n";
    	result += lapText.getText().toString();
    	return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer thread, so it stops redrawing a closed screen.
        stopThread();
    }

    enum StopWatchState {
        STOPPED, STARTED, PAUSED
    }

    private void start() {
    	if (state == StopWatchState.STOPPED) {
            // reset() ends in stop(), which sets STOPPED, so STARTED must be assigned after it.
            reset();
        	elapsedTime = 0;
            startTime = System.currentTimeMillis();
        } else if (state == StopWatchState.PAUSED) {
            // Resuming keeps elapsedTime and only starts a new stretch.
            startTime = System.currentTimeMillis();
        }
    	state = StopWatchState.STARTED;
        
        timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exits once another method changes the state, or through the interrupt that
                    // stopThread sends during the sleep.
                    while (state == StopWatchState.STARTED) {
                        updateDisplay();
                        // milliseconds
                        Thread.sleep(11);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        timerThread.start();
        startButton.setEnabled(false);
        pauseButton.setEnabled(true);
        stopButton.setEnabled(true);
    }

    private void pause() {
    	state = StopWatchState.PAUSED;
        // Folds the stretch that just ended into elapsedTime before the display reads it.
        elapsedTime += (System.currentTimeMillis() - startTime);
        stopThread();
        updateDisplay();

        startButton.setEnabled(true);
        pauseButton.setEnabled(false);
        stopButton.setEnabled(true);
    }

    private void updateDisplay() {
    	if (handler != null) {
	        // The timer thread calls this, so the text change is posted to the main looper instead
	        // of done on the calling thread.
	        handler.post(new Runnable() {
	            @Override
	            public void run() {
	            	if (timeText != null) {
			            if (startTime != 0) {
			            	long runningTime;
		            		if (state == StopWatchState.STARTED) {
		            			runningTime = System.currentTimeMillis() - startTime;
		            			timeText.setText(formatTime(elapsedTime + runningTime));
		            		} else if (state == StopWatchState.PAUSED || state == StopWatchState.STOPPED) {
		            			timeText.setText(formatTime(elapsedTime));
		            		}
			            } else {
		            		timeText.setText(formatTime(0L));
		            	}
	            	}
	            }
	        });
    	}
    }

    private void stop() {
    	// Only a running stretch is added; stopping while paused keeps elapsedTime as it is, so
    	// the final time stays shown until the next start resets it.
    	if (state == StopWatchState.STARTED) {
            elapsedTime += (System.currentTimeMillis() - startTime);   
        }
        state = StopWatchState.STOPPED;
        stopThread();
        updateDisplay();

        startButton.setEnabled(true);
        pauseButton.setEnabled(false);
        stopButton.setEnabled(false);
    }

    private void stopThread() {
        // Interrupting wakes the thread from its sleep, which ends its loop through the caught
        // exception.
        if (timerThread != null && timerThread.isAlive()) {
            timerThread.interrupt();
            timerThread = null;
        }
    }
}
