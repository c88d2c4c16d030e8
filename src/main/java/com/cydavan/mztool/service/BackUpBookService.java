/*
 * Backs up one whole book, named by the bookuuid extra, as a zip archive. handleIntent passes the
 * id to bookbackup, which runs an AsyncTask. The task reads the book info, its volumes, its
 * outline, plot, role and note lists, and each chapter, and writes them as JSON files into a
 * staging folder named after the book. It then zips that folder and deletes it. The foreground
 * notification is posted on creation and again on each start, and onPostExecute stops the service
 * when the background work ends. chapterbackup and gettodaychapterbacktimestamp hold the same
 * incremental chapter logic as BackUpChapterService.
 */
package com.cydavan.mztool.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.cydavan.mztool.App;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.ChapterListBean;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.bean.book.PlotInfo;
import com.cydavan.mztool.bean.book.RoleInfo;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.ZipUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BackUpBookService extends Service {
    private Context context;
    private App app = null;

    public BackUpBookService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            context = this;
            app = (App)this.getApplicationContext();
            startForeground();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    /**
     * Same channel and notification id 1 as the other services. Below API 26 no notification is
     * posted.
     */
    private void startForeground() {
        NotificationManager m = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel("BackUpService", this.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            m.createNotificationChannel(chan);
            startForeground(1, new Notification.Builder(this.getApplicationContext(),"BackUpService").setSmallIcon(R.mipmap.ic_launcher).build());
        }
    }
    /**
     * onCreate does not run again when a start is delivered to an instance that already exists, so
     * startForeground is called here as well. Any exception from the start path is printed, and
     * the inherited return value is still returned.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            startForeground();
            handleIntent(intent);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * A null intent, as delivered on a system restart, stops the service. An intent without
     * bookuuid passes an empty id on, and bookbackup treats that as a stop too.
     */
    private void handleIntent(Intent intent){
        if(intent == null){
            stopForeground(true);
            stopSelf();
            return;
        }

        String bookuuid = "";
        if(intent.hasExtra("bookuuid"))
            bookuuid = intent.getStringExtra("bookuuid");
        bookbackup(bookuuid);
    }
    private void bookbackup(final String bookuuid){
        // With no book id there is nothing to back up, so the service ends before any task is
        // started.
        if(StringUtility.isNullOrEmpty(bookuuid)){
            stopForeground(true);
            stopSelf();
            return;
        }
        String date = DateUtility.getDate("",0);
        // The archive name joins the book id and the string from DateUtility.getDate. For example,
        // book id b1 and date string D give b1_D.zip. A later run that produces the same name
        // finds the existing zip and writes nothing.
        String zipname = bookuuid + "_" + date + ".zip";
        new AsyncTask<Object,Object,String>(){
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                stopForeground(true);
                stopSelf();
            }
            @Override
            protected String doInBackground(Object... objects) {
                try {
                    // All chapters of the book are read first. If there are none, the staging step
                    // is skipped entirely and only the zip step further down runs.
                    List<BookChapterInfo> cptlist = BookChapterInfo.getBookChapterList(context, bookuuid, null,null,null);
                    if (cptlist != null && cptlist.size() != 0) {
                        // mkbackupbookdir supplies the base folder, which holds both the archive
                        // and a staging folder named after the book id. An existing archive of the
                        // same name makes the whole backup a no-op.
                        String mzbookpath = FileUtility.mkbackupbookdir(context,bookuuid);
                        File zfile = new File(mzbookpath+zipname);
                        File bookpath = new File(mzbookpath+bookuuid);
                        if(zfile.exists())
                            return null;
                        if(!bookpath.exists())
                            bookpath.mkdirs();
                        // Book info and the volume list are serialized here and always written
                        // below. The four side lists are written only when they are non-empty and
                        // serialize to a non-null string, so their files can be absent from an
                        // archive.
                        BookInfo bookInfo = BookInfo.getBookInfo(context,bookuuid);
                        String bookinfo = JSON.toJSONString(bookInfo);
                        List<BookVolumeInfo> volList = BookVolumeInfo.getVolumeList(context,bookuuid,"");
                        String rvolList = JSON.toJSONString(volList);
                        List<OutLineInfo> outlineList =  OutLineInfo.getOutlineList(context,bookuuid,null);
                        List<PlotInfo> plotList =  PlotInfo.getPlotList(context,bookuuid,null);
                        List<RoleInfo> roleList = RoleInfo.getRoleList(context,bookuuid,null);
                        List<OtherInfo> otherList = OtherInfo.getNotesList(context,bookuuid,null);
                        if(outlineList != null && outlineList.size() > 0) {
                            String rlone = JSON.toJSONString(outlineList);
                            if(StringUtility.isNotNull(rlone))
                                FileUtility.writeTxtFile(rlone, new File(bookpath.getPath()+"/outlinelist.json"));
                        }
                        if(plotList != null && plotList.size() > 0) {
                            String rplotlist = JSON.toJSONString(plotList);
                            if(StringUtility.isNotNull(rplotlist))
                                FileUtility.writeTxtFile(rplotlist, new File(bookpath.getPath()+"/plotlist.json"));
                        }
                        if(roleList != null && roleList.size() > 0) {
                            String rrolelist = JSON.toJSONString(roleList);
                            if(StringUtility.isNotNull(rrolelist))
                               FileUtility.writeTxtFile(rrolelist, new File(bookpath.getPath()+"/rolelist.json"));
                        }
                        if(otherList != null && otherList.size() > 0) {
                            String rotherlist = JSON.toJSONString(otherList);
                            if(StringUtility.isNotNull(rotherlist))
                                FileUtility.writeTxtFile(rotherlist, new File(bookpath.getPath()+"/otherlist.json"));
                        }
                        // bookinfo.json and volumnlist.json are written after the side lists but
                        // before the chapter files. Each is written even when its source value is
                        // empty.
                        FileUtility.writeTxtFile(bookinfo,new File(bookpath.getPath()+"/bookinfo.json"));
                        FileUtility.writeTxtFile(rvolList,new File(bookpath.getPath()+"/volumnlist.json"));
                        // Besides one full JSON file per chapter, this builds a small index that
                        // keeps only each chapter's volume id, own id and book id, saved as
                        // chapterlist.json. Chapter files are named by chapter uuid, so two
                        // chapters sharing a uuid would write the same file.
                        List<ChapterListBean> chapterList = new ArrayList<>();
                        if(cptlist != null && cptlist.size() != 0) {
                            for(BookChapterInfo ci : cptlist){
                                FileUtility.writeTxtFile(JSON.toJSONString(ci),new File(bookpath.getPath()+"/chapter_"+ ci.getUuid()+".json"));
                                //存储章节目录
                                ChapterListBean nci = new ChapterListBean();
                                nci.setVolumeuuid(ci.getVolumeuuid());
                                nci.setUuid(ci.getUuid());
                                nci.setBookuuid(ci.getBookuuid());
                                chapterList.add(nci);
                            }
                            // The index is written only when at least one chapter was added, which
                            // always holds here because the enclosing check requires a non-empty
                            // list.
                            if(chapterList.size() > 0){
                                String rci = JSON.toJSONString(chapterList);
                                FileUtility.writeTxtFile(rci,new File(bookpath.getPath()+"/chapterlist.json"));
                            }
                        }
                    }
                    // The zip step rebuilds the book folder path from external storage, the app
                    // name and the fixed backup folder name. It acts only if the staging folder
                    // exists at that path.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getResources().getString(R.string.app_name) +"/码字备份/"+ bookuuid + "/book/";
                    File zfile = new File(path+zipname);
                    File bookpath = new File(path+bookuuid);
                    if(bookpath.exists()){
                        // The folder is compressed first and deleted only afterwards, so only the
                        // archive remains. If zipping throws, the catch below leaves the staging
                        // folder in place.
                        ZipUtility.ZipFolder(bookpath.getPath(),zfile.getPath());
                        FileUtility.deleteFileOrDirectory(bookpath.getPath());
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return null;
            }
        }.execute();
    }
    /**
     * Writes volumes and chapters into a new folder named bookuuid_chapter_ plus the current
     * milliseconds, inside the date folder from DateUtility.getDate. The time string used to query
     * them comes from the newest earlier folder's timestamp, or from DateUtility.getTimeInfo(1)
     * when there is none. Exceptions are printed and the method returns normally.
     */
    private void chapterbackup(String bookuuid){
        Long ntimestamp = gettodaychapterbacktimestamp(bookuuid);
        try {
            String date = DateUtility.getDate("", 0);
            String timestamp = String.valueOf(System.currentTimeMillis());
            // A result of 0 means gettodaychapterbacktimestamp found no earlier folder for this
            // date, so the beginTime entry of the time map becomes the filter.
            if(ntimestamp == 0){
                Map timemap = DateUtility.getTimeInfo(1);
                String beginTime = timemap.get("beginTime").toString();
                List<BookVolumeInfo> newVolList = BookVolumeInfo.getVolumeList(context, bookuuid, beginTime);
                if (newVolList != null && newVolList.size() > 0) {
                    // Both writes in a branch use the same folder name because timestamp is read
                    // once. The folder is created only when a list is non-empty, so a run that
                    // finds nothing leaves no folder, and the next run still starts from the older
                    // timestamp.
                    String bookpath = FileUtility.mkbackupchapterdir(context,bookuuid) + date + "/"+bookuuid+"_chapter_"+timestamp;
                    File zfile = new File(bookpath);
                    if(!zfile.exists())
                        zfile.mkdirs();
                    String vollist = JSON.toJSONString(newVolList);
                    FileUtility.writeTxtFile(vollist, new File(zfile.getPath()+"/volumnlist.json"));
                }
                List<BookChapterInfo> newbookChapterList = BookChapterInfo.getBookChapterList(context, bookuuid, null, beginTime, null);
                if (newbookChapterList != null && newbookChapterList.size() > 0) {
                    String bookpath = FileUtility.mkbackupchapterdir(context,bookuuid) + date + "/"+bookuuid+"_chapter_"+timestamp;
                    File zfile = new File(bookpath);
                    if(!zfile.exists())
                        zfile.mkdirs();
                    for(BookChapterInfo ci : newbookChapterList){
                        FileUtility.writeTxtFile(JSON.toJSONString(ci),new File(zfile.getPath()+"/chapter_"+ ci.getUuid()+".json"));
                    }
                }
            }else{
                // An earlier folder exists, so its millisecond suffix is converted back to a time
                // string and used as the filter for both queries.
                String convertTime = DateUtility.timestampToStr(ntimestamp);
                List<BookVolumeInfo> newVolList = BookVolumeInfo.getVolumeList(context, bookuuid, convertTime);
                if (newVolList != null && newVolList.size() > 0) {
                    String bookpath = FileUtility.mkbackupchapterdir(context,bookuuid) + date + "/"+bookuuid+"_chapter_"+timestamp;
                    File zfile = new File(bookpath);
                    if(!zfile.exists())
                        zfile.mkdirs();
                    String vollist = JSON.toJSONString(newVolList);
                    FileUtility.writeTxtFile(vollist, new File(zfile.getPath()+"/volumnlist.json"));
                }
                List<BookChapterInfo> newbookChapterList = BookChapterInfo.getBookChapterList(context, bookuuid, null, convertTime, null);
                if (newbookChapterList != null && newbookChapterList.size() > 0) {
                    String bookpath = FileUtility.mkbackupchapterdir(context,bookuuid) + date + "/"+bookuuid+"_chapter_"+timestamp;
                    File zfile = new File(bookpath);
                    if(!zfile.exists())
                        zfile.mkdirs();
                    for(BookChapterInfo ci : newbookChapterList){
                        FileUtility.writeTxtFile(JSON.toJSONString(ci),new File(zfile.getPath()+"/chapter_"+ ci.getUuid()+".json"));
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Finds the newest chapter backup in the current date folder. For each entry orderByDate
     * returns for the bookuuid_chapter_ prefix, it parses the digits after the last underscore.
     * For example, b1_chapter_500 and b1_chapter_900 give 900. It returns 0 when the folder is
     * missing, holds no such entries, or a name fails to parse, because that exception is caught
     * and the default is returned.
     */
    private Long gettodaychapterbacktimestamp(String bookuuid){
        Long timestamp = Long.valueOf(0);
        try{
            String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String date = DateUtility.getDate("", 0);
            String cpath = sdpath + "/" + context.getResources().getString(R.string.app_name) +"/码字备份/"+ bookuuid + "/chapter/" + date;
            File dfile = new File(cpath);
            if(!dfile.exists())
                return timestamp;
            List<File> dlist = FileUtility.orderByDate(cpath,bookuuid+"_chapter_");
            if(dlist == null || dlist.size() == 0)
                return timestamp;
            Long[] timestamps = new Long[dlist.size()];
            for(int i = 0; i < dlist.size(); i++){
                String filename = dlist.get(i).getName();
                // The suffix after the last underscore is the System.currentTimeMillis value that
                // chapterbackup put into the folder name, so the name alone records when the
                // backup was made.
                int index = filename.lastIndexOf("_");
                String fitimestamp = filename.substring(index + 1,filename.length());
                timestamps[i] = Long.parseLong(fitimestamp);
            }
            // Collections.max picks the largest value whatever order orderByDate returned.
            Long maxtimestamp = Collections.max(Arrays.asList(timestamps));
            return maxtimestamp;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return timestamp;
    }
}
