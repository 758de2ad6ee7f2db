// Stand-in for MPAndroidChart v3's com.github.mikephil.charting.charts.BarChart, which no
// registry here serves. Only the members the app calls; it keeps its settings and the data it is
// given (read back with getData()) and draws no bars. A tap selects the bar under it as the real
// chart does: the x axis spans the whole view from the first bar's x - 0.5 to the last bar's
// x + 0.5, and the entry whose x is closest to the tapped x goes to the selection listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private BarData data;
    private OnChartValueSelectedListener selectionListener;
    private boolean drawGridBackground;
    private boolean drawBarShadow;
    private boolean drawBorders;

    /** Used when the chart is inflated from a layout. */
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    /** Nothing is animated; the chart is only redrawn. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /** Nothing is animated; the chart is only redrawn. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && data != null && selectionListener != null) {
            float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
            for (BarDataSet set : data.getDataSets()) {
                for (BarEntry e : set.getValues()) {
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                }
            }
            float x = xMin - 0.5f + event.getX() / getWidth() * (xMax - xMin + 1f);
            BarEntry closest = null;
            for (BarDataSet set : data.getDataSets()) {
                for (BarEntry e : set.getValues()) {
                    if (closest == null || Math.abs(e.getX() - x) < Math.abs(closest.getX() - x)) {
                        closest = e;
                    }
                }
            }
            // Never calls onNothingSelected, though the library does when a tap hits no bar or
            // repeats the selection.
            if (closest != null) {
                selectionListener.onValueSelected(closest, new Highlight());
            }
        }
        return true;
    }
}
