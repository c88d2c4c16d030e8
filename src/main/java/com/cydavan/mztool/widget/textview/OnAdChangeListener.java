/*
 * Callback that receives the text view and the index each time ADTextView shows a string.
 */
package com.cydavan.mztool.widget.textview;

import android.widget.TextView;

/**
 * ADTextView每显示一条文字时回调，可在此设置点击事件等。
 */
public interface OnAdChangeListener {
    void DiyTextView(TextView tv, int position);
}
