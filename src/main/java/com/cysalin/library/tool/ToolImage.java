/*
 * An editor tool that puts images into the text as WMImageSpans. onActivityResult takes the first
 * picture chosen in Matisse and passes its Uri to insertImage. For a Uri or URL, insertImage loads
 * a bitmap with Glide and scales it to the usable screen width; insertSpan then puts it in place
 * of the selection, on a line of its own. Resource images skip loading and go straight to
 * insertSpan.
 */
package com.cysalin.library.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cysalin.library.span.WMImageSpan;
import com.cysalin.library.span.WMImageSpan.ImageType;
import com.cysalin.library.util.WMUtil;
import com.zhihu.matisse.Matisse;

/**
 * iamge图片工具，继承BaseTool。
 */
public class ToolImage extends BaseTool {
	public static final int ALBUM_CHOOSE = 0x17;
	private Context context;
	private View view;
	private Fragment fragment;


	public ToolImage(Context context,View view) {
		this.context = context;
		this.view = view;

	}

	@Override
	public void onCheckStateUpdate() {

	}


	// 插入
	private void insertImage(final Object source, final ImageType type) {

		SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {

			@Override
			public void onResourceReady(@Nullable Bitmap bitmap,
										@Nullable Transition<? super Bitmap> transition) {
				// A null bitmap from the loader means nothing is inserted.
				if (null == bitmap) {
					return;
				}
				// Example: a screen 1080 wide with 24 pixels of padding on each side scales the
				// bitmap to a width of 1032.
				Bitmap bm = WMUtil.scaleBitmapToFitWidth(bitmap, WMUtil.getScreenWidthAndHeight(context)[0]-getEditText().getPaddingLeft() - getEditText().getPaddingRight());
				ImageSpan span = null;
				// Only the URI and URL types reach this callback; RES is handled synchronously
				// below.
				if (type == ImageType.URI) {
					span = new WMImageSpan(context, bm, (Uri) source);
				} else if (type == ImageType.URL) {
					span = new WMImageSpan(context, bm, (String) source);
				}
				if (null == span) {
					return;
				}
				insertSpan(span);
			}
		};

		if (type == ImageType.URI) {


			Glide.with(context)
					.asBitmap()
					.load((Uri) source)
					.centerCrop()
					.into(simpleTarget);
		} else if (type == ImageType.URL) {
			Glide.with(context).asBitmap().load((String) source).centerCrop().into(simpleTarget);

		} else if (type == ImageType.RES) {
			// 资源图片直接插入
			insertSpan(new WMImageSpan(context, (int) source));
		}

	}

	// 插入span
	private void insertSpan(ImageSpan span) {
		Editable editable = getEditText().getEditableText();

		int selStart = getEditText().getSelectionStart();
		int selEnd = getEditText().getSelectionEnd();
		// Orders the two selection ends and clamps them at 0, so a reversed selection or one at -1
		// still gives a valid range to replace.
		final int start = Math.max(0, Math.min(selStart, selEnd));
		final int end = Math.max(0, Math.max(selStart, selEnd));
		// 为了确保换行
		SpannableStringBuilder builder = new SpannableStringBuilder("\n[image]\n\n");
		// Indices 1 to 8 cover exactly the seven characters of "[image]", so the span replaces the
		// placeholder text. The newlines around it put the image on a line of its own.
		builder.setSpan(span, 1, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		editable.replace(start, end, builder);
	}

	// 相册返回数据
	public void onActivityResult(Intent data) {


		// Only the first chosen item is used; an empty result list makes get(0) throw
		// IndexOutOfBoundsException.
		Uri uri = Matisse.obtainResult(data).get(0);
		insertImage(uri, ImageType.URI);
	}



	@Override
	public void applyStyle(int selStart, int selEnd) {

	}

	@Override
	public void onSelectionChanged(int selStart, int selEnd) {

	}
}
