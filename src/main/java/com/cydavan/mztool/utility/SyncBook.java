/*
 * Syncs each book in a server-supplied version list with the local database, one book at a time.
 * For each book it uploads local changes, pulls the server's copy, or skips it, and reports
 * progress to a Handler. syncAllBook compares the online whole-version id and sync time with the
 * local row's version id and update time. It then either advances and recurses directly, or starts
 * uploadBookInfo or getbookbasicinfo, whose AsyncTask callbacks advance the shared index and call
 * syncAllBook again. The list, index, clash list and log text are fields shared by these steps, so
 * each book must finish before the next begins. Every decision is appended to one log text, which
 * is rewritten whole to a file in the logcat directory.
 */
package com.cydavan.mztool.utility;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.App;
import com.cydavan.mztool.bean.book.BatchBookData;
import com.cydavan.mztool.bean.book.BookBasicInfo;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookListInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.bean.book.ChangeBookBasicInfo;
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.bean.book.PlotInfo;
import com.cydavan.mztool.bean.book.RoleInfo;
import com.cydavan.mztool.bean.book.UploadBookBasicInfo;
import com.cydavan.mztool.bean.book.WholeVersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 同步多本书籍信息
 * 提供将book表的信息都同步一遍的功能（直接进行同步&跳过同步）
 */
public class SyncBook {
    /**
     * Used for the database lookups, the application object and the log directory in every step of
     * the walk.
     */
    private Context context;

    private App app = null;

    /**
     * Kept as a field so the async callbacks can read the same list when they move on to the next
     * book.
     */
    private List<WholeVersionInfo> wholeversion_list_online;

    // 用于记录冲突的book_uuid列表
    private List<WholeVersionInfo> clashlist = null;
    // 循环的下标
    private int index = 0;

    /**
     * Gets 10000019 after each book is finished, and 10000032 with the clash list after the last
     * one. It gets 10000033 when a reply is empty or has a non-zero code, or when a book or a
     * reply cannot be handled.
     */
    private Handler handler = null;

    //  日志目录
    private String basepath = "";
    /**
     * Log text gathered over the whole walk. Each write replaces the file with all of it, and it
     * is never cleared, so a second walk on the same instance appends to the first one's text.
     */
    private String content = "";

    /**
     * Setup only: the walk itself starts with syncAllBook(list, 0).
     */
    public SyncBook(Context context, Handler handler)
    {
        this.context = context;
        this.handler = handler;
        // The cast needs the application context to be an App; any other type throws
        // ClassCastException here.
        app = (App)context.getApplicationContext();
        clashlist = new ArrayList<WholeVersionInfo>();
        basepath = FileUtility.mklogcatdir(this.context);
        // The log file left from an earlier instance is deleted, so the file only holds this
        // instance's text.
        File file = new File(basepath + "/同步书籍.txt");
        if(file.exists())
        {
            FileUtility.deleteFileOrDirectory(file);
        }
    }

    /**
     * Handles the book at _index, then moves on to the next one. Skipped and clashing books
     * continue at once by recursion, so a long run of them nests that many calls deep. Uploads and
     * downloads continue from onPostExecute on the main thread. The index and clash list are
     * fields, so one instance must not run two walks at once. An empty list throws at get and ends
     * in the catch, which sends 10000033.
     */
    public void syncAllBook(List<WholeVersionInfo> wholeversion_list_online, int _index)
    {
        try{
            // The clash list is cleared only when a walk starts, so clashes from every book of one
            // walk build up until the final 10000032 message.
            if(_index == 0)
            {
                clashlist.clear();
            }

            this.wholeversion_list_online = wholeversion_list_online;

            // The field is set before any branch, because the upload and pull callbacks read it to
            // know which book they finished and where to go next.
            this.index = _index;

            WholeVersionInfo uuidinfo = wholeversion_list_online.get(index);

            BookInfo local_bookinfo = BookInfo.getBookInfo(this.context, uuidinfo.getBookuuid());

            // 在线版本信息
            long wholeversionid_online = 0;
            // A missing online version counts as 0; a non-numeric one throws
            // NumberFormatException, which ends in the catch and sends 10000033.
            wholeversionid_online = (StringUtility.isNotNull(uuidinfo.getBasicwholeversionid()) ? Long.parseLong(uuidinfo.getBasicwholeversionid()) : 0);
            long synctime_online = 0;
            if(StringUtility.isNotNull(uuidinfo.getBasicwholesynctime())){
                // Both times become epoch milliseconds, so the comparisons below are plain long
                // comparisons.
                synctime_online = DateUtility.GetDateFromString(uuidinfo.getBasicwholesynctime(), DateUtility.SimpleDateString).getTime();
            }


            // 本地版本信息
            long wholeversionid_local = 0;
            long uptime_local = 0;
            // With no local row, the local version and update time both stay 0. The book is then
            // pulled when the server version is above 0, and skipped when it is 0.
            if(local_bookinfo != null){
                wholeversionid_local = (StringUtility.isNotNull(local_bookinfo.getBasicwholeversionid()) ? Long.parseLong(local_bookinfo.getBasicwholeversionid()) : 0);
                if(StringUtility.isNotNull(local_bookinfo.getBasicwholeuptime())){
                    uptime_local = DateUtility.GetDateFromString(local_bookinfo.getBasicwholeuptime(), DateUtility.SimpleDateString).getTime();
                }
            }

            // 1、wholeversionid_online == wholeversionid_local; a higher local version has nothing
            // to take from the server and is skipped as in 1-2.
            if(wholeversionid_online <= wholeversionid_local){
                // 1-1、uptime_local > synctime_online
                if(wholeversionid_online == wholeversionid_local && uptime_local > synctime_online){
                    content += "\r\n上传本地书籍信息wholeversionid_online == wholeversionid_local，uptime_local 大于 synctime_online:" + local_bookinfo.getUuid();
                    // 上传数据
                    uploadBookInfo(local_bookinfo, synctime_online);
                }
                else{
                    // 1-2、uptime_local <= synctime_online
                    if(local_bookinfo != null){
                        content += "\r\n上传本地书籍信息wholeversionid_online == wholeversionid_local，uptime_local 小于 synctime_online:" + local_bookinfo.getUuid();
                    }
                    // 跳过此次更新
                    this.index += 1;
                    this.handler.sendEmptyMessage(10000019);
                    // Recursion continues with the next book; each skipped or clashing book adds
                    // one nested call before the walk returns.
                    if(index < wholeversion_list_online.size()){
                        syncAllBook(this.wholeversion_list_online, this.index);
                    }
                    else{
                        // 表示已经处理完毕
                        Message msg = new Message();
                        // The clash list itself is sent, not a copy, so a later walk on this
                        // instance clears the same list the receiver holds.
                        msg.obj = this.clashlist;
                        msg.what = 10000032;
                        this.handler.sendMessage(msg);
                    }
                }
            }
            // 2、wholeversionid_online > wholeversionid_local
            else if(wholeversionid_online > wholeversionid_local){
                // 2-1、uptime_local > synctime_online
                if(uptime_local > synctime_online){
                    content += "\r\n上传本地书籍信息wholeversionid_online > wholeversionid_local，uptime_local 大于 synctime_online:" + local_bookinfo.getUuid();
                    clashlist.add(uuidinfo);

                    // 跳过此次更新
                    this.index += 1;
                    this.handler.sendEmptyMessage(10000019);
                    if(index < wholeversion_list_online.size()){
                        syncAllBook(this.wholeversion_list_online, this.index);
                    }
                    else{
                        // 表示已经处理完毕
                        Message msg = new Message();
                        msg.obj = this.clashlist;
                        msg.what = 10000032;
                        this.handler.sendMessage(msg);
                    }
                }
                else if(uptime_local <= synctime_online){
                    // 2-2、uptime_local <= synctime_online
                    if(local_bookinfo != null){
                        // The server is ahead and there are no local edits since the last sync, so
                        // server data is pulled.
                        content += "\r\n上传本地书籍信息wholeversionid_online > wholeversionid_local，uptime_local <= synctime_online:" + local_bookinfo.getUuid();
                    }
                    // 对比本地数据与线上数据，拉取线上数据
                    getbookbasicinfo(local_bookinfo);
                }
            }

            // Runs after the branch returns. Skips have already recursed, so this stores the same
            // or longer text. For uploads, the reply is logged later by the callback; pull replies
            // are not logged.
            FileUtility.writeTxtFile(content, new File(basepath + "/同步书籍.txt"));
        }
        catch (Exception e){
            // Exceptions are printed and 10000033 is sent, so the caller learns the walk stopped.
            e.printStackTrace();
            this.handler.sendEmptyMessage(10000033);
        }
    }

    /**
     * Sends the local records filtered by the server's last sync time. Code "0" stores the reply
     * and moves to the next book. An empty reply, any other code, a missing code field or a parse
     * error sends 10000033, and the walk stops there.
     */
    private void uploadBookInfo(BookInfo bookinfo, long synctime_online){
        // The payload holds only local rows changed since the server's last sync time, built by
        // getBatchBookData.
        String data = JSONObject.toJSONString(getBatchBookData(bookinfo, synctime_online));
        final String json = data;

        String action = "batchbookdata";
        // The signed parameter string is appended to the base url after "book/", and the JSON is
        // sent again as the POST body.
        String params = SignUtility.GetRequestParams(this.context, action, json);
        String baseurl = app.GetBaseUrl(this.context);
        final String requesturl = baseurl + "book/" + params;

        AsyncTask<Object, Object, String> sync=new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... objects) {
                // Only the network call runs on the background thread; parsing, database writes
                // and the next step run in onPostExecute on the main thread.
                return NetUtility.request_post(requesturl, json);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try{
                    // The full payload, url and reply are logged before the reply is checked, so
                    // failed requests are recorded too.
                    content += "\r\n上传本地信息json：" + json + "\r\n上传同步时间之后的数据请求地址：" + requesturl + "，返回结果：" + result;
                    FileUtility.writeTxtFile(content, new File(basepath + "/同步书籍.txt"));
                    // An empty response (the request failed) sends 10000033 as a failed code does.
                    if(StringUtility.isNotNull(result))
                    {
                        JSONObject resultjson = JSONObject.parseObject(result);
                        String code =resultjson.getString("code").toString();

                        if(code.equalsIgnoreCase("0")){
                            // 请求成功
                            ChangeBookBasicInfo changeBookBasicInfo = JSONObject.parseObject(resultjson.get("data").toString(), ChangeBookBasicInfo.class);
                            HandleSyncData(changeBookBasicInfo, bookinfo);

                            // The index field still holds this book's position, set by
                            // syncAllBook, because no other step runs meanwhile.
                            index += 1;
                            Message msg = new Message();
                            msg.what = 10000019;
                            handler.sendEmptyMessage(msg.what);

                            if(index < wholeversion_list_online.size()){
                                syncAllBook(wholeversion_list_online, index);
                            }
                            else{
                                // 表示已经处理完毕
                                Message msg1 = new Message();
                                msg1.obj = clashlist;
                                msg1.what = 10000032;
                                handler.sendMessage(msg1);
                            }
                        }
                        else{
                            // 请求失败
                            Message msg = new Message();
                            msg.what = 10000033;
                            handler.sendEmptyMessage(msg.what);
                        }
                    }
                    else{
                        handler.sendEmptyMessage(10000033);
                    }
                }
                catch (Exception ex){
                    Message msg = new Message();
                    msg.what = 10000033;
                    handler.sendEmptyMessage(msg.what);
                }

            }
        };
        // Returns at once; the walk resumes in onPostExecute when the reply arrives.
        sync.execute();
    }

    /**
     * Builds the upload body for one book from local queries filtered by a sync time string. When
     * the server had no sync time, synctime_online is 0 and is still converted and used.
     */
    private BatchBookData getBatchBookData(BookInfo localbookinfo, long synctime_online){
        BatchBookData batchBookData = new BatchBookData();
        String synctimestring = DateUtility.timestampToStr(synctime_online);
        // Outlines, plots, roles, notes and volumes are each fetched with the same book uuid and
        // time filter.
        List<OutLineInfo> outlineinfolist = OutLineInfo.getOutlineList(this.context, localbookinfo.getUuid(), synctimestring);
        List<PlotInfo> plotinfolist = PlotInfo.getPlotList(this.context, localbookinfo.getUuid(), synctimestring);
        List<RoleInfo> roleinfolist = RoleInfo.getRoleList(this.context, localbookinfo.getUuid(), synctimestring);
        List<OtherInfo> otherinfolist = OtherInfo.getNotesList(this.context, localbookinfo.getUuid(), synctimestring);
        List<BookVolumeInfo> volumeinfolist = BookVolumeInfo.getVolumeList(this.context, localbookinfo.getUuid(), synctimestring);

        List<BookChapterInfo> bookchapterinfolist = new ArrayList<BookChapterInfo>();
        // The chapter query passes null for two of its filters; the result is copied into a new
        // list before it is attached.
        List<BookChapterInfo> bookchapterinfolist_basic = BookChapterInfo.getBookChapterList(this.context, localbookinfo.getUuid(), null, synctimestring, null);
        bookchapterinfolist.addAll(bookchapterinfolist_basic);


        batchBookData.setBookuuid(localbookinfo.getUuid());

        // The local row's own basic and chapter sync times are sent, not the server's.
        batchBookData.setBasicwholesynctime(localbookinfo.getBasicwholesynctime());
        batchBookData.setChapterwholesynctime(localbookinfo.getChapterwholesynctime());

        // The whole local book row goes as the basic info, alongside the filtered child lists.
        batchBookData.setBasicinfo(localbookinfo);
        batchBookData.setOutlinedata(outlineinfolist);
        batchBookData.setPlotdata(plotinfolist);
        batchBookData.setRoledata(roleinfolist);
        batchBookData.setOtherdata(otherinfolist);
        batchBookData.setVolumedata(volumeinfolist);
        batchBookData.setChapterdata(bookchapterinfolist);
        return batchBookData;
    }

    /**
     * Asks the server for this book's basic data and overwrites local rows with it. As in the
     * upload, an empty response, a non-zero code or an exception sends 10000033, and the walk
     * stops there.
     */
    private void getbookbasicinfo(BookInfo localbookinfo){
        /*本地版本信息*/
        UploadBookBasicInfo upbookinfo = new UploadBookBasicInfo();
        // The request carries a list, but exactly one entry is added: the book at the current
        // index.
        List<BookListInfo> booklist = new ArrayList<BookListInfo>();

        BookListInfo booklistinfo = new BookListInfo();
        // A book only on the server has no local row: it is named by the version list's uuid.
        booklistinfo.setBookuuid(wholeversion_list_online.get(index).getBookuuid());
        if(localbookinfo != null){
            // With no local row no sync time is set, so it keeps the bean's default.
            booklistinfo.setBasicwholesynctime(localbookinfo.getBasicwholesynctime());
        }
        booklist.add(booklistinfo);
        upbookinfo.setBooklist(booklist);

        String data = JSONObject.toJSONString(upbookinfo);
        final String json = data;

        String action = "getbookbasicinfo";
        String params = SignUtility.GetRequestParams(this.context, action, json);
        String baseurl = app.GetBaseUrl(this.context);
        final String requesturl = baseurl + "book/" + params;

        AsyncTask<Object, Object, String> sync=new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... objects) {
                return NetUtility.request_post(requesturl, json);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try{
                    if(StringUtility.isNotNull(result))
                    {
                        JSONObject resultjson = JSONObject.parseObject(result);

                        String code = resultjson.getString("code").toString();
                        // The value is unused. A response without a message field throws here and
                        // lands in the catch.
                        resultjson.getString("message").toString();

                        if(code.equalsIgnoreCase("0")){
                            // The reply may hold several books; each one is written locally before
                            // the walk moves on.
                            List<BookBasicInfo> booklistbasicinfo = JSONObject.parseArray(resultjson.get("data").toString(), BookBasicInfo.class);

                            for(BookBasicInfo basicinfo : booklistbasicinfo){
                                BookInfo bookinfo = basicinfo.getBasicinfo();

                                List<OutLineInfo> outlinelist = basicinfo.getOutlinedata();
                                List<PlotInfo> plotlist = basicinfo.getPlotdata();
                                List<RoleInfo> rolelist = basicinfo.getRoledata();
                                List<OtherInfo> otherlist = basicinfo.getOtherdata();


                                // For an existing book, the listed fields are copied onto the
                                // stored row, so the chapter-whole version and times keep their
                                // local values. A new book is stored exactly as received.
                                BookInfo bookinfotemp = BookInfo.getBookInfo(context, bookinfo.getUuid());
                                // 本地已存在的书籍，用服务器数据覆盖
                                if(bookinfotemp != null){
                                    bookinfotemp.setUuid(bookinfo.getUuid());
                                    bookinfotemp.setClassuuid(bookinfo.getClassuuid());
                                    bookinfotemp.setBookname(bookinfo.getBookname());
                                    bookinfotemp.setWritername(bookinfo.getWritername());
                                    bookinfotemp.setBookimg(bookinfo.getBookimg());
                                    bookinfotemp.setBookintro(bookinfo.getBookintro());
                                    bookinfotemp.setTaglist(bookinfo.getTaglist());
                                    bookinfotemp.setWordcnt(bookinfo.getWordcnt());
                                    bookinfotemp.setEndstatus(bookinfo.getEndstatus());
                                    bookinfotemp.setIssign(bookinfo.getIssign());
                                    bookinfotemp.setIsdel(bookinfo.getIsdel());
                                    bookinfotemp.setVersionid(bookinfo.getVersionid());
                                    bookinfotemp.setUptime(bookinfo.getUptime());
                                    bookinfotemp.setSynctime(bookinfo.getSynctime());
                                    bookinfotemp.setLogtime(bookinfo.getLogtime());

                                    bookinfotemp.setBasicwholeversionid(bookinfo.getBasicwholeversionid());
                                    bookinfotemp.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
                                    bookinfotemp.setBasicwholeuptime(bookinfo.getBasicwholeuptime());

                                    BookInfo.UpdateElement(context, bookinfotemp);

                                }
                                else{
                                    BookInfo.UpdateElement(context, bookinfo);
                                }

                                // 大纲
                                for(OutLineInfo outLineInfo : outlinelist){
                                    OutLineInfo.UpdateElement(context, outLineInfo);
                                }

                                // 情节
                                for(PlotInfo plotInfo : plotlist){
                                    PlotInfo.UpdateElement(context, plotInfo);
                                }

                                // 角色
                                for(RoleInfo roleInfo : rolelist){
                                    RoleInfo.UpdateElement(context, roleInfo);
                                }

                                // 其他
                                for(OtherInfo otherInfo : otherlist){
                                    OtherInfo.UpdateElement(context, otherInfo);
                                }
                            }

                        }
                        else{
                            handler.sendEmptyMessage(10000033);
                            return;
                        }
                    }
                    else{
                        // An empty response (the request failed) ends the walk as failed.
                        handler.sendEmptyMessage(10000033);
                        return;
                    }

                    // The index advances once the reply has been stored.
                    index += 1;
                    Message msg1 = new Message();
                    msg1.what = 10000019;
                    handler.sendEmptyMessage(msg1.what);

                    // As in the other paths, either the next book starts or the final message
                    // carries the clash list.
                    if(index < wholeversion_list_online.size()){
                        syncAllBook(wholeversion_list_online, index);
                    }
                    else{
                        // 表示已经处理完毕
                        Message msg = new Message();
                        msg.obj = clashlist;
                        msg.what = 10000032;
                        handler.sendMessage(msg);
                    }
                }
                catch (Exception ex){
                    handler.sendEmptyMessage(10000033);
                }
            }
        };
        sync.execute();
    }

    /**
     * Applies an upload reply to the local database. The server's changed book fields are copied
     * onto the local row; word count, end status and sign flag are not in the list, so their local
     * values stay. Then the changed outlines, plots, roles, notes, volumes and chapters are
     * stored, and finally the whole-data record is updated.
     */
    private void HandleSyncData(ChangeBookBasicInfo changeBookBasicInfo, BookInfo localbookinfo){
        BookInfo changebookinfo = changeBookBasicInfo.getChangebookbasic();

        // The uuid is taken from the reply as well, so the row is saved under the server's uuid.
        localbookinfo.setUuid(changebookinfo.getUuid());
        localbookinfo.setClassuuid(changebookinfo.getClassuuid());
        localbookinfo.setBookname(changebookinfo.getBookname());
        localbookinfo.setWritername(changebookinfo.getWritername());
        localbookinfo.setBookimg(changebookinfo.getBookimg());
        localbookinfo.setBookintro(changebookinfo.getBookintro());
        localbookinfo.setTaglist(changebookinfo.getTaglist());
        localbookinfo.setIsdel(changebookinfo.getIsdel());
        localbookinfo.setVersionid(changebookinfo.getVersionid());
        localbookinfo.setUptime(changebookinfo.getUptime());
        localbookinfo.setSynctime(changebookinfo.getSynctime());
        localbookinfo.setLogtime(changebookinfo.getLogtime());

        // Unlike the pull path, the chapter-whole version and times are also taken from the server
        // here.
        localbookinfo.setBasicwholeversionid(changebookinfo.getBasicwholeversionid());
        localbookinfo.setBasicwholesynctime(changebookinfo.getBasicwholesynctime());
        localbookinfo.setBasicwholeuptime(changebookinfo.getBasicwholeuptime());

        localbookinfo.setChapterwholeversionid(changebookinfo.getChapterwholeversionid());
        localbookinfo.setChapterwholesynctime(changebookinfo.getChapterwholesynctime());
        localbookinfo.setChapterwholeuptime(changebookinfo.getChapterwholeuptime());

        BookInfo.UpdateElement(this.context, localbookinfo);

        List<OutLineInfo> outlinelist = changeBookBasicInfo.getChangeoutline();
        List<PlotInfo> plotlist = changeBookBasicInfo.getChangeplot();
        List<RoleInfo> rolelist = changeBookBasicInfo.getChangerole();
        List<OtherInfo> otherlist = changeBookBasicInfo.getChangeother();

        List<BookVolumeInfo> changevolume = changeBookBasicInfo.getChangevolume();
        List<BookChapterInfo> chapterdata = changeBookBasicInfo.getChapterdata();

        // Each list may be null or empty; both cases are skipped, and stored rows are left
        // untouched.
        if(outlinelist != null && outlinelist.size() > 0)
        {
            for(OutLineInfo outLineInfo : outlinelist){
                OutLineInfo.UpdateElement(this.context, outLineInfo);
            }
        }

        if(plotlist != null && plotlist.size() > 0)
        {
            for(PlotInfo plotInfo : plotlist){
                PlotInfo.UpdateElement(this.context, plotInfo);
            }
        }

        if(rolelist != null && rolelist.size() > 0){
            for(RoleInfo roleInfo : rolelist){
                RoleInfo.UpdateElement(this.context, roleInfo);
            }
        }

        if(otherlist != null && otherlist.size() > 0){
            for(OtherInfo otherInfo : otherlist){
                OtherInfo.UpdateElement(this.context, otherInfo);
            }
        }

        if(changevolume != null && changevolume.size() > 0){
            for(BookVolumeInfo vinfo : changevolume){
                BookVolumeInfo.UpdateElement(this.context, vinfo);
            }
        }

        if(chapterdata != null && chapterdata.size() > 0)
        {
            for(BookChapterInfo chapterInfo : chapterdata){
                // Chapters are looked up by the reply's book uuid and the chapter uuid. A chapter
                // found locally gets only the listed fields, keeping its other columns.
                BookChapterInfo bookChapteInfo_old = BookChapterInfo.getBookChapterInfo(this.context, changebookinfo.getUuid(), chapterInfo.getUuid());
                if(bookChapteInfo_old != null){
                    bookChapteInfo_old.setUuid(chapterInfo.getUuid());
                    bookChapteInfo_old.setVolumeuuid(chapterInfo.getVolumeuuid());
                    bookChapteInfo_old.setChaptername(chapterInfo.getChaptername());
                    bookChapteInfo_old.setVersionid(chapterInfo.getVersionid());
                    bookChapteInfo_old.setIsdel(chapterInfo.getIsdel());
                    bookChapteInfo_old.setUptime(chapterInfo.getUptime());
                    bookChapteInfo_old.setSynctime(chapterInfo.getSynctime());
                    bookChapteInfo_old.setSortorder(chapterInfo.getSortorder());
                    bookChapteInfo_old.setLogtime(chapterInfo.getLogtime());

                    // The merged stored chapter replaces the received one, so the write below
                    // saves the local row with the server's values; an unknown chapter is saved as
                    // received.
                    chapterInfo = bookChapteInfo_old;
                }

                BookChapterInfo.UpdateElement(this.context, chapterInfo);
            }
        }

        // 更新最新的同步时间点
        BookInfo.updateChangeWholeData(this.context, changeBookBasicInfo.getChangebookbasic().getUuid(), changeBookBasicInfo.getWholedata());
    }
}
