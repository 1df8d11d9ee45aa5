/*
 * Formats chart value labels as whole numbers. Math.round turns 2.5f into "3" and 2.4f into "2".
 */
package com.fensavio.migrainediary.utils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MDValueFormatter implements ValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return "" + Math.round(value);
    }

}
