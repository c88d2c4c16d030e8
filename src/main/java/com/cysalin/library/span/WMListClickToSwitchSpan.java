/*
 * Paragraph style for checkbox lists. It reserves a 26 dp margin and, on the paragraph's first
 * line, draws a 14 dp stroked square, adding a tick when checked. The checked flag is mutable:
 * WMEditText flips it on a tap in the margin and re-sets the span so the paragraph redraws.
 * getHtml writes the type and state from the getters.
 */
package com.cysalin.library.span;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * 复选框列表段落样式：段首画一个方框，选中时画勾；点击方框在选中与未选中之间切换
 * (由WMEditText处理点击)。
 */
public class WMListClickToSwitchSpan implements LeadingMarginSpan {

	public static enum WMDrawableType {
		CHECK
	}

	/**
	 * Static, so one context sets the density for every instance; when it is null, system
	 * resources are used.
	 */
	public static Context context;

	private WMDrawableType type;
	private boolean checked;

	private static float density() {
		Resources res = context != null ? context.getResources() : Resources.getSystem();
		return res.getDisplayMetrics().density;
	}

	public WMListClickToSwitchSpan(WMDrawableType type, boolean checked) {
		this.type = type;
		this.checked = checked;
	}

	public WMDrawableType getType() {
		return type;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public int getLeadingMargin(boolean first) {
		// WMEditText also uses this width as the tappable zone; e.g. density 3 gives 78 px.
		return (int) (26 * density());
	}

	@Override
	public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
			CharSequence text, int start, int end, boolean first, Layout layout) {
		if (!first) {
			return;
		}
		float d = density();
		float size = 14 * d;
		// The box sits 2 dp from the margin edge, to the right of x for left-to-right and mirrored
		// for right-to-left; e.g. x 0 at density 2 gives a box from 4 to 32.
		float left = dir > 0 ? x + 2 * d : x - 2 * d - size;
		float centerY = (top + bottom) / 2f;
		float boxTop = centerY - size / 2;

		Paint.Style style = p.getStyle();
		float strokeWidth = p.getStrokeWidth();
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(1.5f * d);
		c.drawRect(left, boxTop, left + size, boxTop + size, p);
		if (checked) {
			Path path = new Path();
			// Tick points are fractions of the box size, so the tick scales with the density.
			path.moveTo(left + size * 0.2f, boxTop + size * 0.5f);
			path.lineTo(left + size * 0.42f, boxTop + size * 0.72f);
			path.lineTo(left + size * 0.8f, boxTop + size * 0.28f);
			c.drawPath(path, p);
		}
		// The paint is shared with text drawing, so its style and stroke width are restored.
		p.setStyle(style);
		p.setStrokeWidth(strokeWidth);
	}
}
