/*
 * Draws a grey 270 degree ring with a blue arc over it whose length follows the stored value, and
 * the rounded value with a percent sign in the middle. setCurrentValues clamps the value and asks
 * for a redraw; onDraw fits the ring into the padded area each time it runs.
 */
package net.nordazo.petroleum.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270 degree arc that fills up to the current value (0 to 100) and shows the value as a
 * percentage in its middle.
 */
public class ColorArcProgressBar extends View {
    /**
     * Canvas angles run clockwise from three o'clock, so the ring starts at the lower left, passes
     * over the top and leaves a 90 degree gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final float MAX_VALUES = 100f;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float currentValues;

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeWidth(8 * density);
        backgroundPaint.setColor(Color.rgb(225, 230, 236));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(8 * density);
        progressPaint.setColor(Color.rgb(58, 140, 230));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * density);
        textPaint.setColor(Color.rgb(51, 51, 51));
    }

    /** Sets the value (clamped to 0..100) and redraws. */
    public void setCurrentValues(float currentValues) {
        // NaN needs its own check, since NaN < 0 is false and Math.min would keep NaN; NaN or -5
        // becomes 0, and 150 becomes 100.
        if (Float.isNaN(currentValues) || currentValues < 0) {
            currentValues = 0;
        }
        this.currentValues = Math.min(currentValues, MAX_VALUES);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses this 120 dp size unless the parent's spec is EXACTLY or a smaller
        // AT_MOST.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = backgroundPaint.getStrokeWidth();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the stroke lies outside the oval, so the stroke width is taken off: a 240 px view
        // with a 16 px stroke gets a 224 px oval inset by 8 px.
        float diameter = Math.min(width, height) - stroke;
        if (diameter <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - diameter) / 2f;
        float top = getPaddingTop() + (height - diameter) / 2f;
        oval.set(left, top, left + diameter, top + diameter);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, backgroundPaint);
        // A value of 40 sweeps 270 * 40 / 100 = 108 degrees.
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * currentValues / MAX_VALUES, false, progressPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so this centres the text vertically on the oval; 42.6 is shown as
        // 43%.
        float baseline = oval.centerY() - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(Math.round(currentValues) + "%", oval.centerX(), baseline, textPaint);
    }
}
