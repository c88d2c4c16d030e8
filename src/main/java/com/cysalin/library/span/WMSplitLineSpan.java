/*
 * A ReplacementSpan that draws a dashed horizontal line, of fixed width, in place of its text. Its
 * grey shade depends on a day or night mode. getlinetype turns a tag string into that mode, and
 * getSize reserves the given width on the line.
 */
package com.cysalin.library.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * 自定义ReplacementSpan，绘制虚线分割线。
 */
public class WMSplitLineSpan extends ReplacementSpan {

	private int mWidth;
	private int mHeight = 1;
	private LineType lineType;

	public static enum LineType {
		day, night
	}

	/**
	 * Any string other than "night" yields day; a null argument throws NullPointerException, as a
	 * switch on a null String does.
	 */
	public static LineType getlinetype(String linetype) {
		LineType linetypenum = LineType.day;
		switch (linetype) {
		case "day":
			linetypenum = LineType.day;
			break;
		case "night":
			linetypenum = LineType.night;
			break;
		}
		return linetypenum;
	}

	public static Context context;

	public WMSplitLineSpan(int width, LineType lineType) {
		this.mWidth = width;
		this.lineType = lineType;

	}

	@Override
	public int getSize(@NonNull Paint paint, CharSequence text, int start,
			int end, Paint.FontMetricsInt fm) {
		// 返回自己需要的宽度，可通过传参修改宽度
		return mWidth;
	}

	@Override
	public void draw(@NonNull Canvas canvas, CharSequence text, int start,
			int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
		//设置paint宽度和颜色等信息
		paint.setStrokeWidth(mHeight);
		if(lineType == LineType.day){
			paint.setColor(Color.parseColor("#CCCCCC"));
		}else{
			paint.setColor(Color.parseColor("#5C6574"));
		}
		//设置虚线
		paint.setStrokeWidth(2);
		// Six pixels drawn, then six skipped, starting with no phase offset.
		paint.setPathEffect(new DashPathEffect(new float[]{6,6}, 0));
		final Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
		//y + top + (bottom-top-宽度) / 2，是为了保证画出来的线处于行的中心位置
		final float dh = y + fmi.top + (fmi.bottom - fmi.top - mHeight) / 2;
		canvas.drawLine(x, dh, x + mWidth, dh, paint);
	}


	public int getWidth() {
		return mWidth;
	}

	public LineType getLineType() {
		return lineType;
	}
}
