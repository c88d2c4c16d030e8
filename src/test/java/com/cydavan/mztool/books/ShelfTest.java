/*
 * Robolectric tests drive the bookshelf and the work screens end to end. Each test logs in a new
 * user through the shared base, seeds local books and launches activities. It then clicks views
 * and checks the local database, the toasts shown and the server's copy of the book. A screen
 * started by a click is caught with nextStarted and launched by hand, and its result is fed back
 * with shadowOf(...).receiveResult. Three private helpers find a dialog fragment's view, read one
 * kind of a book's items from the server, and long-press a book's card on the shelf grid.
 */
package com.cydavan.mztool.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cydavan.mztool.MainActivity;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.BookRecycleActivity;
import com.cydavan.mztool.activity.EditWorksActivity;
import com.cydavan.mztool.activity.MaZiActivity;
import com.cydavan.mztool.activity.NewWorksActivity;
import com.cydavan.mztool.activity.TagsActivity;
import com.cydavan.mztool.activity.WorkDetailsActivity;
import com.cydavan.mztool.bean.book.BookCategoryInfo;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookClassInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookTagInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.popup.BookClassPopUp;
import com.cydavan.mztool.popup.DeleteBookPopUp;
import com.cydavan.mztool.popup.EditBookPopUp;
import com.cydavan.mztool.popup.LoadingPopUp;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Set;

/** The bookshelf and the work screens. */
public class ShelfTest extends BooksBase {

    @Test
    public void shelfListsLocalBooksAndOpensOneInTheEditor() {
        // Both books are seeded locally before MainActivity starts, so the shelf must list them
        // from the first load.
        loginNewUser();
        BookInfo first = localBook("长夜", "第1章");
        BookInfo second = localBook("远山", "第1章", "第2章");
        FragmentActivity main = launch(MainActivity.class, new Intent());
        GridView grid = main.findViewById(R.id.gridview);
        // The grid's adapter is filled asynchronously, so the test polls for up to 5000 ms until
        // both cards are there.
        assertTrue(idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 5000));
        // The shelf's order is not asserted: the two uuids are compared as sets, so either card
        // may come first.
        assertEquals(Set.of(first.getUuid(), second.getUuid()), Set.of(((BookInfo) grid.getAdapter().getItem(0)).getUuid(),
                ((BookInfo) grid.getAdapter().getItem(1)).getUuid()));
        // The book at position 1 is captured before the click, so the editor intent can be matched
        // to whichever book sits there.
        BookInfo shown = (BookInfo) grid.getAdapter().getItem(1);
        // Time is advanced by 900 ms before the click, as this file does before each button it
        // presses after another action.
        idle(900);
        // The item click is sent straight to the grid with a null view; position and id are both
        // 1.
        grid.performItemClick(null, 1, 1);
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(MaZiActivity.class.getName(), next.getComponent().getClassName());
        // The editor receives the book only through the "bookuuid" extra.
        assertEquals(shown.getUuid(), next.getStringExtra("bookuuid"));
    }

    /** New work from the shelf: class from the popup, two tags from the tag screen; saved here and uploaded. */
    @Test
    public void newWorkIsSavedWithItsFirstVolumeAndChapterAndUploaded() {
        loginNewUser();
        FragmentActivity main = launch(MainActivity.class, new Intent());
        // The new-work screen picks classes from the stored category list, so the test waits until
        // the server's categories have been saved locally.
        assertTrue(idleUntil(() -> BookCategoryInfo.getBookCategoryList(app).size() > 0, 5000));
        main.findViewById(R.id.mzt_newbook).performClick();
        Intent next = nextStarted();
        assertEquals(NewWorksActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not start the intended activity by itself, so the captured intent is
        // launched here.
        NewWorksActivity screen = launch(NewWorksActivity.class, next);

        // Saving with an empty name is expected to stop with the "enter a book name" toast and not
        // finish the screen.
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入书名！", toast());

        ((EditText) screen.findViewById(R.id.edittext_bookname)).setText("星河");
        idle(900);
        screen.findViewById(R.id.class_parentview).performClick();
        // BookClassPopUp exposes its shown instance statically, which lets the test reach the
        // popup's grid directly.
        GridView classes = BookClassPopUp.instance.getContentView().findViewById(R.id.gridview);
        BookClassInfo picked = (BookClassInfo) classes.getAdapter().getItem(1);
        classes.performItemClick(null, 1, 1);
        idle(100);
        // Picking a class is expected to write its name into the class label on the form.
        assertEquals(picked.getName(), ((TextView) screen.findViewById(R.id.tv_classname)).getText().toString());

        idle(900);
        screen.findViewById(R.id.tag_parentview).performClick();
        Intent tagsIntent = nextStarted();
        // The tag screen is opened for the chosen class, passed as the "classid" extra.
        assertEquals(picked.getId(), tagsIntent.getStringExtra("classid"));
        TagsActivity tags = launch(TagsActivity.class, tagsIntent);
        GridView tagGrid = tags.findViewById(R.id.gridview);
        // Tags 0 and 2 are captured so the saved tag list can be checked against their ids and
        // their order.
        BookTagInfo t0 = (BookTagInfo) tagGrid.getAdapter().getItem(0), t2 = (BookTagInfo) tagGrid.getAdapter().getItem(2);
        tagGrid.performItemClick(null, 0, 0);
        tagGrid.performItemClick(null, 2, 2);
        tags.findViewById(R.id.ll_right).performClick();
        // The result of the tag screen is delivered to the form by hand, because the two
        // activities were launched separately.
        shadowOf(screen).receiveResult(tagsIntent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());

        ((EditText) screen.findViewById(R.id.edittext_intro)).setText("一段星际旅程");
        screen.findViewById(R.id.btn_save).performClick();
        // A valid save finishes the screen; the test polls up to 5000 ms for that.
        assertTrue(idleUntil(screen::isFinishing, 5000));

        List<BookInfo> shelf = BookInfo.getMztList(app);
        assertEquals(1, shelf.size());
        BookInfo book = shelf.get(0);
        assertEquals("星河", book.getBookname());
        // The tags are stored as ids joined by a comma in the order they were clicked, for example
        // "id0,id2" with no spaces.
        assertEquals(t0.getId() + "," + t2.getId(), book.getTaglist());
        // Saving a new work also creates its first volume, "第一卷", and its first chapter, "第1章".
        List<BookVolumeInfo> volumes = BookVolumeInfo.getVolumeList(app, book.getUuid(), "");
        assertEquals("第一卷", volumes.get(0).getVolumename());
        assertEquals("第1章", BookChapterInfo.getBookChapterList(app, book.getUuid(), null, null, null).get(0).getChaptername());
        // An empty basicwholeversionid marks a book not yet uploaded; the test waits until the
        // upload fills it in.
        assertTrue(idleUntil(() -> !BookInfo.getBookInfo(app, book.getUuid()).getBasicwholeversionid().isEmpty(), 3000));

        JSONObject online = onServer(book.getUuid());
        assertEquals("星河", online.getString("bookname"));
        assertEquals(picked.getId(), online.getString("classuuid"));
        // The server's chapter list is fetched through the base's post helper, with the book's
        // uuid in the JSON body.
        JSONObject chapters = post("book", "getbookchapterlist", "{\"bookuuid\":\"" + book.getUuid() + "\"}").getJSONObject("data");
        assertEquals(1, chapters.getJSONArray("changevolumnlist").size());
        assertEquals("第1章", chapters.getJSONArray("changechapterlist").getJSONObject(0).getString("chaptername"));
        GridView grid = main.findViewById(R.id.gridview);
        // The shelf on MainActivity must already show the new book without any further action.
        assertEquals(1, grid.getAdapter().getCount());
    }

    /** A book goes to the recycle bin and back; another one's local data is dropped (the server keeps it). */
    @Test
    public void bookIsDeletedToTheRecycleBinRestoredAndItsLocalDataDropped() {
        loginNewUser();
        BookInfo kept = localBook("留下", "第1章"), dropped = localBook("清理", "第1章");
        FragmentActivity main = launch(MainActivity.class, new Intent());
        GridView grid = main.findViewById(R.id.gridview);
        // The test waits until no local book is still waiting for upload and both cards are shown,
        // so the deletes below act on synced books.
        assertTrue(idleUntil(() -> BookInfo.getBookListOffLine(app).isEmpty() && grid.getAdapter().getCount() == 2, 5000));

        // Long-pressing the "kept" book opens EditBookPopUp; its delete entry then asks for
        // confirmation in DeleteBookPopUp.
        longPress(grid, kept.getUuid());
        EditBookPopUp.instance.getContentView().findViewById(R.id.ll_deletebook).performClick();
        DeleteBookPopUp.instance.getContentView().findViewById(R.id.popup_submit).performClick();
        // A deleted book stays on the server with isdel set to "1", and the shelf then shows one
        // card fewer.
        assertTrue(idleUntil(() -> "1".equals(onServer(kept.getUuid()).getString("isdel")), 5000));
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("书籍已成功删除！", toast());

        main.findViewById(R.id.ll_right).performClick();
        // find looks the view up outside the main activity's own tree, since the recycle-bin entry
        // opens from the right-hand menu.
        find(R.id.ll_bookrecycle).performClick();
        Intent next = nextStarted();
        assertEquals(BookRecycleActivity.class.getName(), next.getComponent().getClassName());
        BookRecycleActivity bin = launch(BookRecycleActivity.class, next);
        // Pressing recover before any row is selected must only show the "nothing to recover"
        // toast.
        bin.findViewById(R.id.tv_bookrecover).performClick();
        assertEquals("暂无要恢复的作品！", toast());
        RecyclerView rows = bin.findViewById(R.id.recyclerview);
        assertEquals(1, rows.getAdapter().getItemCount());
        // Clicking the only row selects it, so the second recover press acts on it.
        row(rows, 0).performClick();
        bin.findViewById(R.id.tv_bookrecover).performClick();
        assertEquals("作品已恢复！", toast());
        // Recovery sets isdel back to "0" locally at once; the server copy follows asynchronously.
        assertEquals("0", BookInfo.getBookInfo(app, kept.getUuid()).getIsdel());
        assertTrue(idleUntil(() -> "0".equals(onServer(kept.getUuid()).getString("isdel")), 5000));
        // With its only book restored, the bin shows its empty-state view.
        assertEquals(View.VISIBLE, bin.findViewById(R.id.tv_nodata).getVisibility());

        longPress(grid, dropped.getUuid());
        // The "delete backup" entry drops only the local copy, unlike the recycle-bin delete
        // above.
        EditBookPopUp.instance.getContentView().findViewById(R.id.ll_deletebackup).performClick();
        find(R.id.popup_submit).performClick();
        // A 200 ms idle lets the local deletion finish before its toast and tables are checked.
        idle(200);
        assertEquals("删除本地数据成功！", toast());
        assertNull(BookInfo.getBookInfo(app, dropped.getUuid()));
        // The book's chapters are removed along with its row.
        assertTrue(BookChapterInfo.getBookChapterList(app, dropped.getUuid(), null, null, null).isEmpty());
        assertEquals(List.of(kept.getUuid()), List.of(((BookInfo) grid.getAdapter().getItem(0)).getUuid()));
        // The server still holds the dropped book under its original name.
        assertEquals("清理", onServer(dropped.getUuid()).getString("bookname"));
    }

    /** Work details from the shelf: the intro edited, two outlines and a role added, one outline edited; all uploaded. */
    @Test
    public void workDetailsEditIntroAndAddOrEditOutlinesAndRoles() {
        loginNewUser();
        BookInfo book = localBook("雾城", "第1章", "第2章");
        FragmentActivity main = launch(MainActivity.class, new Intent());
        GridView grid = main.findViewById(R.id.gridview);
        // The test waits for the upload, because the details screen reads the book after it has
        // synced.
        assertTrue(idleUntil(() -> BookInfo.getBookListOffLine(app).isEmpty() && grid.getAdapter().getCount() == 1, 5000));
        longPress(grid, book.getUuid());
        EditBookPopUp.instance.getContentView().findViewById(R.id.ll_bookinfo).performClick();
        Intent next = nextStarted();
        assertEquals(WorkDetailsActivity.class.getName(), next.getComponent().getClassName());
        WorkDetailsActivity details = launch(WorkDetailsActivity.class, next);
        assertEquals("雾城", ((TextView) details.findViewById(R.id.bookname)).getText().toString());
        // The summary counts one volume and the two chapters that localBook created.
        assertEquals("共1卷，2章", ((TextView) details.findViewById(R.id.chapters)).getText().toString());
        // The decor view holds the dialogs' and tabs' views, so withText can search the whole
        // window.
        View screen = details.getWindow().getDecorView();

        details.findViewById(R.id.tv_editintro).performClick();
        // The intro dialog is looked up by its fragment tag "bookintro".
        View intro = dialog(details, "bookintro");
        ((EditText) intro.findViewById(R.id.et_content)).setText("雾中的一座城");
        intro.findViewById(R.id.tv_sumbit).performClick();
        // A submitted intro is uploaded; the test polls the server until it has the new text.
        assertTrue(idleUntil(() -> "雾中的一座城".equals(onServer(book.getUuid()).getString("bookintro")), 5000));

        // Tab 2 holds the outlines; 100 ms of idle lets the page show before its add button is
        // searched for.
        details.findViewById(R.id.ll_tab2).performClick();
        idle(100);
        withText(screen, "新增作品大纲").performClick();
        View outline = dialog(details, "outline");
        ((EditText) outline.findViewById(R.id.et_title)).setText("主线");
        outline.findViewById(R.id.tv_sumbit).performClick();
        // A title alone is refused with the "outline content cannot be empty" toast, and the
        // dialog stays open for the content.
        assertEquals("大纲内容不能为空！", toast());
        ((EditText) outline.findViewById(R.id.et_content)).setText("从雾里走出来");
        outline.findViewById(R.id.tv_sumbit).performClick();
        idle(100);
        withText(screen, "新增作品大纲").performClick();
        // Each add opens a new dialog under the same tag, so its view is fetched again.
        outline = dialog(details, "outline");
        ((EditText) outline.findViewById(R.id.et_title)).setText("支线");
        ((EditText) outline.findViewById(R.id.et_content)).setText("旧友重逢");
        outline.findViewById(R.id.tv_sumbit).performClick();
        idle(100);
        // Both outlines are stored locally straight after submit.
        assertEquals(2, OutLineInfo.getOutlineList(app, book.getUuid(), null).size());

        details.findViewById(R.id.ll_tab4).performClick();
        idle(100);
        // Tab 4 holds the roles, which use the same dialog fields et_title and et_content.
        withText(screen, "新增人物设定").performClick();
        View role = dialog(details, "role");
        ((EditText) role.findViewById(R.id.et_title)).setText("林远");
        ((EditText) role.findViewById(R.id.et_content)).setText("守城人");
        role.findViewById(R.id.tv_sumbit).performClick();
        idle(100);

        details.findViewById(R.id.ll_tab2).performClick();
        idle(100);
        // The outline tab's add button is used only as an anchor to find that tab's page.
        View page = withText(screen, "新增作品大纲");
        // The loop climbs the parents until it reaches the view directly inside the ViewPager, so
        // the next findViewById searches only the outline page and not another tab's list with the
        // same id.
        while (!(page.getParent() instanceof ViewPager)) {
            page = (View) page.getParent();
        }
        RecyclerView outlines = page.findViewById(R.id.recyclerview);
        List<?> shown = ((BaseQuickAdapter<?, ?>) outlines.getAdapter()).getData();
        // The row of the outline named "支线" is found by its index in the adapter's data; get()
        // throws if no such outline is shown.
        row(outlines, shown.indexOf(shown.stream().filter(o -> ((OutLineInfo) o).getName().equals("支线")).findFirst().get())).performClick();
        outline = dialog(details, "outline");
        // Opening an existing outline fills the dialog with its stored content.
        assertEquals("旧友重逢", ((EditText) outline.findViewById(R.id.et_content)).getText().toString());
        ((EditText) outline.findViewById(R.id.et_content)).setText("旧友反目");
        outline.findViewById(R.id.tv_sumbit).performClick();

        // The test waits for the role to reach the server, then checks that the outlines there
        // include the edited text.
        assertTrue(idleUntil(() -> serverItems(book.getUuid(), "roledata").size() == 1, 5000));
        JSONArray onServer = serverItems(book.getUuid(), "outlinedata");
        // Editing an outline replaces it on the server; it is not added as a third one.
        assertEquals(2, onServer.size());
        assertTrue(onServer.toJSONString().contains("旧友反目"));
        assertEquals("守城人", serverItems(book.getUuid(), "roledata").getJSONObject(0).getString("content"));
    }

    /** Edit work info from the details screen: name, intro, author, class, tags, status, price and cover; saved and uploaded. */
    @Test
    public void editWorkInfoSavesEveryFieldAndUploadsIt() throws Exception {
        loginNewUser();
        BookInfo book = localBook("雾城", "第1章");
        // The book is given a class and two tags before the form opens, so the form's initial
        // class label and tag list can be checked.
        book.setClassuuid("101");
        book.setTaglist("10101,10102");
        BookInfo.UpdateElement(app, book);
        launch(MainActivity.class, new Intent());
        // Class "101" must be found in the local class list under parent "1"; the test waits for
        // that list and for the upload.
        assertTrue(idleUntil(() -> BookInfo.getBookListOffLine(app).isEmpty() && !BookClassInfo.getBookClassList(app, "1").isEmpty(), 5000));
        Intent open = new Intent(app, WorkDetailsActivity.class);
        open.putExtra("bookuuid", book.getUuid());
        WorkDetailsActivity details = launch(WorkDetailsActivity.class, open);
        details.findViewById(R.id.ll_edit).performClick();
        Intent next = nextStarted();
        assertEquals(EditWorksActivity.class.getName(), next.getComponent().getClassName());
        EditWorksActivity edit = launch(EditWorksActivity.class, next);
        assertEquals("玄幻", ((TextView) edit.findViewById(R.id.tv_classname)).getText().toString());
        // The two stored tags show as two items in rv_tags.
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.rv_tags)).getAdapter().getItemCount());

        ((EditText) edit.findViewById(R.id.edittext_bookname)).setText("雾城新传");
        ((EditText) edit.findViewById(R.id.edittext_intro)).setText("城里的雾散了");
        ((EditText) edit.findViewById(R.id.edittext_writername)).setText("笔名甲");
        ((EditText) edit.findViewById(R.id.edittext_bookprice)).setText("200000");
        idle(900);
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals("稿费价格不能大于100000", toast());
        ((EditText) edit.findViewById(R.id.edittext_bookprice)).setText("12.5");

        idle(900);
        edit.findViewById(R.id.class_parentview).performClick();
        GridView classes = BookClassPopUp.instance.getContentView().findViewById(R.id.gridview);
        BookClassInfo picked = (BookClassInfo) classes.getAdapter().getItem(2);
        classes.performItemClick(null, 2, 2);
        idle(100);
        // Changing the class clears the tags that were chosen, so the list is empty before new
        // tags are picked.
        assertEquals(0, ((RecyclerView) edit.findViewById(R.id.rv_tags)).getAdapter().getItemCount());
        idle(900);
        edit.findViewById(R.id.tag_parentview).performClick();
        Intent tagsIntent = nextStarted();
        TagsActivity tags = launch(TagsActivity.class, tagsIntent);
        GridView tagGrid = tags.findViewById(R.id.gridview);
        BookTagInfo tag = (BookTagInfo) tagGrid.getAdapter().getItem(1);
        tagGrid.performItemClick(null, 1, 1);
        tags.findViewById(R.id.ll_right).performClick();
        // The single chosen tag comes back to the form through the tag screen's result.
        shadowOf(edit).receiveResult(tagsIntent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        edit.findViewById(R.id.ll_wj).performClick();
        // These two clicks set the end status and the signed status, which are checked below as
        // "1".
        edit.findViewById(R.id.ll_yqy).performClick();

        // The needed permissions are granted first, so clicking the cover goes straight to the
        // picture picker.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        edit.findViewById(R.id.bookcover).performClick();
        idle(100);
        Intent picker = nextStarted();
        assertNotNull("picture picker", picker);
        File cover = new File(app.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            // A real 360×480 PNG is written to the cache, so the picked file can be read and
            // uploaded.
            Bitmap.createBitmap(360, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));
        // LoadingPopUp.instance is cleared when the upload popup closes, which marks the end of
        // the cover upload.
        assertTrue(idleUntil(() -> LoadingPopUp.instance == null, 5000));

        idle(900);
        edit.findViewById(R.id.tv_save).performClick();
        // A saved form finishes with result code 1001.
        assertEquals(1001, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        BookInfo saved = BookInfo.getBookInfo(app, book.getUuid());
        assertEquals("雾城新传", saved.getBookname());
        assertEquals("笔名甲", saved.getWritername());
        assertEquals(picked.getId(), saved.getClassuuid());
        assertEquals(tag.getId(), saved.getTaglist());
        assertEquals("1", saved.getEndstatus());
        assertEquals("1", saved.getIssign());
        // The price is stored as the input times 100: "12.5" becomes "1250".
        assertEquals("1250", saved.getAuthorprice());
        // The uploaded cover is stored as a URL under the app's base URL plus "file/"; the
        // assertion message prints the value when it fails.
        assertTrue(saved.getBookimg(), saved.getBookimg().startsWith(app.GetBaseUrl(app) + "file/"));
        assertTrue(idleUntil(() -> "雾城新传".equals(onServer(book.getUuid()).getString("bookname")), 5000));
        JSONObject online = onServer(book.getUuid());
        assertEquals(picked.getId(), online.getString("classuuid"));
        assertEquals(saved.getBookimg(), online.getString("bookimg"));
        assertEquals("1", online.getString("endstatus"));

        // Handing result 1001 to the details screen makes it reload the book, so it shows the new
        // name.
        shadowOf(details).receiveResult(next, 1001, null);
        assertEquals("雾城新传", ((TextView) details.findViewById(R.id.bookname)).getText().toString());
    }

    /** The shown dialog fragment with this tag, once its view is up. */
    private static View dialog(FragmentActivity host, String tag) {
        // A 100 ms idle lets a just-shown dialog create its view; the view may still be null.
        idle(100);
        Fragment f = host.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag doubles as the failure message.
        assertNotNull(tag, f);
        return f.getView();
    }

    /** One kind of a book's items on the server (outlinedata, plotdata, roledata, otherdata). */
    private JSONArray serverItems(String bookuuid, String kind) {
        JSONObject q = new JSONObject();
        q.put("bookuuid", bookuuid);
        JSONObject body = new JSONObject();
        // The request body has the form {"booklist":[{"bookuuid":...}]}; the answer's data holds
        // one entry, and its array of the given kind is returned.
        body.put("booklist", List.of(q));
        return post("book", "getbookbasicinfo", body.toJSONString()).getJSONArray("data").getJSONObject(0).getJSONArray(kind);
    }

    /** Long-presses the shelf's card of this book, which opens EditBookPopUp. */
    private static void longPress(GridView grid, String bookuuid) {
        // The card is found by uuid, not by position, because the shelf's order is not fixed.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((BookInfo) grid.getAdapter().getItem(i)).getUuid().equals(bookuuid)) {
                // The listener is called directly with a null view, and the position is used as
                // the id.
                grid.getOnItemLongClickListener().onItemLongClick(grid, null, i, i);
                return;
            }
        }
        // A uuid missing from the grid fails the test here.
        throw new AssertionError("not on the shelf: " + bookuuid);
    }
}
