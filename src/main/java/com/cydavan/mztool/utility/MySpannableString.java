/*
 * Wraps text for chained styling: first records the range of a substring, and textColor and bold
 * each lay a span over that range.
 */
package com.cydavan.mztool.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

/**
 * A SpannableString styled in a chain: first("text") picks the first occurrence, then
 * textColor(colorRes) and bold() style it.
 */
public class MySpannableString extends SpannableString {

    private final Context context;
    /**
     * start and end bound the current selection; equal values mean nothing is selected, which is
     * the state until first finds a match.
     */
    private int start = 0;
    private int end = 0;

    public MySpannableString(Context context, CharSequence source) {
        super(source);
        this.context = context;
    }

    // 选中第一次出现的 target；没有时不选中任何文字
    public MySpannableString first(String target) {
        int index = toString().indexOf(target);
        if (index >= 0) {
            start = index;
            end = index + target.length();
        } else {
            // Resetting here stops a later textColor or bold from styling an earlier match when
            // the new target is absent.
            start = 0;
            end = 0;
        }
        return this;
    }

    public MySpannableString textColor(int colorRes) {
        if (end > start)
            setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public MySpannableString bold() {
        if (end > start)
            setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
