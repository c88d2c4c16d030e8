/*
 * Exercises the chapter-list screen of one book against the local database and the server. Each
 * screen test builds a book through the beans and uploads it with syncOnce. It then drives the
 * screen's popups through their static instance fields and reads results from the
 * ExpandableListView adapter, whose groups are volumes and whose children are chapters. Server
 * state is read back with getbookchapterlist; because uploads are answered on their own threads,
 * checks against it wait with idleUntil. The third test bypasses the screen to check how the beans
 * store, order, filter and count chapters.
 */
package com.cydavan.mztool.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.ChapterRecycleActivity;
import com.cydavan.mztool.activity.ChaptersActivity;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.popup.AddChapterPopUp;
import com.cydavan.mztool.popup.AddVolumePopUp;
import com.cydavan.mztool.popup.ChapterListPopUp;
import com.cydavan.mztool.popup.ChapterManagePopUp;
import com.cydavan.mztool.popup.ChapterRecyclePopUp;
import com.cydavan.mztool.popup.DeleteChapterPopUp;
import com.cydavan.mztool.popup.MoveChapterPopUp;
import com.cydavan.mztool.popup.MoveVolumePopUp;
import com.cydavan.mztool.popup.RenameAllChaptersPopUp;
import com.cydavan.mztool.popup.RenameChapterPopUp;
import com.cydavan.mztool.popup.VolumeManagePopUp;
import com.cydavan.mztool.utility.AppUtility;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Volumes and chapters, and the chapter recycle bin. */
public class ChaptersTest extends BooksBase {

    /**
     * Opens the chapter list for the book with "frommzpage" set to true; with it, the chapter tap
     * at the end of the first test finishes the screen with a result code and chapter id.
     */
    private ChaptersActivity open(BookInfo book) {
        Intent intent = new Intent(app, ChaptersActivity.class);
        intent.putExtra("bookuuid", book.getUuid());
        intent.putExtra("frommzpage", true);
        return launch(ChaptersActivity.class, intent);
    }

    /** The shown row of a volume (child -1) or of a chapter in it. */
    private static View item(ExpandableListView list, int group, int child) {
        // Packs (group, child) into the list's position form; a child below 0 selects the volume
        // row itself.
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        // Measures and lays out the list so its rows exist as children before one is looked up.
        row(list, 0);
        // getChildAt counts only visible rows, so the flat position is offset by the first visible
        // one; for example, flat position 3 with first visible 0 is child 3.
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }

    private static List<String> names(ExpandableListView list, int group) {
        List<String> out = new ArrayList<>();
        // Names are read from the adapter rather than the rows, so chapters not currently laid out
        // are included.
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(group); i++) {
            out.add(((BookChapterInfo) list.getExpandableListAdapter().getChild(group, i)).getChaptername());
        }
        return out;
    }

    /** The server's chapters of the book, by name, with their volume uuid and delete flag. */
    private JSONArray serverChapters(BookInfo book) {
        JSONObject body = new JSONObject();
        body.put("bookuuid", book.getUuid());
        // The array also holds deleted chapters, each with isdel "1", which the deletion checks
        // below rely on.
        return post("book", "getbookchapterlist", body.toJSONString()).getJSONObject("data").getJSONArray("changechapterlist");
    }

    /** The server's volumes of the book that are not deleted. */
    private List<Object> serverVolumes(BookInfo book) {
        JSONObject body = new JSONObject();
        body.put("bookuuid", book.getUuid());
        JSONArray volumes = post("book", "getbookchapterlist", body.toJSONString()).getJSONObject("data").getJSONArray("changevolumnlist");
        // Deleted volumes come back with isdel "1" and are dropped, so the size counts live
        // volumes only.
        volumes.removeIf(v -> "1".equals(((JSONObject) v).getString("isdel")));
        return volumes;
    }

    private JSONObject serverChapter(BookInfo book, String uuid) {
        for (Object o : serverChapters(book)) {
            if (((JSONObject) o).getString("uuid").equals(uuid)) {
                return (JSONObject) o;
            }
        }
        // Null when the server has no chapter with that uuid.
        return null;
    }

    @Test
    public void volumesAndChaptersAreAddedRenamedMovedDeletedRenumberedAndOrdered() {
        loginNewUser();
        // Three chapters in one volume, uploaded first so the server checks below have rows to
        // compare.
        BookInfo book = localBook("长河", "第1章 起", "第2章 承", "第3章 转");
        syncOnce();
        // The order before any edit; start.get(0), (1) and (2) keep tracking 起, 承 and 转 by uuid
        // through later renames and moves.
        List<BookChapterInfo> start = BookChapterInfo.getBookChapterList(app, book.getUuid(), null, null, null);
        ChaptersActivity screen = open(book);
        ExpandableListView list = screen.findViewById(R.id.listview);
        // localBook made a single volume.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());

        screen.findViewById(R.id.tv_add).performClick();
        EditText volumeName = AddVolumePopUp.instance.getContentView().findViewById(R.id.edittext);
        // The add-volume popup pre-fills the next volume's name, here for the second volume,
        // ending in a full-width space.
        assertEquals("第二卷　", volumeName.getText().toString());
        volumeName.setText("");
        AddVolumePopUp.instance.getContentView().findViewById(R.id.tv_sumbit).performClick();
        // An empty name is refused with a toast and no volume is added.
        assertEquals("卷名不能为空！", toast());
        volumeName.setText("第二卷　风起");
        AddVolumePopUp.instance.getContentView().findViewById(R.id.tv_sumbit).performClick();
        idle(100);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        // The add button on the second volume's row puts the new chapter into that volume.
        item(list, 1, -1).findViewById(R.id.item_add).performClick();
        idle(100);
        EditText chapterName = AddChapterPopUp.instance.getContentView().findViewById(R.id.edittext);
        chapterName.setText("第4章 合");
        AddChapterPopUp.instance.getContentView().findViewById(R.id.tv_sumbit).performClick();
        idle(100);
        assertEquals(List.of("第4章 合"), names(list, 1));

        // Child 1 of volume 0 is "第2章 承", the chapter renamed here.
        item(list, 0, 1).findViewById(R.id.item_edit).performClick();
        ChapterManagePopUp.instance.getContentView().findViewById(R.id.ll_rename).performClick();
        ((EditText) RenameChapterPopUp.instance.getContentView().findViewById(R.id.edittext)).setText("第2章 改");
        RenameChapterPopUp.instance.getContentView().findViewById(R.id.tv_sumbit).performClick();
        idle(100);
        assertEquals(List.of("第1章 起", "第2章 改", "第3章 转"), names(list, 0));

        item(list, 0, 2).findViewById(R.id.item_edit).performClick();
        ChapterManagePopUp.instance.getContentView().findViewById(R.id.ll_move).performClick();
        View move = MoveChapterPopUp.instance.getContentView();
        // Submitting before a target chapter is chosen is refused.
        move.findViewById(R.id.tv_sumbit).performClick();
        assertEquals("请选择要移动的章节！", toast());
        move.findViewById(R.id.rl_drop).performClick();
        ListView targets = ChapterListPopUp.instance.getContentView().findViewById(R.id.listview);
        // The target list holds every chapter except the one being moved: 4 chapters minus 转
        // leaves 3, and index 2 is the second volume's chapter, shown with its volume name in
        // brackets.
        assertEquals(3, targets.getAdapter().getCount());
        targets.performItemClick(null, 2, 2);
        idle(100);
        assertEquals("[第二卷　风起] 第4章 合", ((TextView) move.findViewById(R.id.tv_name)).getText().toString());
        // Places the moved chapter after the target, so the second volume reads 合 then 转.
        move.findViewById(R.id.iv_after).performClick();
        move.findViewById(R.id.tv_sumbit).performClick();
        // The move reaches the list asynchronously, so the test waits for the second volume to
        // hold two chapters.
        assertTrue(idleUntil(() -> names(list, 1).size() == 2, 3000));
        assertEquals(List.of("第4章 合", "第3章 转"), names(list, 1));

        // Deletes child 0, "第1章 起", leaving only 改 in the first volume.
        item(list, 0, 0).findViewById(R.id.item_edit).performClick();
        ChapterManagePopUp.instance.getContentView().findViewById(R.id.ll_delete).performClick();
        DeleteChapterPopUp.instance.getContentView().findViewById(R.id.popup_submit).performClick();
        idle(100);
        assertEquals(List.of("第2章 改"), names(list, 0));

        // Waits on the server's copy of the deleted chapter; the other server rows are read after
        // that wait.
        assertTrue(idleUntil(() -> "1".equals(serverChapter(book, start.get(0).getUuid()).getString("isdel")), 5000));
        JSONObject moved = serverChapter(book, start.get(2).getUuid());
        assertEquals(BookVolumeInfo.getVolumeList(app, book.getUuid(), null).get(1).getUuid(), moved.getString("volumeuuid"));
        // On the server the moved chapter sits in the second volume with sortorder 2, after 合.
        assertEquals("2", moved.getString("sortorder"));
        assertEquals("第2章 改", serverChapter(book, start.get(1).getUuid()).getString("chaptername"));

        screen.findViewById(R.id.ll_more).performClick();
        ChapterRecyclePopUp.instance.getContentView().findViewById(R.id.tv_renamechapters).performClick();
        RenameAllChaptersPopUp.instance.getContentView().findViewById(R.id.popup_submit).performClick();
        // Renaming all chapters numbers them from 1 within each volume and drops the title text.
        // The second volume's 合 and 转 become 第1章 and 第2章, and the first volume's 改 becomes 第1章.
        assertTrue(idleUntil(() -> names(list, 1).equals(List.of("第1章", "第2章")), 3000));
        assertEquals(List.of("第1章"), names(list, 0));
        // 转 is second in its volume, so the server gets 第2章 for it.
        assertTrue(idleUntil(() -> "第2章".equals(serverChapter(book, start.get(2).getUuid()).getString("chaptername")), 5000));

        // This toggle reverses the order shown: the second volume moves to the top and its
        // chapters read 第2章 then 第1章.
        screen.findViewById(R.id.ll_zhengxu).performClick();
        idle(100);
        assertEquals("第二卷　风起", ((BookVolumeInfo) list.getExpandableListAdapter().getGroup(0)).getVolumename());
        assertEquals(List.of("第2章", "第1章"), names(list, 0));
        // Renaming all chapters reloads the volumes in the order shown.
        screen.findViewById(R.id.ll_more).performClick();
        ChapterRecyclePopUp.instance.getContentView().findViewById(R.id.tv_renamechapters).performClick();
        RenameAllChaptersPopUp.instance.getContentView().findViewById(R.id.popup_submit).performClick();
        idle(100);
        assertEquals("第二卷　风起", ((BookVolumeInfo) list.getExpandableListAdapter().getGroup(0)).getVolumename());
        // Moving a volume before a target is picked keeps the popup open.
        View volumeRow = item(list, 0, -1);
        // Volume actions open on a long press of the volume row, so the listener is called
        // directly with that row.
        list.getOnItemLongClickListener().onItemLongClick(list, volumeRow, list.getPositionForView(volumeRow), 0);
        VolumeManagePopUp.instance.getContentView().findViewById(R.id.ll_move).performClick();
        MoveVolumePopUp.instance.getContentView().findViewById(R.id.tv_sumbit).performClick();
        assertTrue(MoveVolumePopUp.instance.isShowing());
        MoveVolumePopUp.instance.dismiss();
        // After the reversal, row (0, 0) is 第2章 of the second volume, the chapter that began as
        // 第3章 转.
        View first = item(list, 0, 0);
        list.performItemClick(first, list.getPositionForView(first), 0);
        // The tap ends the screen with result code 1002 and the chapter's uuid in "chapterid".
        assertEquals(1002, shadowOf(screen).getResultCode());
        assertEquals(start.get(2).getUuid(), shadowOf(screen).getResultIntent().getStringExtra("chapterid"));
    }

    /** Two chapters and the emptied second volume deleted; the chapter recycle bin restores both chapters and their volume. */
    @Test
    public void chapterRecycleBinRestoresChaptersAndTheirDeletedVolume() {
        loginNewUser();
        BookInfo book = localBook("深谷", "第1章", "第2章", "第3章");
        // A second volume with one chapter is added through the beans, stamped with the book's
        // time, so there is a volume that can be emptied and then deleted.
        BookVolumeInfo second = new BookVolumeInfo();
        second.setUuid(AppUtility.getUuid());
        second.setBookuuid(book.getUuid());
        second.setVolumename("番外卷");
        second.setSortorder("2");
        second.setUptime(book.getUptime());
        second.setLogtime(book.getUptime());
        BookVolumeInfo.UpdateElement(app, second);
        BookChapterInfo extra = new BookChapterInfo();
        extra.setUuid(AppUtility.getUuid());
        extra.setBookuuid(book.getUuid());
        extra.setVolumeuuid(second.getUuid());
        extra.setChaptername("番外");
        extra.setSortorder("1");
        extra.setUptime(book.getUptime());
        extra.setLogtime(book.getUptime());
        BookChapterInfo.UpdateElement(app, extra);
        syncOnce();
        // Index 1 of the whole list is the first volume's second chapter, the one deleted first
        // below.
        String middle = BookChapterInfo.getBookChapterList(app, book.getUuid(), null, null, null).get(1).getUuid();

        ChaptersActivity screen = open(book);
        ExpandableListView list = screen.findViewById(R.id.listview);
        item(list, 0, 1).findViewById(R.id.item_edit).performClick();
        ChapterManagePopUp.instance.getContentView().findViewById(R.id.ll_delete).performClick();
        DeleteChapterPopUp.instance.getContentView().findViewById(R.id.popup_submit).performClick();
        idle(100);
        // The second volume is expanded so its chapter row exists to be tapped.
        list.expandGroup(1);
        item(list, 1, 0).findViewById(R.id.item_edit).performClick();
        ChapterManagePopUp.instance.getContentView().findViewById(R.id.ll_delete).performClick();
        DeleteChapterPopUp.instance.getContentView().findViewById(R.id.popup_submit).performClick();
        idle(100);
        // The now-empty second volume is deleted from its row's long-press menu.
        View volumeRow = item(list, 1, -1);
        list.getOnItemLongClickListener().onItemLongClick(list, volumeRow, list.getPositionForView(volumeRow), 0);
        VolumeManagePopUp.instance.getContentView().findViewById(R.id.ll_delete).performClick();
        DeleteChapterPopUp.instance.getContentView().findViewById(R.id.popup_submit).performClick();
        idle(100);
        // Only the first volume remains on screen.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // The server's answers to the three deletions are written back on their own threads.
        assertTrue(idleUntil(() -> "1".equals(serverChapter(book, extra.getUuid()).getString("isdel"))
                && "1".equals(serverChapter(book, middle).getString("isdel")) && serverVolumes(book).size() == 1, 5000));
        // Extra idle time lets the remaining write-backs land before the bin is opened.
        idle(500);

        screen.findViewById(R.id.ll_more).performClick();
        ChapterRecyclePopUp.instance.getContentView().findViewById(R.id.tv_chapterrecycle).performClick();
        Intent next = nextStarted();
        assertEquals(ChapterRecycleActivity.class.getName(), next.getComponent().getClassName());
        ChapterRecycleActivity bin = launch(ChapterRecycleActivity.class, next);
        // The bin lists the two deleted chapters; the deleted volume is not an entry of its own.
        assertEquals(2, ((RecyclerView) bin.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        bin.findViewById(R.id.tv_bookrecover).performClick();
        // Recovering with nothing checked is refused with a toast.
        assertEquals("暂无要恢复的章节！", toast());
        bin.findViewById(R.id.tv_checkall).performClick();
        bin.findViewById(R.id.tv_bookrecover).performClick();
        assertEquals("章节已恢复！", toast());
        // A restore sets result code 1001 for the screen that opened the bin.
        assertEquals(1001, shadowOf(bin).getResultCode());

        assertTrue(idleUntil(() -> "0".equals(serverChapter(book, middle).getString("isdel"))
                && "0".equals(serverChapter(book, extra.getUuid()).getString("isdel")), 5000));
        // The local rows are not checked here: the restore starts several uploads at once, and a
        // reply to an earlier one may be written back after a later restore.
        assertEquals(2, BookVolumeInfo.getVolumeList(app, book.getUuid(), null).size());
        // Restoring the chapter of the deleted volume brings that volume back, so both the local
        // and the server count are 2.
        assertEquals(2, serverVolumes(book).size());
    }

    /** A book, its volume and chapters written through the beans and read back from the shipped database. */
    @Test
    public void bookVolumeAndChaptersRoundTripThroughTheBeans() {
        loginNewUser();
        BookInfo book = localBook("回环");
        // Class, tags and end status are set after localBook and written again, so the read-back
        // covers an update of an existing row.
        book.setClassuuid("101");
        book.setTaglist("10101,10102");
        book.setEndstatus("1");
        BookInfo.UpdateElement(app, book);
        BookVolumeInfo volume = BookVolumeInfo.getVolumeList(app, book.getUuid(), null).get(0);
        // Each entry gives a name, a sortorder and a word count. Sortorders 10, 2 and 3 test
        // numeric ordering, and the third chapter is deleted before anything is read.
        String[][] chapters = {{"第十章", "10", "1200"}, {"第二章", "2", "800"}, {"作废", "3", "50"}};
        List<BookChapterInfo> written = new ArrayList<>();
        for (String[] c : chapters) {
            BookChapterInfo chapter = new BookChapterInfo();
            chapter.setUuid(AppUtility.getUuid());
            chapter.setBookuuid(book.getUuid());
            chapter.setVolumeuuid(volume.getUuid());
            chapter.setChaptername(c[0]);
            chapter.setSortorder(c[1]);
            chapter.setChapterwordcnt(c[2]);
            chapter.setChaptercontent("<div>" + c[0] + "</div>");
            chapter.setUptime(book.getUptime());
            chapter.setLogtime(book.getUptime());
            BookChapterInfo.UpdateElement(app, chapter);
            written.add(chapter);
        }
        // The third chapter is marked with isdel "1" before it is passed to DelChapter.
        BookChapterInfo gone = written.get(2);
        gone.setIsdel("1");
        BookChapterInfo.DelChapter(app, gone);

        BookInfo read = BookInfo.getBookInfo(app, book.getUuid());
        assertEquals("回环", read.getBookname());
        assertEquals("101", read.getClassuuid());
        assertEquals("10101,10102", read.getTaglist());
        assertEquals("1", read.getEndstatus());
        assertEquals(book.getBasicwholeuptime(), read.getBasicwholeuptime());
        assertEquals("第一卷", BookVolumeInfo.getVolumeNameById(app, book.getUuid(), volume.getUuid()));
        List<BookChapterInfo> live = BookChapterInfo.getBookChapterList(app, book.getUuid(), volume.getUuid(), null, null);
        // Live chapters come back in numeric sortorder: 2 before 10, where text ordering would put
        // "10" first; the deleted 作废 is left out.
        assertEquals(List.of("第二章", "第十章"), List.of(live.get(0).getChaptername(), live.get(1).getChaptername()));
        // The per-volume map holds the same two live chapters under the volume's uuid.
        assertEquals(2, BookChapterInfo.getBookChapterInfoList(app, book.getUuid()).get(volume.getUuid()).size());
        assertEquals("<div>第十章</div>", BookChapterInfo.getBookChapterInfo(app, book.getUuid(), written.get(0).getUuid()).getChaptercontent());
        // The single-chapter lookup does not return a deleted chapter.
        assertEquals(null, BookChapterInfo.getBookChapterInfo(app, book.getUuid(), gone.getUuid()));
        // Passing "1" as the last filter lists the deleted chapters instead.
        assertEquals(List.of("作废"), List.of(BookChapterInfo.getBookChapterList(app, book.getUuid(), null, null, "1").get(0).getChaptername()));
        // The book's word count sums live chapters only: 1200 + 800 = 2000, without the deleted
        // 50.
        assertEquals("2000", BookInfo.getbookcnt(app, book.getUuid()));
    }
}
