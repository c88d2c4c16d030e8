/*
 * An image view that draws its content clipped to the largest circle that fits in its bounds,
 * centred in the view.
 */
package com.cydavan.mztool.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形图片(头像)：绘制时裁成内切圆。
 */
public class RoundedImageView extends AppCompatImageView {

    /**
     * Reused across draws and rebuilt each time, so size changes take effect without allocating a
     * new path per frame.
     */
    private Path clipPath = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // The radius is half the shorter side. For example, a 100x60 view gets a centred circle of
        // radius 30, and both sides are cut off.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Saving and restoring limits the clip to the image drawing, so whatever the view draws
        // after onDraw is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
