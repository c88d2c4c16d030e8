/*
 * Tests drive export, poster, fee, import, time-machine and backup screens with Robolectric and
 * check the files they write to shadow storage, their toasts, the local database and the local
 * server. Each test logs in a fresh user, then builds its book with newBook. newBook sends the
 * book through the server's batchbookdata and stores the answer locally, so local rows and server
 * agree before any screen opens. Screens started by the app are taken from nextStarted and
 * launched by hand. runUntil moves the main looper forward while real time passes, so delayed
 * posts and background work both advance. serverZips and dropServerZips read and change the local
 * server's stored files through reflection, holding its lock.
 */
package com.cydavan.mztool.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.AppTestBase;
import com.cydavan.mztool.MainActivity;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.BackUpActivity;
import com.cydavan.mztool.activity.BackUpDetailsActivity;
import com.cydavan.mztool.activity.BackUpViewActivity;
import com.cydavan.mztool.activity.ChapterImportActivity;
import com.cydavan.mztool.activity.ExportPicActivity;
import com.cydavan.mztool.activity.FoldActivity;
import com.cydavan.mztool.activity.HistoryActivity;
import com.cydavan.mztool.activity.MaZiActivity;
import com.cydavan.mztool.activity.SettingsActivity;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookSystemData;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.bean.book.ChangeWholeData;
import com.cydavan.mztool.popup.BackUpPointPopUp;
import com.cydavan.mztool.popup.BookImportResultPopUp;
import com.cydavan.mztool.popup.SyncPopup;
import com.cydavan.mztool.service.BackUpBookService;
import com.cydavan.mztool.service.BackUpChapterService;
import com.cydavan.mztool.service.BackUpService;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.widget.listview.HorizontialListView;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Mostly reached from the editor's tools menu: TXT export, the chapter poster, the fee
 * estimate, chapter import, the time machine and local backups. Posters are drawn for real
 * (native graphics), so their pixels can be checked.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest extends AppTestBase {

    /** From the editor's menu, choose a folder, export the whole book as TXT and share the file. */
    @Test
    public void exportBookToChosenFolderAndShare() throws Exception {
        loginNewUser();
        // Storage permissions are granted so the export may write to shared storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BookInfo book = newBook("长夜", "第1章 雪夜", html("大雪下了一夜。", "村口的灯还亮着。"), "第2章 晨光", html("天亮了。"));
        File documents = new File(Environment.getExternalStorageDirectory(), "Documents");
        // The Documents folder must exist for the folder chooser to list it.
        documents.mkdirs();

        openEditor(book);
        find(R.id.ll_export).performClick();
        run(300);
        // The export path starts at the app's books folder.
        assertEquals(FileUtility.mkbookdir(app), text(R.id.tv_path));

        // Choose the folder: up to the storage root (once too far: it says so), then Documents.
        find(R.id.tv_path_choose).performClick();
        Intent fold = nextStarted();
        assertEquals(FoldActivity.class.getName(), fold.getComponent().getClassName());
        FoldActivity chooser = launch(FoldActivity.class, fold);
        chooser.findViewById(R.id.tv_pre_path).performClick();
        chooser.findViewById(R.id.tv_pre_path).performClick();
        chooser.findViewById(R.id.tv_pre_path).performClick();
        assertEquals("已经是根目录了", toast());
        RecyclerView folders = chooser.findViewById(R.id.recyclerview);
        // Lets the chooser fill its list for the storage root before a row is searched.
        run(100);
        clickItemTitled(folders, R.id.item_name, "Documents");
        chooser.findViewById(R.id.tv_ok).performClick();
        run(100);
        assertEquals(documents.getAbsolutePath(), text(R.id.tv_path));

        // Selecting the book switches the export from the current chapter, the default in the next
        // test, to the whole book.
        find(R.id.iv_book).performClick();
        find(R.id.tv_sumbit).performClick();
        assertTrue(runUntil(() -> find(R.id.tv_openfile) != null, 3000));
        // A whole-book file is named as the book name followed by today's date, from
        // DateUtility.getDate(null, 0L), in parentheses.
        File txt = new File(documents, "长夜(" + DateUtility.getDate(null, 0L) + ").txt");
        assertTrue(txt.exists());
        String content = new String(Files.readAllBytes(txt.toPath()), "UTF-8");
        assertTrue(content, content.startsWith("***书籍信息***\r\n书名：长夜\r\n"));
        assertTrue(content, content.contains("作者：林深\r\n"));
        // Lines end in CRLF; a volume name is wrapped in @@ and a chapter name in ###, with each
        // paragraph on its own line.
        assertTrue(content, content.contains("@@第一卷@@\r\n###第1章 雪夜###\r\n"));
        assertTrue(content, content.contains("###第1章 雪夜###\r\n大雪下了一夜。\r\n村口的灯还亮着。"));
        assertTrue(content, content.contains("###第2章 晨光###\r\n天亮了。"));
        assertTrue(text(R.id.tv_export_intro).contains(txt.getAbsolutePath()));

        find(R.id.tv_sharefile).performClick();
        run(100);
        find(R.id.popup_system).performClick();
        // peekNext keeps the first intent it takes, so this poll and the next line see the same
        // intent instead of consuming a later one.
        assertTrue(runUntil(() -> peekNext() != null, 3000));
        // The started intent wraps the send intent in EXTRA_INTENT, the way a system chooser does.
        Intent send = peekNext().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".txt"));
    }

    /** The editor's export defaults to the current chapter, written to the books folder. */
    @Test
    public void exportChapterToTheBooksFolder() throws Exception {
        loginNewUser();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BookInfo book = newBook("长夜", "第1章 雪夜", html("大雪下了一夜。", "村口的灯还亮着。"), "第2章 晨光", html("天亮了。"));
        openEditor(book);
        find(R.id.ll_export).performClick();
        run(300);
        find(R.id.tv_sumbit).performClick();
        // The export runs behind the loading popup, which shows until it ends.
        assertNotNull(find(R.id.image_loading));
        assertTrue(runUntil(() -> find(R.id.tv_openfile) != null, 3000));
        assertNull(find(R.id.image_loading));
        // A chapter export is named as the book name, an underscore and the chapter name, then the
        // date in parentheses.
        File txt = new File(FileUtility.mkbookdir(app), "长夜_第1章 雪夜(" + DateUtility.getDate(null, 0L) + ").txt");
        assertEquals("###第1章 雪夜###\r\n大雪下了一夜。\r\n村口的灯还亮着。",
                new String(Files.readAllBytes(txt.toPath()), "UTF-8").trim());
        assertEquals(View.VISIBLE, find(R.id.tv_openfile).getVisibility());
    }

    /**
     * From the editor, render the chapter as a poster in the server's themes, switch the
     * theme, save it, and share: WeChat missing says so; QQ gets the current poster written to
     * download/share_chapter.jpg first, and the QQ stand-in's answer shows as a failed share.
     */
    @Test
    public void chapterPosterSavedAndShared() throws Exception {
        loginNewUser();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BookInfo book = newBook("长夜", "第1章 雪夜", html("大雪下了一夜。", "村口的灯还亮着。"), "第2章 晨光", html("天亮了。"));
        // A phone's shared storage always has its download folder.
        File download = new File(Environment.getExternalStorageDirectory(), "download");
        download.mkdirs();

        openEditor(book);
        find(R.id.ll_dcct).performClick();
        Intent intent = nextStarted();
        assertEquals(ExportPicActivity.class.getName(), intent.getComponent().getClassName());
        ExportPicActivity pic = launch(ExportPicActivity.class, intent);
        ImageView poster = pic.findViewById(R.id.iv_poster);
        // The poster is drawn after the themes load, so the drawable is polled for up to eight
        // seconds.
        assertTrue(runUntil(() -> poster.getDrawable() != null, 8000));
        assertEquals(View.GONE, pic.findViewById(R.id.tv_nodata).getVisibility());
        HorizontialListView themes = pic.findViewById(R.id.listview);
        // The server offers two themes, so position 1 is the second.
        assertEquals(2, themes.getAdapter().getCount());
        // The first bitmap is kept to detect by identity when the theme switch has drawn a new
        // one.
        Bitmap first = ((BitmapDrawable) poster.getDrawable()).getBitmap();

        themes.performItemClick(null, 1, 1);
        assertTrue(runUntil(() -> ((BitmapDrawable) poster.getDrawable()).getBitmap() != first, 8000));
        Bitmap night = ((BitmapDrawable) poster.getDrawable()).getBitmap();
        // With native graphics the pixels are real, so the corner must be exactly this opaque
        // colour.
        assertEquals(0xFF1E1E1E, night.getPixel(2, 2));

        pic.findViewById(R.id.tv_save).performClick();
        run(200);
        assertEquals("图片保存成功", toast());

        pic.findViewById(R.id.tv_share_wx).performClick();
        assertEquals("未安装微信", toast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // With a package of this name installed, the second share button goes as far as writing
        // the image.
        shadowOf(app.getPackageManager()).installPackage(qq);
        File shared = new File(download, "share_chapter.jpg");
        // The old file is deleted so a non-zero length proves this click wrote it.
        shared.delete();
        pic.findViewById(R.id.tv_share_qqhy).performClick();
        run(200);
        assertTrue(shared.length() > 0);
        assertTrue("the dark theme's poster", Color.red(BitmapFactory.decodeFile(shared.getPath()).getPixel(2, 2)) < 0x40);
        assertEquals("分享失败", toast());
    }

    /**
     * The fee estimate from the editor. No price yet shows 0; a price past the limit is
     * refused; 30 yuan per thousand words prices the chapter and the book, and the price is kept
     * in fen locally and on the server.
     */
    @Test
    public void feeEstimateFromPrice() {
        loginNewUser();
        BookInfo book = newBook("长夜", "第1章 雪夜", html("大雪下了一夜。", "村口的灯还亮着。"), "第2章 晨光", html("天亮了。"));
        openEditor(book);
        find(R.id.ll_gfyc).performClick();
        run(100);
        // With no price set, both estimates read 0.
        assertEquals("本章预测稿费：0 元", text(R.id.tv_chapter_price));
        assertEquals("本书预测稿费：0 元", text(R.id.tv_book_price));

        find(R.id.ll_edit).performClick();
        EditText price = (EditText) find(R.id.et_price);
        price.setText("200000");
        find(R.id.tv_save).performClick();
        // 200000 is above the 100000 limit named in the toast, so nothing is saved.
        assertEquals("稿费价格不能大于100000", toast());

        price.setText("30.456");
        // The input keeps two decimals by cutting, not rounding: 30.456 becomes 30.45.
        assertEquals("30.45", price.getText().toString());
        find(R.id.tv_save).performClick();
        // Chapter one is 15 characters, and 15 × 30.45 / 1000 = 0.45675, shown as 0.46; the book
        // is 15 + 4 = 19 characters, and 19 × 30.45 / 1000 = 0.57855, shown as 0.58.
        assertEquals("本章预测稿费：0.46 元", text(R.id.tv_chapter_price));
        assertEquals("本书预测稿费：0.58 元", text(R.id.tv_book_price));
        // Stored in fen: 30.45 yuan × 100 = 3045.
        assertEquals("3045", BookInfo.getBookInfo(app, book.getUuid()).getAuthorprice());

        JsonBean query = new JsonBean();
        // An empty basicwholesynctime asks for the basic info in full; the query is polled because
        // the price reaches the server after the local save.
        query.addjsonitem("booklist", List.of(JSONObject.parseObject("{\"bookuuid\":\"" + book.getUuid() + "\",\"basicwholesynctime\":\"\"}")));
        assertTrue(runUntil(() -> "3045".equals(call("book", "getbookbasicinfo", query).getJSONArray("data")
                .getJSONObject(0).getJSONObject("basicinfo").getString("authorprice")), 5000));
    }

    /**
     * From the editor, pick a document in the books folder; the chapters are synced first,
     * the document is uploaded, the server splits it, and the zip it builds is read into the book.
     */
    @Test
    public void importChaptersFromDocument() throws Exception {
        loginNewUser();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BookInfo book = newBook("长夜", "第1章 雪夜", html("大雪下了一夜。"), "第2章 晨光", html("天亮了。"));
        File doc = new File(FileUtility.mkbookdir(app), "长夜续稿.txt");
        // The document holds two chapter headings, each followed by its paragraphs, to be appended
        // after the book's two chapters.
        Files.write(doc.toPath(), "第3章 归人\n远处走来一个人。\n他背着一把旧伞。\n第4章 旧伞\n伞是她留下的。\n".getBytes("UTF-8"));

        openEditor(book);
        find(R.id.ll_import).performClick();
        Intent intent = nextStarted();
        assertEquals(ChapterImportActivity.class.getName(), intent.getComponent().getClassName());
        ChapterImportActivity importer = launch(ChapterImportActivity.class, intent);
        assertEquals(FileUtility.mkbookdir(app), ((TextView) importer.findViewById(R.id.tv_path)).getText().toString());
        clickItemTitled(importer.findViewById(R.id.recyclerview), R.id.item_name, "长夜续稿.txt");
        // Syncing, uploading, splitting and reading the zip all come before the result popup,
        // hence the long wait.
        assertTrue(runUntil(() -> BookImportResultPopUp.instance != null, 15000));
        assertEquals("导入成功", text(R.id.tv_title));

        List<String> names = new ArrayList<>();
        for (BookChapterInfo c : BookChapterInfo.getBookChapterList(app, book.getUuid(), null, null, null)) {
            names.add(c.getChaptername());
        }
        assertEquals(List.of("第1章 雪夜", "第2章 晨光", "第3章 归人", "第4章 旧伞"), names);
        BookChapterInfo third = BookChapterInfo.getBookChapterList(app, book.getUuid(), null, null, null).get(2);
        // The imported lines come back as paragraphs joined by CRLF.
        assertEquals("远处走来一个人。\r\n他背着一把旧伞。", StringUtility.ChapterContentNoHtml(third.getChaptercontent()).trim());
    }

    /** The document import's failure path: the book's zip can't be downloaded in the sync before the import (10000056). */
    @Test
    public void importEndsAsFailureWhenTheBookZipIsGone() throws Exception {
        loginNewUser();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BookInfo book = newBook("长夜", "第1章 雪夜", html("大雪下了一夜。"));
        // No chapter here yet (as on a new phone): the import first fetches the whole book as a zip.
        for (BookChapterInfo c : BookChapterInfo.getBookChapterList(app, book.getUuid(), null, null, null)) {
            // Marking every chapter as deleted leaves the book with nothing listed locally.
            c.setIsdel("1");
            BookChapterInfo.UpdateElement(app, c);
        }
        File doc = new File(FileUtility.mkbookdir(app), "长夜续稿.txt");
        Files.write(doc.toPath(), "第2章 归人\n远处走来一个人。\n".getBytes("UTF-8"));

        // Opened as the shelf's book menu opens it.
        ChapterImportActivity importer = launch(ChapterImportActivity.class, new Intent().putExtra("bookuuid", book.getUuid()));
        // The count before the click lets the loop below see the moment the server adds the book's
        // zip.
        int zips = serverZips();
        clickItemTitled(importer.findViewById(R.id.recyclerview), R.id.item_name, "长夜续稿.txt");
        // The server builds the zip; it is gone before the app asks for it.
        long end = System.currentTimeMillis() + 5000;
        // This loop sleeps without moving the main looper, so the app cannot ask for the zip
        // before it is dropped.
        while (serverZips() == zips && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        dropServerZips();
        assertTrue(runUntil(() -> BookImportResultPopUp.instance != null, 20000));
        assertEquals("导入失败", text(R.id.tv_title));
        assertEquals("长夜续稿.txt导入失败", text(R.id.tv_intro));
        // The failed import leaves the book with no listed chapters.
        assertTrue(BookChapterInfo.getBookChapterList(app, book.getUuid(), null, null, null).isEmpty());
    }

    /**
     * For a chapter: from the editor's time machine, the chapter's two versions are listed
     * and the older one is restored here and shown in the editor.
     */
    @Test
    public void chapterTimeMachineRestoresAnOlderVersion() {
        loginNewUser();
        BookInfo book = newBook("长夜", "第1章 雪夜", html("大雪下了一夜。"), "第2章 晨光", html("天亮了。"));
        String first = BookChapterInfo.getBookChapterList(app, book.getUuid(), null, null, null).get(0).getUuid();
        // The saved version must get a later time than the first one, so the history keeps two
        // entries.
        nextSecond();
        book = saveChapter(book, first, html("雪停了，路上全是脚印。"));

        MaZiActivity mazi = openEditor(book);
        assertTrue(((TextView) mazi.findViewById(R.id.edittext)).getText().toString().contains("雪停了"));
        find(R.id.ll_sgj).performClick();
        Intent intent = nextStarted();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        HistoryActivity history = launch(HistoryActivity.class, intent);
        RecyclerView list = history.findViewById(R.id.recyclerview);
        assertTrue(runUntil(() -> list.getAdapter() != null, 5000));
        assertEquals("《第1章 雪夜》的历史备份信息", ((TextView) history.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the newest version: 雪停了，路上全是脚印。 is 11 characters.
        assertEquals("11字", ((TextView) row(list, 0).findViewById(R.id.item_words)).getText().toString());
        // Row 1 is the first version: 大雪下了一夜。 is 7 characters.
        assertEquals("7字", ((TextView) row(list, 1).findViewById(R.id.item_words)).getText().toString());

        row(list, 1).findViewById(R.id.item_recover).performClick();
        // Cancelling the confirmation must leave the newer content in place.
        find(R.id.popup_cancel).performClick();
        run(300);
        assertTrue(BookChapterInfo.getBookChapterInfo(app, book.getUuid(), first).getChaptercontent().contains("雪停了"));
        row(list, 1).findViewById(R.id.item_recover).performClick();
        find(R.id.popup_submit).performClick();
        assertTrue(runUntil(() -> "恢复完成".equals(toast()), 8000));
        run(500);
        // The restored row matches the first version's markup exactly.
        assertEquals(html("大雪下了一夜。"), BookChapterInfo.getBookChapterInfo(app, book.getUuid(), first).getChaptercontent());
        // The open editor shows the restored text without being reopened.
        assertTrue(((TextView) mazi.findViewById(R.id.edittext)).getText().toString().contains("大雪下了一夜"));
    }

    /**
     * For a book: from the shelf's book menu, the book's versions are listed and the one
     * before a third chapter was added is restored: that chapter is gone here again.
     */
    @Test
    public void bookTimeMachineRestoresAnOlderVersion() {
        loginNewUser();
        BookInfo book = newBook("长夜", "第1章 雪夜", html("大雪下了一夜。"), "第2章 晨光", html("天亮了。"));
        nextSecond();
        BookChapterInfo third = new BookChapterInfo();
        third.setUuid(AppUtility.getUuid());
        third.setBookuuid(book.getUuid());
        third.setVolumeuuid(BookChapterInfo.getBookChapterList(app, book.getUuid(), null, null, null).get(0).getVolumeuuid());
        third.setChaptername("第3章 归人");
        third.setChaptercontent(html("远处走来一个人。"));
        // 8 is the length of 远处走来一个人。.
        third.setChapterwordcnt("8");
        third.setSortorder("3");
        third.setUptime(DateUtility.getDateString(new Date()));
        third.setLogtime(third.getUptime());
        // Sent with no volumes, only the new chapter, so the book's second version differs by this
        // chapter alone.
        upload(book, List.of(), List.of(third));
        assertEquals(3, BookChapterInfo.getBookChapterList(app, book.getUuid(), null, null, null).size());

        FragmentActivity main = launch(MainActivity.class, new Intent());
        GridView grid = main.findViewById(R.id.gridview);
        // Waits until the shelf has loaded its one book.
        assertTrue(runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 5000));
        // The long click is called on the listener directly; position 0 is the only book.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        find(R.id.ll_sgj).performClick();
        Intent intent = nextStarted();
        assertEquals("book", intent.getStringExtra("listtype"));
        HistoryActivity history = launch(HistoryActivity.class, intent);
        RecyclerView list = history.findViewById(R.id.recyclerview);
        assertTrue(runUntil(() -> list.getAdapter() != null, 5000));
        assertEquals("《长夜》的历史版本记录", ((TextView) history.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        // The newest version has 7 + 4 + 8 = 19 characters in 3 chapters, the older one 7 + 4 = 11
        // in 2.
        assertEquals("总字数：19字 | 章节数：3章", ((TextView) row(list, 0).findViewById(R.id.item_intro)).getText().toString());
        assertEquals("总字数：11字 | 章节数：2章", ((TextView) row(list, 1).findViewById(R.id.item_intro)).getText().toString());

        row(list, 1).findViewById(R.id.item_recover).performClick();
        find(R.id.popup_submit).performClick();
        assertTrue(runUntil(() -> "恢复完成".equals(toast()), 8000));
        List<String> names = new ArrayList<>();
        for (BookChapterInfo c : BookChapterInfo.getBookChapterList(app, book.getUuid(), null, null, null)) {
            names.add(c.getChaptername());
        }
        assertEquals(List.of("第1章 雪夜", "第2章 晨光"), names);
    }

    /**
     * Leaving the editor starts the backup services (the book's zip of the day and today's
     * chapter changes); the settings' backup screen lists only the book that has a backup; its
     * details show both tabs, a chapter opens in the viewer and is copied, and the backups are
     * sent to the server.
     */
    @Test
    public void localBackupMadeListedViewedAndSent() throws Exception {
        loginNewUser();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BookInfo book = newBook("长夜", "第1章 雪夜", html("大雪下了一夜。", "村口的灯还亮着。"), "第2章 晨光", html("天亮了。"));
        newBook("远山", "第1章 山路", html("山路很长。"));

        // Built through a controller so the test can take the activity down to destroy, the step
        // that starts the backup services.
        ActivityController<MaZiActivity> editor = Robolectric.buildActivity(MaZiActivity.class,
                new Intent().putExtra("bookuuid", book.getUuid())).setup();
        editor.get().onWindowFocusChanged(true);
        assertTrue(runUntil(() -> SyncPopup.instance == null || !SyncPopup.instance.isShowing(), 8000));
        editor.pause().stop().destroy();
        // The services the app asked for are run here, because Robolectric only records the start
        // requests.
        runBackUpServices();
        String today = DateUtility.getDate(null, 0L);
        File backups = new File(FileUtility.getappfold(app), "码字备份/" + book.getUuid());
        // A whole-book backup is book/<bookuuid>_<today>.zip under the book's backup folder.
        File zip = new File(backups, "book/" + book.getUuid() + "_" + today + ".zip");
        assertTrue(runUntil(zip::exists, 5000));
        // The chapter changes of the day sit in chapter/<today>, and one entry is expected.
        assertEquals(1, new File(backups, "chapter/" + today).listFiles().length);

        SettingsActivity settings = launch(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.settings_backup).performClick();
        run(100);
        Intent intent = nextStarted();
        assertEquals(BackUpActivity.class.getName(), intent.getComponent().getClassName());
        BackUpActivity list = launch(BackUpActivity.class, intent);
        RecyclerView books = list.findViewById(R.id.recyclerview);
        // The second book was never opened in the editor, so only 长夜 has a backup and is listed.
        assertEquals(1, books.getAdapter().getItemCount());
        clickItemTitled(books, R.id.item_title, "长夜");

        BackUpDetailsActivity details = launch(BackUpDetailsActivity.class, nextStarted());
        assertEquals("长夜", ((TextView) details.findViewById(R.id.center_title)).getText().toString());
        assertEquals("共有 2 章整体备份，1 章章节变动备份", ((TextView) details.findViewById(R.id.tv_backupintro)).getText().toString());
        RecyclerView groups = details.findViewById(R.id.recyclerview);
        View volume = row(groups, 0);
        assertEquals("第一卷", ((TextView) volume.findViewById(R.id.item_name)).getText().toString());
        RecyclerView chapters = volume.findViewById(R.id.item_recyclerview);
        assertEquals(2, chapters.getAdapter().getItemCount());
        clickItemTitled(chapters, R.id.item_name, "第1章 雪夜");

        BackUpViewActivity view = launch(BackUpViewActivity.class, nextStarted());
        assertEquals("第1章 雪夜", ((TextView) view.findViewById(R.id.center_title)).getText().toString());
        String text = ((TextView) view.findViewById(R.id.tv_content)).getText().toString();
        // Paragraphs are shown indented with full-width spaces and separated by CRLF.
        assertTrue(text, text.startsWith("　　大雪下了一夜。\r\n　　村口的灯还亮着。"));
        view.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The chapter-change tab reuses the same list, so row 0 is read again from groups.
        details.findViewById(R.id.tab_chapterbackup).performClick();
        View change = row(groups, 0);
        assertEquals(2, ((RecyclerView) change.findViewById(R.id.item_recyclerview)).getAdapter().getItemCount());

        int zips = serverZips();
        details.findViewById(R.id.tv_submit).performClick();
        assertTrue(runUntil(() -> BackUpPointPopUp.instance != null, 8000));
        assertEquals("选择的书籍本地备份数据已发送至客服，请联系客服处理书籍数据。", text(R.id.popup_intro));
        // Sending the backups adds two zips on the server.
        assertEquals(zips + 2, serverZips());
    }

    /** A book's backup folder that holds no whole-book zip shows the no-backup view. */
    @Test
    public void emptyBackupFolderShowsNoBackup() throws Exception {
        loginNewUser();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BookInfo book = newBook("空夜", "第1章 空", html("夜。"));
        // The book folder exists but holds no zip.
        assertTrue(new File(FileUtility.getappfold(app), "码字备份/" + book.getUuid() + "/book").mkdirs());

        BackUpDetailsActivity details = launch(BackUpDetailsActivity.class, new Intent().putExtra("info", book));
        assertTrue(details.findViewById(R.id.part_nomsg_contentview).isShown());
    }

    /**
     * The backup clean-up keeps a book's 10 newest whole-book zips and its 3 newest days of
     * chapter changes, and drops the chapter zips made for an upload.
     */
    @Test
    public void backupCleanUpKeepsTheNewest() throws Exception {
        loginNewUser();
        String uuid = AppUtility.getUuid();
        File bookdir = new File(FileUtility.mkbackupbookdir(app, uuid));
        File chapterdir = new File(FileUtility.mkbackupchapterdir(app, uuid));
        // Twelve whole-book zips get modification times one day apart, so day 12 is the newest.
        for (int day = 1; day <= 12; day++) {
            File zip = new File(bookdir, uuid + "_202401" + String.format("%02d", day) + ".zip");
            Files.write(zip.toPath(), new byte[]{1});
            zip.setLastModified(1704067200000L + day * 86400000L);
        }
        for (int day = 1; day <= 5; day++) {
            // Five day folders of chapter changes, named so their names sort by day.
            File folder = new File(chapterdir, "2024010" + day + "/" + uuid + "_chapter_" + day);
            folder.mkdirs();
            Files.write(new File(folder, "chapter_x.json").toPath(), new byte[]{1});
        }
        // A chapter zip beside the day folders, like the ones built for an upload.
        File sent = new File(chapterdir, uuid + "_chapter_20240105.zip");
        Files.write(sent.toPath(), new byte[]{1});

        Robolectric.buildService(BackUpService.class, new Intent().putExtra("bookuuid", uuid)).create().startCommand(0, 1);
        List<String> zips = new ArrayList<>(List.of(bookdir.list()));
        zips.sort(null);
        // Ten newest zips remain: days 3 to 12, so day 3 sorts first.
        assertEquals(10, zips.size());
        assertEquals(uuid + "_20240103.zip", zips.get(0));
        List<String> days = new ArrayList<>(List.of(chapterdir.list()));
        days.sort(null);
        // Only the three newest day folders remain, and the chapter zip beside them is gone.
        assertEquals(List.of("20240103", "20240104", "20240105"), days);
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Like idleUntil, but the main looper's clock moves on with real time, so what the app posts
     * with a delay (the editor's menu, task polling, download retries) runs too.
     */
    private static boolean runUntil(BooleanSupplier cond, long maxMillis) {
        // Each pass moves the main looper 20 ms forward, checks the condition, and then sleeps 20
        // ms of real time. The condition is seen after the first idle, and false is returned only
        // after the deadline has passed.
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void run(long millis) {
        // The condition is never true, so this simply runs the looper and real time for millis.
        runUntil(() -> false, millis);
    }

    /**
     * Holds the first intent taken by peekNext until the test ends.
     */
    private Intent peek;

    private Intent peekNext() {
        if (peek == null) {
            peek = nextStarted();
        }
        return peek;
    }

    private static String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** The list's row i, after laying the list out. */
    private static View row(RecyclerView list, int i) {
        // A RecyclerView creates no child views until it has been measured and laid out; 1080 ×
        // 1920 sets how many rows exist. getChildAt returns null for a row beyond those laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i);
    }

    /** Waits for the next whole second, so what follows gets a later time than what came before. */
    private static void nextSecond() {
        // Whole seconds since the epoch; the loop ends once this value changes.
        long s = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == s) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the backup services the app asked to start, as the system would, in the order asked. */
    private void runBackUpServices() {
        List<Intent> started = new ArrayList<>();
        // Drains every start request the app made, so none is left for a later nextStarted-style
        // read.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            started.add(i);
        }
        List<String> names = new ArrayList<>();
        for (Intent i : started) {
            String name = i.getComponent().getClassName();
            if (name.equals(BackUpBookService.class.getName())) {
                // Each service gets its own start id; run(1000) lets the book service's posted
                // work finish before the chapter service starts.
                Robolectric.buildService(BackUpBookService.class, i).create().startCommand(0, 1);
                run(1000);
            } else if (name.equals(BackUpChapterService.class.getName())) {
                Robolectric.buildService(BackUpChapterService.class, i).create().startCommand(0, 2);
            } else if (name.equals(BackUpService.class.getName())) {
                Robolectric.buildService(BackUpService.class, i).create().startCommand(0, 3);
            } else {
                // Other services are skipped and not recorded.
                continue;
            }
            names.add(name.substring(name.lastIndexOf('.') + 1));
        }
        // Fails unless exactly these three services were started in this order.
        assertEquals(List.of("BackUpBookService", "BackUpChapterService", "BackUpService"), names);
    }

    /** Lays the list out and clicks the row whose view id reads name. */
    private static void clickItemTitled(RecyclerView list, int id, String name) {
        // Only the children laid out in the 1920-pixel height are searched, and a missing name
        // fails with an AssertionError.
        row(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(id)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Opens the book in the editor, waits for its chapter sync and opens the tools menu. */
    private MaZiActivity openEditor(BookInfo book) {
        MaZiActivity mazi = launch(MaZiActivity.class, new Intent().putExtra("bookuuid", book.getUuid()));
        // The tools menu is opened only after the sync popup has gone, so the popup cannot cover
        // it; run(300) lets the menu show.
        assertTrue(runUntil(() -> SyncPopup.instance == null || !SyncPopup.instance.isShowing(), 8000));
        mazi.findViewById(R.id.iv_create).performClick();
        run(300);
        return mazi;
    }

    /** The number of zips the local server holds (its stored files, read by reflection). */
    private static int serverZips() throws Exception {
        return zips(false);
    }

    /** Forgets the local server's zips, as if they had expired. */
    private static void dropServerZips() throws Exception {
        zips(true);
    }

    private static int zips(boolean drop) throws Exception {
        // files and LOCK are static fields of LocalServer, so they are read with a null target.
        Field files = LocalServer.class.getDeclaredField("files");
        Field lock = LocalServer.class.getDeclaredField("LOCK");
        files.setAccessible(true);
        lock.setAccessible(true);
        // The map is walked while holding the server's own lock, so the server cannot change it
        // during the count or removal.
        synchronized (lock.get(null)) {
            int n = 0;
            for (Iterator<?> it = ((Map<?, ?>) files.get(null)).values().iterator(); it.hasNext(); ) {
                Object f = it.next();
                Field ext = f.getClass().getDeclaredField("ext");
                ext.setAccessible(true);
                // Only entries whose ext field is exactly ".zip" are counted, and with drop they
                // are removed through the iterator.
                if (".zip".equals(ext.get(f))) {
                    n++;
                    if (drop) {
                        it.remove();
                    }
                }
            }
            return n;
        }
    }

    /** Chapter content as the editor stores it. */
    private static String html(String... paragraphs) {
        // Every paragraph becomes an mz_paragraph div inside one mz_chaptercontent div.
        StringBuilder sb = new StringBuilder("<div class=\"mz_chaptercontent\">");
        for (String p : paragraphs) {
            sb.append("<div class=\"mz_paragraph\">").append(p).append("</div>");
        }
        return sb.append("</div>").toString();
    }

    /** A book of one volume and the given chapters (name, content pairs), stored and synced as the app keeps it. */
    private BookInfo newBook(String name, String... chapters) {
        // The server's system data is stored locally first, and the first class of the first entry
        // becomes the book's class.
        JSONArray system = call("book", "getbooksystemdata", new JsonBean()).getJSONArray("data");
        for (BookSystemData d : system.toJavaList(BookSystemData.class)) {
            BookSystemData.insertBookSystemData(app, d);
        }
        String classid = system.getJSONObject(0).getJSONArray("classlist").getJSONObject(0).getString("id");
        String now = DateUtility.getDateString(new Date());
        BookInfo book = new BookInfo();
        book.setUuid(AppUtility.getUuid());
        book.setClassuuid(classid);
        book.setBookname(name);
        book.setWritername("林深");
        book.setBookintro("一个关于雪的故事");
        book.setTaglist("");
        book.setUptime(now);
        book.setLogtime(now);
        book.setBasicwholeuptime(now);
        book.setChapterwholeuptime(now);
        BookVolumeInfo vol = new BookVolumeInfo();
        vol.setUuid(AppUtility.getUuid());
        vol.setBookuuid(book.getUuid());
        vol.setVolumename("第一卷");
        vol.setSortorder("1");
        vol.setUptime(now);
        vol.setLogtime(now);
        List<BookChapterInfo> list = new ArrayList<>();
        // chapters is read as name and content pairs; a trailing name with no content is ignored.
        for (int i = 0; i + 1 < chapters.length; i += 2) {
            BookChapterInfo c = new BookChapterInfo();
            c.setUuid(AppUtility.getUuid());
            c.setBookuuid(book.getUuid());
            c.setVolumeuuid(vol.getUuid());
            c.setChaptername(chapters[i]);
            c.setChaptercontent(chapters[i + 1]);
            // The word count is the content length with tags stripped: html("天亮了。") counts 4.
            c.setChapterwordcnt(String.valueOf(chapters[i + 1].replaceAll("<[^>]*>", "").length()));
            // Sort order starts at 1: pair 0 gets "1" and pair 1 gets "2".
            c.setSortorder(String.valueOf(i / 2 + 1));
            c.setUptime(now);
            c.setLogtime(now);
            list.add(c);
        }
        return upload(book, List.of(vol), list);
    }

    /** Changes a chapter here and uploads it, as the editor does when leaving it. */
    private BookInfo saveChapter(BookInfo book, String chapteruuid, String content) {
        BookChapterInfo c = BookChapterInfo.getBookChapterInfo(app, book.getUuid(), chapteruuid);
        c.setChaptercontent(content);
        // The count is recomputed the same way as in newBook, so the history and the fee estimate
        // see the new length.
        c.setChapterwordcnt(String.valueOf(content.replaceAll("<[^>]*>", "").length()));
        c.setUptime(DateUtility.getDateString(new Date()));
        return upload(book, List.of(), List.of(c));
    }

    /** Uploads the book with these volumes and chapters and keeps the server's answer here, as SyncChapter does. */
    private BookInfo upload(BookInfo book, List<BookVolumeInfo> volumes, List<BookChapterInfo> chapters) {
        JsonBean batch = new JsonBean();
        batch.addjsonitem("bookuuid", book.getUuid());
        batch.addjsonitem("basicwholesynctime", book.getBasicwholesynctime());
        batch.addjsonitem("chapterwholesynctime", book.getChapterwholesynctime());
        batch.addjsonitem("basicinfo", book);
        batch.addjsonitem("volumedata", volumes);
        batch.addjsonitem("chapterdata", chapters);
        JSONObject data = call("book", "batchbookdata", batch).getJSONObject("data");
        // The server's answer is written locally: book info, changed volumes, chapters and the
        // whole-data sync times.
        BookInfo.UpdateElement(app, data.getObject("changebookbasic", BookInfo.class));
        for (BookVolumeInfo v : data.getJSONArray("changevolume").toJavaList(BookVolumeInfo.class)) {
            BookVolumeInfo.UpdateElement(app, v);
        }
        for (BookChapterInfo c : data.getJSONArray("chapterdata").toJavaList(BookChapterInfo.class)) {
            BookChapterInfo.UpdateElement(app, c);
        }
        BookInfo.updateChangeWholeData(app, book.getUuid(), data.getObject("wholedata", ChangeWholeData.class));
        // The book is read back so the caller holds the sync times the server just returned, which
        // the next upload must send.
        return BookInfo.getBookInfo(app, book.getUuid());
    }
}
