package com.cydavan.mztool.editor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.AppTestBase;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.MaZiActivity;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.DBManager;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.NumberUtil;
import com.cydavan.mztool.utility.StringUtility;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Opening the editor (MaZiActivity) on a book of the current user, and acting in it as a writer does. */
public abstract class EditorTestBase extends AppTestBase {

    /** A book made as NewWorksActivity makes one: the book, one volume, and chapters with the given paragraphs. */
    protected List<BookChapterInfo> newBook(String name, String... contents) {
        String now = DateUtility.getDateString(new Date());
        BookInfo book = new BookInfo();
        book.setUuid(AppUtility.getUuid());
        book.setBookname(name);
        book.setWritername("作者");
        book.setUptime(now);
        book.setLogtime(now);
        book.setBasicwholeuptime(now);
        book.setChapterwholeuptime(now);
        BookInfo.UpdateElement(app, book);
        return addVolume(book.getUuid(), 1, contents);
    }

    /** A volume ("第N卷", sort order N) with chapters numbered on from the book's last one. */
    protected List<BookChapterInfo> addVolume(String bookuuid, int n, String... contents) {
        String now = DateUtility.getDateString(new Date());
        BookVolumeInfo volume = new BookVolumeInfo();
        volume.setUuid(AppUtility.getUuid());
        volume.setBookuuid(bookuuid);
        volume.setVolumename("第" + NumberUtil.toChinese(n) + "卷");
        volume.setSortorder(String.valueOf(n));
        volume.setUptime(now);
        volume.setLogtime(now);
        BookVolumeInfo.UpdateElement(app, volume);
        int before = BookChapterInfo.getBookChapters(app, bookuuid);
        List<BookChapterInfo> chapters = new ArrayList<>();
        for (int i = 0; i < contents.length; i++) {
            BookChapterInfo chapter = new BookChapterInfo();
            chapter.setUuid(AppUtility.getUuid());
            chapter.setBookuuid(bookuuid);
            chapter.setVolumeuuid(volume.getUuid());
            chapter.setChaptername("第" + (before + i + 1) + "章");
            chapter.setSortorder(String.valueOf(i + 1));
            chapter.setChaptercontent(html(contents[i]));
            chapter.setChapterwordcnt(String.valueOf(StringUtility.CountChineseWordCnt(contents[i], 1)));
            chapter.setUptime(now);
            chapter.setLogtime(now);
            BookChapterInfo.UpdateElement(app, chapter);
            chapters.add(chapter);
        }
        return chapters;
    }

    /** Paragraphs (one a line) in the form the server and the chapter table keep. */
    protected static String html(String text) {
        if (text.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder("<div class=\"mz_chaptercontent\">");
        for (String p : text.split("\n")) {
            if (!p.isEmpty()) {
                sb.append("<div class=\"mz_paragraph\">").append(p).append("</div>");
            }
        }
        return sb.append("</div>").toString();
    }

    protected void sql(String sql, Object... args) {
        DBManager db = DBManager.getInstance(app);
        db.getWritableDatabase().execSQL(sql, args);
        db.closeDatabase();
    }

    private final List<ActivityController<MaZiActivity>> opened = new ArrayList<>();

    /** Editors left open are closed, so their writing timer stops within the test. */
    @After
    public void closeEditors() {
        for (ActivityController<MaZiActivity> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        idle(300);
    }

    /** Opens the editor as ChaptersActivity does (CommandHelper.ToMaZiActivity). */
    protected ActivityController<MaZiActivity> open(String bookuuid, String chapteruuid) {
        Intent intent = new Intent(app, MaZiActivity.class);
        intent.putExtra("bookuuid", bookuuid);
        if (chapteruuid != null) {
            intent.putExtra("chapteruuid", chapteruuid);
        }
        ActivityController<MaZiActivity> c = Robolectric.buildActivity(MaZiActivity.class, intent).setup();
        opened.add(c);
        c.get().onWindowFocusChanged(true);
        idle(300);
        // A first run shows the guide over the editor; the user closes it.
        View guide = c.get().findViewById(R.id.ll_btn);
        if (guide.isShown()) {
            guide.performClick();
        }
        return c;
    }

    /** Taps a tool on the panel that the "more" button opens. */
    protected static void tool(MaZiActivity a, int id) {
        if (a.findViewById(R.id.fl_menu).getVisibility() != View.VISIBLE) {
            a.findViewById(R.id.iv_create).performClick();
            // The panel opens 100 ms later, once the keyboard is going.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
        a.findViewById(id).performClick();
        idle(200);
    }

    protected static EditText editor(MaZiActivity a) {
        return a.findViewById(R.id.edittext);
    }

    /** Types text at the end of the editor, as the keyboard does. */
    protected static void type(MaZiActivity a, String text) {
        EditText e = editor(a);
        e.requestFocus();
        e.getText().insert(e.getText().length(), text);
    }

    protected JSONObject serverChapter(String bookuuid, String chapteruuid) {
        JsonBean jb = new JsonBean();
        jb.addjsonitem("bookuuid", bookuuid);
        jb.addjsonitem("chapteruuid", chapteruuid);
        return call("book", "getbookchaptercontent", jb);
    }

    protected String stored(BookChapterInfo c) {
        return BookChapterInfo.getBookChapterInfo(app, c.getBookuuid(), c.getUuid()).getChaptercontent();
    }

    /** Touches a point of a view, as a finger would (down and up). */
    protected static void touch(View v, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
