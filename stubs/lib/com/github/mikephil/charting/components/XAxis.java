// Stand-in for MPAndroidChart v3's com.github.mikephil.charting.components.XAxis, which no registry
// here serves: the chart's horizontal axis and where it is placed.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        /**
         * Only BOTTOM; the library also has TOP and other positions.
         */
        BOTTOM
    }

    private XAxisPosition position;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
