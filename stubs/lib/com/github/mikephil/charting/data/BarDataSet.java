// Stand-in for MPAndroidChart v3's com.github.mikephil.charting.data.BarDataSet, which no registry
// here serves: a labelled list of bars with their colours and value text settings, kept as given.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {

    private List<BarEntry> values;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private float valueTextSize;
    private int valueTextColor;

    public BarDataSet(List<BarEntry> values, String label) {
        // A null list stays null; the library substitutes an empty one.
        this.values = values;
        this.label = label;
    }

    public void setValues(List<BarEntry> values) {
        this.values = values;
    }

    public List<BarEntry> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    /** Replaces the colours with the given ones, each with the given alpha (0 to 255). */
    public void setColors(int[] colors, int alpha) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add((alpha << 24) | (color & 0x00FFFFFF));
        }
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }
}
