/*
 * Drives a book import round trip through a server and back into local storage. uploadbookdoc zips
 * a book folder and posts it. After resettimer stores a task id, getbookzipdatataskstatus polls
 * the server every 2 seconds until the task ends, then downzip fetches the resulting zip.
 * readzipcontent unpacks a zip's JSON entries into book, volume and chapter records, and
 * cachechapterinfo saves the chapters one background task at a time. Every step reports back
 * through integer message codes sent to the supplied Handler, which also runs the delayed polling
 * runnable.
 */
package com.cydavan.mztool.utility;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.base.CustumApplication;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.utility.download.thin.DownloadRequest;
import com.cydavan.mztool.utility.download.thin.DownloadStatusListener;
import com.cydavan.mztool.utility.download.thin.ThinDownloadManager;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ImportChapterHelp {
    private Context context;
    private Handler callback = null;
    private CustumApplication application = null ;
    /**
     * The application context is cast to CustumApplication, so the app must use that Application
     * class. The Handler receives every status message and runs the polling runnable, so it must
     * be non-null before any other method is called.
     */
    public ImportChapterHelp(Context c, Handler handler, String temppath){
        context=c;
        this.callback = handler;
        application = (CustumApplication)context.getApplicationContext();
    }

    ///上传书籍目录
    public void uploadbookdoc(final String bookname, final String bookfolder)
    {
        // Returns silently, with no message, when the folder path is blank or does not exist.
        if(StringUtility.isNullOrEmpty(bookfolder)||!new File(bookfolder).exists())
        {return;}
        // The zip is named after the text before the first dot of bookname, e.g. "novel.txt" gives
        // <app folder>/novel.zip.
        String saveurl=FileUtility.getappfold(context)+"/"+bookname.substring(0,bookname.indexOf("."))+".zip";
        ZipUtility.ZipFolder(bookfolder,saveurl);
        // 10000065 goes out right after zipping, before the zip's existence is checked below, so a
        // listener sees it even when nothing is uploaded.
        callback.sendEmptyMessage(10000065);
        if(StringUtility.isNullOrEmpty(saveurl)||!new File(saveurl).exists())
        {return;}
        String params= SignUtility.GetRequestParams(context,"bookdoc","");
        final String requesturl = application.GetBaseUrl(context) + "file/" + params;
        final Uri returnUri = Uri.parse(saveurl);
        final String url = FileUtility.getRealFilePath(context, returnUri);
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                // Runs off the UI thread; the raw response text, possibly null or empty, is handed
                // to onPostExecute.
                String res = NetUtility.post_file(requesturl, url);
                return res;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try{
                    Message msg=new Message();
                    if(StringUtility.isNotNull(s))
                    {
                        JSONObject dataresult= (JSONObject) JSONObject.parseObject(s);
                        String code= dataresult.getString("code");
                        // A server code of "0" means success: the uploaded file's URL is read from
                        // the nested data object and sent as msg.obj with 10000059.
                        if(code.equalsIgnoreCase("0"))
                        {
                            msg.obj= JSONObject.parseObject(dataresult.getString("data")).getString("fileurl");
                            msg.what=10000059;
                        }
                        else
                        {
                            msg.what=10000060;
                        }
                    }
                    else{
                        msg.what=10000060;
                    }
                    callback.sendMessage(msg);
                }
                catch (Exception ex)
                {
                    // Malformed JSON or a missing code or data field lands here and is reported as
                    // 10000060, like a non-zero code or an empty response.
                    callback.sendEmptyMessage(10000060);
                }
            }
        }.execute();
    }
    /**
     * requesttime counts polls of the current task and taskuuid identifies it; both are set by
     * resettimer and read by the polling runnable.
     */
    private int requesttime = 0;
    private String taskuuid = "";

    /**
     * Must be called with the server task id before getbookzipdatataskstatus, which otherwise
     * sends 10000060 at once; it also restarts the poll count used for the limit.
     */
    public void resettimer(String id){
        taskuuid = id;
        requesttime = 0;
    }
    ///获取书籍zip数据任务状态
    public void getbookzipdatataskstatus()
    {
        if(StringUtility.isNullOrEmpty(taskuuid))
        {callback.sendEmptyMessage(10000060);return;}
        JsonBean jbean=new JsonBean();
        jbean.addjsonitem("taskuuid",taskuuid);
        // The signed body carries the task id together with tasktype 2.
        jbean.addjsonitem("tasktype","2");
        final String content=jbean.getjsonstring();
        String params= SignUtility.GetRequestParams(context,"getbookzipdatataskstatus",content);
        final String requesturl = application.GetBaseUrl(context) + "book/" + params;
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                String res = NetUtility.request_post(requesturl, content);
                return res;
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try{
                    if(StringUtility.isNotNull(result))
                    {
                        JSONObject jobject=JSONObject.parseObject(result);
                        if(jobject.getString("code").toString().equalsIgnoreCase("0"))
                        {
                            JSONObject dataobj= (JSONObject) JSONObject.parseObject( jobject.getString("data"));
                            String taskstatus=dataobj.getString("taskstatus");
                            // Statuses 0 and 1 mean the task is still running, so the runnable is
                            // posted on the Handler to ask again in 2000 ms.
                            if(taskstatus.equalsIgnoreCase("0")||taskstatus.equalsIgnoreCase("1"))
                            {
                                callback.postDelayed(bookzipdatataskstatusrunnable,2000);
                            }
                            else if(taskstatus.equalsIgnoreCase("2"))
                            {
                                // Status 2 sends 10000066 and then starts downloading the zip from
                                // the returned zipurl; status 3 and any other value are reported
                                // as 10000060.
                                callback.sendEmptyMessage(10000066);
                                String zipurl = dataobj.getString("zipurl");
                                downzip(zipurl);
                            }
                            else if(taskstatus.equalsIgnoreCase("3"))
                            {
                                callback.sendEmptyMessage(10000060);
                            }
                            else{
                                callback.sendEmptyMessage(10000060);
                            }
                        }
                        else
                        {
                            callback.sendEmptyMessage(10000060);
                        }
                    }
                    else
                    {
                        callback.sendEmptyMessage(10000060);
                    }
                }
                catch (Exception ex)
                {
                    callback.sendEmptyMessage(10000060);
                }
            }
        }.execute();
    }
    /**
     * Each run counts one poll. With 300 polls allowed and 2 seconds between them, the wait is
     * capped near 600 seconds plus request time, after which 10000060 is sent instead of another
     * request.
     */
    Runnable bookzipdatataskstatusrunnable =new Runnable() {
        @Override
        public void run() {
            requesttime=requesttime+1;
            if(requesttime<=300) {
                getbookzipdatataskstatus();
            }
            else{
                callback.sendEmptyMessage(10000060);
            }
        }
    };

    ///解析zip文件
    public void readzipcontent(File f)
    {
        if(f==null||!f.exists())
        {callback.sendEmptyMessage(10000060);return;}
        // The zip is read whole into a map from entry name to its text content.
        Map<String, String> mapres = ZipUtility.readzipfile(f);
        if(mapres==null||mapres.size()==0)
        {callback.sendEmptyMessage(10000060);return;}
        String key="bookinfo.json";
        String bookinfo=mapres.get(key)==null?"":mapres.get(key).toString();
        key="volumelist.json";
        String volumelist=mapres.get(key)==null?"":mapres.get(key).toString();
        key="chapterlist.json";
        String chapterlist=mapres.get(key)==null?"":mapres.get(key).toString();
        try{
        // bookinfo.json is optional; when present it is parsed and saved through
        // BookInfo.UpdateElement.
        if(StringUtility.isNotNull(bookinfo))
        {
            BookInfo bookinfores= com.alibaba.fastjson.JSONObject.parseObject( bookinfo, BookInfo.class);
            BookInfo.UpdateElement(context,bookinfores);
        }
        // volumelist.json is optional too, but if present it must parse to at least one volume or
        // the import stops with 10000060.
        if(StringUtility.isNotNull(volumelist))
        {
            List<BookVolumeInfo> vlist= com.alibaba.fastjson.JSONObject.parseArray(volumelist, BookVolumeInfo.class);
            if(vlist==null||vlist.size()==0)
            {
                callback.sendEmptyMessage(10000060);
                return;
            }
            else{
                for (BookVolumeInfo vitem:vlist) {
                    BookVolumeInfo.UpdateElement(context, vitem);
                }
            }
        }
        // chapterlist.json is required and must hold at least one chapter; only then are chapters
        // cached.
        if(StringUtility.isNullOrEmpty(chapterlist))
        {
            callback.sendEmptyMessage(10000060);
            return;
        }
        else
        {
            List<BookChapterInfo> chapterinfolist= com.alibaba.fastjson.JSONObject.parseArray(chapterlist, BookChapterInfo.class);
            if(chapterinfolist==null||chapterinfolist.size()==0)
            {
                callback.sendEmptyMessage(10000060);
                return;
            }
            else{
                // current is reset so the chapter walk starts at index 0; calling readzipcontent
                // again while a walk runs resets this shared index under it.
                current=0;
                cachechapterinfo(mapres,chapterinfolist);
            }
        }
        }
        catch (Exception ex)
        {
            callback.sendEmptyMessage(10000060);
        }
    }
    /**
     * Index of the chapter being saved, shared by the chain of tasks that cachechapterinfo starts.
     */
    private int current = 0;
    /**
     * Saves one chapter per AsyncTask and starts the next task from onPostExecute, so chapters are
     * written strictly in list order. Example with three chapters: indexes 0, 1 and 2 are saved in
     * turn, and 10000063 is sent after index 2.
     */
    private void cachechapterinfo(final Map<String, String> mapres, final List<BookChapterInfo> chapterlist)
    {
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                try{
                    String cachekey="chapter_"+chapterlist.get(current).getUuid()+".json";
                    String chaptercaches=mapres.get(cachekey)==null?"":mapres.get(cachekey).toString();
                    // A chapter with no chapter_<uuid>.json entry is skipped rather than treated
                    // as an error: returning null lets the chain move on.
                    if(StringUtility.isNullOrEmpty(chaptercaches))
                    {
                        return null;
                    }
                    BookChapterInfo chapterinfo= com.alibaba.fastjson.JSONObject.parseObject(chaptercaches, BookChapterInfo.class);
                    BookChapterInfo.UpdateElement(context,chapterinfo);
                }
                catch (Exception ex)
                {
                    // Sent from the background thread, which a Handler accepts; returning "error"
                    // makes onPostExecute stop the chain.
                    callback.sendEmptyMessage(10000060);
                    return "error";
                }
                return null;
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if(result!=null)
                {return;}
                Message msg=new Message();
                if(current==chapterlist.size()-1)
                {
                    msg.what=10000063;
                    callback.sendMessage(msg);
                }
                else
                {
                    current=current+1;
                    cachechapterinfo(mapres,chapterlist);
                }
            }
        }.execute();
    }

    ///下载zip文件
    public void downzip(String url)
    {
        final Uri downloaduri=Uri.parse(url);
        // The local file keeps the file name taken from the URL and is placed in the app folder.
        final String localurl= FileUtility.getappfold(context)+"/"+FileUtility.getURLFileName2(url);
        final Uri destinationUri = Uri.parse(localurl);
        // A failed download is retried up to 2 times, 5 seconds apart, before onDownloadFailed
        // runs.
        DownloadRequest downloadRequest = new DownloadRequest(downloaduri)
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                .setRetryAttempts(2)
                .setRetryWaitInterval(TimeUnit.SECONDS.toMillis(5))
                .setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id, String url,String filepath) {
                        try {
                            Message msg=new Message();
                            msg.obj=filepath;
                            // 10000061 carries the saved file path as msg.obj.
                            msg.what=10000061;
                            callback.sendMessage(msg);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void onDownloadFailed(int id, String url, int errorCode, String errorMessage) {
                        Message msgf=new Message();
                        // 10000062 is sent without details; errorCode and errorMessage are not
                        // passed on.
                        msgf.what=10000062;
                        callback.sendMessage(msgf);
                    }
                    @Override
                    public void onProgress(int id, String url, long t, long t1, int i) {
                    }
                });

        final ThinDownloadManager downloadManager = new ThinDownloadManager();
        downloadManager.cancelAll();
        downloadManager.add(downloadRequest);
    }
}
