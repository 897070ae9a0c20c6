/*
 * Robolectric tests of the launcher's RecyclerView. It lists category headers with tools under
 * them in a grid, opens a tool when its label is tapped, and puts stored bookmarks in their own
 * first section. labels collects the text of every TextView in the list, one per header or tool,
 * which the counts rely on.
 */
package com.drarofen.toolsboxallinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drarofen.toolsboxallinone.toolactivity.CompassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private static List<String> labels(MainActivity launcher) {
        List<String> labels = new ArrayList<>();
        for (TextView view : ToolScreens.texts(launcher.findViewById(io.dcloud.H582732EC.R.id.recyclerView))) {
            labels.add(view.getText().toString());
        }
        return labels;
    }

    @Test
    public void listsCategoriesAndOpensTheTappedTool() {
        MainActivity launcher = ToolScreens.startLauncher();
        List<String> labels = labels(launcher);
        // Two headers and 24 tools; with "Tools" at index 12, Measurement holds the 11 entries at
        // indices 1 to 11.
        assertEquals(2 + 24, labels.size());
        assertEquals("Measurement", labels.get(0));
        assertEquals("Tools", labels.get(12));
        assertTrue(labels.contains("Compass"));

        // Header across the width, tools in three columns below it.
        RecyclerView list = launcher.findViewById(io.dcloud.H582732EC.R.id.recyclerView);
        View header = list.getChildAt(0);
        View first = list.getChildAt(1);
        View second = list.getChildAt(2);
        View fourth = list.getChildAt(4);
        assertEquals(list.getWidth(), header.getWidth());
        // Children 1 and 2 share a row, and child 4 starts the next one at child 1's left edge.
        assertTrue(first.getTop() >= header.getBottom());
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() > first.getLeft());
        assertEquals(first.getLeft(), fourth.getLeft());
        assertTrue(fourth.getTop() > first.getTop());

        // Tapping the label starts the activity named by the returned intent.
        Intent started = ToolScreens.tap(launcher, "Compass");
        assertNotNull(started);
        assertEquals(CompassActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void storedBookmarksComeFirst() {
        // Bookmarks hold tool summaries: 5 is the compass, 24 the BMI, "x" is skipped.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("bookmarks", "24,x,5").commit();
        List<String> labels = labels(ToolScreens.startLauncher());
        // The two valid bookmarks add a header and two entries to the usual 2 + 24, in stored
        // order: BMI before Compass.
        assertEquals(3 + 26, labels.size());
        assertEquals("Bookmarks", labels.get(0));
        assertEquals("BMI", labels.get(1));
        assertEquals("Compass", labels.get(2));
        assertEquals("Measurement", labels.get(3));
    }
}
