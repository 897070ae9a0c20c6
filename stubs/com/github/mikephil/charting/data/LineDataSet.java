// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting), which is not served here, with the
// members this app calls. The label is not drawn. Reads the caller's entry list directly (no
// copy); bounds are recomputed by notifyDataSetChanged.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> values;
    private int color = 0xFF8CEAFF;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (Entry e : values) {
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
        }
    }

    public int getEntryCount() {
        return values.size();
    }

    public Entry getEntryForIndex(int i) {
        return values.get(i);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    // The app draws neither values nor circles, and this stand-in draws only the line.
    public void setValueTextColor(int color) {
    }

    public void setDrawCircles(boolean enabled) {
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
