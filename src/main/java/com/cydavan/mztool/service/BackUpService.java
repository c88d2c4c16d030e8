/*
 * Prunes old backups of one book, named by the bookuuid extra, from external storage. It keeps the
 * first ten entries of the whole-book backup folder. In the chapter backup folder it deletes every
 * zip file, then keeps the first three remaining entries in the order listSorting gives. Unlike
 * the other services it posts no notification and never stops itself, and all deletion runs
 * synchronously in onStartCommand.
 */
package com.cydavan.mztool.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.cydavan.mztool.App;
import com.cydavan.mztool.R;
import com.cydavan.mztool.utility.FileUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackUpService extends Service {
    private Context context;
    private App app = null;

    public BackUpService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        app = (App)this.getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }
    private void handleIntent(Intent intent){
        // A null intent does nothing at all. A missing bookuuid extra still reaches backupclear as
        // an empty id, which it uses to build the paths.
        if(intent == null)
            return;

        String bookuuid = "";
        if(intent.hasExtra("bookuuid"))
            bookuuid = intent.getStringExtra("bookuuid");
        backupclear(bookuuid);
    }
    private void backupclear(String bookuuid){
        String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
        //清理整书备份
        String bookpath = sdpath + "/" + context.getResources().getString(R.string.app_name) +"/码字备份/"+ bookuuid + "/book/";
        String mzpath = sdpath + "/" + context.getResources().getString(R.string.app_name) +"/码字备份/"+ bookuuid + "/chapter/";
        File bfile = new File(bookpath);
        if(bfile.exists()) {
            List<File> list = FileUtility.getAllDataFile(bookpath);
            if (list != null && list.size() > 0) {

                List<File> dlist = new ArrayList<>();
                // Entries from index 10 onward are deleted, in the order getAllDataFile returns.
                // For example, 13 entries lose the last 3. With 10 or fewer entries the list stays
                // empty and nothing is deleted.
                if(list.size() > 10)
                    dlist = list.subList(10,list.size());
                if(dlist != null && dlist.size() != 0) {
                    for (File f : dlist) {
                        FileUtility.deleteFileOrDirectory(f.getPath());
                    }
                }
            }
        }
        //清理每天章节备份
        File mzfile = new File(mzpath);
        if(mzfile.exists()) {
            //清理压缩文件夹
            List<File> myzList = FileUtility.getAllZipFile(mzpath);
            if(myzList != null && myzList.size() > 0) {
                for(File mfile : myzList)
                    FileUtility.deleteFileOrDirectory(mfile);
            }
            //清理无用的文件夹
            List<File> list = FileUtility.orderByDate(mzpath, null);
            if (list != null && list.size() > 0) {
                List<File> mcurlist = FileUtility.listSorting(list);
                List<File> dlist = new ArrayList<>();
                // Only the first three sorted entries survive. With three or fewer the method
                // returns early, which simply ends it because this is its last step.
                if(mcurlist.size() > 3)
                    dlist = mcurlist.subList(3,mcurlist.size());
                if(dlist == null || dlist.size() == 0)
                    return;
                for (File f : dlist) {
                    FileUtility.deleteFileOrDirectory(f.getPath());
                }
            }
        }
    }
}
