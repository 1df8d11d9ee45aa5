/*
 * Small replacement for the MPAndroidChart class of this name (the library is not served here):
 * the x labels, the bar series and the formatter of the bars' value labels.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class BarData {

    public final List<String> xValues = new ArrayList<>();
    public final List<BarDataSet> dataSets = new ArrayList<>();
    public ValueFormatter valueFormatter;

    public void addXValue(String xValue) {
        xValues.add(xValue);
    }

    public void addDataSet(BarDataSet dataSet) {
        dataSets.add(dataSet);
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
