/*
 * Robolectric tests for the Score Board, Counter, Stopwatch, Timer and BMI screens. Each screen is
 * opened through ToolScreens and driven by clicks, toolbar menu actions and dialog buttons. The
 * helpers share one pattern: act, idle the main looper, then read the latest dialog, a view's text
 * or the clipboard. Values that outlive the screen, such as the counter step and timer duration,
 * are checked through AppPrefs.
 */
package com.drarofen.toolsboxallinone;

import static com.drarofen.toolsboxallinone.ToolScreens.click;
import static com.drarofen.toolsboxallinone.ToolScreens.idle;
import static com.drarofen.toolsboxallinone.ToolScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import io.dcloud.H582732EC.R;

@RunWith(RobolectricTestRunner.class)
public class CountingToolsTest {

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void yes() {
        // Clicks the positive button of the newest dialog and idles so the button's effects are
        // visible.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Fires a toolbar menu item by id and runs the main-looper work it posts.
     */
    private static void menu(Activity a, int id) {
        ((Toolbar) a.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static String clip(Activity a) {
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Assumes something has been copied and reads the first item of the primary clip as text.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void scoreBoard() {
        Activity a = ToolScreens.open("Score Board").get();
        View p1 = a.findViewById(R.id.p1), p2 = a.findViewById(R.id.p2), p4 = a.findViewById(R.id.p4);
        assertEquals(View.GONE, p4.getVisibility());
        assertEquals("Team 2", text(p2, R.id.txtTeam));
        // Player 1 gets +1, +2, +3 and −1, a total of 5; player 2 only gets −1.
        for (int id : new int[]{R.id.btnPlus1, R.id.btnPlus2, R.id.btnPlus3, R.id.btnMinus1}) {
            p1.findViewById(id).performClick();
        }
        p2.findViewById(R.id.btnMinus1).performClick();
        assertEquals("5", text(p1, R.id.txtScore));
        assertEquals("-1", text(p2, R.id.txtScore));

        menu(a, R.id.action_player);
        ListView list = dialog().getListView();
        // Picks the fourth entry of the player dialog, which shows the fourth panel and takes
        // player 1's 5 back to 0.
        list.performItemClick(list.getChildAt(3), 3, 3);
        idle();
        assertEquals(View.VISIBLE, p4.getVisibility());
        assertEquals("0", text(p1, R.id.txtScore));

        p4.findViewById(R.id.btnPlus3).performClick();
        menu(a, R.id.action_reset);
        // Reset asks for confirmation first, so the score stays 3 until the positive button is
        // clicked.
        assertEquals("Reset all scores?", ((TextView) dialog().findViewById(android.R.id.message)).getText());
        assertEquals("3", text(p4, R.id.txtScore));
        yes();
        assertEquals("0", text(p4, R.id.txtScore));
    }

    @Test
    public void counter() {
        Activity a = ToolScreens.open("Counter").get();
        // The four fixed buttons give 1 + 2 + 3 − 1 = 5, so the step button adds the other 5 for a
        // count of 10.
        for (int id : new int[]{R.id.btnPlus1, R.id.btnPlus2, R.id.btnPlus3, R.id.btnMinus1, R.id.btnStep}) {
            click(a, id);
        }
        assertEquals("10", text(a, R.id.txtCounter));
        click(a, R.id.btnLap);

        // The step dialog takes 7; the step button then shows "+7" and takes the count from 10 to
        // 17.
        click(a, R.id.btnEditStep);
        ((EditText) dialog().findViewById(R.id.txtEditStep)).setText("7");
        yes();
        assertEquals("+7", text(a, R.id.btnStep));
        click(a, R.id.btnStep);
        click(a, R.id.btnLap);
        // Each lap line is its index, a tab and the count at that moment.
        assertEquals("0:\t10\n1:\t17\n", text(a, R.id.txtLap));

        menu(a, R.id.action_copy);
        // The copy starts with the current count, then the lap lines.
        assertEquals("Count:\t17\n0:\t10\n1:\t17\n", clip(a));

        // Clear asks first, so the count is still 17 until confirmed; confirming clears the count
        // and laps but keeps the stored step of 7.
        click(a, R.id.btnClear);
        assertEquals("17", text(a, R.id.txtCounter));
        yes();
        assertEquals("0", text(a, R.id.txtCounter));
        assertEquals("", text(a, R.id.txtLap));
        assertEquals(7, AppPrefs.getCounterStep(a));
    }

    @Test
    public void stopWatch() throws InterruptedException {
        ActivityController<Activity> c = ToolScreens.open("Stopwatch");
        Activity a = c.get();
        String zero = "00h 00m 00s 000ms";
        assertEquals(zero, text(a, R.id.txtTime));
        assertFalse(a.findViewById(R.id.btnPause).isEnabled());

        click(a, R.id.btnStart);
        // Polls up to 200 times 10 ms, about 2 s, for the display to leave zero.
        for (int i = 0; i < 200 && text(a, R.id.txtTime).equals(zero); i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotEquals(zero, text(a, R.id.txtTime));

        click(a, R.id.btnPause);
        String paused = text(a, R.id.txtTime);
        // Real time passes while paused, and the display must not move.
        Thread.sleep(30);
        idle();
        assertEquals(paused, text(a, R.id.txtTime));
        click(a, R.id.btnLap);
        assertEquals("0:\t" + paused + "\n", text(a, R.id.txtLap));
        click(a, R.id.btnCopy);
        assertEquals("Time:\t" + paused + "\n0:\t" + paused + "\n", clip(a));

        // Stop keeps the last time shown and disables itself; the next start clears the laps.
        click(a, R.id.btnStop);
        assertEquals(paused, text(a, R.id.txtTime));
        assertFalse(a.findViewById(R.id.btnStop).isEnabled());
        click(a, R.id.btnStart);
        assertEquals("", text(a, R.id.txtLap));
        // The timer runs on a thread held in a field; destroying the activity while it runs must
        // end that thread within a second.
        Thread timer = ReflectionHelpers.getField(a, "timerThread");
        c.pause().stop().destroy(); // leaving while it runs ends the timer thread
        timer.join(1000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void timer() {
        AppCompatActivity a = ToolScreens.<AppCompatActivity>open("Timer").get();
        assertEquals("00h 01m 00s", text(a, R.id.txtTime));

        click(a, R.id.btnSetTime);
        DialogFragment picker = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("hms_dialog");
        View keys = picker.getView();
        // A long click on delete clears the picker's digits before keying 1, 3, 0, which reads as
        // 1 minute 30 seconds.
        keys.findViewById(com.codetroopers.betterpickers.R.id.delete).performLongClick();
        for (String key : new String[]{"1", "3", "0"}) {
            // Buttons are found by their label among every TextView in the picker.
            for (TextView v : ToolScreens.texts(keys)) {
                if (v instanceof Button && v.getText().toString().equals(key)) {
                    v.performClick();
                }
            }
        }
        keys.findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        idle();
        assertEquals("00h 01m 30s", text(a, R.id.txtTime));
        // 1 min 30 s is stored as 90,000 ms.
        assertEquals(90_000L, AppPrefs.getTimerDuration(a));

        click(a, R.id.btnStart);
        // Moves the main-looper clock a little over 10 s, so the display drops from 1:30 to 1:20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_100));
        assertEquals("00h 01m 20s", text(a, R.id.txtTime));
        click(a, R.id.btnPause);
        // Five paused seconds leave the display unchanged; stop then restores the set 1:30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00h 01m 20s", text(a, R.id.txtTime));
        assertTrue(a.findViewById(R.id.btnStart).isEnabled());
        click(a, R.id.btnStop);
        assertEquals("00h 01m 30s", text(a, R.id.txtTime));

        click(a, R.id.btnStart);
        // 91 s outlasts the 90 s duration, so the display reaches zero and the "Time is up!"
        // dialog shows; confirming restores 1:30 and re-enables setting the time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals("00h 00m 00s", text(a, R.id.txtTime));
        assertEquals("Time is up!", ((TextView) dialog().findViewById(android.R.id.message)).getText());
        yes();
        assertEquals("00h 01m 30s", text(a, R.id.txtTime));
        assertTrue(a.findViewById(R.id.btnSetTime).isEnabled());
    }

    @Test
    public void bmi() {
        Activity a = ToolScreens.open("BMI").get();
        EditText cm = a.findViewById(R.id.txtCm), kg = a.findViewById(R.id.txtKg);
        // Shows "-" until both height and weight are entered.
        assertEquals("-", text(a, R.id.txtState));
        cm.setText("100");
        assertEquals("-", text(a, R.id.txtState));
        // At 100 cm the BMI equals the weight, so each weight is the BMI itself; 18.4 and 18.5 sit
        // on either side of the normal band's lower bound.
        String[][] bands = {{"18.4", "Underweight"}, {"18.5", "Normal"}, {"25", "Overweight"},
                {"30", "Obese"}, {"40", "Severely obese"}};
        for (String[] band : bands) {
            kg.setText(band[0]);
            assertEquals(band[1], text(a, R.id.txtState));
        }
        cm.setText("175");
        kg.setText("70");
        // 70 / 1.75² = 70 / 3.0625 = 22.86, shown as 22.9.
        assertEquals("BMI: 22.9", text(a, R.id.txtScore));

        // Both unit buttons switch to imperial, and the height button then offers going back to
        // cm.
        click(a, R.id.btnHeight);
        click(a, R.id.btnWeight);
        assertEquals("Use cm", text(a, R.id.btnHeight));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutPound).getVisibility());
        ((EditText) a.findViewById(R.id.txtFeet)).setText("5");
        ((EditText) a.findViewById(R.id.txtInch)).setText("9");
        assertEquals("-", text(a, R.id.txtState));
        ((EditText) a.findViewById(R.id.txtPound)).setText("150");
        assertEquals("Normal", text(a, R.id.txtState));
        // 5 ft 9 in is 69 in, and 703 × 150 / 69² = 105,450 / 4,761 = 22.15, shown as 22.2.
        assertEquals("BMI: 22.2", text(a, R.id.txtScore));
        ((EditText) a.findViewById(R.id.txtFeet)).setText("");
        ((EditText) a.findViewById(R.id.txtInch)).setText("69");
        // An empty feet field with 69 in gives the same total height and so the same BMI.
        assertEquals("BMI: 22.2", text(a, R.id.txtScore));
    }
}
