/*
 * Reads sizes from the display metrics and converts units for layout and text drawing.
 * getScreenWidth and getScreenHeight use the app's resource metrics, which leave out system bars,
 * while the Real variants ask the WindowManager's default display for the full physical size and
 * fall back to resource metrics when no WindowManager is returned.
 */
package com.cydavan.mztool.utility;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes and unit conversions.
 */
public class DisplayUtility {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    // 可用屏幕宽度（不含系统栏）
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics;
    }

    // 屏幕真实宽度（含系统栏）
    public static int getScreenRealWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getScreenRealHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // status_bar_height is a framework dimension looked up by name; getIdentifier gives 0 when
        // the platform does not define it, and then 0 is returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            return context.getResources().getDimensionPixelSize(resourceId);
        return 0;
    }

    /**
     * The paint text size at which a full-width glyph ("图") is fontsize pixels tall, so that
     * lines advanced by fontsize do not overlap. Falls back to fontsize when the glyph cannot be
     * measured.
     */
    public static float getpaintfontsize(String str, int fontsize, boolean bold) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (bold)
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(fontsize);
        Rect rect = new Rect();
        paint.getTextBounds("图", 0, 1, rect);
        if (rect.height() <= 0)
            return fontsize;
        // Scales the size by fontsize over the measured glyph height; fontsize 40 with a glyph 35
        // px tall gives 40 * 40 / 35 ≈ 45.7.
        return (float) fontsize * fontsize / rect.height();
    }
}
