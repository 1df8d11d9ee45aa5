/*
 * Labels Y-axis ticks with the value rounded to the nearest integer, so 4.6 shows as "5".
 */
package com.fensavio.migrainediary.utils;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class MDYAxisValueFormatter implements YAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, YAxis axis) {
        return "" + Math.round(value);
    }
}
