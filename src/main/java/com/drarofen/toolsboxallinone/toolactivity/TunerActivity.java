/*
 * Records the microphone on a worker thread, finds the loudest frequency of each block with a fast
 * Fourier transform, and shows it live. Once a sound above the threshold ends, it names a note for
 * that sound. The start button and onStop control the thread through startListening and
 * stopListening, which share the tunerThread field. The worker reports only through showFrequency
 * and showDetectedFrequency, and both post to the main thread. A reported frequency is matched to
 * the nearest note table entry, or for the guitar and bass choices first to the nearest open
 * string, so loadNoteTable must run in onCreate before any match.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarofen.toolsboxallinone.BaseActivity;
import com.drarofen.toolsboxallinone.AppPrefs;

import io.dcloud.H582732EC.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

public class TunerActivity extends BaseActivity{

    private Button startButton;
    private Spinner instrumentSpinner;
    private TextView frequencyText;
    private TextView detectedFrequencyText;
    private TextView detectedNoteText;
    private Thread tunerThread;
    /**
     * Pitch in hertz paired with its display label, filled by loadNoteTable from highest to lowest
     * pitch, F8 down to C0; every label begins with a tab character.
     */
    private List<Pair<Double, String>> noteTable;
    /**
     * In hertz: the loudest frequency of a block must reach this to start a note, and must fall to
     * it or below to end one.
     */
    private final int detectionThreshold = 100;

    /**
     * Bound to the main looper so the audio thread can hand view updates over to the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuner);
        setTitle(R.string.tuner_name);

        frequencyText = findViewById(R.id.txtFrequency);
        detectedFrequencyText = findViewById(R.id.txtDetectedFrequency);
        detectedNoteText = findViewById(R.id.txtDetectedNote);
        startButton = findViewById(R.id.btnStart);
        instrumentSpinner = findViewById(R.id.spInstrument);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.tuner_instruments, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        instrumentSpinner.setAdapter(adapter);
        // The chosen instrument position is saved on each selection and restored just below, so
        // the choice persists between launches of the activity.
        instrumentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppPrefs.setTunerInstrument(TunerActivity.this, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        instrumentSpinner.setSelection(AppPrefs.getTunerInstrument(this));

        // Shows 0.0 Hz before any recording; because the text is set through the handler, it
        // appears only after onCreate has returned.
        showFrequency(0);
        startButton.setText(R.string.tuner_start);
        // Must run before any detection, because nearestNote and nearestString read noteTable.
        loadNoteTable();
    }

    private String noteForInstrument(double frequency) {
        // Position 1 is a guitar, 2 a bass: the nearest of their open strings. Position 0, or any
        // other value, uses the whole note table.
        switch (instrumentSpinner.getSelectedItemPosition()) {
            case 1:
                return guitarNote(frequency);
            case 2:
                return bassNote(frequency);
            case 0:
            default:
                return nearestNote(frequency);
        }
    }

    /**
     * Each pitch is a semitone below the one before it, so the list runs from high to low; the
     * guitar and bass string values used below match entries here exactly.
     */
    private void loadNoteTable() {
        noteTable = new ArrayList<>();
        noteTable.add(new Pair<>(5587.65, "\tF8"));
        noteTable.add(new Pair<>(5274.04, "\tE8"));
        noteTable.add(new Pair<>(4978.03, "\tD♯8/E♭8"));
        noteTable.add(new Pair<>(4698.64, "\tD8"));
        noteTable.add(new Pair<>(4434.92, "\tC♯8/D♭8"));
        noteTable.add(new Pair<>(4186.01, "\tC8\u00a0Eighth octave"));
        noteTable.add(new Pair<>(3951.07, "\tB7"));
        noteTable.add(new Pair<>(3729.31, "\tA♯7/B♭7"));
        noteTable.add(new Pair<>(3520.00, "\tA7"));
        noteTable.add(new Pair<>(3322.44, "\tG♯7/A♭7"));
        noteTable.add(new Pair<>(3135.96, "\tG7"));
        noteTable.add(new Pair<>(2959.96, "\tF♯7/G♭7"));
        noteTable.add(new Pair<>(2793.83, "\tF7"));
        noteTable.add(new Pair<>(2637.02, "\tE7"));
        noteTable.add(new Pair<>(2489.02, "\tD♯7/E♭7"));
        noteTable.add(new Pair<>(2349.32, "\tD7"));
        noteTable.add(new Pair<>(2217.46, "\tC♯7/D♭7"));
        noteTable.add(new Pair<>(2093.00, "\tC7\u00a0Double high C"));
        noteTable.add(new Pair<>(1975.53, "\tB6"));
        noteTable.add(new Pair<>(1864.66, "\tA♯6/B♭6"));
        noteTable.add(new Pair<>(1760.00, "\tA6"));
        noteTable.add(new Pair<>(1661.22, "\tG♯6/A♭6"));
        noteTable.add(new Pair<>(1567.98, "\tG6"));
        noteTable.add(new Pair<>(1479.98, "\tF♯6/G♭6"));
        noteTable.add(new Pair<>(1396.91, "\tF6"));
        noteTable.add(new Pair<>(1318.51, "\tE6"));
        noteTable.add(new Pair<>(1244.51, "\tD♯6/E♭6"));
        noteTable.add(new Pair<>(1174.66, "\tD6"));
        noteTable.add(new Pair<>(1108.73, "\tC♯6/D♭6"));
        noteTable.add(new Pair<>(1046.50, "\tC6\u00a0Soprano C\u00a0(High C)"));
        noteTable.add(new Pair<>(987.767, "\tB5"));
        noteTable.add(new Pair<>(932.328, "\tA♯5/B♭5"));
        noteTable.add(new Pair<>(880.000, "\tA5"));
        noteTable.add(new Pair<>(830.609, "\tG♯5/A♭5"));
        noteTable.add(new Pair<>(783.991, "\tG5"));
        noteTable.add(new Pair<>(739.989, "\tF♯5/G♭5"));
        noteTable.add(new Pair<>(698.456, "\tF5"));
        noteTable.add(new Pair<>(659.255, "\tE5"));
        noteTable.add(new Pair<>(622.254, "\tD♯5/E♭5"));
        noteTable.add(new Pair<>(587.330, "\tD5"));
        noteTable.add(new Pair<>(554.365, "\tC♯5/D♭5"));
        noteTable.add(new Pair<>(523.251, "\tC5\u00a0Tenor C"));
        noteTable.add(new Pair<>(493.883, "\tB4"));
        noteTable.add(new Pair<>(466.164, "\tA♯4/B♭4"));
        noteTable.add(new Pair<>(440.000, "\tA4\u00a0A440"));
        noteTable.add(new Pair<>(415.305, "\tG♯4/A♭4"));
        noteTable.add(new Pair<>(391.995, "\tG4"));
        noteTable.add(new Pair<>(369.994, "\tF♯4/G♭4"));
        noteTable.add(new Pair<>(349.228, "\tF4"));
        noteTable.add(new Pair<>(329.628, "\tE4"));
        noteTable.add(new Pair<>(311.127, "\tD♯4/E♭4"));
        noteTable.add(new Pair<>(293.665, "\tD4"));
        noteTable.add(new Pair<>(277.183, "\tC♯4/D♭4"));
        noteTable.add(new Pair<>(261.626, "\tC4\u00a0Middle C"));
        noteTable.add(new Pair<>(246.942, "\tB3"));
        noteTable.add(new Pair<>(233.082, "\tA♯3/B♭3"));
        noteTable.add(new Pair<>(220.000, "\tA3"));
        noteTable.add(new Pair<>(207.652, "\tG♯3/A♭3"));
        noteTable.add(new Pair<>(195.998, "\tG3"));
        noteTable.add(new Pair<>(184.997, "\tF♯3/G♭3"));
        noteTable.add(new Pair<>(174.614, "\tF3"));
        noteTable.add(new Pair<>(164.814, "\tE3"));
        noteTable.add(new Pair<>(155.563, "\tD♯3/E♭3"));
        noteTable.add(new Pair<>(146.832, "\tD3"));
        noteTable.add(new Pair<>(138.591, "\tC♯3/D♭3"));
        noteTable.add(new Pair<>(130.813, "\tC3"));
        noteTable.add(new Pair<>(123.471, "\tB2"));
        noteTable.add(new Pair<>(116.541, "\tA♯2/B♭2"));
        noteTable.add(new Pair<>(110.000, "\tA2"));
        noteTable.add(new Pair<>(103.826, "\tG♯2/A♭2"));
        noteTable.add(new Pair<>(97.9989, "\tG2"));
        noteTable.add(new Pair<>(92.4986, "\tF♯2/G♭2"));
        noteTable.add(new Pair<>(87.3071, "\tF2"));
        noteTable.add(new Pair<>(82.4069, "\tE2"));
        noteTable.add(new Pair<>(77.7817, "\tD♯2/E♭2"));
        noteTable.add(new Pair<>(73.4162, "\tD2"));
        noteTable.add(new Pair<>(69.2957, "\tC♯2/D♭2"));
        noteTable.add(new Pair<>(65.4064, "\tC2\u00a0Deep C"));
        noteTable.add(new Pair<>(61.7354, "\tB1"));
        noteTable.add(new Pair<>(58.2705, "\tA♯1/B♭1"));
        noteTable.add(new Pair<>(55.0000, "\tA1"));
        noteTable.add(new Pair<>(51.9131, "\tG♯1/A♭1"));
        noteTable.add(new Pair<>(48.9994, "\tG1"));
        noteTable.add(new Pair<>(46.2493, "\tF♯1/G♭1"));
        noteTable.add(new Pair<>(43.6535, "\tF1"));
        noteTable.add(new Pair<>(41.2034, "\tE1"));
        noteTable.add(new Pair<>(38.8909, "\tD♯1/E♭1"));
        noteTable.add(new Pair<>(36.7081, "\tD1"));
        noteTable.add(new Pair<>(34.6478, "\tC♯1/D♭1"));
        noteTable.add(new Pair<>(32.7032, "\tC1\u00a0Pedal C"));
        noteTable.add(new Pair<>(30.8677, "\tB0"));
        noteTable.add(new Pair<>(29.1352, "\tA♯0/B♭0"));
        noteTable.add(new Pair<>(27.5000, "\tA0"));
        noteTable.add(new Pair<>(25.9565, "\tG♯0/A♭0"));
        noteTable.add(new Pair<>(24.4997, "\tG0"));
        noteTable.add(new Pair<>(23.1247, "\tF♯0/G♭0"));
        noteTable.add(new Pair<>(21.8268, "\tF0"));
        noteTable.add(new Pair<>(20.6017, "\tE0"));
        noteTable.add(new Pair<>(19.4454, "\tD♯0/E♭0"));
        noteTable.add(new Pair<>(18.3540, "\tD0"));
        noteTable.add(new Pair<>(17.3239, "\tC♯0/D♭0"));
        noteTable.add(new Pair<>(16.3516, "\tC0\u00a0Double Pedal C"));
    }

    /**
     * Linear scan for the entry with the smallest absolute difference. Strict less-than keeps the
     * first match on a tie, which in this descending table is the higher note, and an empty table
     * gives the empty string. Example: 107.7 Hz is 2.3 from A2 (110) and 3.874 from G♯2/A♭2
     * (103.826), so the A2 label is returned.
     */
    private String nearestNote(double frequency) {
        double minDiff = Double.MAX_VALUE;
        String note = "";
        for (Pair<Double, String> entry : noteTable) {
            double diff = Math.abs(entry.first - frequency);
            if (diff < minDiff) {
                minDiff = diff;
                note = entry.second;
            }
        }
        return note;
    }

    private String guitarNote(double frequency) {
        // E2 A2 D3 G3 B3 E4
        return nearestString(frequency, 82.4069, 110.000, 146.832, 195.998, 246.942, 329.628);
    }

    private String bassNote(double frequency) {
        // E1 A1 D2 G2
        return nearestString(frequency, 41.2034, 55.0000, 73.4162, 97.9989);
    }

    /**
     * The open string nearest to frequency, named as in the note table.
     */
    private String nearestString(double frequency, double... strings) {
        // Needs at least one string value, because strings[0] seeds the search; on a tie the
        // earlier, lower string is kept. Example for the guitar at 100 Hz: E2 is 17.6 away, A2
        // 10.0 and D3 46.8, so A2 is chosen.
        double nearest = strings[0];
        for (double string : strings) {
            if (Math.abs(string - frequency) < Math.abs(nearest - frequency)) {
                nearest = string;
            }
        }
        // The chosen value equals a table entry exactly, so this lookup returns that string's
        // label, not the note nearest the raw frequency.
        return nearestNote(nearest);
    }

    /**
     * Called from the audio thread; posting is needed because views may only be changed on the
     * main thread. Locale.ENGLISH keeps the decimal separator a dot.
     */
    private void showFrequency(final double frequency) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                frequencyText.setText(String.format(Locale.ENGLISH, "%.1f Hz", frequency));
            }
        });
    }

    private void showDetectedFrequency(final double frequency) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                detectedFrequencyText.setText(String.format(Locale.ENGLISH, "%.1f Hz", frequency));
                // Runs on the main thread, which also lets noteForInstrument read the spinner's
                // current selection at display time.
                detectedNoteText.setText(noteForInstrument(frequency));
            }
        });
    }

    /**
     * A null tunerThread means not listening, so the one button both starts and stops the tuner.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStart:
                if (tunerThread == null) {
                    // Listening starts only when checkAndRequestPermission returns true; otherwise
                    // the button keeps its start label and nothing is recorded.
                    if (checkAndRequestPermission(AUDIO_REQUEST)) {
                        startListening();
                        startButton.setText(R.string.tuner_stop);
                    }
                } else {
                    stopListening();
                    startButton.setText(R.string.tuner_start);
                }
                break;
        }
    }

    private void startListening() {
        // Clears any earlier thread first, so tunerThread refers to at most one audio thread.
        stopListening();
        tunerThread = new Thread(audioRunnable);
        tunerThread.start();
    }

    private void stopListening() {
        // The worker sees the interrupt at its Thread.sleep call, which throws
        // InterruptedException, and there it stops and releases the recorder. The field is cleared
        // at once, so the next click starts a fresh thread.
        if (tunerThread != null && tunerThread.isAlive()) {
            tunerThread.interrupt();
        }
        tunerThread = null;
    }

    @Override
    protected void onStop() {
        // The recorder is stopped when the activity is no longer visible, so the microphone is not
        // held in the background; the button then offers a new start.
        stopListening();
        startButton.setText(R.string.tuner_start);
        super.onStop();
    }

    /**
     * Runs on tunerThread: opens a recorder, then loops reading blocks, transforming them and
     * updating the display until an interrupt ends it.
     */
    private Runnable audioRunnable = new Runnable() {
        @Override
        public void run() {
            //Find a sampling rate that works with the current device
            int bufferSize = AudioRecord.getMinBufferSize(44100,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord audio = null;
            // Tries the rates from highest to lowest and keeps the first recorder that reaches
            // STATE_INITIALIZED, releasing each failed one before the next try. Once one works,
            // audio is non-null and the remaining rates are skipped.
            for (int rate : new int[]{44100, 22050, 11025, 8000}) {
                if (audio == null) {
                    bufferSize = AudioRecord.getMinBufferSize(rate,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    audio = new AudioRecord(MediaRecorder.AudioSource.MIC, rate,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                            bufferSize);
                    if (audio.getState() != AudioRecord.STATE_INITIALIZED) {
                        audio.release();
                        audio = null;
                    }
                }
            }
            // No rate produced a working recorder, so the thread ends without recording.
            if (audio == null) {
                return;
            }
            final int sampleRate = audio.getSampleRate();

            // We need the sample count to be a power of two
            int minSampleCount = (int) (0.2f * sampleRate);
            int sampleCount;
            // Doubles from 2 to the smallest power of two not below minSampleCount. At 44100 Hz:
            // 0.2 × 44100 = 8820, so sampleCount becomes 16384.
            for (sampleCount = 2; minSampleCount > sampleCount; sampleCount *= 2) {

            }
            // Half of sampleCount is still a power of two, as FastFourierTransformer requires. At
            // 44100 Hz that is 8192 samples, about 0.19 s, with bins 44100 / 8192 ≈ 5.38 Hz apart.
            double[] samples = new double[sampleCount / 2];

            // searching is true while waiting for a note to begin; during a note,
            // goodSpectrumMaxima holds per-bin magnitude sums and averagedOverCount counts the
            // blocks added.
            boolean searching = true;
            double goodFrequency = 0;
            double[] goodSpectrumMaxima = null;
            int averagedOverCount = 0;
            short[] readBuffer = new short[bufferSize];
            audio.startRecording(); //Listen for note
            try {
                // This loop can be terminated when the thread is interrupted
                //noinspection InfiniteLoopStatement
                for (; ; ) {
                    // Fill one buffer full of samples
                    for (int i = 0; i < samples.length; ) {
                        // Wait until some samples are available
                        int count = audio.read(readBuffer, 0, bufferSize);
                        // A negative count is an error code from read and ends this fill early.
                        if (count < 0) {
                            break;
                        }
                        for (int j = 0; j < count; j++) {
                            // Copy the samples from the read buffer into the samples buffer
                            if (i < samples.length) {
                                samples[i++] = readBuffer[j];
                            }
                        }
                    }

                    // Perform the fast Fourier transform on the samples
                    Complex[] spectrum = new FastFourierTransformer(DftNormalization.STANDARD)
                            .transform(samples, TransformType.FORWARD);

                    // Only the first half of the Fourier transform is important
                    double smallestMagnitude = Double.POSITIVE_INFINITY;
                    double maximumMagnitude = Double.NEGATIVE_INFINITY;
                    int maximumMagnitudeIndex = 0;
                    // Only bins below half the length are scanned, because for real input the
                    // upper half mirrors them.
                    for (int i = 0; i < spectrum.length / 2; i++) {
                        double magnitude = spectrum[i].abs();
                        if (magnitude > maximumMagnitude) {
                            maximumMagnitude = magnitude;
                            maximumMagnitudeIndex = i;
                        }
                        if (magnitude < smallestMagnitude) {
                            smallestMagnitude = magnitude;
                        }
                    }
                    // Converts a bin index to hertz as index × rate ÷ block length. Example: bin
                    // 20 at 44100 Hz with 8192 samples gives 882000 / 8192 ≈ 107.7 Hz.
                    double frequency = (double) (maximumMagnitudeIndex * sampleRate) / samples.length;
                    showFrequency(frequency);

                    if (searching) {
                        // A block at exactly detectionThreshold both starts a note here and, in
                        // the other branch, ends one, since the tests are >= and <=.
                        if (frequency >= detectionThreshold) {
                            // The strongest frequency reached the threshold, so a note has
                            // started. We remember its spectrum.
                            searching = false;
                            // And we restart averaging the Fourier transforms
                            goodSpectrumMaxima = new double[spectrum.length / 2];
                            for (int i = 0; i < goodSpectrumMaxima.length; i++) {
                                goodSpectrumMaxima[i] = spectrum[i].abs();
                            }
                            averagedOverCount = 1;
                        }
                    } else {
                        if (frequency <= detectionThreshold) {
                            // The strongest frequency fell back to the threshold, so we assume
                            // the note is over. We report the strongest frequency of the
                            // accumulated spectrum and start looking for the next note.
                            double maximumSum = Double.NEGATIVE_INFINITY;
                            // The bin with the largest summed magnitude wins. Dividing by
                            // averagedOverCount would not change which bin that is, so the raw
                            // sums are compared directly.
                            for (int i = 0; i < spectrum.length / 2; i++) {
                                if (goodSpectrumMaxima[i] > maximumSum) {
                                    maximumSum = goodSpectrumMaxima[i];
                                    goodFrequency = (double) (i * sampleRate) / samples.length;
                                }
                            }
                            showDetectedFrequency(goodFrequency);
                            searching = true;
                        } else if (goodSpectrumMaxima != null && averagedOverCount < 10000) {
                            // This Fourier transform is just the next in a good sequence
                            // of transforms. We average them to reduce the noise.
                            for (int i = 0; i < goodSpectrumMaxima.length; i++) {
                                // Adds this block's magnitudes bin by bin. The 10000-block cap
                                // limits how many blocks are summed; after it, further blocks are
                                // ignored until the note ends.
                                goodSpectrumMaxima[i] = goodSpectrumMaxima[i] + spectrum[i].abs();
                            }
                            averagedOverCount++;
                        }
                    }
                    // We'll take a little break until we're called again
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                // Interrupted: stop and release the recorder
                try {
                    // An IllegalStateException from stop or release is swallowed, so the thread
                    // still ends without an error.
                    audio.stop();
                    audio.release();
                } catch (IllegalStateException ex) {

                }
            } catch (Throwable e) {
                // Any other failure also frees the microphone before the error is rethrown on this
                // thread.
                try {
                    audio.stop();
                    audio.release();
                } catch (IllegalStateException ex) {

                }
                throw e;
            }
        }
    };
}
