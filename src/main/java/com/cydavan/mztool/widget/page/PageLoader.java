/*
 * Splits a chapter's title and text into pages that fit the PageView's size, and draws the current
 * page with a header and a footer. open parses the chapter's HTML into paragraphs, and
 * prepareDisplay supplies the view size. Both call paginate, so pages exist only after both have
 * happened. next and prev move pagePos for PageView's touch handling. Every change that affects
 * the display posts a redraw, and draw renders pages.get(pagePos) using the same line heights and
 * spacing that paginate measured.
 */
package com.cydavan.mztool.widget.page;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.cydavan.mztool.bean.book.BookChapterInfo;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 章节分页与绘制：把章节标题和段落按PageView的大小排成若干页，绘制当前页，
 * 页眉显示章节名，页脚显示电量、时间和页码。
 */
public class PageLoader {

    /**
     * One line as drawn. The title flag picks the paint and spacing, and paragraphEnd adds the
     * space that follows a paragraph.
     */
    private static class Line {
        String text;
        boolean title;
        boolean paragraphEnd;

        Line(String text, boolean title, boolean paragraphEnd) {
            this.text = text;
            this.title = title;
            this.paragraphEnd = paragraphEnd;
        }
    }

    private PageView mPageView;
    private String chapterName = "";
    private List<String> paragraphs = new ArrayList<>();
    private List<List<Line>> pages = new ArrayList<>();
    /**
     * Index into pages. paginate keeps it within range once at least one page exists.
     */
    private int pagePos = 0;
    private int batteryLevel = 100;
    /**
     * While false, paginate produces no pages and draw shows only the background.
     */
    private boolean isOpen = false;

    private int displayWidth;
    private int displayHeight;
    private float density;

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint batteryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageLoader(PageView pageView) {
        mPageView = pageView;
        density = pageView.getResources().getDisplayMetrics().density;
        float scaled = pageView.getResources().getDisplayMetrics().scaledDensity;
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(18 * scaled);
        titlePaint.setColor(Color.parseColor("#222222"));
        titlePaint.setTextSize(22 * scaled);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        tipPaint.setColor(Color.parseColor("#999999"));
        tipPaint.setTextSize(12 * scaled);
        batteryPaint.setColor(Color.parseColor("#999999"));
    }

    /**
     * 打开章节：解析内容并分页，显示第一页
     */
    public void open(BookChapterInfo chapter) {
        chapterName = chapter.getChaptername() == null ? "" : chapter.getChaptername();
        paragraphs = parseParagraphs(chapter.getChaptercontent());
        pagePos = 0;
        isOpen = true;
        // If no view size has been received yet, this produces no pages; prepareDisplay paginates
        // again once a size arrives.
        paginate();
        invalidate();
    }

    /**
     * 关闭章节，释放内容
     */
    public void closeBook() {
        // No redraw is posted here, so the last drawn page stays on screen until something else
        // invalidates the view.
        isOpen = false;
        paragraphs = new ArrayList<>();
        pages = new ArrayList<>();
        pagePos = 0;
    }

    public void updateBattery(int level) {
        batteryLevel = level;
        invalidate();
    }

    /**
     * 页脚时间按绘制时的当前时间显示
     */
    public void updateTime() {
        invalidate();
    }

    /**
     * Returns false on the last page, so PageView can report a cancelled turn.
     */
    boolean next() {
        if (pagePos + 1 >= pages.size()) {
            return false;
        }
        pagePos++;
        invalidate();
        return true;
    }

    boolean prev() {
        if (pagePos <= 0) {
            return false;
        }
        pagePos--;
        invalidate();
        return true;
    }

    /**
     * Called on every size change. Re-paginating keeps the current index, and paginate moves it
     * back if the page count drops.
     */
    void prepareDisplay(int width, int height) {
        displayWidth = width;
        displayHeight = height;
        paginate();
        invalidate();
    }

    private void invalidate() {
        if (mPageView != null) {
            mPageView.postInvalidate();
        }
    }

    /**
     * 章节内容为服务端格式(mz_paragraph段落)，取每段文字；没有段落标记时按行拆分
     */
    private List<String> parseParagraphs(String html) {
        List<String> list = new ArrayList<>();
        if (html == null) {
            return list;
        }
        Document doc = Jsoup.parse(html);
        // The class attribute must equal the name as a whole, ignoring case. A div that lists
        // other classes as well is not matched, and empty paragraphs are dropped.
        for (Element e : doc.select("div")) {
            if (e.attr("class").equalsIgnoreCase("mz_paragraph")) {
                String text = e.text().trim();
                if (text.length() > 0) {
                    list.add(text);
                }
            }
        }
        if (list.isEmpty()) {
            // Used when no marked paragraphs were found: each non-blank line of the body text
            // becomes a paragraph.
            for (String line : doc.body().wholeText().split("\n")) {
                if (line.trim().length() > 0) {
                    list.add(line.trim());
                }
            }
        }
        return list;
    }

    private float marginH() {
        return 16 * density;
    }

    private float contentTop() {
        return 40 * density;
    }

    private float contentBottom() {
        return displayHeight - 36 * density;
    }

    private float lineHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The font's full height plus 6dp of leading. paginate and draw both use this, so page
        // breaks match what is drawn.
        return fm.descent - fm.ascent + 6 * density;
    }

    private float paragraphSpace() {
        return 8 * density;
    }

    private void paginate() {
        pages = new ArrayList<>();
        // Size or content is missing. pages stays empty, and draw then shows only the background.
        if (!isOpen || displayWidth <= 0 || displayHeight <= 0) {
            return;
        }
        float width = displayWidth - 2 * marginH();
        float height = contentBottom() - contentTop();
        if (width <= 0 || height <= 0) {
            return;
        }
        List<Line> page = new ArrayList<>();
        float used = 0;

        float titleLine = lineHeight(titlePaint);
        String title = chapterName;
        int pos = 0;
        while (pos < title.length()) {
            // breakText returns how many characters fit on one line. The minimum of 1 keeps the
            // loop moving when a single character is wider than the line.
            int count = Math.max(1, titlePaint.breakText(title, pos, title.length(), true, width, null));
            // Title lines never start a new page, so the whole title goes at the top of the first
            // page.
            page.add(new Line(title.substring(pos, pos + count), true, pos + count >= title.length()));
            used += titleLine;
            pos += count;
        }
        if (!page.isEmpty()) {
            // Extra space below the title, twice the paragraph gap, matching what draw adds after
            // a title's last line.
            used += paragraphSpace() * 2;
        }

        float textLine = lineHeight(textPaint);
        for (String paragraph : paragraphs) {
            // Two ideographic spaces indent the first line of each paragraph.
            String text = "\u3000\u3000" + paragraph;
            pos = 0;
            while (pos < text.length()) {
                int count = Math.max(1, textPaint.breakText(text, pos, text.length(), true, width, null));
                // A new page starts only when the next line would overflow and the page already
                // has a line, so each page holds at least one line even if the area is shorter
                // than one line.
                if (used + textLine > height && !page.isEmpty()) {
                    pages.add(page);
                    page = new ArrayList<>();
                    used = 0;
                }
                boolean end = pos + count >= text.length();
                page.add(new Line(text.substring(pos, pos + count), false, end));
                // The gap after a paragraph's last line is counted once the line is placed, so it
                // can push the next line to a new page but never the current one.
                used += textLine + (end ? paragraphSpace() : 0);
                pos += count;
            }
        }
        // An empty chapter still yields one empty page, so draw and the page counter have
        // something to show.
        if (!page.isEmpty() || pages.isEmpty()) {
            pages.add(page);
        }
        // After a resize produces fewer pages, the reader lands on the new last page.
        if (pagePos >= pages.size()) {
            pagePos = pages.size() - 1;
        }
    }

    void draw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#F5F5F5"));
        if (pages.isEmpty()) {
            return;
        }
        float left = marginH();
        float right = displayWidth - marginH();

        // 页眉：章节名
        Paint.FontMetrics tip = tipPaint.getFontMetrics();
        // The header baseline sits 20dp down plus half the font's ascent (ascent is negative),
        // which roughly centres the text on that line.
        canvas.drawText(ellipsize(chapterName, right - left), left, 20 * density - tip.ascent / 2, tipPaint);

        // 正文
        float y = contentTop();
        for (Line line : pages.get(pagePos)) {
            Paint paint = line.title ? titlePaint : textPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // y is the top of the line, and subtracting the negative ascent gives the baseline.
            canvas.drawText(line.text, left, y - fm.ascent, paint);
            y += lineHeight(paint);
            if (line.paragraphEnd) {
                // Adds the same gaps that paginate counted: twice the paragraph space after the
                // title and once after each paragraph.
                y += line.title ? paragraphSpace() * 2 : paragraphSpace();
            }
        }

        // 页脚：电量、时间、页码
        float baseline = displayHeight - 14 * density;
        float batteryWidth = 22 * density;
        float batteryHeight = 11 * density;
        // Lines the battery's bottom edge up near the time text's baseline, lowered by half of the
        // font's descent.
        float batteryTop = baseline - batteryHeight + tip.descent / 2;
        batteryPaint.setStyle(Paint.Style.STROKE);
        batteryPaint.setStrokeWidth(density);
        canvas.drawRect(new RectF(left, batteryTop, left + batteryWidth, batteryTop + batteryHeight), batteryPaint);
        batteryPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new RectF(left + batteryWidth, batteryTop + batteryHeight / 4,
                left + batteryWidth + 2 * density, batteryTop + batteryHeight * 3 / 4), batteryPaint);
        int level = Math.max(0, Math.min(100, batteryLevel));
        // The fill width scales with the clamped level inside a 2dp inset. For example, at density
        // 2 the outline is 44 px, and 50% fills (44 - 8) * 0.5 = 18 px.
        float inner = (batteryWidth - 4 * density) * level / 100f;
        canvas.drawRect(new RectF(left + 2 * density, batteryTop + 2 * density,
                left + 2 * density + inner, batteryTop + batteryHeight - 2 * density), batteryPaint);

        // The time is read on every draw, which is why updateTime only needs to post a redraw.
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        canvas.drawText(time, left + batteryWidth + 10 * density, baseline, tipPaint);

        String pageText = (pagePos + 1) + "/" + pages.size();
        // The page number is right-aligned by subtracting its measured width from the right
        // margin.
        canvas.drawText(pageText, right - tipPaint.measureText(pageText), baseline, tipPaint);
    }

    private String ellipsize(String text, float width) {
        if (tipPaint.measureText(text) <= width) {
            return text;
        }
        // Keeps as many characters as fit once room is reserved for the ellipsis.
        int count = tipPaint.breakText(text, true, width - tipPaint.measureText("…"), null);
        return text.substring(0, count) + "…";
    }
}
