package com.cydavan.mztool.books;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.AppTestBase;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.SyncBook;


import java.util.Collections;
import java.util.Date;

/** What the book tests share: a local book written through the beans, and a pull-down gesture. */
abstract class BooksBase extends AppTestBase {

    /** A book with one volume and the given chapters, written through the app's beans. */
    protected BookInfo localBook(String name, String... chapters) {
        String now = DateUtility.getDateString(new Date());
        BookInfo book = new BookInfo();
        book.setUuid(AppUtility.getUuid());
        book.setBookname(name);
        book.setBookintro("简介" + name);
        book.setClassuuid("");
        book.setTaglist("");
        book.setUptime(now);
        book.setLogtime(now);
        book.setBasicwholeuptime(now);
        book.setChapterwholeuptime(now);
        BookInfo.UpdateElement(app, book);
        BookVolumeInfo volume = new BookVolumeInfo();
        volume.setUuid(AppUtility.getUuid());
        volume.setBookuuid(book.getUuid());
        volume.setVolumename("第一卷");
        volume.setSortorder("1");
        volume.setUptime(now);
        volume.setLogtime(now);
        BookVolumeInfo.UpdateElement(app, volume);
        for (int i = 0; i < chapters.length; i++) {
            BookChapterInfo c = new BookChapterInfo();
            c.setUuid(AppUtility.getUuid());
            c.setBookuuid(book.getUuid());
            c.setVolumeuuid(volume.getUuid());
            c.setChaptername(chapters[i]);
            c.setChaptercontent("正文" + i);
            c.setSortorder(String.valueOf(i + 1));
            c.setUptime(now);
            c.setLogtime(now);
            BookChapterInfo.UpdateElement(app, c);
        }
        return book;
    }

    /** One signed call with a JSON body of any shape, as the app's request_post callers send it. */
    protected JSONObject post(String group, String method, String json) {
        String url = app.GetBaseUrl(app) + group + "/" + SignUtility.GetRequestParams(app, method, json);
        return JSONObject.parseObject(NetUtility.request_post(url, json));
    }

    /** The book as another device of the same account changes it on the server. */
    protected void renameOnServer(String bookuuid, String name) {
        JSONObject basic = new JSONObject();
        basic.put("uuid", bookuuid);
        basic.put("bookname", name);
        JSONObject batch = new JSONObject();
        batch.put("bookuuid", bookuuid);
        batch.put("basicinfo", basic);
        post("book", "batchbookdata", batch.toJSONString());
    }

    /** The book's basic info as the server has it. */
    protected JSONObject onServer(String bookuuid) {
        JSONObject q = new JSONObject();
        q.put("bookuuid", bookuuid);
        JSONObject body = new JSONObject();
        body.put("booklist", Collections.singletonList(q));
        return post("book", "getbookbasicinfo", body.toJSONString()).getJSONArray("data").getJSONObject(0).getJSONObject("basicinfo");
    }

    /** A local edit of the book's name, stamped as the work screens stamp it. */
    protected void renameLocally(String bookuuid, String name) {
        BookInfo book = BookInfo.getBookInfo(app, bookuuid);
        book.setBookname(name);
        book.setBasicwholeuptime(DateUtility.getDateString(new Date()));
        BookInfo.UpdateElement(app, book);
    }

    /** The first upload of this device's local books, as the shelf's code-0 walk does it. */
    protected void syncOnce() {
        boolean[] done = new boolean[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                done[0] |= msg.what == 10000032;
            }
        };
        new SyncBook(app, handler).syncAllBook(BookInfo.getBookListOffLine(app), 0);
        assertTrue(idleUntil(() -> done[0], 5000));
    }

    /** Lets the clock pass a whole second: the sync compares times of whole seconds. */
    protected static void nextSecond() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Row i of a list, laid out so that it can be tapped. */
    protected static View row(ViewGroup list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 2000));
        return list.getChildAt(i);
    }

    /** The shown view under root whose text is this text, or null. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
