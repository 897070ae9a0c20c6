// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting), which is not served here, with the
// members this app calls. The legend only keeps its flags; it is never drawn.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
