/*
 * Draws a hue-saturation disk and turns touches into colors. onSizeChanged sets the center and
 * radius and builds a sweep gradient of hues, with a white radial fade over it. onDraw paints both
 * circles and a white ring at the last touch. onTouchEvent clamps the touch to the disk, takes hue
 * from its angle and saturation from its distance, moves the ring and calls the listener. Nothing
 * is drawn and no touch is taken until the size gives a positive radius.
 */
package com.cydavan.mztool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 色环取色：角度为色相，离圆心的距离为饱和度。触摸时回调所选颜色。
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        /**
         * @param color 选中的颜色
         * @param index 色相角度(0-359)
         */
        void onColorChanged(int color, int index);
    }

    private OnColorChangedListener listener;
    private Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint satPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float centerX;
    private float centerY;
    /**
     * -1 means there is no touch yet, so onDraw skips the marker; any clamped touch point is at 0
     * or above.
     */
    private float markX = -1;
    private float markY = -1;

    public ColorPickerView(Context context) {
        super(context);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        markPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangedListenner(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        // The disk fits the smaller content side: 600 by 400 with 20 padding on each side gives
        // min(560, 360) / 2 = 180. The center uses the full size, not the padded area.
        radius = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) / 2f;
        if (radius <= 0) {
            return;
        }
        int[] colors = new int[7];
        for (int i = 0; i < colors.length; i++) {
            // Seven stops with hue 0, 300, 240, 180, 120, 60 and back to 0. The sweep runs
            // clockwise on screen, so hue grows counterclockwise, the same direction onTouchEvent
            // measures.
            colors[i] = Color.HSVToColor(new float[]{(360 - i * 60) % 360, 1f, 1f});
        }
        huePaint.setShader(new SweepGradient(centerX, centerY, colors, null));
        // White at the center fades to transparent at the rim, so over the hue circle saturation
        // rises from 0 in the middle to 1 at the edge.
        satPaint.setShader(new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(centerX, centerY, radius, huePaint);
        canvas.drawCircle(centerX, centerY, radius, satPaint);
        if (markX >= 0) {
            canvas.drawCircle(markX, markY, 6 * getResources().getDisplayMetrics().density, markPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (radius <= 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            // Down, move and up all pick a color, so the listener keeps being called while the
            // finger drags.
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - centerX;
                float dy = event.getY() - centerY;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                // A touch outside the disk is pulled onto the rim at the same angle: dx 300 and dy
                // 400 with radius 250 give distance 500, which scales them to 150 and 200.
                if (distance > radius) {
                    dx = dx * radius / distance;
                    dy = dy * radius / distance;
                    distance = radius;
                }
                markX = centerX + dx;
                markY = centerY + dy;
                // 屏幕坐标y向下，取反后逆时针为正，与色环的排列一致
                float hue = (float) Math.toDegrees(Math.atan2(-dy, dx));
                // atan2 returns -180 to 180, and adding 360 brings this to 0 to 360. A touch
                // straight below the center gives -90, then 270.
                if (hue < 0) {
                    hue += 360;
                }
                // Value is always 1. Saturation is distance over radius, so a touch halfway out
                // gives 0.5.
                int color = Color.HSVToColor(new float[]{hue, distance / radius, 1f});
                invalidate();
                if (listener != null) {
                    // The modulo turns a hue that rounds to 360 back into 0, keeping index in 0 to
                    // 359.
                    listener.onColorChanged(color, ((int) hue) % 360);
                }
                // Consuming the down event is what makes the view receive the move and up events
                // that follow.
                return true;
        }
        return super.onTouchEvent(event);
    }
}
