/*
 * Small replacement for the MPAndroidChart bar chart (the library is not served here). For each
 * x index it draws one bar per data set in that set's colour, scaled to the left axis top, with
 * the value label from the data's formatter, the x label under each group and the left axis
 * labels from its formatter. It does not animate.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChart extends View {

    private static final int AXIS_STEPS = 4;

    /**
     * The legend is handed out but never drawn by this stub, unlike MPAndroidChart, which draws an
     * enabled legend with the chart.
     */
    private final Legend legend = new Legend();
    private final YAxis axisLeft = new YAxis();
    /**
     * The right axis is never drawn here even while enabled, unlike MPAndroidChart, which draws an
     * enabled right axis.
     */
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String description = "";
    private boolean drawValueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(11 * getResources().getDisplayMetrics().density);
    }

    public void setData(BarData data) {
        this.data = data;
    }

    /**
     * The duration is ignored and the chart only redraws at once, unlike MPAndroidChart, whose
     * animateY grows the bars over the given milliseconds.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDrawValueAboveBar(boolean drawValueAboveBar) {
        this.drawValueAboveBar = drawValueAboveBar;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub leaves the view blank, where MPAndroidChart draws its no-data
        // text instead.
        if (data == null || data.xValues.isEmpty()) {
            return;
        }
        float text = paint.getTextSize();
        float left = axisLeft.enabled ? text * 3 : text;
        float top = text * 2;
        float right = getWidth() - text;
        float bottom = getHeight() - text * 2;
        float max = axisLeft.axisMaxValue;
        if (Float.isNaN(max)) {
            max = 1;
            for (BarDataSet set : data.dataSets) {
                for (BarEntry entry : set.entries) {
                    max = Math.max(max, entry.value);
                }
            }
        }

        // left axis: grid lines and labels
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= AXIS_STEPS; i++) {
            float value = max * i / AXIS_STEPS;
            float y = bottom - (bottom - top) * i / AXIS_STEPS;
            paint.setColor(Color.LTGRAY);
            paint.setPathEffect(axisLeft.gridDashed ? new DashPathEffect(new float[]{10, 5}, 0) : null);
            canvas.drawLine(left, y, right, y, paint);
            paint.setPathEffect(null);
            if (axisLeft.enabled) {
                paint.setColor(Color.DKGRAY);
                String label = axisLeft.valueFormatter != null
                        ? axisLeft.valueFormatter.getFormattedValue(value, axisLeft) : String.valueOf(value);
                canvas.drawText(label, left - text / 3, y + text / 3, paint);
            }
        }

        // one group per x index, one bar per data set inside it
        float groupWidth = (right - left) / data.xValues.size();
        int sets = Math.max(1, data.dataSets.size());
        float barWidth = groupWidth * 0.8f / sets;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < data.dataSets.size(); s++) {
            BarDataSet set = data.dataSets.get(s);
            for (BarEntry entry : set.entries) {
                float x = left + entry.xIndex * groupWidth + groupWidth * 0.1f + s * barWidth;
                float barTop = bottom - (bottom - top) * Math.min(entry.value, max) / max;
                paint.setColor(set.color);
                canvas.drawRect(x, barTop, x + barWidth, bottom, paint);
                String label = data.valueFormatter != null
                        ? data.valueFormatter.getFormattedValue(entry.value, entry, s, viewPortHandler) : String.valueOf(entry.value);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(label, x + barWidth / 2, drawValueAboveBar ? barTop - text / 3 : barTop + text, paint);
            }
        }

        // x labels under the groups
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i < data.xValues.size(); i++) {
            canvas.drawText(data.xValues.get(i), left + groupWidth * (i + 0.5f), bottom + text * 1.2f, paint);
        }
        if (!description.isEmpty()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, getHeight() - text / 3, paint);
        }
    }
}
