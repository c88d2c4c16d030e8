/*
 * A ring progress indicator: a full background circle, an arc for progress/maxProgress that starts
 * at startAngle, and optional centred text. Every setter stores its value and redraws, and onDraw
 * fits the ring inside the padded area.
 */
package com.cydavan.mztool.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上从起始角度画出进度弧，中间显示文字。
 */
public class ArcProView extends View {

    /**
     * Canvas angles start at 3 o'clock and run clockwise, so 270 starts the arc at the top.
     */
    private int startAngle = 270;
    private double maxProgress = 100.0;
    private int progress = 0;
    private String text = "";
    private int textColor = Color.parseColor("#2571EE");

    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public ArcProView(Context context) {
        super(context);
        init();
    }

    public ArcProView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArcProView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(4 * density);
        bgPaint.setColor(Color.parseColor("#EEEEEE"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#2571EE"));
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setMaxProgress(double maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = arcPaint.getStrokeWidth();
        // The ring uses the shorter side of the area inside the padding, so it stays circular.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // Nothing is drawn when the area is no larger than the stroke width.
        if (size <= stroke) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // A stroke is centred on its path, so the radius is reduced by half the stroke on each
        // side. For example, size 100 with stroke 8 gives radius 46, and the outer edge lands
        // exactly at the edge of the area.
        float r = (size - stroke) / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, 0, 360, false, bgPaint);
        if (maxProgress > 0) {
            // Progress is capped at the maximum. For example, 25 of 100 sweeps 90 degrees, and 150
            // of 100 still sweeps 360.
            float sweep = (float) (360 * Math.min(progress, maxProgress) / maxProgress);
            canvas.drawArc(oval, startAngle, sweep, false, arcPaint);
        }
        if (text != null && text.length() > 0) {
            textPaint.setColor(textColor);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Shifts the baseline by half of ascent plus descent, so the text's vertical centre
            // sits on the ring's centre.
            canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}
