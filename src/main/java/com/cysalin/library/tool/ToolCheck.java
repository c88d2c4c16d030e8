/*
 * A toolbar tool that turns the paragraphs under the selection into a checkbox list, or takes that
 * list back off. Each list item starts with a zero-width space that carries a
 * WMListClickToSwitchSpan. addCheck wires a click that either puts this marker and span on every
 * paragraph or strips them. applyStyle runs after text is typed: Enter continues the list, and
 * Enter on an empty item ends it. onSelectionChanged moves the caret past a marker, so that typing
 * never happens before it.
 */
package com.cysalin.library.tool;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ParagraphStyle;
import android.view.View;

import com.cysalin.library.span.WMListClickToSwitchSpan;
import com.cysalin.library.util.WMUtil;

/**
 * 复选框列表工具，继承BaseTool。
 */
public class ToolCheck extends BaseTool {

	private Context context;

	public ToolCheck(Context context, View view) {
		this.context = context;
		this.view = view;
		// Stores the context in a static field of the span class, so every WMListClickToSwitchSpan
		// sees the one most recently given.
		WMListClickToSwitchSpan.context = context;
	}

	@Override
	public void onCheckStateUpdate() {

	}

	public void addCheck() {

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getEditText() == null) {
					return;
				}
				WMListClickToSwitchSpan.WMDrawableType type = WMListClickToSwitchSpan.WMDrawableType.CHECK;

				Editable editable = getEditText().getEditableText();
				final int start = getEditText().getSelectionStart();
				final int end = getEditText().getSelectionEnd();

				// temp and closet bound the text range scanned, taken from WMUtil around the
				// selection start and end.
				int temp = WMUtil.getTextLead(start,getEditText());
				int closet = WMUtil.getTextEnd(end, getEditText());

				WMListClickToSwitchSpan[] spans = editable
						.getSpans(temp, closet, WMListClickToSwitchSpan.class);
				// Spans of another list type mean the selection must be converted, not toggled
				// off.
				boolean delete = false;
				for (WMListClickToSwitchSpan span : spans) {
					if (span.getType() != type) {
						delete = true;
						break;
					}
				}

				// The list is applied when types are mixed or when some paragraph lacks a span;
				// only when every paragraph already has a check span does the else branch remove
				// them.
				if (delete || spans.length != WMUtil.getParagraphCount(getEditText(), start, end)) {
					// Walks one paragraph at a time, from temp to that paragraph's end, closetEnd.
					while (temp <= closet) {
						int closetEnd = WMUtil.getTextEnd(temp, getEditText());
						WMListClickToSwitchSpan[] spansInner = editable.getSpans(temp, closetEnd,
								WMListClickToSwitchSpan.class);

						// The last span found decides; a paragraph already holding a check span is
						// skipped unchanged.
						if (spansInner == null || spansInner.length == 0 || spansInner[spansInner.length -1].getType() !=type) {
							// 移除已经应用的段落样式span
							ParagraphStyle[] paragraphStyles = editable
									.getSpans(temp, closetEnd, ParagraphStyle.class);
							// Other paragraph styles are cut back to the parts outside this
							// paragraph: a style over 0..30 with the paragraph at 10..20 becomes
							// 0..10 and 20..30.
							for (ParagraphStyle paragraphStyle : paragraphStyles) {
								int paraStart = editable.getSpanStart(paragraphStyle);
								int paraEnd = editable.getSpanEnd(paragraphStyle);
								int paraFlags = editable.getSpanFlags(paragraphStyle);
								editable.removeSpan(paragraphStyle);
								if (paraStart < temp) {
									editable.setSpan(paragraphStyle, paraStart,temp, paraFlags);
								}
								if (paraEnd > closetEnd) {
									editable.setSpan(paragraphStyle, closetEnd, paraEnd, paraFlags);
								}
							}

							// Inserting the marker shifts later text by one, so closet is
							// increased and the paragraph end is looked up again.
							if (temp == editable.length() || editable.charAt(temp) != '\u200b') {
								editable.insert(temp, "\u200b");
								closet++;
								closetEnd = WMUtil.getTextEnd(temp, getEditText());
							}

							// Each new item starts unchecked.
							editable.setSpan(new WMListClickToSwitchSpan(type, false) ,
									temp, closetEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						}

						temp = closetEnd;

						// Reaching the range end stops the walk; otherwise the loop goes on while
						// temp <= closet.
						if (temp == closet) {
							break;
						}
					}
					// The caret may now sit on a new marker, so it is pushed past it.
					onSelectionChanged(getEditText().getSelectionStart(), getEditText().getSelectionEnd());

				}else {
					// Only spans that begin on a marker character lose that character and the
					// span; any others are kept.
					for (WMListClickToSwitchSpan span : spans) {
						int spanStart = editable.getSpanStart(span);
						if (editable.charAt(spanStart) == '\u200b') {
							editable.delete(spanStart, spanStart +1);
							editable.removeSpan(span);
						}
					}
				}
			}
		});


	}

	@Override
	public void applyStyle(int selStart, int selEnd) {
		Editable editable = getEditText().getEditableText();


		// Returns when the character before the change is a newline.
		if ((selStart > 0) && ((editable.charAt(selStart-1)) == '\n')) {
			return;
		}

		// With selStart 0 this asks for spans over -1..0.
		WMListClickToSwitchSpan[] spans = editable.getSpans(selStart-1, selStart, WMListClickToSwitchSpan.class);
		if (spans != null && spans.length > 0) {
			WMListClickToSwitchSpan span = spans[spans.length-1];
			int start = editable.getSpanStart(span);
			int end = editable.getSpanEnd(span);

			// Example for an item whose span is just its marker at 10..11: Enter adds "\n" at 11,
			// so selStart=11 and selEnd=12; end 11 equals selEnd-1 and start+1, so 10..12 is
			// deleted and the list ends. A longer item instead gets a new marker and an unchecked
			// span of the same type after the newline.
			if ((editable.subSequence(selStart, selEnd).toString().equals("\n")) && end == selEnd-1) {
				if (end == start +1) {
					editable.delete(selEnd-2, selEnd);
				}else{
					editable.insert(selEnd, "\u200b");
					editable.setSpan(new WMListClickToSwitchSpan( span.getType(), false), selEnd, selEnd+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
	}

	@Override
	public void onSelectionChanged(int selStart, int selEnd) {
		Editable editable = getEditText().getEditableText();

		// The end is raised to at least selStart+1, so a collapsed caret stays collapsed one
		// position to the right.
		if (selStart < editable.length() && editable.charAt(selStart) == '\u200b') {
			WMListClickToSwitchSpan[] spans = editable.getSpans(selStart, selStart + 1, WMListClickToSwitchSpan.class);
			if (spans != null && spans.length > 0) {
				int end = (selStart +1) > selEnd ? (selStart +1) : selEnd;
				getEditText().setSelection(selStart+1, end);
			}
		}
	}
}
