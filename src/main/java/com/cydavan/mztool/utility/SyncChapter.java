/*
 * Keeps a book's volumes and chapters in step with the server and reports each outcome to the
 * caller's Handler as message codes: 10000053 announces a total, 10000051 carries progress or the
 * finishing value 100, and 10000052 signals failure. syncChapter compares the online and local
 * chapter versions and times, then uploads local changes (uploadChapters, batchbookdata,
 * HandleChangeBookBasicInfo), pulls changed chapters one request at a time (getbookchapterlist,
 * getbookchaptercontent), or reports a conflict. A second path polls a server zip task every 2
 * seconds through runnable, downloads the zip with downzip, and writes its book, volumes and
 * chapters through readzipcontent and cachechapterinfo. The counters index, chaptertotal, current
 * and requesttime are shared across these asynchronous callbacks, so only one sync of each kind
 * should run on an instance at a time.
 */
package com.cydavan.mztool.utility;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.App;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.book.BatchBookData;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.bean.book.ChangeBookBasicInfo;
import com.cydavan.mztool.bean.book.ChangeBookChapterListInfo;
import com.cydavan.mztool.bean.book.ChangeWholeData;
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.bean.book.PlotInfo;
import com.cydavan.mztool.bean.book.RoleInfo;
import com.cydavan.mztool.bean.book.WholeVersionInfoChapter;
import com.cydavan.mztool.utility.download.thin.DownloadRequest;
import com.cydavan.mztool.utility.download.thin.DownloadStatusListener;
import com.cydavan.mztool.utility.download.thin.ThinDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SyncChapter {
    private App app = null;
    private Context context = null;
    private WholeVersionInfoChapter wholeversion_online = null;
    private BookInfo bookinfo = null;
    private Handler handler = null;
    /**
     * Number of chapter contents stored so far in the pull path; compared with chaptertotal to
     * decide when the book's chapter version may be saved.
     */
    private int index = 0;
    private int chaptertotal = 0;
    /**
     * Position in the zip's chapter list; cachechapterinfo reads and advances it across chained
     * background tasks.
     */
    private int current = 0;
    /**
     * Poll counter used by runnable. Only resettimer sets it back to zero, so it must be called
     * before a fresh polling run or the earlier count carries over.
     */
    private int requesttime = 0;
    private String taskuuid = "";
    /**
     * One poll step, posted 2 seconds after each pending status. Polls 1 through 60 query again
     * with the stored taskuuid, and the 61st run gives up with 10000052, so a task gets roughly
     * two minutes plus request time.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            requesttime++;
            if(requesttime<=60) {
                getbookzipdatataskstatus(taskuuid);
            }else{
                handler.sendEmptyMessage(10000052);
            }
        }
    };

    /**
     * The application context is cast to App, so the Context must belong to that application or
     * construction fails with ClassCastException.
     */
    public SyncChapter(Context context, Handler handler, BookInfo bookinfo) {
        this.context = context;
        this.handler = handler;
        this.bookinfo = bookinfo;
        this.app = (App) context.getApplicationContext();
    }

    public void syncChapter(WholeVersionInfoChapter wholeversion_online) {
        this.wholeversion_online = wholeversion_online;
        // Progress restarts at zero for each sync; chaptertotal is set later, once the pull
        // response says how many chapters changed.
        index = 0;
        //得到在线和本地版本号
        long online_chapterwholeversionid=0;
        // An empty id counts as 0, but a non-numeric id makes Long.parseLong throw
        // NumberFormatException out of this method.
        if(StringUtility.isNotNull(this.wholeversion_online.getChapterwholeversionid())){
            online_chapterwholeversionid = Long.parseLong(this.wholeversion_online.getChapterwholeversionid());
        }
        long local_chapterwholeversionid=0;
        if(StringUtility.isNotNull(this.bookinfo.getChapterwholeversionid())){
            local_chapterwholeversionid = Long.parseLong(this.bookinfo.getChapterwholeversionid());
        }
        //得到本地更新时间
        long local_chapterwholeuptime=0;
        if(StringUtility.isNotNull(this.bookinfo.getChapterwholeuptime())){
            // Times are parsed with the DateUtility.SimpleDateString pattern and compared as epoch
            // milliseconds; a missing time stays 0.
            Date local_basicwholeuptime=DateUtility.GetDateFromString(this.bookinfo.getChapterwholeuptime(),DateUtility.SimpleDateString);
            local_chapterwholeuptime=local_basicwholeuptime.getTime();
        }
        //得到在线同步时间
        long online_chapterwholesynctime=0;
        if(StringUtility.isNotNull(this.wholeversion_online.getChapterwholesynctime())){
            Date online_basicwholesynctime=DateUtility.GetDateFromString(this.wholeversion_online.getChapterwholesynctime(),DateUtility.SimpleDateString);
            online_chapterwholesynctime=online_basicwholesynctime.getTime();
        }
        //得到本地同步时间
        long local_chapterwholesynctime=0;
        if(StringUtility.isNotNull(this.bookinfo.getChapterwholesynctime())){
            Date local_basicwholesynctime=DateUtility.GetDateFromString(this.bookinfo.getChapterwholesynctime(),DateUtility.SimpleDateString);
            local_chapterwholesynctime=local_basicwholesynctime.getTime();
        }
        // Version ids that are empty count as 0. Equal versions mean the server has nothing newer:
        // upload only if the book was edited locally after the last online sync, otherwise report
        // 100 as finished. If the online version is higher, a local edit after that sync is a
        // conflict (10000077); otherwise server changes since the local sync time are pulled. If
        // the local version is higher, there is nothing to pull and 100 is reported as finished.
        if(online_chapterwholeversionid<=local_chapterwholeversionid){
            if(online_chapterwholeversionid==local_chapterwholeversionid && local_chapterwholeuptime>online_chapterwholesynctime){
                //把本地章节内容上传
                uploadChapters(this.bookinfo.getUuid(),online_chapterwholesynctime);
            }else{
                Message msg=new Message();
                msg.obj=100;
                msg.what=10000051;
                this.handler.sendMessage(msg);
            }
        }else if(online_chapterwholeversionid>local_chapterwholeversionid){
            if(local_chapterwholeuptime>online_chapterwholesynctime){
                //提示冲突
                this.handler.sendEmptyMessage(10000077);
            }else if(local_chapterwholeuptime<=online_chapterwholesynctime){
                //使用服务器数据更新本地内容
                //调用同步接口
                getbookchapterlist(this.bookinfo.getUuid(),String.valueOf(local_chapterwholesynctime));
            }
        }
    }
    private void uploadChapters(String bookuuid,long syncvalue){
        // The millisecond value is turned back into a date string because the volume and chapter
        // queries take the sync time in that form.
        String synctime=DateUtility.timestampToStr(syncvalue);
        List<BookVolumeInfo> volist=BookVolumeInfo.getVolumeList(this.context,bookinfo.getUuid(), synctime);
        List<BookChapterInfo> chapterlist=new ArrayList<BookChapterInfo>();
        List<BookChapterInfo>  changelist = BookChapterInfo.getBookChapterList(this.context,bookinfo.getUuid(),null,synctime,null);
        // The query result is copied into a fresh list, which becomes the chapter data of the
        // payload.
        chapterlist.addAll(changelist);
        BatchBookData bookdata=new BatchBookData();
        bookdata.setBookuuid(bookuuid);
        // Besides basic info, volumes and chapters, the payload carries the book's stored basic
        // and chapter sync times.
        bookdata.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        bookdata.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        bookdata.setBasicinfo(bookinfo);
        bookdata.setVolumedata(volist);
        bookdata.setChapterdata(chapterlist);
        batchbookdata(bookdata);
    }

    private void getbookchapterlist(String bookuuid,String chapterwholesynctime) {
        //接口获得该作品的卷和章节
        JsonBean jsonBean = new JsonBean();
        jsonBean.addjsonitem("bookuuid", bookuuid);
        jsonBean.addjsonitem("chapterwholesynctime",chapterwholesynctime);
        final String body = jsonBean.getjsonstring();
        //获得链接地址
        String signvalue = SignUtility.GetRequestParams(context, "getbookchapterlist", body);
        final String url = app.GetBaseUrl(context) + "book/" + signvalue;

        // doInBackground does the network post off the main thread; onPostExecute then runs on the
        // main thread, where the database writes and handler messages happen.
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                return NetUtility.request_post(url, body);
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                try {
                    // A blank response ends the sync with no handler message at all.
                    if (StringUtility.isNullOrEmpty(response)) {
                        return;
                    }
                    JSONObject jb = JSONObject.parseObject(response);
                    // A missing code or message field throws here and is reported as 10000052; a
                    // non-zero code falls through and sends nothing.
                    String code = jb.getString("code").toString();
                    String message = jb.getString("message").toString();
                    if (code.equalsIgnoreCase("0")) {
                        String data = jb.get("data").toString();
                        ChangeBookChapterListInfo changebookchapterlistinfo = JSONObject.parseObject(data, ChangeBookChapterListInfo.class);
                        List<BookVolumeInfo>  changevolumnlist =changebookchapterlistinfo.getChangevolumnlist();
                        List<BookChapterInfo>  changechapterlist=changebookchapterlistinfo.getChangechapterlist();
                        if (changevolumnlist != null&&changevolumnlist.size() > 0) {
                            for (BookVolumeInfo bookvolume : changevolumnlist) {
                                // Each changed volume is stamped with this book's uuid before it
                                // is written.
                                bookvolume.setBookuuid(bookuuid);
                                BookVolumeInfo.UpdateElement(context,bookvolume);
                            }
                        }
                        // The total must be set before the fetches start because each fetch's
                        // callback compares index against it.
                        chaptertotal = changechapterlist == null ? 0 : changechapterlist.size();
                        if (changechapterlist != null&&changechapterlist.size() > 0) {
                            for (BookChapterInfo bookchapter : changechapterlist) {
                                bookchapter.setBookuuid(bookuuid);
                                // Each changed chapter starts its own content request; their
                                // callbacks cannot run before this onPostExecute returns, because
                                // they also run on the main thread.
                                getbookchaptercontent(bookuuid,bookchapter);
                            }
                        }
                        Message msg=new Message();
                        // The count goes out before any chapter content has arrived, so the
                        // receiver learns the total ahead of the first progress message.
                        msg.obj=changechapterlist == null ? 0 : changechapterlist.size();
                        msg.what=10000053;
                        handler.sendMessage(msg);
                        // With no chapter to fetch (only volumes changed) no fetch reports
                        // progress, so the sync ends here with 100, as the other branches do.
                        if (changechapterlist == null || changechapterlist.size() == 0) {
                            Message done = new Message();
                            done.obj = 100;
                            done.what = 10000051;
                            handler.sendMessage(done);
                        }

                        // The online version and sync time are stored here only when no chapter
                        // content is fetched; otherwise after every chapter content is stored.
                        if (chaptertotal == 0) {
                        // Recording the online version and sync time here makes the next
                        // syncChapter treat the book as current.
                        ChangeWholeData changewholedata=new ChangeWholeData();
                        changewholedata.setChapterwholeversionid(wholeversion_online.getChapterwholeversionid());
                        changewholedata.setChapterwholesynctime(wholeversion_online.getChapterwholesynctime());
                        BookInfo.updateChangeWholeData(context,bookuuid,changewholedata);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(10000052);
                }
            }
        }.execute();
    }

    /**
     * Fetches one chapter's full content and merges it into the chapterinfo object taken from the
     * change list, then stores it and reports progress.
     */
    private void getbookchaptercontent(String bookuuid,BookChapterInfo chapterinfo) {
        //接口获得章节内容
        JsonBean jsonBean = new JsonBean();
        jsonBean.addjsonitem("bookuuid",bookuuid);
        jsonBean.addjsonitem("chapteruuid",chapterinfo.getUuid());
        final String body = jsonBean.getjsonstring();
        //获得链接地址
        String signvalue = SignUtility.GetRequestParams(context, "getbookchaptercontent", body);
        final String url = app.GetBaseUrl(context) + "book/" +signvalue;

        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                return NetUtility.request_post(url, body);
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                try {
                    // A blank response sends nothing and leaves index unchanged, so index cannot
                    // reach chaptertotal and the online version is not stored on this run.
                    if (StringUtility.isNotNull(response)) {
                        JSONObject jb = JSONObject.parseObject(response);
                        String code = jb.getString("code").toString();
                        String message = jb.getString("message").toString();
                        if (code.equalsIgnoreCase("0")) {
                            String data = jb.get("data").toString();
                            BookChapterInfo newchapterinfo = JSONObject.parseObject(data, BookChapterInfo.class);
                            chapterinfo.setUuid(newchapterinfo.getUuid());
                            chapterinfo.setVolumeuuid(newchapterinfo.getVolumeuuid());
                            chapterinfo.setChaptername(newchapterinfo.getChaptername());
                            String oldcontent=newchapterinfo.getChaptercontent();
                            //替换掉单引号
                            String newcontent=oldcontent.replaceAll("'","\"");
                            chapterinfo.setChaptercontent(newcontent);
                            chapterinfo.setVersionid(newchapterinfo.getVersionid());
                            chapterinfo.setIsdel(newchapterinfo.getIsdel());
                            chapterinfo.setUptime(newchapterinfo.getUptime());
                            chapterinfo.setSynctime(newchapterinfo.getSynctime());
                            chapterinfo.setSortorder(newchapterinfo.getSortorder());
                            chapterinfo.setLogtime(newchapterinfo.getLogtime());

                            BookChapterInfo.UpdateElement(context,chapterinfo);
                            // Progress here is a count of stored chapters, not a percentage.
                            // Example: with chaptertotal 3 the messages carry 1, 2 and 3, and the
                            // third also saves the online version and sync time.
                            index++;
                            Message msg=new Message();
                            msg.obj=index;
                            msg.what=10000051;
                            handler.sendMessage(msg);
                            if(index==chaptertotal){
                                ChangeWholeData changewholedata=new ChangeWholeData();
                                changewholedata.setChapterwholeversionid(wholeversion_online.getChapterwholeversionid());
                                changewholedata.setChapterwholesynctime(wholeversion_online.getChapterwholesynctime());
                                BookInfo.updateChangeWholeData(context,bookuuid,changewholedata);
                            }
                        }else{
                            // A non-zero code for one chapter reports failure, and because index
                            // then stops short of chaptertotal, the book's chapter version stays
                            // as it was.
                            handler.sendEmptyMessage(10000052);
                        }
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(10000052);
                }
            }
        }.execute();
    }

    //同步章节内容信息
    private void batchbookdata(BatchBookData bookdata){
        // Without a network the upload is skipped silently and the caller gets no message.
        if (!NetUtility.isNetworkAvailable(context)) {
            return;
        }
        final String body=JSONObject.toJSONString(bookdata);
        String signvalue = SignUtility.GetRequestParams(context, "batchbookdata", body);
        final String url = app.GetBaseUrl(context) + "book/" + signvalue;

        // A plain Thread is used instead of AsyncTask, so HandleChangeBookBasicInfo and its
        // database writes run on this worker thread, while the messages are delivered on the
        // handler's own looper.
        new Thread() {
            @Override
            public void run() {
                try {
                String response=NetUtility.request_post(url, body);
                if (StringUtility.isNotNull(response)) {
                    JSONObject jb = JSONObject.parseObject(response);
                    String code = jb.getString("code").toString();
                    String message = jb.getString("message").toString();
                    if (code.equalsIgnoreCase("0")) {
                        String data = jb.get("data").toString();
                        ChangeBookBasicInfo returnbasicinfo = JSONObject.parseObject(data, ChangeBookBasicInfo.class);
                        // A parse failure or a missing field in the returned data throws and is
                        // caught below as 10000052.
                        HandleChangeBookBasicInfo(returnbasicinfo);
                    }else{
                        //表示同步操作失败，备份作品
                        if(bookinfo!=null){
                            if(StringUtility.isNotNull(bookinfo.getUuid())){
                                AppUtility.backup(context,bookinfo.getUuid());
                            }
                        }
                        Message msg=new Message();
                        msg.obj=message;
                        msg.what=10000052;
                        handler.sendMessage(msg);
                    }
                }
                } catch (Exception e) {
                    handler.sendEmptyMessage(10000052);
                }
            }
        }.start();
    }
    /**
     * Applies the server's reply to a successful upload, on the upload thread. A null reply sends
     * no message. A reply without basic info or whole data throws, and batchbookdata's catch turns
     * that into 10000052.
     */
    private void HandleChangeBookBasicInfo(ChangeBookBasicInfo returnbasicinfo){
        if(returnbasicinfo!=null){
            BookInfo basicinfo=returnbasicinfo.getChangebookbasic();
            ChangeWholeData changedatainfo=returnbasicinfo.getWholedata();
            //更新作品信息
            bookinfo.setUuid(basicinfo.getUuid());
            bookinfo.setClassuuid(basicinfo.getClassuuid());
            bookinfo.setBookname(basicinfo.getBookname());
            bookinfo.setWritername(basicinfo.getWritername());
            bookinfo.setBookimg(basicinfo.getBookimg());
            bookinfo.setBookintro(basicinfo.getBookintro());
            bookinfo.setTaglist(basicinfo.getTaglist());
            bookinfo.setWordcnt(basicinfo.getWordcnt());
            bookinfo.setEndstatus(basicinfo.getEndstatus());
            bookinfo.setIssign(basicinfo.getIssign());
            bookinfo.setIsdel(basicinfo.getIsdel());
            bookinfo.setVersionid(basicinfo.getVersionid());
            bookinfo.setUptime(basicinfo.getUptime());
            bookinfo.setSynctime(basicinfo.getSynctime());
            bookinfo.setLogtime(basicinfo.getLogtime());

            // Storing the returned whole-data versions and times here is what the next syncChapter
            // compares against.
            bookinfo.setBasicwholeversionid(changedatainfo.getBasicwholeversionid());
            bookinfo.setBasicwholesynctime(changedatainfo.getBasicwholesynctime());
            bookinfo.setBasicwholeuptime(changedatainfo.getBasicwholeuptime());
            bookinfo.setChapterwholeversionid(changedatainfo.getChapterwholeversionid());
            bookinfo.setChapterwholesynctime(changedatainfo.getChapterwholesynctime());
            bookinfo.setChapterwholeuptime(changedatainfo.getChapterwholeuptime());
            BookInfo.UpdateElement(context,bookinfo);
            //更新大纲
            List<OutLineInfo> outlinelist=returnbasicinfo.getChangeoutline();
            //更新情节大图
            List<PlotInfo> plotlist=returnbasicinfo.getChangeplot();
            //更新人物
            List<RoleInfo> rolelist=returnbasicinfo.getChangerole();
            //更新设定
            List<OtherInfo> otherlist=returnbasicinfo.getChangeother();
            //更新卷集合
            List<BookVolumeInfo> volumelist=returnbasicinfo.getChangevolume();
            //更新章节集合
            List<BookChapterInfo> chapterlist=returnbasicinfo.getChapterdata();
            if (outlinelist!= null&&outlinelist.size() > 0) {
                for (OutLineInfo outline : outlinelist) {
                    OutLineInfo.UpdateElement(context,outline);
                }
            }
            if (plotlist!= null&&plotlist.size() > 0) {
                for (PlotInfo plot : plotlist) {
                    PlotInfo.UpdateElement(context,plot);
                }
            }
            if (rolelist != null&&rolelist.size() > 0) {
                for (RoleInfo role : rolelist) {
                    RoleInfo.UpdateElement(context,role);
                }
            }
            if (otherlist != null&&otherlist.size() > 0) {
                for (OtherInfo other : otherlist) {
                    OtherInfo.UpdateElement(context,other);
                }
            }
            if (volumelist != null&&volumelist.size() > 0) {
                for (BookVolumeInfo bookvolume : volumelist) {
                    BookVolumeInfo.UpdateElement(context,bookvolume);
                }
            }
            if (chapterlist != null&&chapterlist.size() > 0) {
                for (BookChapterInfo bookchapter : chapterlist) {
                    // A chapter that already exists locally takes only the server's metadata and
                    // keeps its stored content; a chapter not found locally is written as
                    // received.
                    BookChapterInfo chapterobject= BookChapterInfo.getBookChapterInfo(context,bookinfo.getUuid(),bookchapter.getUuid());
                    if(chapterobject!=null){
                        chapterobject.setUuid(bookchapter.getUuid());
                        chapterobject.setVolumeuuid(bookchapter.getVolumeuuid());
                        chapterobject.setChaptername(bookchapter.getChaptername());
                        chapterobject.setVersionid(bookchapter.getVersionid());
                        chapterobject.setIsdel(bookchapter.getIsdel());
                        chapterobject.setUptime(bookchapter.getUptime());
                        chapterobject.setSynctime(bookchapter.getSynctime());
                        chapterobject.setSortorder(bookchapter.getSortorder());
                        chapterobject.setLogtime(bookchapter.getLogtime());
                        BookChapterInfo.UpdateElement(context,chapterobject);
                    }else{
                        BookChapterInfo.UpdateElement(context,bookchapter);
                    }
                }
            }
            // 100 marks the upload path as finished once every returned list has been written.
            Message msg=new Message();
            msg.obj=100;
            msg.what=10000051;
            handler.sendMessage(msg);
        }
    }
    /**
     * Call before starting a new getbookzipdatataskstatus run so that runnable counts its polls
     * from zero.
     */
    public void resettimer(){
        this.requesttime=0;
    }
    //获得作品zip压缩包状态
    public void getbookzipdatataskstatus(String taskuuid){
        // Saved so that runnable can repeat the query without arguments.
        this.taskuuid=taskuuid;
        if(StringUtility.isNullOrEmpty(taskuuid)){
            handler.sendEmptyMessage(10000052);
            return;
        }
        //接口查询压缩包任务状态
        JsonBean jsonBean = new JsonBean();
        jsonBean.addjsonitem("taskuuid", taskuuid);
        // The task type is fixed at "1" for every status query.
        jsonBean.addjsonitem("tasktype", "1");
        final String body = jsonBean.getjsonstring();
        //获得链接地址
        String signvalue = SignUtility.GetRequestParams(context, "getbookzipdatataskstatus", body);
        final String url = app.GetBaseUrl(context) + "book/" +signvalue;

        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                return NetUtility.request_post(url, body);
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                try {
                    if (StringUtility.isNotNull(response)) {
                        JSONObject jb = JSONObject.parseObject(response);
                        String code = jb.getString("code").toString();
                        if (code.equalsIgnoreCase("0")) {
                            JSONObject temp=JSONObject.parseObject(jb.getString("data"));
                            String taskstatus=temp.getString("taskstatus");
                            // Statuses "0" and "1" mean the task is still running, so the same
                            // runnable is posted again on the caller's Handler; "2" leads to the
                            // download; any other status, a non-zero code or a missing field ends
                            // the run with 10000052.
                            if(taskstatus.equalsIgnoreCase("0")||taskstatus.equalsIgnoreCase("1")){
                                //表示异步过程还未结束
                                //这里需要延时2秒钟后，再次调用接口查询状态
                                handler.postDelayed(runnable,2000);
                            }else if(taskstatus.equalsIgnoreCase("2")){
                                //表示已经同步成功，需要下载zip文件
                                String zipurl=temp.getString("zipurl");
                                downzip(zipurl);
                            }else if(taskstatus.equalsIgnoreCase("3")){
                                //表示异步同步失败，提示用户同步失败
                                handler.sendEmptyMessage(10000052);
                            }else{
                                handler.sendEmptyMessage(10000052);
                            }
                        } else {
                            handler.sendEmptyMessage(10000052);
                        }
                    }else{
                        handler.sendEmptyMessage(10000052);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(10000052);
                }
            }
        }.execute();
    }
    //读取zip文件内容
    public void readzipcontent(File zipfile){
        if(zipfile==null)
        {
            handler.sendEmptyMessage(10000052);
            return;
        }
        if(!zipfile.exists()){
            handler.sendEmptyMessage(10000052);
            return;
        }
        // The map is keyed by entry name; bookinfo.json, volumelist.json, chapterlist.json and one
        // chapter_<uuid>.json per chapter are looked up in it.
        Map<String,String>  mapjson=ZipUtility.readzipfile(zipfile);
        if(mapjson==null||mapjson.size()==0){
            handler.sendEmptyMessage(10000052);
            return;
        }
        //读取文件里的bookinfo.json
        String bookinfo="";
        if (mapjson.get("bookinfo.json") == null) {
            bookinfo = "";
        } else {
            bookinfo = mapjson.get("bookinfo.json").toString();
        }
        //读取卷列表
        String volumelist="";
        if (mapjson.get("volumelist.json") == null) {
            volumelist = "";
        } else {
            volumelist = mapjson.get("volumelist.json").toString();
        }
        //读取章节列表
        String chapterlist="";
        if (mapjson.get("chapterlist.json") == null) {
            chapterlist = "";
        } else {
            chapterlist = mapjson.get("chapterlist.json").toString();
        }
        //写入作品表中
        if(StringUtility.isNotNull(bookinfo)){
            BookInfo newbookinfo= JSONObject.parseObject(bookinfo,BookInfo.class);
            BookInfo.UpdateElement(this.context,newbookinfo);
        }
        //写入卷表中
        if(StringUtility.isNotNull(volumelist)){
            List<BookVolumeInfo> list=JSONObject.parseArray(volumelist,BookVolumeInfo.class);
            if(list==null||list.size()==0){
                handler.sendEmptyMessage(10000052);
                return;
            }
            for(BookVolumeInfo voinfo:list){
                BookVolumeInfo.UpdateElement(this.context,voinfo);
            }
        }
        //写入章节据表中
        if(StringUtility.isNullOrEmpty(chapterlist)){
            handler.sendEmptyMessage(10000052);
            return;
        }
        //写入章节表中
        List<BookChapterInfo> newchapterinfolist=JSONObject.parseArray(chapterlist,BookChapterInfo.class);
        if(newchapterinfolist==null||newchapterinfolist.size()==0){
            handler.sendEmptyMessage(10000052);
            return;
        }
        //更新同步总章节数
        Message msg=new Message();
        msg.obj=newchapterinfolist.size();
        msg.what=10000053;
        handler.sendMessage(msg);
        // current must be reset before the chain starts, because cachechapterinfo reads the list
        // at this position and the list is known to be non-empty here.
        current=0;
        //逐章写入本地
        cachechapterinfo(mapjson,newchapterinfolist);
    }

    /**
     * Writes one chapter from the zip and, from the background task's onPostExecute, starts the
     * next, so chapters are handled strictly one after another. The entry is written once here on
     * the calling thread and again in doInBackground. A chapter whose entry is missing ends the
     * chain silently, with no further progress message.
     */
    private void cachechapterinfo(final Map<String,String>  mapjson,final List<BookChapterInfo> newchapterinfolist) {
        //读取当前章节内容，为空则停止
        String chapterkey="chapter_"+newchapterinfolist.get(current).getUuid()+".json";
        String chaptercontent;
        if (mapjson.get(chapterkey) == null) {
            chaptercontent = "";
        } else {
            chaptercontent = mapjson.get(chapterkey).toString();
        }
        Log.e("SyncChapter", "同步的章节内容："+chaptercontent);
        if (StringUtility.isNullOrEmpty(chaptercontent)) {
            return;
        }
        BookChapterInfo cachedchapter= JSONObject.parseObject(chaptercontent,BookChapterInfo.class);
        BookChapterInfo.UpdateElement(context,cachedchapter);

        new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                // A non-null result means the background write failed; the chain stops there,
                // after 10000060 has been sent.
                if(response!=null){
                    return;
                }
                Message message=new Message();
                // Example with 3 chapters: steps at positions 0 and 1 advance current to 1 and 2,
                // start the next chapter, and report 1 and 2; the last step sets current to 3 and
                // reports 3 without going on.
                if(current==newchapterinfolist.size()-1){
                    current=newchapterinfolist.size();
                }else{
                    current=current+1;
                    cachechapterinfo(mapjson,newchapterinfolist);
                }
                message.obj=current;
                message.what=10000051;
                handler.sendMessage(message);
            }

            @Override
            protected String doInBackground(Object... params) {
                try {
                    //读取文件内容
                    String content="";
                    //读取章节内容
                    String chpaternid="chapter_"+newchapterinfolist.get(current).getUuid()+".json";
                    if (mapjson.get(chpaternid) == null) {
                        content = "";
                    } else {
                        content = mapjson.get(chpaternid).toString();
                    }
                    if (StringUtility.isNullOrEmpty(content)) {
                        return null;
                    }
                    //是否处理最新数据库中对应的章节
                    BookChapterInfo chapterinfo= JSONObject.parseObject(content,BookChapterInfo.class);
                    BookChapterInfo.UpdateElement(context,chapterinfo);
                    return null;
                }catch (Exception ex){
                    // 10000060 marks a failure while writing a single chapter. The chain stops in
                    // onPostExecute.
                    handler.sendEmptyMessage(10000060);
                    return "error";
                }
            }
        }.execute();
    }
    //下载zip文件到本地
    public void downzip(String zipurl) {
        Uri downloadUri = Uri.parse(zipurl);
        // The file is saved in the app folder under the name taken from the URL, so a later
        // download with the same name reuses that path.
        Uri destinationUri = Uri.parse(FileUtility.getappfold(context)+"/"+FileUtility.getURLFileName2(zipurl));
        DownloadRequest  downloadRequest = new DownloadRequest(downloadUri)
                .setDestinationURI(destinationUri)
                .setPriority(DownloadRequest.Priority.HIGH)
                .setRetryAttempts(2)
                .setRetryWaitInterval(TimeUnit.SECONDS.toMillis(5)).setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id, String url, String filePath) {
                        try {
                            Message msg = new Message();
                            // The saved file path is passed as obj with 10000055 so the receiver
                            // can hand that file to readzipcontent.
                            msg.obj = filePath;
                            msg.what = 10000055;
                            handler.sendMessage(msg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onDownloadFailed(int id, String url, int errorCode, String errorMessage) {
                        Message msg = new Message();
                        msg.what = 10000056;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onProgress(int id, String url, long totalBytes, long downloadedBytes, int progress) {

                    }
                });

        // A new download manager is created for each call, and the request is queued on that
        // manager.
        ThinDownloadManager downloadManager = new ThinDownloadManager();
        downloadManager.cancelAll();
        downloadManager.add(downloadRequest);
    }

}
