// Stand-in for MPAndroidChart 2.0's BarChart: draws grouped bars per x label, value texts, y-axis labels, x labels and a legend.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;
import java.util.List;

public class BarChart extends View {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String description = "Description";
    private String noDataTextDescription;
    private boolean drawBorders, drawGridBackground = true, touchEnabled = true, dragEnabled = true, scaleXEnabled = true, scaleYEnabled = true, pinchZoom;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private float phaseY = 1f;

    public BarChart(Context context) { super(context); }

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public BarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }

    public void setDescription(String desc) { description = desc; }

    public void setNoDataTextDescription(String text) { noDataTextDescription = text; }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    public void setGridBackgroundColor(int color) { gridBackgroundColor = color; }

    /**
     * The touch, drag, scale and pinch flags are only stored, because this stub handles no
     * touches, unlike MPAndroidChart, which pans, zooms and highlights bars on tap.
     */
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }

    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    public Legend getLegend() { return legend; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** Grows the bars from zero over the longer of the two durations. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float dp(float v) { return v * getResources().getDisplayMetrics().density; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null || data.getXVals() == null || data.getXVals().isEmpty()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            if (noDataTextDescription != null) canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + dp(16), paint);
            return;
        }
        List<BarDataSet> sets = data.getDataSets();
        List<String> xVals = data.getXVals();
        float max = 0f;
        for (BarDataSet set : sets) for (BarEntry e : set.getYVals()) max = Math.max(max, e.getVal());
        float top = Float.isNaN(axisLeft.getAxisMaxValue()) ? max * (1 + axisLeft.getSpaceTop() / 100f) : axisLeft.getAxisMaxValue();
        if (top <= 0) top = 1f;

        float labelSize = dp(xAxis.getTextSize()), legendHeight = legend.isEnabled() ? dp(Math.max(legend.getFormSize(), legend.getTextSize())) + dp(8) : 0;
        RectF content = new RectF(dp(8), dp(8), getWidth() - dp(8), getHeight() - legendHeight - dp(4));
        if (axisLeft.isEnabled()) content.left += dp(axisLeft.getTextSize()) * 3;
        if (axisRight.isEnabled()) content.right -= dp(axisRight.getTextSize()) * 3;
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) content.bottom -= labelSize * 1.5f;
            else content.top += labelSize * 1.5f;
        }
        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(content, paint);
        }

        DecimalFormat axisFormat = new DecimalFormat("#.#");
        // There are always six evenly spaced labels from zero to the top value, unlike
        // MPAndroidChart, which rounds its label steps to readable intervals.
        for (int i = 0; i <= 5; i++) {
            float value = top * i / 5f, y = content.bottom - content.height() * i / 5f;
            drawAxisLabel(canvas, axisLeft, axisFormat.format(value), content.left - dp(4), y, Paint.Align.RIGHT);
            drawAxisLabel(canvas, axisRight, axisFormat.format(value), content.right + dp(4), y, Paint.Align.LEFT);
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }

        float groupWidth = content.width() / xVals.size(), barWidth = groupWidth * 0.8f / Math.max(1, sets.size());
        ValueFormatter formatter = data.getValueFormatter();
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            for (BarEntry e : set.getYVals()) {
                // Negative values are skipped, unlike MPAndroidChart, which draws negative bars
                // below a zero line.
                if (e.getXIndex() < 0 || e.getXIndex() >= xVals.size() || e.getVal() < 0) continue;
                float left = content.left + groupWidth * e.getXIndex() + groupWidth * 0.1f + barWidth * s;
                float barTop = content.bottom - content.height() * Math.min(e.getVal(), top) / top * phaseY;
                paint.setColor(set.getColor());
                canvas.drawRect(left, barTop, left + barWidth, content.bottom, paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(dp(set.getValueTextSize()));
                    paint.setTextAlign(Paint.Align.CENTER);
                    String text = formatter != null ? formatter.getFormattedValue(e.getVal()) : axisFormat.format(e.getVal());
                    canvas.drawText(text, left + barWidth / 2, barTop - dp(3), paint);
                }
            }
        }

        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(labelSize);
            paint.setTextAlign(Paint.Align.CENTER);
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom + labelSize * 1.2f : content.top - labelSize * 0.4f;
            for (int i = 0; i < xVals.size(); i++) canvas.drawText(xVals.get(i), content.left + groupWidth * (i + 0.5f), y, paint);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                for (int i = 0; i <= xVals.size(); i++) canvas.drawLine(content.left + groupWidth * i, content.top, content.left + groupWidth * i, content.bottom, paint);
            }
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(content, paint);
            paint.setStyle(Paint.Style.FILL);
        }

        float baseline = getHeight() - dp(6);
        if (legend.isEnabled()) {
            float x = dp(8), form = dp(legend.getFormSize());
            paint.setTextSize(dp(legend.getTextSize()));
            paint.setTextAlign(Paint.Align.LEFT);
            for (BarDataSet set : sets) {
                paint.setColor(set.getColor());
                if (legend.getForm() == Legend.LegendForm.CIRCLE) canvas.drawCircle(x + form / 2, baseline - form / 2, form / 2, paint);
                else if (legend.getForm() == Legend.LegendForm.LINE) canvas.drawRect(x, baseline - form / 2 - dp(1), x + form, baseline - form / 2 + dp(1), paint);
                else canvas.drawRect(x, baseline - form, x + form, baseline, paint);
                x += form + dp(5);
                paint.setColor(legend.getTextColor());
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, baseline, paint);
                x += paint.measureText(label) + dp(6);
            }
        }
        if (description != null && description.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(9));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - dp(8), baseline, paint);
        }
    }

    private void drawAxisLabel(Canvas canvas, YAxis axis, String text, float x, float y, Paint.Align align) {
        if (!axis.isEnabled()) return;
        paint.setColor(axis.getTextColor());
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTextAlign(align);
        canvas.drawText(text, x, y + paint.getTextSize() / 3, paint);
    }
}
