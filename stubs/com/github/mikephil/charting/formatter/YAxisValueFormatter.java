/*
 * Small replacement for the MPAndroidChart interface of this name (the library is not served
 * here): turns a y-axis value into its label.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {

    String getFormattedValue(float value, YAxis yAxis);
}
