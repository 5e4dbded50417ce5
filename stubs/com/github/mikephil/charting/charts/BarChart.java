/*
 * Stand-in for MPAndroidChart (not served here; a renderer), holding only what
 * Core/Report/View/Fragment/SalesPurchaseGraphFragment calls so the graph screen opens and keeps
 * its data.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/** Holds the bar data and axes and draws plain bars over the x labels. */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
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

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    /** No animation here: the chart is simply redrawn. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** No animation here: the chart is simply redrawn. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data or no x labels the view stays blank in this stub, whereas MPAndroidChart
        // draws its no-data message.
        if (data == null || data.getXValCount() == 0) {
            return;
        }
        BarDataSet set = data.getDataSet();
        float max = 0f;
        for (BarEntry entry : set.getYVals()) {
            max = Math.max(max, entry.getVal());
        }
        float textSize = xAxis.getTextSize() * getResources().getDisplayMetrics().density;
        float bottom = getHeight() - textSize * 1.5f;
        float slot = (float) getWidth() / data.getXValCount();
        float space = slot * set.getBarSpace() / 2f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry entry = set.getYVals().get(i);
            float height = max > 0f ? entry.getVal() / max * (bottom - textSize) : 0f;
            float left = entry.getXIndex() * slot;
            paint.setColor(set.getColor(i));
            canvas.drawRect(left + space, bottom - height, left + slot - space, bottom, paint);
        }
        // The x labels always run along the bottom edge here, and the axis position, grid lines,
        // axis lines and both y axes are ignored, unlike MPAndroidChart, which draws them as set.
        if (xAxis.isDrawLabelsEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < data.getXValCount(); i++) {
                canvas.drawText(data.getXVals().get(i), i * slot + slot / 2f, getHeight() - textSize / 3f, paint);
            }
        }
    }
}
