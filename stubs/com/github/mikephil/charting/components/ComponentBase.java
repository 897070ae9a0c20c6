// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting), which is not served here, with the
// members this app calls: flags shared by the chart components.
package com.github.mikephil.charting.components;

public class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // This stand-in draws no axis labels.
    public void setDrawLabels(boolean enabled) {
    }
}
