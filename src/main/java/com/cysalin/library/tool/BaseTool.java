/*
 * Base for formatting tools tied to one WMEditText. The editor calls setEditText when the tool is
 * registered, then calls applyStyle with each inserted range, onCheckStateUpdate after each text
 * change, and onSelectionChanged when the selection moves.
 */
package com.cysalin.library.tool;

import android.view.View;

import com.cysalin.library.wmview.WMEditText;

/**
 * 工具基类。每个工具绑定一个按钮(view)，由WMEditText.setupWithToolContainer关联到编辑框；
 * 编辑框在输入文字后调用applyStyle，在选区变化时调用onSelectionChanged。
 */
public abstract class BaseTool {

	protected View view;

	/**
	 * Null until WMEditText.setupWithToolContainer registers the tool.
	 */
	private WMEditText editText;

	public WMEditText getEditText() {
		return editText;
	}

	public void setEditText(WMEditText editText) {
		this.editText = editText;
	}

	/**
	 * 编辑框内容变化后刷新按钮状态
	 */
	public abstract void onCheckStateUpdate();

	/**
	 * 对刚输入的文字[selStart, selEnd)应用样式
	 */
	public abstract void applyStyle(int selStart, int selEnd);

	/**
	 * 选区变化
	 */
	public abstract void onSelectionChanged(int selStart, int selEnd);
}
