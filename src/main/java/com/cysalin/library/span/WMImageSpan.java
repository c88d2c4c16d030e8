/*
 * An ImageSpan, always bottom-aligned, that keeps a record of where its picture came from: a
 * content Uri, a URL string or a drawable resource id. Each constructor fills one of these fields,
 * and getSource turns that field back into a string.
 */
package com.cysalin.library.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * 自定义ImageSpan，记录图片来源（uri、url或资源id）。
 */
public class WMImageSpan extends ImageSpan {

	public static enum ImageType {
		URI, URL, RES
	}

	private Context mContext;
	private Uri mUri;
	private String mUrl;
	private int mResId;

	public WMImageSpan(@NonNull Context context, @NonNull Bitmap b, Uri uri) {
		super(context, b, ALIGN_BOTTOM);
		mContext = context;
		mUri = uri;
	}

	public WMImageSpan(@NonNull Context context, @NonNull Bitmap b, String url) {
		super(context, b, ALIGN_BOTTOM);
		mContext = context;
		mUrl = url;
	}

	public WMImageSpan(@NonNull Context context, @DrawableRes int resourceId) {
		super(context, resourceId, ALIGN_BOTTOM);
		mContext = context;
		mResId = resourceId;
	}

	/**
	 * This constructor leaves mContext null and files the source string as a URL.
	 */
	public WMImageSpan(@NonNull Drawable drawable, @NonNull String source) {
		super(drawable, source, ALIGN_BOTTOM);
		mUrl = source;
	}

	@Override
	public void draw(@NonNull Canvas canvas, CharSequence text, int start,
			int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
		super.draw(canvas, text, start, end, x, top, y, bottom, paint);
	}

	/**
	 * 当是uri、url时，返回uri或url的toString，当是resId是则返回resId的String
	 */
	@Override
	public String getSource() {
		// The order is Uri first, then URL, then the resource id; a span built without a Uri or
		// URL returns the id as text, which is "0" when mResId was never set.
		if (null != mUri)
			return mUri.toString();
		return null != mUrl ? mUrl : String.valueOf(mResId);
	}

}
