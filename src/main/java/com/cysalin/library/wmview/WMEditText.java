/*
 * Rich-text EditText whose content is converted to and from a small HTML dialect. A TextWatcher
 * passes each inserted range to the registered tools and then asks them to refresh; isApplying
 * blocks re-entry while tools or fromHtml change the text. getHtml walks the text one paragraph at
 * a time, using paragraphSpan to find list styles and withinParagraph to write images, split lines
 * and escaped text. fromHtml parses with Jsoup, rebuilds the text through HtmlReader, then loads
 * each image with Glide into the span it left for it. A tap in a checkbox item's margin toggles
 * that item's state.
 */
package com.cysalin.library.wmview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cysalin.library.span.WMImageSpan;
import com.cysalin.library.span.WMListBulletSpan;
import com.cysalin.library.span.WMListClickToSwitchSpan;
import com.cysalin.library.span.WMSplitLineSpan;
import com.cysalin.library.tool.BaseTool;
import com.cysalin.library.util.WMUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 富文本编辑框。内容与HTML互转(getHtml/fromHtml)：
 * 普通段落 &lt;p dir="ltr"&gt;文字&lt;/p&gt;，空行 &lt;br&gt;，
 * 图片 &lt;p dir="ltr"&gt;&lt;img src="..."&gt;&lt;/p&gt;，
 * 分割线 &lt;p dir="ltr"&gt;&lt;hr type="day" width="..."&gt;&lt;/p&gt;，
 * 无序列表 &lt;ul&gt;&lt;li dir="ltr"&gt;...&lt;/li&gt;&lt;/ul&gt;，
 * 复选框列表 &lt;sl&gt;&lt;li dir="ltr" type="CHECK" state="true"&gt;...&lt;/li&gt;&lt;/sl&gt;。
 * 列表项以零宽空格(\u200b)开头，列表样式span从该字符开始。
 */
public class WMEditText extends AppCompatEditText {

	/**
	 * Tools in registration order; applyStyle and the other callbacks run in this order.
	 */
	private List<BaseTool> tools = new ArrayList<>();

	/**
	 * 工具修改文字或fromHtml设置文字时为true，此时不再回调工具
	 */
	private boolean isApplying = false;
	/**
	 * Range [changeStart, changeEnd) of the latest insertion, recorded in onTextChanged and read
	 * in afterTextChanged.
	 */
	private int changeStart;
	private int changeEnd;

	public WMEditText(Context context) {
		super(context);
		init();
	}

	public WMEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WMEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				changeStart = start;
				// count is the inserted length, so a pure deletion leaves changeEnd equal to
				// changeStart and no style is applied.
				changeEnd = start + count;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text changes made by tools or by fromHtml come back through this watcher; the
				// flag keeps them from triggering the tools again.
				if (isApplying) {
					return;
				}
				isApplying = true;
				try {
					if (changeEnd > changeStart) {
						int length = s.length();
						for (BaseTool tool : tools) {
							tool.applyStyle(changeStart, changeEnd);
							// 工具改动了文字，后面的工具不再使用旧的位置
							if (s.length() != length) {
								break;
							}
						}
					}
					// Every tool refreshes after every handled change, deletions included.
					for (BaseTool tool : tools) {
						tool.onCheckStateUpdate();
					}
				} finally {
					// The finally block keeps the flag from staying set if a tool throws.
					isApplying = false;
				}
			}
		});
	}

	/**
	 * 关联工具：工具通过getEditText()操作本编辑框
	 */
	public void setupWithToolContainer(BaseTool tool) {
		// Tools are applied in the order they are added here.
		tool.setEditText(this);
		tools.add(tool);
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		// 父类构造时也会调用，此时tools尚未初始化
		if (tools == null || isApplying) {
			return;
		}
		for (BaseTool tool : tools) {
			tool.onSelectionChanged(selStart, selEnd);
		}
	}

	/**
	 * 点击复选框列表项前面的方框时切换选中状态
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getLayout() != null && isEnabled()) {
			Layout layout = getLayout();
			// Converts the touch point to layout coordinates by removing the padding and adding
			// the scroll.
			int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
			int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
			int line = layout.getLineForVertical(y);
			int lineStart = layout.getLineStart(line);
			Editable editable = getEditableText();
			// Only a paragraph's first line carries the box, so taps on wrapped lines are ignored.
			if (lineStart == WMUtil.getTextLead(lineStart, this)) {
				WMListClickToSwitchSpan span = paragraphSpan(editable, lineStart, WMListClickToSwitchSpan.class);
				// A tap counts when it falls within the leading-margin width from the left of the
				// text area, e.g. 78 px at density 3.
				if (span != null && x >= 0 && x < span.getLeadingMargin(true)) {
					span.setChecked(!span.isChecked());
					// 重新设置span，通知布局重绘该段
					int start = editable.getSpanStart(span);
					int end = editable.getSpanEnd(span);
					int flags = editable.getSpanFlags(span);
					editable.removeSpan(span);
					editable.setSpan(span, start, end, flags);
					// Consumes the event so the tap doesn't also move the cursor.
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 返回覆盖段首位置start的段落样式span
	 */
	private static <T> T paragraphSpan(Spanned text, int start, Class<T> kind) {
		// Queries one character past start (or just start at the end of the text) and returns the
		// first span that actually covers start, so a span that ends exactly at start is not
		// returned.
		T[] spans = text.getSpans(start, start + 1 > text.length() ? start : start + 1, kind);
		for (T span : spans) {
			if (text.getSpanStart(span) <= start && text.getSpanEnd(span) > start) {
				return span;
			}
		}
		return null;
	}

	/**
	 * 编辑框内容转为HTML
	 */
	public String getHtml() {
		Editable text = getEditableText();
		int len = text.length();
		// Empty text gives an empty string, not a single <br>.
		if (len == 0) {
			return "";
		}
		String str = text.toString();
		StringBuilder out = new StringBuilder();
		String listTag = null;
		int start = 0;
		while (true) {
			// Each pass handles one paragraph [start, end), without its newline.
			int end = str.indexOf('\n', start);
			if (end == -1) {
				end = len;
			}

			WMListBulletSpan bullet = paragraphSpan(text, start, WMListBulletSpan.class);
			// If both styles cover a paragraph, the bullet wins.
			WMListClickToSwitchSpan check = bullet == null ? paragraphSpan(text, start, WMListClickToSwitchSpan.class) : null;
			String tag = bullet != null ? "ul" : (check != null ? "sl" : null);

			// Closes the open list when the style changes, so consecutive items of one kind share
			// a single ul or sl element.
			if (listTag != null && !listTag.equals(tag)) {
				out.append("</").append(listTag).append(">");
				listTag = null;
			}
			if (tag != null) {
				if (listTag == null) {
					out.append("<").append(tag).append(">");
					listTag = tag;
				}
				if (check != null) {
					// e.g. a checked item becomes <li dir="ltr" type="CHECK" state="true">.
					out.append("<li dir=\"ltr\" type=\"").append(check.getType().name())
							.append("\" state=\"").append(check.isChecked()).append("\">");
				} else {
					out.append("<li dir=\"ltr\">");
				}
				// The item's leading zero-width space is written as ordinary text;
				// HtmlReader.appendListItem removes the duplicate this produces when the HTML is
				// read back.
				withinParagraph(out, text, start, end);
				out.append("</li>\n");
			} else if (start == end) {
				// An empty paragraph becomes <br>, with no newline after it.
				out.append("<br>");
			} else {
				out.append("<p dir=\"ltr\">");
				withinParagraph(out, text, start, end);
				out.append("</p>\n");
			}

			// Stops after the paragraph that reaches the end of the text, so a trailing newline
			// yields one more empty paragraph, written as <br>; e.g. "ab\n" gives a p element
			// followed by <br>.
			if (end >= len) {
				break;
			}
			start = end + 1;
		}
		if (listTag != null) {
			out.append("</").append(listTag).append(">");
		}
		return out.toString();
	}

	/**
	 * Writes the paragraph range [start, end) as HTML, one chunk at a time.
	 */
	private static void withinParagraph(StringBuilder out, Spanned text, int start, int end) {
		int i = start;
		while (i < end) {
			// Splits at replacement-span boundaries, so each chunk is either plain text or one
			// replaced object.
			int next = text.nextSpanTransition(i, end, ReplacementSpan.class);
			ReplacementSpan replacement = null;
			// When several spans cover i, the last one returned is used.
			for (ReplacementSpan span : text.getSpans(i, next, ReplacementSpan.class)) {
				if (text.getSpanStart(span) <= i && text.getSpanEnd(span) > i) {
					replacement = span;
				}
			}
			if (replacement instanceof WMSplitLineSpan) {
				WMSplitLineSpan line = (WMSplitLineSpan) replacement;
				// A split line is written as its type name and width, and the text under it is
				// skipped.
				out.append("<hr type=\"").append(line.getLineType().name())
						.append("\" width=\"").append(line.getWidth()).append("\">");
				// Jumps to the span end, capped at the paragraph end so a span that crosses a
				// newline doesn't run past this paragraph.
				i = Math.min(text.getSpanEnd(replacement), end);
			} else if (replacement instanceof ImageSpan) {
				out.append("<img src=\"");
				// The image source is escaped like text, so quotes in it are written as &quot;
				// inside the attribute.
				escape(out, String.valueOf(((ImageSpan) replacement).getSource()), 0,
						String.valueOf(((ImageSpan) replacement).getSource()).length());
				out.append("\">");
				i = Math.min(text.getSpanEnd(replacement), end);
			} else {
				// Text between spans is escaped for HTML.
				escape(out, text, i, next);
				i = next;
			}
		}
	}

	/**
	 * Escapes the four characters that are special in HTML text and attribute values; all other
	 * characters pass unchanged.
	 */
	private static void escape(StringBuilder out, CharSequence text, int start, int end) {
		for (int i = start; i < end; i++) {
			char c = text.charAt(i);
			if (c == '<') {
				out.append("&lt;");
			} else if (c == '>') {
				out.append("&gt;");
			} else if (c == '&') {
				out.append("&amp;");
			} else if (c == '"') {
				out.append("&quot;");
			} else {
				out.append(c);
			}
		}
	}

	/**
	 * 把HTML(格式见类说明)显示到编辑框。图片先放占位，加载完成后替换。
	 */
	public void fromHtml(String html) {
		HtmlReader reader = new HtmlReader();
		// Null is parsed as an empty document, and each top-level body node becomes zero or more
		// lines.
		Element body = Jsoup.parse(html == null ? "" : html).body();
		for (Node node : body.childNodes()) {
			reader.appendBlock(node);
		}
		// While the flag is set, the watcher skips applyStyle and onCheckStateUpdate, and
		// onSelectionChanged skips the tools.
		isApplying = true;
		try {
			setText(reader.builder);
		} finally {
			isApplying = false;
		}
		// Images load after setText, so the spans are already in the editor's text; images and
		// sources are parallel lists.
		for (int i = 0; i < reader.images.size(); i++) {
			loadImage(reader.images.get(i), reader.sources.get(i));
		}
	}

	private int contentWidth() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Before layout the width is 0, so the screen width minus the padding is used instead.
		if (width <= 0) {
			width = WMUtil.getScreenWidthAndHeight(getContext())[0] - getPaddingLeft() - getPaddingRight();
		}
		return width;
	}

	private WMImageSpan newImageSpan(Bitmap bitmap, String src) {
		// Sources starting with "http" stay strings, and others are parsed as a Uri; loadImage
		// makes the same choice for Glide.
		if (src.startsWith("http")) {
			return new WMImageSpan(getContext(), bitmap, src);
		}
		return new WMImageSpan(getContext(), bitmap, Uri.parse(src));
	}

	private void loadImage(final WMImageSpan placeholder, final String src) {
		Object model = src.startsWith("http") ? src : Uri.parse(src);
		Glide.with(getContext()).asBitmap().load(model).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(@Nullable Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
				if (bitmap == null) {
					return;
				}
				Editable editable = getEditableText();
				int start = editable.getSpanStart(placeholder);
				// If the span was removed, for example because its text was deleted before loading
				// finished, the bitmap is dropped.
				if (start < 0) {
					return;
				}
				int end = editable.getSpanEnd(placeholder);
				int flags = editable.getSpanFlags(placeholder);
				// Scaled to the content width, keeping the aspect ratio.
				Bitmap bm = WMUtil.scaleBitmapToFitWidth(bitmap, contentWidth());
				// A new span replaces the 1×1 one over the same range with the same flags.
				editable.removeSpan(placeholder);
				editable.setSpan(newImageSpan(bm, src), start, end, flags);
			}
		});
	}

	/**
	 * 逐个块元素组装文字，每块一行
	 */
	private class HtmlReader {
		/**
		 * Text being built; images and sources pair each image span with its src by index.
		 */
		SpannableStringBuilder builder = new SpannableStringBuilder();
		List<WMImageSpan> images = new ArrayList<>();
		List<String> sources = new ArrayList<>();
		/**
		 * Stays false until the first line, so no newline comes before the first block.
		 */
		boolean started = false;

		void newLine() {
			if (started) {
				builder.append('\n');
			}
			started = true;
		}

		void appendBlock(Node node) {
			if (node instanceof TextNode) {
				// Whitespace-only text between blocks is ignored.
				if (!((TextNode) node).isBlank()) {
					newLine();
					builder.append(((TextNode) node).text());
				}
				return;
			}
			if (!(node instanceof Element)) {
				return;
			}
			Element el = (Element) node;
			String tag = el.tagName();
			// A br adds an empty line, matching how getHtml writes empty paragraphs.
			if (tag.equals("br")) {
				newLine();
			} else if (tag.equals("hr")) {
				newLine();
				appendSplitLine(el);
			} else if (tag.equals("img")) {
				newLine();
				appendImage(el);
			} else if (tag.equals("ul") || tag.equals("sl")) {
				// Each li becomes its own paragraph with a list span, and other children of the
				// list are ignored.
				for (Element li : el.children()) {
					if (li.tagName().equals("li")) {
						appendListItem(li, tag.equals("sl"));
					}
				}
			} else if (el.childNodeSize() > 0) {
				// 分割线会把<p>拆开，留下的空<p>不算一行
				newLine();
				appendInline(el);
			}
		}

		void appendListItem(Element li, boolean check) {
			newLine();
			int start = builder.length();
			// Each list item starts with a zero-width space, and the span starts on it.
			builder.append('\u200b');
			appendInline(li);
			// getHtml writes the zero-width space into the item text, so reading it back would
			// double it; the second one is removed.
			if (builder.length() > start + 1 && builder.charAt(start + 1) == '\u200b') {
				builder.delete(start + 1, start + 2);
			}
			Object span;
			if (check) {
				WMListClickToSwitchSpan.WMDrawableType type = WMListClickToSwitchSpan.WMDrawableType.CHECK;
				// Matching is case-insensitive, and an unknown or missing type falls back to
				// CHECK.
				for (WMListClickToSwitchSpan.WMDrawableType t : WMListClickToSwitchSpan.WMDrawableType.values()) {
					if (t.name().equalsIgnoreCase(li.attr("type"))) {
						type = t;
					}
				}
				// Only "true", in any case, marks the item checked.
				span = new WMListClickToSwitchSpan(type, li.attr("state").equalsIgnoreCase("true"));
			} else {
				span = new WMListBulletSpan();
			}
			// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
			builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		void appendInline(Element el) {
			for (Node node : el.childNodes()) {
				if (node instanceof TextNode) {
					// getWholeText keeps whitespace and newlines exactly as written.
					builder.append(((TextNode) node).getWholeText());
				} else if (node instanceof Element) {
					Element child = (Element) node;
					String tag = child.tagName();
					if (tag.equals("img")) {
						appendImage(child);
					} else if (tag.equals("hr")) {
						appendSplitLine(child);
					} else if (tag.equals("br")) {
						// An inline br splits the block into two paragraphs.
						builder.append('\n');
					} else {
						// Other tags, such as span or b, are flattened to their text.
						appendInline(child);
					}
				}
			}
		}

		void appendImage(Element img) {
			String src = img.attr("src");
			// Images without a src are dropped.
			if (src.length() == 0) {
				return;
			}
			int start = builder.length();
			// The span covers this text, and getHtml writes an img tag in its place.
			builder.append("[image]");
			// A temporary 1×1 bitmap, replaced in loadImage once the real image arrives.
			WMImageSpan span = newImageSpan(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), src);
			builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			images.add(span);
			sources.add(src);
		}

		void appendSplitLine(Element hr) {
			int width;
			try {
				// A missing or non-numeric width, or one that isn't positive, falls back to the
				// content width.
				width = Integer.parseInt(hr.attr("width"));
			} catch (NumberFormatException e) {
				width = contentWidth();
			}
			if (width <= 0) {
				width = contentWidth();
			}
			int start = builder.length();
			builder.append("[splitLine]");
			builder.setSpan(new WMSplitLineSpan(width, WMSplitLineSpan.getlinetype(hr.attr("type"))),
					start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
