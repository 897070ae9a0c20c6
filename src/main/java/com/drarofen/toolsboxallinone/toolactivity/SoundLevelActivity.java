/*
 * Shows the microphone's loudness as a number of decibels that updates about ten times a second.
 * Each onResume releases any previous recorder and starts a new one from the first sample rate and
 * channel setting that initializes. A worker thread reads blocks of 16-bit samples and turns each
 * block's mean square into a level. The level is posted to the main thread. onPause stops the
 * loop, waits for the thread, then stops and releases the recorder. Recording starts only when the
 * permission check passes; when permission is granted later, onAudioPermissionGranted starts it.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.drarofen.toolsboxallinone.BaseActivity;
import com.drarofen.toolsboxallinone.AppUtils;

import io.dcloud.H582732EC.R;

import java.util.Locale;

public class SoundLevelActivity extends BaseActivity {

    /**
     * Tried in ascending order, so the lowest rate that initializes is used.
     */
    private static int[] sampleRates = new int[] { 8000, 11025, 22050, 44100 };
    private TextView levelText;
    private Thread recordThread = null;
    /**
     * Volatile so the worker thread sees the main thread clear it in stopRecording.
     */
    private volatile boolean recording = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written by createRecorder and read by the worker to size and fill its buffer. createRecorder
     * returns as soon as a recorder initializes, so it holds the value computed for that recorder.
     */
    private int bufferSize = 0;
    /**
     * Shared between the main thread, which creates and releases it, and the worker, which reads
     * from it.
     */
    private AudioRecord recorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_level);

        setTitle(R.string.sound_level_name);

        levelText = findViewById(R.id.txtValue);
    }

    /**
     * Ends the activity right after the base class handles the interstitial request.
     */
    @Override
    public void requestInterstitialAd() {
        super.requestInterstitialAd();
        finish();
    }

    /**
     * Starts measuring once the microphone permission is granted; an IllegalStateException from
     * startRecording becomes an error toast.
     */
    @Override
    public void onAudioPermissionGranted() {
        super.onAudioPermissionGranted();
        try {
            startRecording();
        } catch (IllegalStateException e) {
            AppUtils.showToastResId(
                this,
                R.string.error_cannot_start_record);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Releases any previous recorder and thread before a new one is started, so two reading
        // loops never run at once.
        stopRecording();
        try {
            startRecording();
        } catch (IllegalStateException e) {
            AppUtils.showToastResId(
                    this,
                    R.string.error_cannot_start_record);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRecording();
    }

    private void showLevel(final double level) {
        // The worker computes the level, and this posts the text update to the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (levelText != null) {
                    try {
                        // Uses one decimal with a dot whatever the device locale: a level of 40
                        // shows as "40.0 dB".
                        levelText.setText(String.format(Locale.ENGLISH, "%.1f dB", level));
                    } catch (IllegalStateException e) {
                    }
                }
            }
        });
    }

    /**
     * Within each rate, only 16-bit, which the reading loop's short buffer needs, is tried, mono
     * before stereo. An exception only moves on to the next combination. Returns null when none
     * initializes; a recorder that doesn't initialize is released.
     */
    public AudioRecord createRecorder() {
        for (int sampleRate : sampleRates) {
            for (short audioFormat : new short[] { AudioFormat.ENCODING_PCM_16BIT }) {
                for (short channelConfig : new short[] { AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO }) {
                    try {
                        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                        if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, channelConfig, audioFormat, bufferSize);
                            if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
                                return recorder;
                            recorder.release();
                        }
                    } catch (Exception e) {
                        // Retry another sample setting.
                    }
                }
            }
        }
        return null;
    }

    public void startRecording() {
        // When the check fails nothing is created here, so no recorder or thread exists until a
        // later call.
        if (checkAndRequestPermission(AUDIO_REQUEST)) {

            recorder = createRecorder();

            if (recorder != null) {
                recorder.startRecording();
                recording = true;

                recordThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Holds bufferSize samples, and each read asks for that many.
                        short[] buffer = new short[bufferSize];

                        while (recording && recorder != null) {
                            // The returned count is the number of samples read and the divisor for
                            // their mean square; an error code or zero shows nothing.
                            int audioStatus = recorder.read(buffer, 0, bufferSize);

                            // Each square of a 16-bit sample fits in an int. The total is kept in
                            // a long because many squares are added together.
                            long sum = 0;
                            for (int i = 0; i < audioStatus; i++) {
                                sum += buffer[i] * buffer[i];
                            }

                            // If every sample is 100, the mean square is 10000 and the level is 10
                            // * log10(10000) = 40.0 dB. Samples of 1000 give 60.0 dB, and a
                            // full-scale 32767 gives about 90.3 dB.
                            double amplitude = (double) sum / audioStatus;
                            double db = 10 * Math.log10(amplitude);

                            if (audioStatus > 0) {
                                showLevel(db);
                            }

                            // Sets the update rate at roughly one reading every 100 ms plus the
                            // time read takes. An interrupt is only printed, and the loop goes on
                            // until recording is cleared.
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                recordThread.start();
            } else {
                AppUtils.showToast(
                        this,
                        getString(R.string.error_microphone_setting));
            }
        }
    }

    private void stopRecording() {
        if (recorder != null) {
            // Clearing recording ends the reading loop; the thread is waited for, so it never
            // reads a released recorder.
            recording = false;
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                // Ignore
            }
            // Stopped and released only after the worker has finished. Clearing both fields lets
            // the next stopRecording do nothing and lets onResume build a fresh recorder and
            // thread.
            recorder.stop();
            recorder.release();
            recorder = null;
            recordThread = null;
        }
    }
}
