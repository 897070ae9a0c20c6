// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting), which is not served here, with the
// members this app calls: the chart's list of line data sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<LineDataSet> sets = new ArrayList<LineDataSet>();
    private boolean drawValues = true;

    public void addDataSet(LineDataSet set) {
        sets.add(set);
    }

    public List<LineDataSet> getDataSets() {
        return sets;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void notifyDataChanged() {
        for (LineDataSet set : sets) {
            set.notifyDataSetChanged();
        }
    }
}
