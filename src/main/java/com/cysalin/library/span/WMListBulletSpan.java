/*
 * Paragraph style that reserves a 20 dp leading margin and draws a filled dot on a paragraph's
 * first line, centred vertically on that line. The static context supplies the display density;
 * when it is null, system resources are used.
 */
package com.cysalin.library.span;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * 无序列表段落样式：段首留出缩进并画一个圆点。
 */
public class WMListBulletSpan implements LeadingMarginSpan {

	/**
	 * Shared by all instances and used only to read the density.
	 */
	public static Context context;

	private static float density() {
		Resources res = context != null ? context.getResources() : Resources.getSystem();
		return res.getDisplayMetrics().density;
	}

	public WMListBulletSpan() {
	}

	@Override
	public int getLeadingMargin(boolean first) {
		// e.g. density 2 gives a 40 px margin on every line, so wrapped lines stay indented.
		return (int) (20 * density());
	}

	@Override
	public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
			CharSequence text, int start, int end, boolean first, Layout layout) {
		if (!first) {
			return;
		}
		float radius = 3 * density();
		Paint.Style style = p.getStyle();
		p.setStyle(Paint.Style.FILL);
		// The dot centre is two radii from the margin edge in the text direction; e.g. x 0 at
		// density 2 gives radius 6 and centre 12. dir -1 mirrors this for right-to-left text.
		c.drawCircle(x + dir * radius * 2, (top + bottom) / 2f, radius, p);
		// Restores the caller's style, because the paint is shared with text drawing.
		p.setStyle(style);
	}
}
