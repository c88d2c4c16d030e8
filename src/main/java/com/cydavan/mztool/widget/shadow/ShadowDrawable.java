/*
 * Rounded-rectangle background with a drop shadow, installed on a view through setShadowDrawable.
 * setBounds insets the shape by the shadow radius and shifts it against the offset, so the shadow
 * fits within the bounds. draw paints the same rect twice: first with a paint carrying a shadow
 * layer, then with a plain paint of the same colour. Alpha and the colour filter are applied to
 * both paints.
 */
package com.cydavan.mztool.widget.shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

/**
 * 带阴影的圆角背景：在view四周留出阴影半径，画阴影后再画圆角底色。
 */
public class ShadowDrawable extends Drawable {

    /**
     * Fills with the background colour; the shadow layer set in the constructor produces the blur
     * around it.
     */
    private Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mShapeRadius;
    private int mShadowRadius;
    private int mOffsetX;
    private int mOffsetY;
    private RectF mRect = new RectF();

    private ShadowDrawable(int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        mShapeRadius = shapeRadius;
        mShadowRadius = shadowRadius;
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        mShadowPaint.setColor(bgColor);
        mShadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        mBgPaint.setColor(bgColor);
    }

    /**
     * 给view设置阴影背景
     *
     * @param bgColor      底色
     * @param shapeRadius  圆角半径(px)
     * @param shadowColor  阴影颜色
     * @param shadowRadius 阴影半径(px)
     * @param offsetX      阴影x偏移
     * @param offsetY      阴影y偏移
     */
    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        ShadowDrawable drawable = new ShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY);
        // 阴影层需要软件绘制
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Insets each side by the shadow radius, then shifts opposite to the offset; e.g. bounds
        // 0..200, radius 10, offsetX 4 give left 6 and right 186, and the blurred shadow then
        // spans 0..200.
        mRect.set(left + mShadowRadius - mOffsetX, top + mShadowRadius - mOffsetY,
                right - mShadowRadius - mOffsetX, bottom - mShadowRadius - mOffsetY);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The shadow pass comes first, and the second pass over the same rect covers the fill
        // drawn by the shadow paint, so only the blurred edge stays visible.
        canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mShadowPaint);
        canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mBgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mShadowPaint.setAlpha(alpha);
        mBgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mShadowPaint.setColorFilter(colorFilter);
        mBgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the shadow edge is partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
