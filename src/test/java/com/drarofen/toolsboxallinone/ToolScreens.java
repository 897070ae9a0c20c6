package com.drarofen.toolsboxallinone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Opens tools the way a user does: the launcher starts, the tool's entry is tapped, and the
 * activity that the tap asked for is started.
 */
public final class ToolScreens {
    private ToolScreens() {
    }

    public static MainActivity startLauncher() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Taps the launcher entry titled title and returns the started tool, created, started and
     * resumed.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(String title) {
        Intent intent = tap(startLauncher(), title);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the entry titled title in the launcher and returns the intent the tap started.
     */
    public static Intent tap(Activity launcher, String title) {
        TextView label = findText(launcher.getWindow().getDecorView(), title);
        if (label == null) {
            throw new AssertionError("no entry " + title);
        }
        ((View) label.getParent()).performClick();
        return shadowOf(launcher).getNextStartedActivity();
    }

    /**
     * Runs what is due on the main looper.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper every 10 ms until done holds, for at most 3 s, and asserts that it does.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Clicks the view id and runs what the click posted.
     */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static TextView findText(View root, String text) {
        for (TextView view : texts(root)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /**
     * The shown TextViews (buttons included) under root, in drawing order.
     */
    public static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    private static void collect(View view, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }
}
