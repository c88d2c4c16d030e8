/*
 * A toolbar image button that adds no behaviour of its own; each constructor passes its arguments
 * unchanged to AppCompatImageButton.
 */
package com.cysalin.library.wmview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * 富文本工具栏按钮，由各工具(BaseTool)设置点击事件。
 */
public class WMImageButton extends AppCompatImageButton {

	public WMImageButton(Context context) {
		super(context);
	}

	public WMImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WMImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
