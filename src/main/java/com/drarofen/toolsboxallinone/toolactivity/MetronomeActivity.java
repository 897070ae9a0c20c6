/*
 * Runs a metronome whose tempo (BPM) and main beat count are stored in AppPrefs and shown in two
 * text views. Plus and minus buttons step those values, and tapping a text view opens a
 * NumberPicker dialog. Start toggles a java.util.Timer that fires every 60000/bpm milliseconds on
 * its own thread. Each tick reads the main beat and posts a SoundPool play onto the main thread: a
 * low click on the first of every n beats, a high click otherwise. Changing the tempo restarts a
 * running timer.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.drarofen.toolsboxallinone.AppPrefs;
import com.drarofen.toolsboxallinone.BaseActivity;

import io.dcloud.H582732EC.R;

import java.util.Timer;
import java.util.TimerTask;

public class MetronomeActivity extends BaseActivity implements View.OnClickListener {
    private TextView bpmText;
    private TextView beatText;
    private Button startButton;
    private boolean running = false;
    /**
     * Upper limit for both tempo and main beat, in the step buttons and in the pickers; the lower
     * limit is 1.
     */
    private int maxBpm = 300;

    /**
     * Null while stopped. Each start builds a new Timer, because a cancelled Timer cannot schedule
     * again.
     */
    private Timer ticker;

    private SoundPool soundPool;
    private int highSoundId;
    private int lowSoundId;

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metronome);
        setTitle(R.string.metronome_name);

        bpmText = findViewById(R.id.txtBPM);
        beatText = findViewById(R.id.txtMainBeat);
        startButton = findViewById(R.id.btnStart);
        updateBpmText();
        updateBeatText();

        // Allows up to 10 overlapping sounds on the music stream. The two clicks are loaded once
        // here and played later by their IDs.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        highSoundId = soundPool.load(this, R.raw.metronome_high_trim, 1);
        lowSoundId = soundPool.load(this, R.raw.metronome_low_trim, 1);

        bpmText.setOnClickListener(this);
        beatText.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hardware volume keys then adjust the music stream. Each resume sets that stream to half
        // its maximum by integer division, so a maximum of 15 gives 7.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        int maxStreamVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, maxStreamVolume / 2, AudioManager.FLAG_PLAY_SOUND);
    }

    private void updateBpmText() {
        bpmText.setText(String.valueOf(AppPrefs.getMetronomeBpm(this)));
    }

    private void updateBeatText() {
        beatText.setText(String.valueOf(AppPrefs.getMetronomeMainBeat(this)));
    }

    @Override
    public void onClick(View v) {
        int n;
        int viewId = v.getId();
        switch (viewId) {
            // Stepping stops at 1. restartTicker reschedules only while running, and the text is
            // refreshed either way.
            case R.id.btnMinus:
                n = AppPrefs.getMetronomeBpm(this);
                if (n > 1) {
                    AppPrefs.setMetronomeBpm(this, --n);
                    restartTicker();
                }
                updateBpmText();
                break;
            case R.id.txtBPM:
                final NumberPicker picker = new NumberPicker(this);
                // The maximum is set before the value so setValue is not clamped against the
                // picker's default range.
                picker.setMaxValue(maxBpm);
                picker.setValue(AppPrefs.getMetronomeBpm(this));
                picker.setMinValue(1);

                new AlertDialog.Builder(MetronomeActivity.this)
                        .setView(picker)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Saving and then restarting lets a running metronome adopt the
                                // new tempo at once.
                                AppPrefs.setMetronomeBpm(MetronomeActivity.this, picker.getValue());
                                updateBpmText();
                                restartTicker();
                            }
                        }
                        ).setNegativeButton(R.string.cancel, null).show();

                break;
            case R.id.btnPlus:
                n = AppPrefs.getMetronomeBpm(this);
                if (n < maxBpm) {
                    AppPrefs.setMetronomeBpm(this, ++n);
                    restartTicker();
                }
                updateBpmText();
                break;
            case R.id.btnMinusB:
                n = AppPrefs.getMetronomeMainBeat(this);
                if (n > 1) {
                    AppPrefs.setMetronomeMainBeat(this, --n);
                    restartTicker();
                }
                updateBeatText();
                break;
            case R.id.txtMainBeat:
                final NumberPicker beatPicker = new NumberPicker(this);
                beatPicker.setMaxValue(maxBpm);
                beatPicker.setValue(AppPrefs.getMetronomeMainBeat(this));
                beatPicker.setMinValue(1);

                new AlertDialog.Builder(MetronomeActivity.this)
                        .setView(beatPicker)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // No restart here: a running task reads the main beat on every
                                // tick, so the new value applies from the next tick and the count
                                // carries on.
                                AppPrefs.setMetronomeMainBeat(MetronomeActivity.this, beatPicker.getValue());
                                updateBeatText();
                            }
                        }
                        ).setNegativeButton(R.string.cancel, null).show();
                break;
            case R.id.btnPlusB:
                n = AppPrefs.getMetronomeMainBeat(this);
                if (n < maxBpm) {
                    AppPrefs.setMetronomeMainBeat(this, ++n);
                    restartTicker();
                }
                updateBeatText();
                break;
            case R.id.btnStart:
                // running flips only after the timer and label are switched. Restarts triggered by
                // tempo changes rely on this flag.
                if (!running) {
                    startTicker();
                    startButton.setText(R.string.metronome_stop);
                } else {
                    stopTicker();
                    startButton.setText(R.string.metronome_start);
                }

                running = !running;
                break;
        }
    }

    /**
     * Cancels the current timer before scheduling another, so ticker refers to at most one. The
     * new timer's count starts at 0, so its first click is the low accent.
     */
    private void restartTicker() {
        stopTicker();
        if (running) {
            startTicker();
        }
    }

    private void startTicker() {
        int bpm = AppPrefs.getMetronomeBpm(this);
        // fall back to one beat per minute for a non-positive tempo
        int safeBpm = bpm <= 0 ? 1 : bpm;
        // Integer milliseconds per beat: 120 BPM gives 500, 300 gives 200, and 7 gives 8571.
        int delay = 60000 / safeBpm;
        ticker = new Timer();
        // An initial delay of 0 makes the first click sound immediately. Fixed-rate scheduling
        // keys ticks to the start time rather than to when the previous run finished.
        ticker.scheduleAtFixedRate(new TimerTask() {
            // Each timer counts its own ticks from 0, so a tick of a stopped timer that is still
            // running can't move the next timer's count.
            private int beatCounter = 0;

            @Override
            public void run() {
                int n = AppPrefs.getMetronomeMainBeat(MetronomeActivity.this);
                // With a main beat of 4, counts 0, 4, 8 play low and the rest play high. A main
                // beat of 0 or less plays only low clicks.
                if (n > 0 && beatCounter % n != 0) {
                    playHighBeat();
                } else {
                    playLowBeat();
                }

                beatCounter++;
            }
        }, 0L, delay);
    }

    /**
     * cancel stops future ticks and purge drops the cancelled task from the queue. Clearing the
     * field lets a later start build a fresh timer.
     */
    private void stopTicker() {
        if (ticker != null) {
            ticker.cancel();
            ticker.purge();
            ticker = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is stopped before the SoundPool is released, so no new tick posts a play after
        // release.
        stopTicker();
        soundPool.release();
    }

    /**
     * Ticks run on the timer's thread, so the play call is posted to the main thread.
     */
    void playHighBeat() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                soundPool.play(highSoundId, 1, 1, 1, 0, 1f);
            }
        });
    }

    void playLowBeat() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                soundPool.play(lowSoundId, 1, 1, 1, 0, 1f);
            }
        });
    }
}
