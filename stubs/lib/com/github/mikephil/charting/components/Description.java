// Stand-in for MPAndroidChart v3's com.github.mikephil.charting.components.Description, which no
// registry here serves: the chart's description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
