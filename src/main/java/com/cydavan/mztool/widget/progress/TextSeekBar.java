/*
 * Draws a SeekBar with a text label above its thumb. init adds the label's line height to the top
 * padding, so the bar sits below the label. onDraw draws the bar, then centres the label at the x
 * position that matches the current progress, clamped toward the view's edges. setText stores the
 * label and requests a redraw.
 */
package com.cydavan.mztool.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 带文字的进度条：文字(如"45%")显示在滑块上方。
 */
public class TextSeekBar extends SeekBar {

    /**
     * An empty string means no label is drawn, and onDraw treats null the same way.
     */
    private String text = "";
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextSeekBar(Context context) {
        super(context);
        init();
    }

    public TextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textPaint.setColor(Color.parseColor("#2571EE"));
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 为上方的文字留出空间
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Height of one text line, where ascent is negative; e.g. ascent -11.1 and descent 2.9
        // give ceil(14.0) = 14 px added to the top padding.
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        setPadding(getPaddingLeft(), getPaddingTop() + textHeight, getPaddingRight(), getPaddingBottom());
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text == null || text.length() == 0) {
            return;
        }
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // Progress as a fraction of the padded track width; e.g. width 300, padding 20 on each
        // side, progress 45 of 100 gives 20 + 260 * 0.45 = 137. A max of 0 puts the label at the
        // left padding.
        float x = getPaddingLeft() + (getMax() > 0 ? available * (float) getProgress() / getMax() : 0);
        float half = textPaint.measureText(text) / 2;
        // Keeps the label's half-width inside the view; a 40 px label in a 300 px view gets x
        // limited to 20..280.
        x = Math.max(half, Math.min(x, getWidth() - half));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // A baseline at -ascent puts the top of the text at y 0, inside the padding that init
        // added.
        canvas.drawText(text, x, -fm.ascent, textPaint);
    }
}
