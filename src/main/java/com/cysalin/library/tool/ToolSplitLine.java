/*
 * A toolbar tool that puts a dashed divider in place of the selection when its view is clicked.
 * The divider is a WMSplitLineSpan over a placeholder with line breaks around it. The line is as
 * wide as the editor's content area, and its day or night colour comes from the view's tag.
 */
package com.cysalin.library.tool;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.cysalin.library.span.WMSplitLineSpan;

/**
 * 分割线工具，继承BaseTool。
 */
public class ToolSplitLine extends BaseTool {
	private Context context;

	public ToolSplitLine(Context context,View view) {
		this.context = context;
		this.view = view;
		// Sets the static context shared by all WMSplitLineSpan instances.
		WMSplitLineSpan.context = context;

	}

	@Override
	public void onCheckStateUpdate() {

	}


	public void addSplitLine() {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getEditText() == null) {
					return;
				}
				Editable editable = getEditText().getEditableText();
				int selStart = getEditText().getSelectionStart();
				int selEnd = getEditText().getSelectionEnd();
				// Orders and clamps the selection ends so a reversed or negative selection still
				// gives a valid range.
				final int start = Math.max(0, Math.min(selStart, selEnd));
				final int end = Math.max(0, Math.max(selStart, selEnd));
				// The current editor width minus horizontal padding, so the line spans the text
				// area.
				int width = getEditText().getWidth()-getEditText().getPaddingLeft() - getEditText().getPaddingRight();
				SpannableStringBuilder builder = new SpannableStringBuilder("\n[splitLine]\n");
				// Indices 1 to 12 cover the eleven characters of "[splitLine]". A tag of "night"
				// gives the dark colour and any other tag gives day; a null tag throws on
				// toString().
				builder.setSpan(new WMSplitLineSpan(width, WMSplitLineSpan.getlinetype(view.getTag().toString())), 1, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				editable.replace(start, end, builder);



			}
		});
	}

	@Override
	public void applyStyle(int selStart, int selEnd) {

	}

	@Override
	public void onSelectionChanged(int selStart, int selEnd) {

	}
}
