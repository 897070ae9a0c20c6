/*
 * Robolectric tests for the drawn tools. They check that the Protractor view is laid out and
 * shown, and that the Ruler's calibration panel edits, stores and restores its value and repeats
 * while a button is held. They also check that the Roulette keeps its item count in range and ends
 * a spin on an item, with stored values checked through AppPrefs.
 */
package com.drarofen.toolsboxallinone;

import static com.drarofen.toolsboxallinone.ToolScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.drarofen.toolsboxallinone.custom.Protractor;
import com.drarofen.toolsboxallinone.custom.Roulette;

import io.dcloud.H582732EC.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawnToolsTest {

    @Test
    public void protractorShowsItsView() {
        Activity protractor = ToolScreens.open("Protractor").get();
        View view = protractor.findViewById(R.id.protractor);
        assertTrue(view instanceof Protractor);
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }

    @Test
    public void rulerCalibrationIsStoredAndRestored() {
        Activity ruler = ToolScreens.open("Ruler").get();
        View panel = ruler.findViewById(R.id.layoutCalibrate);
        assertEquals(View.GONE, panel.getVisibility());
        // The uncalibrated ruler shows 4.0.
        assertEquals("4.0", text(ruler, R.id.txtValue));

        shadowOf(ruler).clickMenuItem(R.id.action_calibrate);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The three taps leave a net drop of 0.1, from 4.0 to 3.9; Save then hides the panel and
        // stores 3.9.
        ruler.findViewById(R.id.btnInc).performClick();
        ruler.findViewById(R.id.btnInc).performClick();
        ruler.findViewById(R.id.btnDec).performClick();
        assertEquals("3.9", text(ruler, R.id.txtValue));
        ruler.findViewById(R.id.btnSave).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(3.9f, AppPrefs.getRulerCalibrate(ruler), 0.001f);

        // Unsaved changes are dropped by Close; Default shows 4 without storing it.
        ruler.findViewById(R.id.btnDefault).performClick();
        assertEquals("4.0", text(ruler, R.id.txtValue));
        ruler.findViewById(R.id.btnClose).performClick();
        assertEquals("3.9", text(ruler, R.id.txtValue));

        // A freshly opened Ruler reads the stored 3.9 back.
        assertEquals("3.9", text(ToolScreens.open("Ruler").get(), R.id.txtValue));
    }

    @Test
    public void rulerButtonRepeatsWhileHeld() {
        Activity ruler = ToolScreens.open("Ruler").get();
        View dec = ruler.findViewById(R.id.btnDec);
        // Holding the button starts a repeat driven by the main looper: after 45 ms of looper time
        // the value has risen by at least 0.4.
        dec.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(45));
        float held = Float.parseFloat(text(ruler, R.id.txtValue));
        assertTrue(held >= 4.4f);

        long now = SystemClock.uptimeMillis();
        // Releasing stops the repeat, so another 100 ms leaves the value where it was.
        dec.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(held, Float.parseFloat(text(ruler, R.id.txtValue)), 0.001f);
    }

    @Test
    public void rouletteCountStaysInBoundsAndSpinStopsOnAnItem() {
        Activity roulette = ToolScreens.open("Roulette").get();
        assertEquals("10", text(roulette, R.id.txtItems));
        // Thirty taps each way show the count is held between 2 and 25.
        for (int i = 0; i < 30; i++) {
            roulette.findViewById(R.id.btnPlus).performClick();
        }
        assertEquals("25", text(roulette, R.id.txtItems));
        for (int i = 0; i < 30; i++) {
            roulette.findViewById(R.id.btnMinus).performClick();
        }
        assertEquals("2", text(roulette, R.id.txtItems));
        roulette.findViewById(R.id.btnPlus).performClick();
        assertEquals(3, AppPrefs.getRouletteNumber(roulette));

        Roulette wheel = roulette.findViewById(R.id.roulette);
        // The wheel shows the same 3 items.
        assertEquals(3, wheel.getItems());
        roulette.findViewById(R.id.btnRotate).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The wheel ends turned back by a whole number of sectors, so an item is at the pointer.
        float rotation = wheel.getRotation();
        // With 3 items each sector is 120°, so the rotation must be −120, −240 or −360.
        assertTrue(rotation < 0 && rotation >= -360);
        assertEquals(0, Math.round(rotation) % 120);
    }
}
