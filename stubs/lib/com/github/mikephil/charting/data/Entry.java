// Stand-in for MPAndroidChart v3's com.github.mikephil.charting.data.Entry, which no registry here
// serves: one value of the chart at a position x.
package com.github.mikephil.charting.data;

public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
