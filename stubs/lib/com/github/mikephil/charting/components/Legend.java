// Stand-in for MPAndroidChart v3's com.github.mikephil.charting.components.Legend, which no
// registry here serves: the chart's legend, of which only the shared settings are used.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
