// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting), which is not served here, with the
// members this app calls: the chart's list of line data sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<LineDataSet> sets = new ArrayList<LineDataSet>();

    public void addDataSet(LineDataSet set) {
        sets.add(set);
    }

    public List<LineDataSet> getDataSets() {
        return sets;
    }

    // The app draws no values, and this stand-in draws only the lines.
    public void setDrawValues(boolean enabled) {
    }

    public void notifyDataChanged() {
        for (LineDataSet set : sets) {
            set.notifyDataSetChanged();
        }
    }
}
