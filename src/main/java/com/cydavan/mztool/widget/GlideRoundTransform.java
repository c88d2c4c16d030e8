/*
 * A Glide transformation that center-crops a bitmap to the requested size and then rounds its
 * corners, using a radius given in dp and converted to pixels once.
 */
package com.cydavan.mztool.widget;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide圆角变换：先居中裁剪再切圆角，圆角半径单位为dp。
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.cydavan.mztool.widget.GlideRoundTransform";

    private final int radius;

    public GlideRoundTransform(Context context, int dp) {
        // 8 dp at density 2.5 gives 20 px; any fraction is truncated.
        this.radius = (int) (context.getResources().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the rounded corners fall on the edges of the final output.
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, bitmap, radius);
    }

    @Override
    public boolean equals(Object o) {
        // equals, hashCode and the disk cache key all depend only on radius. Glide therefore
        // reuses cached results for equal radii and keeps different radii apart, so the three must
        // be changed together.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }
}
