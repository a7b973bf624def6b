/* Stand-in for the MPAndroidChart library (com.github.mikephil.charting, not served here): the base
   of the chart views. A chart is a renderer, so the stand-in keeps the data and the settings it is
   given (axes, legend, description, touch options) and draws the data plainly: the no-data text
   without data, else the subclass's bars or line with the x axis labels under them. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Of the library's chart parts, only the data and the x axis labels are drawn here; the legend,
 * description and y axes are kept for their getters but never drawn, unlike the library, which
 * draws them by default.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    private String mNoDataText = "No chart data available.";
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mDrawGridBackground = false;
    private boolean mDrawBorders = false;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The value range shown and the drawing area, worked out at each draw. */
    protected float mMinX, mMaxX, mMinY, mMaxY;
    protected float mLeft, mTop, mRight, mBottom;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /**
     * The touch, drag, scale and double-tap flags are stored but never read, so the stub neither
     * pans nor zooms as the library's charts do by default.
     */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    /**
     * Grid background and borders are never drawn here, whatever these flags hold.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** Animations only redraw: the stand-in shows the end state at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(12 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        mMinX = Float.MAX_VALUE;
        mMaxX = -Float.MAX_VALUE;
        mMinY = 0f;
        mMaxY = 0f;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                mMinX = Math.min(mMinX, e.getX());
                mMaxX = Math.max(mMaxX, e.getX());
                mMinY = Math.min(mMinY, e.getY());
                mMaxY = Math.max(mMaxY, e.getY());
            }
        }
        float xSpace = getXSpace();
        mMinX = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : mMinX - xSpace;
        mMaxX = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : mMaxX + xSpace;
        if (mAxisLeft.isAxisMinCustom()) {
            mMinY = mAxisLeft.getAxisMinimum();
        }
        mMaxY = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : mMaxY * 1.1f;
        if (mMaxX <= mMinX) {
            mMaxX = mMinX + 1;
        }
        if (mMaxY <= mMinY) {
            mMaxY = mMinY + 1;
        }
        float pad = 8 * density;
        mLeft = getPaddingLeft() + pad;
        mRight = getWidth() - getPaddingRight() - pad;
        mTop = getPaddingTop() + pad;
        mBottom = getHeight() - getPaddingBottom() - pad - (mXAxis.isEnabled() ? mPaint.getTextSize() * 1.5f : 0);
        if (mRight <= mLeft || mBottom <= mTop) {
            return;
        }
        drawData(canvas);
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setStyle(Paint.Style.FILL);
            IDataSet<? extends Entry> first = mData.getDataSetByIndex(0);
            // X labels sit only at the x values of the first data set, while the library spaces
            // its labels by its own label count and granularity.
            for (int i = 0; i < first.getEntryCount(); i++) {
                float x = first.getEntryForIndex(i).getX();
                String label = mXAxis.getValueFormatter() != null
                        ? mXAxis.getValueFormatter().getAxisLabel(x, mXAxis) : String.valueOf(x);
                canvas.drawText(label, toPixelX(x), getHeight() - getPaddingBottom() - pad, mPaint);
            }
        }
    }

    /** Room left on each side of the outermost x values, in x units. */
    protected float getXSpace() {
        return 0.5f;
    }

    /** Draws the data sets inside mLeft..mRight and mTop..mBottom. */
    protected abstract void drawData(Canvas canvas);

    protected float toPixelX(float x) {
        return mLeft + (x - mMinX) / (mMaxX - mMinX) * (mRight - mLeft);
    }

    protected float toPixelY(float y) {
        return mBottom - (y - mMinY) / (mMaxY - mMinY) * (mBottom - mTop);
    }
}
