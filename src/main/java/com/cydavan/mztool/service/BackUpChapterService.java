/*
 * Writes an incremental backup of a book's volumes and chapters into a new timestamped folder
 * inside a date folder, then stops the service. onStartCommand posts the foreground notification
 * and passes the intent to handleIntent, which reads bookuuid and calls chapterbackup.
 * chapterbackup asks gettodaychapterbacktimestamp for the newest earlier folder's timestamp and
 * uses it, or a start time from DateUtility, as the filter for the volume and chapter queries. All
 * of this runs synchronously inside onStartCommand, which Android calls on the main thread.
 */
package com.cydavan.mztool.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.cydavan.mztool.App;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.FileUtility;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BackUpChapterService extends Service {
    private Context context;
    private App app = null;

    public BackUpChapterService() {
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
     * startForeground is repeated here because onCreate does not run when an existing instance
     * receives another start. Exceptions are printed so that a failed start does not crash the
     * process.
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
     * A null intent, as on a system restart, stops the service. A missing bookuuid extra passes an
     * empty id on to chapterbackup.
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
        chapterbackup(bookuuid);
    }
    /**
     * Chooses the lower time bound, queries volumes and chapters with it, and writes them as JSON
     * into a folder whose name ends in the current milliseconds. That suffix is what
     * gettodaychapterbacktimestamp parses on the next run, so each backup becomes the starting
     * point for the next.
     */
    private void chapterbackup(String bookuuid){
        Long ntimestamp = gettodaychapterbacktimestamp(bookuuid);
        try {
            String date = DateUtility.getDate("", 0);
            String timestamp = String.valueOf(System.currentTimeMillis());
            // A value of 0 means no earlier folder exists in this date folder, so the beginTime
            // entry from DateUtility.getTimeInfo(1) becomes the filter.
            if(ntimestamp == 0){
                Map timemap = DateUtility.getTimeInfo(1);
                String beginTime = timemap.get("beginTime").toString();
                List<BookVolumeInfo> newVolList = BookVolumeInfo.getVolumeList(context, bookuuid, beginTime);
                if (newVolList != null && newVolList.size() > 0) {
                    // The volume branch and the chapter branch build the same folder name because
                    // timestamp is read once, so both lists land together. The folder is created
                    // only when a list is non-empty, so a run that finds nothing creates no
                    // folder.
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
                // With an earlier folder present, its millisecond suffix is turned back into a
                // time string and passed to both queries.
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
                    // One file per chapter, named by its uuid. No index file is written in this
                    // incremental form.
                    for(BookChapterInfo ci : newbookChapterList){
                        FileUtility.writeTxtFile(JSON.toJSONString(ci),new File(zfile.getPath()+"/chapter_"+ ci.getUuid()+".json"));
                    }
                }
            }
            // The service stops itself here after a normal run and also in the catch below, so one
            // start writes at most one folder.
            stopForeground(true);
            stopSelf();
        }catch (Exception ex){
            stopForeground(true);
            stopSelf();
        }
    }
    /**
     * Returns the largest millisecond suffix among the entries that orderByDate returns in the
     * current date folder for the bookuuid_chapter_ prefix. For example, b1_chapter_500 and
     * b1_chapter_900 give 900. It returns 0 when the folder is missing or empty, or when a name
     * fails to parse, because the exception is caught.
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
                // Only the text after the last underscore is parsed, so the book id may itself
                // contain underscores without breaking the parse.
                int index = filename.lastIndexOf("_");
                String fitimestamp = filename.substring(index + 1,filename.length());
                timestamps[i] = Long.parseLong(fitimestamp);
            }
            Long maxtimestamp = Collections.max(Arrays.asList(timestamps));
            return maxtimestamp;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return timestamp;
    }
    /**
     * Posts notification id 1 on the channel shared with the other services. Below API 26 it does
     * nothing.
     */
    private void startForeground() {
        NotificationManager m = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel("BackUpService", this.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            m.createNotificationChannel(chan);
            startForeground(1, new Notification.Builder(this.getApplicationContext(),"BackUpService").setSmallIcon(R.mipmap.ic_launcher).build());
        }
    }
}
