/*
 * Stand-in for the MPAndroidChart chart library, written for this project (no registry here serves the library).
 * Only what ProgressFragment calls, under the library's names; it keeps the data and the settings a test reads,
 * ignores styling, and draws no chart.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;

/** Keeps the data and settings it is given; draws only a plain frame where the chart would be. */
public abstract class Chart<T extends ChartData<?>> extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint framePaint = new Paint();
    private T data;
    private Highlight[] highlighted;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
    }

    public T getData() {
        return data;
    }

    public void setExtraTopOffset(float offset) {
    }

    public void setExtraBottomOffset(float offset) {
    }

    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        highlighted = new Highlight[] { new Highlight(x, dataSetIndex) };
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    public void animateX(int durationMillis, Easing.EasingFunction easing) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, framePaint);
    }
}
