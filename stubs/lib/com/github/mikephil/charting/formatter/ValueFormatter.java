// Stand-in for MPAndroidChart v3's com.github.mikephil.charting.formatter.ValueFormatter, which no
// registry here serves: turns a chart value into the text shown for it.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
