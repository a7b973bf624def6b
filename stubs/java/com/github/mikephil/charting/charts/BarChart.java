/* Stand-in for the MPAndroidChart library (com.github.mikephil.charting, not served here): a bar
   chart that keeps its BarData and draws each entry as a plain bar. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Each bar takes its set's single getColor() and value labels print through String.valueOf,
 * whereas the library can colour each bar from the set's colour list and formats values with the
 * set's formatter.
 */
public class BarChart extends Chart<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getXSpace() {
        return mData == null ? 0.5f : Math.max(0.5f, mData.getBarWidth());
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                float top = toPixelY(Math.max(e.getY(), 0));
                float bottom = toPixelY(Math.min(e.getY(), 0));
                canvas.drawRect(toPixelX(e.getX() - half), top, toPixelX(e.getX() + half), bottom, mPaint);
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(set.getValueTextColor());
                    mPaint.setTextSize(set.getValueTextSize() * getResources().getDisplayMetrics().density);
                    canvas.drawText(String.valueOf(e.getY()), toPixelX(e.getX()), top - 2, mPaint);
                }
            }
        }
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }
}
