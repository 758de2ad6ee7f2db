// Stand-in for MPAndroidChart v3's com.github.mikephil.charting.components.AxisBase, which no
// registry here serves: the settings shared by the chart's axes, kept as given.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    protected boolean drawAxisLine = true;
    protected boolean drawGridLines = true;
    protected float granularity;
    protected ValueFormatter valueFormatter;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * Null until set here; the library's axis hands back a default formatter instead.
     */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
