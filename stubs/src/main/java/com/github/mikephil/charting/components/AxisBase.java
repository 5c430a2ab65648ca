// Stand-in for MPAndroidChart (not served by any registry here): only the members the app calls,
// written from its callers (fragment/WeatherTrendFragment); not the library's code.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** An axis: its line, labels, grid lines and the range of values the chart gives it. */
public abstract class AxisBase extends ComponentBase {

    protected boolean drawAxisLine = true;
    protected boolean drawLabels = true;
    protected boolean drawGridLines = true;
    protected boolean centerAxisLabels;
    protected float axisLineWidth = 1f;
    protected int gridColor = 0x80ffffff;
    protected float[] gridDash;
    protected ValueFormatter valueFormatter;
    protected float axisMinimum;
    protected float axisMaximum;

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        this.drawLabels = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setCenterAxisLabels(boolean enabled) {
        this.centerAxisLabels = enabled;
    }

    public void setAxisLineWidth(float width) {
        this.axisLineWidth = width;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        this.gridDash = new float[]{lineLength, spaceLength, phase};
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public int getGridColor() {
        return gridColor;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public float[] getGridDash() {
        return gridDash;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** Set by the chart from its data. */
    public void setRange(float minimum, float maximum) {
        this.axisMinimum = minimum;
        this.axisMaximum = maximum;
    }
}
