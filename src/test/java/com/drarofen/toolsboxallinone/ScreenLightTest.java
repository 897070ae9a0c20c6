/*
 * Robolectric tests of the Screen Light tool, a full-screen TextView whose text, size and colours
 * come from AppPrefs. The tests cover an edit panel opened from the menu, period and Morse runs
 * that flash the background, and fullscreen handling of back and up. type sets a field's text, and
 * background reads the view's colour, which works only while the background is a ColorDrawable.
 */
package com.drarofen.toolsboxallinone;

import static com.drarofen.toolsboxallinone.ToolScreens.click;
import static com.drarofen.toolsboxallinone.ToolScreens.text;
import static com.drarofen.toolsboxallinone.ToolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;

import io.dcloud.H582732EC.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenLightTest {

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static int background(TextView view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void showsStoredLookAndEditsIt() {
        Context app = RuntimeEnvironment.getApplication();
        // Stored before opening so the activity starts with this look.
        AppPrefs.setScreenLightText(app, "Hello");
        AppPrefs.setScreenLightTextSize(app, 30);
        AppPrefs.setScreenLightBgColor(app, Color.BLUE);
        AppPrefs.setScreenLightTextColor(app, Color.YELLOW);
        Activity light = ToolScreens.open("Screen Light").get();
        TextView content = light.findViewById(R.id.fullscreen_content);
        assertEquals("Hello", content.getText().toString());
        // The stored size is in sp, so the pixel size is 30 times scaledDensity.
        assertEquals(30 * app.getResources().getDisplayMetrics().scaledDensity, content.getTextSize(), 0.01f);
        assertEquals(Color.BLUE, background(content));
        assertEquals(Color.YELLOW, content.getCurrentTextColor());
        // The window keeps the screen on.
        assertTrue((light.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        View panel = light.findViewById(R.id.fullscreen_content_controls);
        assertEquals(View.GONE, panel.getVisibility());
        shadowOf(light).clickMenuItem(R.id.action_edit);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Hello", text(light, R.id.txtNormMessage));
        assertEquals("30", text(light, R.id.txtTextSize));
        // The Morse field starts at "SOS".
        assertEquals("SOS", text(light, R.id.txtMorseMessage));

        type(light, R.id.txtNormMessage, "Bye");
        // "big" is not a number, so on Close the stored text size stays 30 while the new message
        // text is applied.
        type(light, R.id.txtTextSize, "big");
        type(light, R.id.txtMorseMessage, "S!O#S");
        // Fix removes "!" and "#", giving "SOS".
        click(light, R.id.btnFix);
        assertEquals("SOS", text(light, R.id.txtMorseMessage));
        click(light, R.id.btnClose);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("Bye", content.getText().toString());
        assertEquals(30, AppPrefs.getScreenLightTextSize(app));

        click(light, R.id.btnTextColor);
        assertEquals(View.VISIBLE, light.findViewById(R.id.layoutColorPicker).getVisibility());
        ColorPicker picker = light.findViewById(R.id.colorPicker);
        // The colour in the picker when Save is clicked is stored and applied to the text, and the
        // background keeps its blue.
        int picked = picker.getColor();
        click(light, R.id.btnColorSave);
        assertEquals(View.GONE, light.findViewById(R.id.layoutColorPicker).getVisibility());
        assertEquals(picked, AppPrefs.getScreenLightTextColor(app));
        assertEquals(picked, content.getCurrentTextColor());
        assertEquals(Color.BLUE, background(content));
    }

    @Test
    public void periodRunFlashesTheScreen() throws InterruptedException {
        Activity light = ToolScreens.open("Screen Light").get();
        TextView content = light.findViewById(R.id.fullscreen_content);
        TextView action = light.findViewById(R.id.btnAction);
        shadowOf(light).clickMenuItem(R.id.action_edit);
        click(light, R.id.btnModePeriod);
        // In period mode the action button appears.
        assertEquals(View.VISIBLE, action.getVisibility());

        type(light, R.id.txtPeriodMessage, "");
        click(light, R.id.btnAction);
        assertEquals("Enter the periods first", ShadowToast.getTextOfLatestToast());
        type(light, R.id.txtPeriodMessage, "100,x");
        click(light, R.id.btnAction);
        assertEquals("Periods may only hold digits and commas", ShadowToast.getTextOfLatestToast());

        // Valid periods go in and the panel closes before the run, so the results show on the full
        // screen.
        type(light, R.id.txtPeriodMessage, "1000, 50");
        click(light, R.id.btnClose);
        click(light, R.id.btnAction);
        boolean lit = false;
        // Polls up to 300 times 10 ms, about 3 s, for "Stopped", noting whether the background was
        // white at any poll; the two periods need only 1,050 ms.
        for (int i = 0; i < 300 && !"Stopped".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            lit |= background(content) == Color.WHITE;
        }
        assertTrue(lit);
        assertEquals("Stopped", ShadowToast.getTextOfLatestToast());
        // After the run the background is black, the button reads "Run" again and the period text
        // is stored.
        assertEquals(Color.BLACK, background(content));
        assertEquals("Run", action.getText().toString());
        assertEquals("1000, 50", AppPrefs.getScreenLightPeriodText(light));
    }

    @Test
    public void morseRunGivesWayToNormalMode() throws InterruptedException {
        // Blue is stored so the test can see the normal background return after the run.
        AppPrefs.setScreenLightBgColor(RuntimeEnvironment.getApplication(), Color.BLUE);
        Activity light = ToolScreens.open("Screen Light").get();
        TextView content = light.findViewById(R.id.fullscreen_content);
        shadowOf(light).clickMenuItem(R.id.action_edit);
        click(light, R.id.btnModeMorse);
        TextView action = light.findViewById(R.id.btnAction);
        assertEquals(View.VISIBLE, action.getVisibility());
        click(light, R.id.btnAction);
        waitFor(() -> background(content) == Color.WHITE);
        assertEquals("Stop", action.getText().toString());
        // Switching to normal mode stops the Morse run and restores the stored blue.
        click(light, R.id.btnModeNorm);
        waitFor(() -> "Stopped".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Color.BLUE, background(content));
    }

    @Test
    public void fullscreenBackAndUp() {
        AppCompatActivity light = (AppCompatActivity) ToolScreens.open("Screen Light").get();
        View decor = light.getWindow().getDecorView();
        // After two taps of the fullscreen item the action bar is hidden and the fullscreen flag
        // is set.
        shadowOf(light).clickMenuItem(R.id.action_fullscreen);
        shadowOf(light).clickMenuItem(R.id.action_fullscreen);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(light.getSupportActionBar().isShowing());
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // Back leaves fullscreen instead of closing the screen.
        light.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(light.getSupportActionBar().isShowing());
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertFalse(light.isFinishing());

        // The up arrow navigates to the manifest's parent, the launcher.
        assertTrue(shadowOf(light).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), light.getParentActivityIntent().getComponent().getClassName());
    }
}
