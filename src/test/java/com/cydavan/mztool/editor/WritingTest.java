/*
 * Tests drive the editor screen through Robolectric and check its results in three places: the
 * editor's views, the local database, and the server, reached through call and serverChapter. Each
 * test logs in a fresh user, builds a book, opens the editor on one of its chapters, acts on it,
 * and then polls with idleUntil until the expected state appears. changeOnServer and
 * renameVolumeOnServer play a second device: they send a batchbookdata request through upload and
 * leave the local rows untouched. Several tests first run openAndLeave, so this device has
 * completed one sync before the server copy is changed.
 */
package com.cydavan.mztool.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.MaZiActivity;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.WriteTimeInfo;
import com.cydavan.mztool.bean.book.BatchBookData;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.DBManager;
import com.cydavan.mztool.utility.DateUtility;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;
import java.util.List;

/** Writing a chapter: autosave, upload, chapter to chapter, the chapter sync on open, and the writing statistics. */
public class WritingTest extends EditorTestBase {

    @Test
    public void writesAChapterSavesItAndUploadsOnLeaving() {
        loginNewUser();
        List<BookChapterInfo> chapters = newBook("长夜", "第一章开头。", "第二章开头。");
        // newBook returns the chapters in the order given, so one holds the first content and two
        // holds the second.
        BookChapterInfo one = chapters.get(0), two = chapters.get(1);
        String book = one.getBookuuid();

        // The controller is kept so the test can later pause, stop and destroy the activity and
        // trigger the upload done on leaving.
        ActivityController<MaZiActivity> c = open(book, one.getUuid());
        MaZiActivity a = c.get();
        // Sync on open: the server had no copy of the book, so the local chapters went up.
        assertTrue(idleUntil(() -> serverChapter(book, two.getUuid()).getIntValue("code") == 0, 5000));
        assertTrue(editor(a).getText().toString().contains("第一章开头。"));
        assertEquals("第1章", ((TextView) a.findViewById(R.id.tv_editchapter)).getText().toString());
        // The previous-chapter arrow must be hidden while the first chapter of the book is open.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_pre).getVisibility());

        type(a, "他走进了夜色。");
        // Autosave is checked on the stored row rather than the editor, polling up to three
        // seconds.
        assertTrue("autosaved", idleUntil(() -> stored(one).contains("他走进了夜色。"), 3000));

        // Next chapter: the first one is uploaded on the way.
        a.findViewById(R.id.iv_next).performClick();
        // Gives the chapter switch time to load the second chapter before its title and text are
        // read.
        idle(300);
        assertEquals("第2章", ((TextView) a.findViewById(R.id.tv_editchapter)).getText().toString());
        assertTrue(editor(a).getText().toString().contains("第二章开头。"));
        // The upload of chapter one is polled on the server copy, because it finishes after the
        // switch.
        assertTrue(idleUntil(() -> serverChapter(book, one.getUuid()).getJSONObject("data").getString("chaptercontent").contains("他走进了夜色。"), 5000));

        type(a, "天亮了。");
        assertTrue(idleUntil(() -> stored(two).contains("天亮了。"), 3000));
        // Leaving uploads the chapter being written.
        a.findViewById(R.id.ll_left).performClick();
        // The leave upload is only checked after the lifecycle has run down to destroy.
        c.pause().stop().destroy();
        assertTrue(idleUntil(() -> serverChapter(book, two.getUuid()).getJSONObject("data").getString("chaptercontent").contains("天亮了。"), 5000));
    }

    @Test
    public void nextAndPreviousCrossIntoTheNeighbouringVolume() {
        loginNewUser();
        BookChapterInfo one = newBook("两卷", "上卷的末章。").get(0);
        // The new volume has sort order 2, so it comes after the book's first volume, which holds
        // the only other chapter.
        addVolume(one.getBookuuid(), 2, "下卷的首章。", "下卷第二章。");
        MaZiActivity a = open(one.getBookuuid(), one.getUuid()).get();
        TextView volume = a.findViewById(R.id.tv_editvolume);
        assertEquals("第一卷", volume.getText().toString());

        // Next from the last chapter of volume one lands on the first chapter of volume two, and
        // chapter numbering continues across volumes, so it reads 第2章.
        a.findViewById(R.id.iv_next).performClick();
        idle(300);
        assertEquals("第二卷", volume.getText().toString());
        assertEquals("第2章", ((TextView) a.findViewById(R.id.tv_editchapter)).getText().toString());
        assertTrue(editor(a).getText().toString().contains("下卷的首章。"));
        // Previous from there goes back across the volume boundary to the end of volume one.
        a.findViewById(R.id.iv_pre).performClick();
        idle(300);
        assertEquals("第一卷", volume.getText().toString());
        assertTrue(editor(a).getText().toString().contains("上卷的末章。"));
    }

    /** Another device changes a chapter: the change goes to the server only. */
    private void changeOnServer(BookChapterInfo chapter, String text) {
        BookChapterInfo changed = BookChapterInfo.getBookChapterInfo(app, chapter.getBookuuid(), chapter.getUuid());
        changed.setChaptercontent(html(text));
        changed.setUptime(DateUtility.getDateString(new Date()));
        upload(chapter.getBookuuid(), changed, null);
    }

    /** Sends a changed chapter or volume to the server as the app's batchbookdata does, from another device. */
    private void upload(String bookuuid, BookChapterInfo chapter, BookVolumeInfo volume) {
        // The book's stored sync times are sent unchanged, so the server sees the request as
        // coming from a device that is up to date with what this device last synced.
        BookInfo book = BookInfo.getBookInfo(app, bookuuid);
        BatchBookData data = new BatchBookData();
        data.setBookuuid(book.getUuid());
        data.setBasicwholesynctime(book.getBasicwholesynctime());
        data.setChapterwholesynctime(book.getChapterwholesynctime());
        data.setBasicinfo(book);
        // A null chapter or volume leaves that list unset, so one helper serves both chapter
        // changes and volume renames.
        data.setChapterdata(chapter == null ? null : List.of(chapter));
        data.setVolumedata(volume == null ? null : List.of(volume));
        JsonBean jb = new JsonBean();
        // Each top-level property of the serialized bean is copied into the request by name, so
        // the request carries the same field names as BatchBookData.
        for (java.util.Map.Entry<String, Object> e : ((JSONObject) JSONObject.toJSON(data)).entrySet()) {
            jb.addjsonitem(e.getKey(), e.getValue());
        }
        // A non-zero code fails the test here, before the editor is ever opened on the changed
        // book.
        assertEquals(0, call("book", "batchbookdata", jb).getIntValue("code"));
    }

    /** Opens the editor on a book, waits for the sync on open to end, and leaves it again. */
    private void openAndLeave(BookChapterInfo chapter) {
        ActivityController<MaZiActivity> c = open(chapter.getBookuuid(), chapter.getUuid());
        // The arc_view view stands for the sync popup in these tests; waiting until it is gone
        // means the sync on open has ended.
        assertTrue(idleUntil(() -> find(R.id.arc_view) == null, 5000));
        c.pause().stop().destroy();
        // Gives whatever runs on leaving time to finish before the test changes the server.
        idle(500);
    }

    @Test
    public void openingPullsTheServersNewerChapters() {
        loginNewUser();
        List<BookChapterInfo> chapters = newBook("远山", "旧的开头。", "第二章。");
        BookChapterInfo one = chapters.get(0);
        // One sync first, so the later server change is newer than this device's sync time and is
        // pulled rather than treated as a first upload.
        openAndLeave(one);
        changeOnServer(one, "平板上改过的开头。\n第二段。");

        ActivityController<MaZiActivity> c = open(one.getBookuuid(), one.getUuid());
        assertTrue(idleUntil(() -> editor(c.get()).getText().toString().contains("平板上改过的开头。"), 5000));
        // The second paragraph is checked in storage, showing that the whole server content
        // replaced the local row, not only the visible part.
        assertTrue(stored(one).contains("第二段。"));
        assertNull("the sync popup closed", find(R.id.arc_view));
    }

    /** Another device renames a chapter's volume. */
    private void renameVolumeOnServer(BookChapterInfo chapter, String name) {
        BookVolumeInfo volume = BookVolumeInfo.getVolumeInfoById(app, chapter.getBookuuid(), chapter.getVolumeuuid(), "0");
        volume.setVolumename(name);
        volume.setUptime(DateUtility.getDateString(new Date()));
        upload(chapter.getBookuuid(), null, volume);
    }

    @Test
    public void openingAfterOnlyAVolumeChangedElsewhere() throws InterruptedException {
        loginNewUser();
        BookChapterInfo one = newBook("改卷", "正文。").get(0);
        openAndLeave(one);
        // Waits past a whole second so the rename gets a later uptime than the sync just made.
        Thread.sleep(1100);
        renameVolumeOnServer(one, "楔子");
        // Syncing again brings this device up to the first rename, so only the second rename is
        // newer than its sync time.
        openAndLeave(one);
        Thread.sleep(1100);
        // No chapter changed since this device last synced: only the volume comes down.
        renameVolumeOnServer(one, "序卷");

        ActivityController<MaZiActivity> c = open(one.getBookuuid(), one.getUuid());
        assertTrue("the sync popup closed", idleUntil(() -> find(R.id.arc_view) == null, 5000));
        assertEquals("序卷", ((TextView) c.get().findViewById(R.id.tv_editvolume)).getText().toString());
    }

    @Test
    public void openingABookOnlyOnTheServerDownloadsItWhole() {
        loginNewUser();
        List<BookChapterInfo> chapters = newBook("海边", "海浪拍岸。", "潮水退去。");
        BookChapterInfo two = chapters.get(1);
        openAndLeave(two);
        // A new device: the shelf knows the book, but its volumes and chapters are not here.
        sql("delete from mz_book_chapter where bookuuid=?", two.getBookuuid());
        sql("delete from mz_book_volume where bookuuid=?", two.getBookuuid());

        ActivityController<MaZiActivity> c = open(two.getBookuuid(), two.getUuid());
        // The wait is longer here because the whole book is downloaded before the second chapter
        // can show.
        assertTrue(idleUntil(() -> editor(c.get()).getText().toString().contains("潮水退去。"), 8000));
        // The other chapter was restored too, not only the one opened.
        assertTrue(stored(chapters.get(0)).contains("海浪拍岸。"));
        assertEquals("第一卷", ((TextView) c.get().findViewById(R.id.tv_editvolume)).getText().toString());
    }

    @Test
    public void openingABookTheServerDoesNotHaveShowsTheFailure() {
        loginNewUser();
        BookInfo book = new BookInfo();
        book.setUuid(AppUtility.getUuid());
        book.setBookname("无章");
        // The book is stored only locally and never uploaded, so the server has no record of it.
        BookInfo.UpdateElement(app, book);

        // A null chapter opens the book without naming a chapter.
        open(book.getUuid(), null);
        assertTrue(idleUntil(() -> find(R.id.popup_close) != null, 5000));
        assertEquals("同步失败", ((TextView) find(R.id.popup_title)).getText().toString());
        assertEquals("线上没有该作品", ((TextView) find(R.id.popup_intro)).getText().toString());
    }

    @Test
    public void chaptersChangedOnBothSidesAskWhichToKeep() {
        loginNewUser();
        List<BookChapterInfo> chapters = newBook("双城", "原来的话。");
        BookChapterInfo one = chapters.get(0);
        openAndLeave(one);
        changeOnServer(one, "云端的话。");
        // Written here after the server's change, without a connection at the time.
        BookChapterInfo local = BookChapterInfo.getBookChapterInfo(app, one.getBookuuid(), one.getUuid());
        local.setChaptercontent(html("本地的话。"));
        // One minute ahead makes the local change later than the server's change made just before.
        String later = DateUtility.getDateString(new Date(System.currentTimeMillis() + 60000));
        local.setUptime(later);
        BookChapterInfo.UpdateElement(app, local);
        // Raising the book's chapter-wide uptime as well marks the book as changed locally, so the
        // sync on open sees changes on both sides.
        BookInfo.updatechapterwholeuptime(app, one.getBookuuid(), later);

        ActivityController<MaZiActivity> c = open(one.getBookuuid(), one.getUuid());
        assertTrue(idleUntil(() -> find(R.id.layout_local) != null, 5000));
        View popup = find(R.id.layout_local).getRootView();
        assertTrue(((TextView) popup.findViewById(R.id.popup_intro)).getText().toString().contains("《双城》"));
        // The cloud copy's summary starts with its count of volumes and chapters: one of each
        // here.
        assertTrue(((TextView) popup.findViewById(R.id.item_cloud_info)).getText().toString().startsWith("共1卷1章"));
        // Choosing the local copy and submitting resolves the conflict in its favour.
        find(R.id.layout_local).performClick();
        find(R.id.popup_submit).performClick();
        // The local copy wins: it goes to the server and the editor closes.
        assertTrue(idleUntil(() -> c.get().isFinishing(), 8000));
        assertTrue(serverChapter(one.getBookuuid(), one.getUuid()).getJSONObject("data").getString("chaptercontent").contains("本地的话。"));
    }

    private JSONObject todayOnServer() {
        JsonBean jb = new JsonBean();
        jb.addjsonitem("listtype", "word");
        // The current date string is cut to its first ten characters and sent as datatime.
        jb.addjsonitem("datatime", DateUtility.getDateString(new Date()).substring(0, 10));
        return call("data", "getstatisticaldata", jb).getJSONObject("data");
    }

    @Test
    public void writingIsTimedStoredAndReported() {
        loginNewUser();
        BookChapterInfo one = newBook("日记", "清晨。").get(0);
        MaZiActivity a = open(one.getBookuuid(), one.getUuid()).get();
        idle(500);
        type(a, "雨下了一整天。");
        type(a, "窗外很安静。");
        idle(1200);
        // The count is the characters typed: 雨下了一整天。 is 7 and 窗外很安静。 is 6, and the punctuation
        // counts, giving 13.
        assertEquals("本次字数：13", ((TextView) a.findViewById(R.id.tv_writewords)).getText().toString());
        // After more than three idle seconds the session is stored and reported.
        assertTrue(idleUntil(() -> "13".equals(todayOnServer().getString("todaydata")), 8000));
        // The first row of mz_write_time is read; the test relies on this session having written
        // it.
        Cursor row = DBManager.getInstance(app).getWritableDatabase().rawQuery("select uuid from mz_write_time", null);
        assertTrue(row.moveToFirst());
        WriteTimeInfo log = WriteTimeInfo.getWriteTimeInfo(app, row.getString(0));
        row.close();
        // The cursor and the database are closed before the stored row is checked.
        DBManager.getInstance(app).closeDatabase();
        assertEquals("13", log.getWordcnt());
        // At least one second of writing time must have been recorded for the session.
        assertTrue(Integer.parseInt(log.getWritetime()) >= 1);
        // issync turns to "1" once the session has been reported.
        assertTrue(idleUntil(() -> "1".equals(WriteTimeInfo.getWriteTimeInfo(app, log.getUuid()).getIssync()), 3000));
    }

    private WriteTimeInfo log(String book, String words) {
        // Builds a stored writing session with the given word count and fixed times, logged now so
        // it counts toward today; issync is left as the row's default.
        WriteTimeInfo w = new WriteTimeInfo();
        w.setUuid(AppUtility.getUuid());
        w.setBookuuid(book);
        w.setWordcnt(words);
        w.setWritetime("600");
        w.setFreetime("30");
        w.setLogtime(DateUtility.getDateString(new Date()));
        WriteTimeInfo.UpdateElement(app, w);
        return w;
    }

    @Test
    public void writingLeftUnreportedGoesUpWhenTheEditorOpens() {
        loginNewUser();
        BookChapterInfo one = newBook("补报", "旧稿。").get(0);
        WriteTimeInfo offline = log(one.getBookuuid(), "120");
        // A second session with zero words sits beside the first; it must be skipped.
        WriteTimeInfo empty = log(one.getBookuuid(), "0");

        open(one.getBookuuid(), one.getUuid());
        // The server's total for today is exactly the 120 words, so the zero-word session added
        // nothing.
        assertTrue(idleUntil(() -> "120".equals(todayOnServer().getString("todaydata")), 5000));
        assertTrue(idleUntil(() -> "1".equals(WriteTimeInfo.getWriteTimeInfo(app, offline.getUuid()).getIssync()), 3000));
        // A session without words is neither sent nor marked.
        assertEquals("0", WriteTimeInfo.getWriteTimeInfo(app, empty.getUuid()).getIssync());
    }
}
