/*
 * Small replacement for the MPAndroidChart class of this name (the library is not served here):
 * the value axis with its top value, label formatter and grid style.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis {

    public enum AxisDependency {
        LEFT
    }

    public boolean enabled = true;
    public YAxisValueFormatter valueFormatter;
    /** NaN until set: the chart then takes the largest bar as the top. */
    public float axisMaxValue = Float.NaN;
    public boolean gridDashed = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setValueFormatter(YAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void setAxisMaxValue(float axisMaxValue) {
        this.axisMaxValue = axisMaxValue;
    }

    public void disableGridDashedLine() {
        gridDashed = false;
    }
}
