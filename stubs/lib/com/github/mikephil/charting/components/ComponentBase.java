// Stand-in for MPAndroidChart v3's com.github.mikephil.charting.components.ComponentBase, which no
// registry here serves: the settings shared by the chart's parts, kept as given.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean enabled = true;
    protected float textSize;
    protected int textColor;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Kept as given, unlike the library, which clamps to 6-24 dp.
     */
    public void setTextSize(float size) {
        textSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
