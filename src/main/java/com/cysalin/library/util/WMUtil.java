/*
 * Static helpers for rich-text editing: paragraph boundaries found from newline positions in the
 * EditText's text, bitmap scaling to a width, screen size in pixels, and showing or toggling the
 * soft keyboard.
 */
package com.cysalin.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 富文本编辑用到的工具方法：段落边界、位图缩放、屏幕尺寸、软键盘。
 */
public class WMUtil {

	/**
	 * 返回pos所在段落的起始位置
	 */
	public static int getTextLead(int pos, EditText editText) {
		String text = editText.getText().toString();
		// Any position of 0 or less is the start of the first paragraph.
		if (pos <= 0) {
			return 0;
		}
		// Searches back from the character before pos, so a newline at pos belongs to the
		// paragraph it ends; in "ab\ncd", pos 2 gives 0 and pos 4 gives 3.
		return text.lastIndexOf('\n', pos - 1) + 1;
	}

	/**
	 * 返回pos所在段落的结束位置（包含段尾换行符，即下一段的起始位置；最后一段返回文字长度）
	 */
	public static int getTextEnd(int pos, EditText editText) {
		String text = editText.getText().toString();
		// In "ab\ncd", pos 1 gives 3 and pos 4 gives 5.
		int index = text.indexOf('\n', pos);
		return index == -1 ? text.length() : index + 1;
	}

	/**
	 * 选区[start, end]涉及的段落数
	 */
	public static int getParagraphCount(EditText editText, int start, int end) {
		String text = editText.getText().toString();
		int lead = getTextLead(start, editText);
		int closet = getTextEnd(end, editText);
		int count = 1;
		// Counts newlines from lead up to the character before closet, skipping the last
		// paragraph's own newline; in "ab\ncd\nef" with start 0 and end 4, lead is 0 and closet is
		// 6, the newline at 2 counts and the one at 5 doesn't, giving 2.
		for (int i = lead; i < closet - 1; i++) {
			if (text.charAt(i) == '\n') {
				count++;
			}
		}
		return count;
	}

	/**
	 * 按宽度等比缩放位图
	 */
	public static Bitmap scaleBitmapToFitWidth(Bitmap bitmap, int width) {
		// Returns the same bitmap when the width already matches or is not positive.
		if (width <= 0 || bitmap.getWidth() == width) {
			return bitmap;
		}
		// Keeps the aspect ratio with integer truncation and a minimum of 1; e.g. 800×600 scaled
		// to width 400 gives 300.
		int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 屏幕宽高(px)，[0]为宽，[1]为高
	 */
	public static int[] getScreenWidthAndHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	/**
	 * 让view获得焦点并弹出软键盘
	 */
	public static void ShowKeyboard(Context context, final View view) {
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		// 窗口可能还未显示，稍后再弹出
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 200);
	}

	/**
	 * 软键盘显示时隐藏，未显示时弹出
	 */
	public static void isShowKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View root = view.getRootView();
		Rect rect = new Rect();
		root.getWindowVisibleDisplayFrame(rect);
		// Root height covered below the visible frame; more than a fifth of the root height is
		// taken as an open keyboard, e.g. 400 px hidden on a 1920 px root.
		int hidden = root.getHeight() - rect.bottom;
		if (hidden > root.getHeight() / 5) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} else {
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
