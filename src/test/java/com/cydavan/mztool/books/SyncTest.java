/*
 * Robolectric tests cover how local books and the server are kept in step. They run the
 * pull-to-refresh sync on the shelf and a fetch after a fresh install. They also drive SyncBook
 * and SyncForce directly through a main-looper Handler that records their messages, and they
 * exercise the clash list's forced sync. Each sync test logs in a new user, seeds books through
 * the shared base, changes them on the server or locally, and checks both copies afterwards. One
 * test checks the DateUtility conversions and the comparison those syncs rely on.
 */
package com.cydavan.mztool.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.cydavan.mztool.MainActivity;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.ClashListActivity;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.SyncConflictInfo;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.bean.book.WholeVersionInfo;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.popup.SyncPopup;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.DBOpenHelper;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.utility.SyncBook;
import com.cydavan.mztool.utility.SyncForce;
import com.cydavan.mztool.widget.progress.ArcProView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Books synced with the server, and the rules the sync rests on. */
public class SyncTest extends BooksBase {

    private JSONArray onlineBooks() {
        JsonBean body = new JsonBean();
        body.addjsonitem("listtype", "basic");
        // The "basic" list type asks for the version list of the user's books on the server.
        JSONArray list = call("book", "getwholeversioninfo", body).getJSONArray("data");
        // A missing data array counts as no books online.
        return list == null ? new JSONArray() : list;
    }

    /** The first sync of local books (server answers 999) uploads each and ends the popup at 100. */
    @Test
    public void pullToRefreshUploadsLocalBooksAndEndsThePopup() {
        loginNewUser();
        FragmentActivity main = launch(MainActivity.class, new Intent());
        // The sync that runs when MainActivity starts must close first; the books are created only
        // afterwards, so the pull below is what uploads them.
        idleUntil(() -> SyncPopup.instance == null, 5000);
        BookInfo[] books = {localBook("甲", "第1章"), localBook("乙", "第1章"), localBook("丙", "第1章", "第2章")};

        pullDown(main.findViewById(R.id.refreshLayout));
        SyncPopup popup = SyncPopup.instance;
        assertNotNull("sync popup", popup);
        ArcProView arc = popup.getContentView().findViewById(R.id.arc_view);
        // The arc reaches 100 when the sync ends, and the popup stays open with its close button
        // shown.
        assertTrue(idleUntil(() -> arc.getProgress() == 100, 8000));
        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.popup_close).getVisibility());
        assertEquals(3, onlineBooks().size());
        GridView grid = main.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        for (BookInfo b : books) {
            // The last lambda captures b, which the enhanced for loop declares anew for each book.
            assertTrue(idleUntil(() -> !BookInfo.getBookInfo(app, b.getUuid()).getBasicwholeversionid().isEmpty(), 3000));
        }
    }

    /** A book written here is uploaded; a fresh install of the same account fetches it back. */
    @Test
    public void freshInstallFetchesTheBookUploadedFromThisOne() throws Exception {
        UserInfo user = loginNewUser();
        BookInfo book = localBook("归途", "第1章");
        OutLineInfo outline = new OutLineInfo();
        outline.setUuid(AppUtility.getUuid());
        outline.setBookuuid(book.getUuid());
        outline.setName("主线");
        outline.setContent("从北到南");
        outline.setUptime(book.getUptime());
        outline.setLogtime(book.getUptime());
        // An outline is stored with the book, so the fetch after reinstalling can be checked for
        // the book's side data too.
        OutLineInfo.UpdateElement(app, outline);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        assertTrue(idleUntil(() -> !BookInfo.getBookInfo(app, book.getUuid()).getBasicwholeversionid().isEmpty(), 5000));
        assertEquals("归途", onServer(book.getUuid()).getString("bookname"));
        // The first activity is torn down before its database is deleted.
        first.pause().stop().destroy();

        // The open helper is closed before the database file "mzds.db" is deleted.
        DBOpenHelper.getInstance(app).close();
        app.deleteDatabase(app.getDatabasePath("mzds.db").getPath());
        freshApp();
        assertNull(BookInfo.getBookInfo(app, book.getUuid()));
        // Only the login is restored, so the book can reach this install only from the server.
        app.SetUserInfo(app, user);

        FragmentActivity main = launch(MainActivity.class, new Intent());
        GridView grid = main.findViewById(R.id.gridview);
        assertTrue(idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 5000));
        assertEquals("归途", ((BookInfo) grid.getAdapter().getItem(0)).getBookname());
        List<OutLineInfo> outlines = OutLineInfo.getOutlineList(app, book.getUuid(), "");
        assertEquals(1, outlines.size());
        assertEquals("从北到南", outlines.get(0).getContent());
    }

    /**
     * One walk over three synced books: edited only here -> uploaded; changed only on the server ->
     * pulled; changed on both -> left alone and handed back in the clash list.
     */
    @Test
    public void syncDecidesUploadPullOrConflictPerBook() {
        loginNewUser();
        BookInfo up = localBook("上传", "第1章"), pull = localBook("拉取", "第1章"), clash = localBook("冲突", "第1章");
        List<Message> got = new ArrayList<>();
        // Each message is copied because Android recycles a Message once handleMessage returns.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = new Message();
                copy.copyFrom(msg);
                got.add(copy);
            }
        };
        // The first walk over the locally waiting books uploads all three; the test waits until
        // the last message code is 10000032.
        new SyncBook(app, handler).syncAllBook(BookInfo.getBookListOffLine(app), 0);
        assertTrue(idleUntil(() -> !got.isEmpty() && got.get(got.size() - 1).what == 10000032, 5000));
        assertEquals(0, BookInfo.getBookListOffLine(app).size());

        // nextSecond puts the server renames and the local renames into separate seconds; the
        // stored times have second precision, as the date test shows.
        nextSecond();
        renameOnServer(pull.getUuid(), "云端拉取");
        renameOnServer(clash.getUuid(), "云端冲突");
        nextSecond();
        renameLocally(up.getUuid(), "本地上传");
        renameLocally(clash.getUuid(), "本地冲突");

        got.clear();
        JsonBean basic = new JsonBean();
        basic.addjsonitem("listtype", "basic");
        // This second walk runs over the server's version list instead of the local waiting list.
        List<WholeVersionInfo> online = call("book", "getwholeversioninfo", basic).getJSONArray("data").toJavaList(WholeVersionInfo.class);
        new SyncBook(app, handler).syncAllBook(online, 0);
        assertTrue(idleUntil(() -> !got.isEmpty() && got.get(got.size() - 1).what == 10000032, 5000));
        // The test expects message 10000019 exactly three times, once for each book in this walk.
        assertEquals(3, got.stream().filter(m -> m.what == 10000019).count());

        assertEquals("本地上传", onServer(up.getUuid()).getString("bookname"));
        assertEquals(onServer(up.getUuid()).getString("basicwholeversionid"), BookInfo.getBookInfo(app, up.getUuid()).getBasicwholeversionid());
        assertEquals("云端拉取", BookInfo.getBookInfo(app, pull.getUuid()).getBookname());
        // The final message carries the books the walk left alone; only the book renamed on both
        // sides is in that list.
        List<WholeVersionInfo> clashes = (List<WholeVersionInfo>) got.get(got.size() - 1).obj;
        assertEquals(1, clashes.size());
        assertEquals(clash.getUuid(), clashes.get(0).getBookuuid());
        // Neither side of the clashing book is overwritten.
        assertEquals("本地冲突", BookInfo.getBookInfo(app, clash.getUuid()).getBookname());
        assertEquals("云端冲突", onServer(clash.getUuid()).getString("bookname"));
    }

    /** The sync's times: stored text to milliseconds and back, and which of two times is earlier. */
    @Test
    public void dateHelpersRoundTripAndCompareStoredTimes() {
        String t = "2024-03-05 08:09:10";
        // The text is parsed with SimpleDateString and then formatted back from its milliseconds,
        // so the round trip must give the same string.
        long ms = DateUtility.GetDateFromString(t, DateUtility.SimpleDateString).getTime();
        assertEquals(t, DateUtility.timestampToStr(ms));
        // compareDate is true only when the first time is earlier: 08:09:10 against 08:09:11 gives
        // true, and equal times give false.
        assertTrue(DateUtility.compareDate(DateUtility.DateStringToDate(t), DateUtility.DateStringToDate("2024-03-05 08:09:11")));
        assertFalse(DateUtility.compareDate(DateUtility.DateStringToDate(t), DateUtility.DateStringToDate(t)));
        // An empty string as the first time also gives false.
        assertFalse(DateUtility.compareDate(DateUtility.DateStringToDate(""), DateUtility.DateStringToDate(t)));
        // Text in another format, with slashes and no time, parses to null.
        assertNull(DateUtility.GetDateFromString("2024/03/05", DateUtility.SimpleDateString));
    }

    /** A book changed here and on the server: the shelf's refresh opens the clash list, and a forced sync with the local copy wins. */
    @Test
    public void conflictOpensTheClashListAndForcedSyncKeepsTheLocalCopy() {
        loginNewUser();
        BookInfo book = localBook("原名", "第1章", "第2章");
        FragmentActivity main = launch(MainActivity.class, new Intent());
        assertTrue(idleUntil(() -> !BookInfo.getBookInfo(app, book.getUuid()).getBasicwholeversionid().isEmpty(), 5000));
        nextSecond();
        renameOnServer(book.getUuid(), "云端名");
        nextSecond();
        renameLocally(book.getUuid(), "本地名");

        pullDown(main.findViewById(R.id.refreshLayout));
        Intent[] next = new Intent[1];
        // The started intent is stored in a one-slot array so the lambda can keep it; the wait
        // ends when a ClashListActivity intent appears.
        assertTrue(idleUntil(() -> (next[0] = nextStarted()) != null
                && next[0].getComponent().getClassName().equals(ClashListActivity.class.getName()), 5000));
        ClashListActivity clash = launch(ClashListActivity.class, next[0]);
        RecyclerView rows = clash.findViewById(R.id.recyclerview);
        assertTrue(idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1, 5000));
        // Robolectric does not lay out the list by itself, so it is measured and laid out to
        // create the row view read below.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // The clash list's row shows the server's name for the book.
        assertEquals("云端名", ((TextView) rows.getChildAt(0).findViewById(R.id.item_workname)).getText().toString());

        idle(900);
        clash.findViewById(R.id.layout_forcedsync).performClick();
        SyncPopup popup = SyncPopup.instance;
        ArcProView arc = popup.getContentView().findViewById(R.id.arc_view);
        assertTrue(idleUntil(() -> arc.getProgress() == 100, 8000));
        // The forced sync keeps the local copy: the server and the local row both end up with the
        // local name.
        assertEquals("本地名", onServer(book.getUuid()).getString("bookname"));
        assertEquals("本地名", BookInfo.getBookInfo(app, book.getUuid()).getBookname());
    }

    /** Forced sync with the cloud copy when the zip can't be saved (storage not writable): the popup ends failed. */
    @Test
    public void clashListEndsFailedWhenTheZipDownloadFails() throws Exception {
        loginNewUser();
        BookInfo book = localBook("云书", "第1章");
        syncOnce();
        WholeVersionInfo v = new WholeVersionInfo();
        v.setBookuuid(book.getUuid());
        Intent intent = new Intent(app, ClashListActivity.class);
        // The clash list is launched with a hand-built list holding one entry that carries only
        // the book's uuid.
        intent.putExtra("list", new ArrayList<>(Collections.singletonList(v)));
        ClashListActivity clash = launch(ClashListActivity.class, intent);
        RecyclerView rows = clash.findViewById(R.id.recyclerview);
        assertTrue(idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1, 5000));
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Choosing the cloud side of the row makes the forced sync below fetch the server's copy.
        rows.getChildAt(0).findViewById(R.id.layout_cloud).performClick();

        File folder = new File(FileUtility.getappfold(app));
        // The app folder is replaced by a plain file with the same path, so nothing can be saved
        // under it.
        FileUtility.deleteFileOrDirectory(folder.getPath());
        assertTrue(folder.createNewFile());
        idle(900);
        clash.findViewById(R.id.layout_forcedsync).performClick();
        SyncPopup popup = SyncPopup.instance;
        TextView intro = popup.getContentView().findViewById(R.id.popup_intro);
        // Failure is shown in the popup's text; the wait allows up to 15000 ms.
        assertTrue(idleUntil(() -> intro.getText().toString().equals("同步失败，请稍后重试！"), 15000));
        assertEquals("同步失败", ((TextView) popup.getContentView().findViewById(R.id.popup_title)).getText().toString());
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.popup_close).getVisibility());
    }

    /** The editor's forced sync (SyncForce) with the cloud copy: the server's book and chapters replace the local ones. */
    @Test
    public void forcedSyncWithTheCloudCopyReplacesTheLocalBook() {
        loginNewUser();
        BookInfo book = localBook("旧名", "第1章", "第2章");
        syncOnce();
        nextSecond();
        renameOnServer(book.getUuid(), "新名");
        renameLocally(book.getUuid(), "本地改名");
        BookChapterInfo first = BookChapterInfo.getBookChapterList(app, book.getUuid(), null, null, null).get(0);
        first.setChaptercontent("本地改过的正文");
        // The local chapter text is changed too, so the test can show that the server's chapter
        // replaces it.
        BookChapterInfo.UpdateElement(app, first);

        SyncConflictInfo conflict = new SyncConflictInfo();
        conflict.setBookuuid(book.getUuid());
        conflict.setType(1);
        List<Integer> got = new ArrayList<>();
        SyncForce[] force = new SyncForce[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what);
                // On 10000082 the message carries a file path; the test calls readzipcontent with
                // it itself, so the sync can go on to finish.
                if (msg.what == 10000082) {
                    force[0].readzipcontent(new File((String) msg.obj));
                }
            }
        };
        // SyncForce takes the conflict list and needs Init before sync.
        force[0] = new SyncForce(app, handler, new ArrayList<>(Collections.singletonList(conflict)));
        force[0].Init();
        force[0].sync();
        assertTrue(idleUntil(() -> got.contains(10000080) || got.contains(10000079), 8000));
        // Exactly these two codes arrive, in this order; either 10000080 or 10000079 ends the wait
        // above.
        assertEquals(List.of(10000082, 10000080), got);
        assertEquals("新名", BookInfo.getBookInfo(app, book.getUuid()).getBookname());
        // The first chapter's text is the server's "正文0" again, and the local edit is gone.
        assertEquals("正文0", BookChapterInfo.getBookChapterInfo(app, book.getUuid(), first.getUuid()).getChaptercontent());
    }
}
