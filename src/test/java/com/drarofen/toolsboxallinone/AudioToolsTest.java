/*
 * Robolectric tests that open the sound level, tuner and metronome screens through ToolScreens and
 * check what they show. They feed a fake microphone that returns a sine or silence on each read
 * and counts the reads. Polling idles the main looper, so results posted from background threads
 * reach the views. Each test ends by pausing, stopping and destroying the activity. The tuner
 * numbers fit a 44100 Hz sample rate analysed in 8192-point bins of about 5.38 Hz each.
 */
package com.drarofen.toolsboxallinone;

import static com.drarofen.toolsboxallinone.ToolScreens.click;
import static com.drarofen.toolsboxallinone.ToolScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

import io.dcloud.H582732EC.R;

@RunWith(RobolectricTestRunner.class)
public class AudioToolsTest {
    /**
     * Counts every read across a test. The tone predicate is indexed by this count, and the tuner
     * test watches it to see that reading has stopped.
     */
    private final AtomicInteger reads = new AtomicInteger();

    /** A sine of the given period in samples; read call n is a tone when tone(n), else silence. */
    private void microphone(double period, IntPredicate tone) {
        // Each read fills the whole requested size and reports it as read, so the screen never
        // sees a short read.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] b, int off, int size, boolean blocking) {
                boolean on = tone.test(reads.getAndIncrement());
                for (int i = 0; i < size; i++) {
                    // The sample index restarts at 0 on every read, so each buffer begins at phase
                    // zero with amplitude 1000. A period of 20 samples is used for the sound level
                    // test.
                    b[off + i] = on ? (short) Math.round(1000 * Math.sin(2 * Math.PI * i / period)) : 0;
                }
                return size;
            }
        });
    }

    private static void grantMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Polls every 10 ms for up to 10 s and fails with "timed out" if the condition never holds;
     * idling the main looper lets posted updates run between checks.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void soundLevelAsksForTheMicrophoneThenShowsTheLevelInDb() throws Exception {
        microphone(20, n -> true);
        ActivityController<Activity> c = ToolScreens.open("Sound Level");
        Activity a = c.get();
        // Opening without the permission must ask for RECORD_AUDIO with request code 3000, the
        // audio code BaseActivity uses.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(3000, shadowOf(a).getLastRequestedPermission().requestCode);

        grantMicrophone();
        // The permission result is delivered by hand after granting, which starts the reading
        // through onAudioPermissionGranted.
        a.onRequestPermissionsResult(3000, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED});
        await(() -> !text(a, R.id.txtValue).isEmpty());
        // 57.0 matches 20·log10 of this sine's RMS, 1000/√2 ≈ 707.1.
        assertEquals("57.0 dB", text(a, R.id.txtValue));
        Thread reader = ReflectionHelpers.getField(a, "recordThread");
        c.pause();
        // Pause must have stopped and joined the reader thread by the time it returns.
        assertFalse("the reader ends before the recorder is released", reader.isAlive());
        c.stop().destroy();
    }

    @Test
    public void tunerShowsTheStrongestFrequencyAndTheNoteWhenItEnds() throws Exception {
        grantMicrophone();
        // A 440 Hz tone at 44100 Hz, with silence only on reads 3 and 4.
        microphone(44100 / 440.0, n -> n < 3 || n > 4);
        ActivityController<Activity> c = ToolScreens.open("Tuner");
        Activity a = c.get();
        assertEquals("0.0 Hz", text(a, R.id.txtFrequency));

        click(a, R.id.btnStart);
        assertEquals("Stop", text(a, R.id.btnStart));
        // 441.4 Hz is bin 82 × 44100/8192, the bin nearest 440 Hz.
        await(() -> !text(a, R.id.txtDetectedNote).isEmpty() && text(a, R.id.txtFrequency).equals("441.4 Hz"));
        assertEquals("441.4 Hz", text(a, R.id.txtDetectedFrequency));
        // The note text starts with a tab, and a non-breaking space separates it from the "A440"
        // label.
        assertEquals("\tA4\u00a0A440", text(a, R.id.txtDetectedNote));

        click(a, R.id.btnStart);
        assertEquals("Start", text(a, R.id.btnStart));
        // The assignment inside the comparison stores the new count after the old one is read. The
        // check is true only when no read happened during the 100 ms sleep, which shows the reader
        // stopped after Stop.
        int[] last = {-1};
        await(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return last[0] == (last[0] = reads.get());
        });
        c.pause().stop().destroy();
    }

    @Test
    public void tunerNamesTheNoteForEachInstrument() throws Exception {
        grantMicrophone();
        // Even reads are tone and odd reads are silence.
        microphone(8192 / 38.0, n -> n % 2 == 0); // 204.6 Hz, one FFT bin
        ActivityController<Activity> c = ToolScreens.open("Tuner");
        Activity a = c.get();
        Spinner spinner = a.findViewById(R.id.spInstrument);
        TextView note = a.findViewById(R.id.txtDetectedNote);
        click(a, R.id.btnStart);
        String[] expected = {"\tG♯3/A♭3", "\tG3", "\tG2"};
        // The order 1, 2, 0 makes each selection different from the current one, starting from the
        // stored default 0.
        for (int i : new int[] {1, 2, 0}) {
            spinner.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, AppPrefs.getTunerInstrument(a));
            // Clearing the note makes the wait below need a fresh reading for the new instrument.
            note.setText("");
            await(() -> note.length() > 0);
            assertEquals(expected[i], note.getText().toString());
        }
        c.pause().stop().destroy();
    }

    /**
     * Depth-first search for the first NumberPicker in a view tree, or null if there is none.
     */
    private static NumberPicker picker(View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker p = picker(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    /**
     * Opens the BPM dialog, sets its picker, presses the positive button, then idles so the click
     * handlers run.
     */
    private static void pickBpm(Activity a, int value) {
        click(a, R.id.txtBPM);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        picker(dialog.getWindow().getDecorView()).setValue(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void metronomeKeepsBpmInBoundsAndPlaysLowOnEachMainBeat() throws Exception {
        ActivityController<Activity> c = ToolScreens.open("Metronome");
        Activity a = c.get();
        assertEquals("120", text(a, R.id.txtBPM));
        pickBpm(a, 1);
        click(a, R.id.btnMinus);
        // Minus at 1 leaves 1, and plus at 300 leaves 300, so both bounds hold.
        assertEquals("1", text(a, R.id.txtBPM));
        pickBpm(a, 300);
        click(a, R.id.btnPlus);
        assertEquals("300", text(a, R.id.txtBPM));
        assertEquals(300, AppPrefs.getMetronomeBpm(a));
        click(a, R.id.btnMinusB);
        click(a, R.id.btnMinusB);
        // Two presses take the main beat from the default 4 down to 2, and the new value is saved.
        assertEquals("2", text(a, R.id.txtMainBeat));
        assertEquals(2, AppPrefs.getMetronomeMainBeat(a));

        // soundPool is read by reflection; its shadow records each resource played.
        ShadowSoundPool pool = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(a, "soundPool"));
        BooleanSupplier low = () -> pool.wasResourcePlayed(R.raw.metronome_low_trim);
        click(a, R.id.btnStart);
        assertEquals("Stop", text(a, R.id.btnStart));
        await(() -> low.getAsBoolean() || pool.wasResourcePlayed(R.raw.metronome_high_trim));
        assertTrue("first tick is low", low.getAsBoolean());
        // A second low tick shows that a full two-beat bar has passed.
        await(() -> pool.getResourcePlaybacks(R.raw.metronome_low_trim).size() >= 2);

        click(a, R.id.btnStart);
        assertEquals("Start", text(a, R.id.btnStart));
        // Waits so that any tick already scheduled before Stop can fire before counting.
        Thread.sleep(250);
        shadowOf(Looper.getMainLooper()).idle();
        int lows = pool.getResourcePlaybacks(R.raw.metronome_low_trim).size();
        int highs = pool.getResourcePlaybacks(R.raw.metronome_high_trim).size();
        // With a main beat of 2, ticks alternate low then high starting low, so lows equal highs
        // for an even total and highs + 1 for an odd one; for example low, high, low gives 2 = 1 +
        // 1.
        assertEquals(lows, highs + (lows + highs) % 2);
        Thread.sleep(250);
        shadowOf(Looper.getMainLooper()).idle();
        // No tick may arrive during the second 250 ms after Stop.
        assertEquals(lows + highs, pool.getResourcePlaybacks(R.raw.metronome_low_trim).size()
                + pool.getResourcePlaybacks(R.raw.metronome_high_trim).size());
        c.pause().stop().destroy();
    }
}
