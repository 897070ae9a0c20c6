// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting), which is not served here, with the
// members this app calls. Axis labels are not drawn; the flags are kept.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
