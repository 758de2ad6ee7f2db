// Stand-in for MPAndroidChart v3's com.github.mikephil.charting.data.BarEntry, which no registry
// here serves: the value of one bar.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
