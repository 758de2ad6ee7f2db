// Stand-in for MPAndroidChart v3's com.github.mikephil.charting.components.YAxis, which no registry
// here serves: one of the chart's vertical axes.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
