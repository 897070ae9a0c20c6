// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting), which is not served here, with the
// members this app calls. An unset bound is NaN, and the chart then uses the data's bound.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    private float max = Float.NaN;
    private float min = Float.NaN;

    public void setAxisMaximum(float max) {
        this.max = max;
    }

    public void setAxisMinimum(float min) {
        this.min = min;
    }

    public float getAxisMaximum() {
        return max;
    }

    public float getAxisMinimum() {
        return min;
    }
}
