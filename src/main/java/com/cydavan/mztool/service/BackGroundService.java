/*
 * Downloads a package file from the URL in the start intent, then opens the system installer for
 * it. onStartCommand hands the intent to handleIntent, which resolves the target folder and file
 * name and calls downFile. downFile runs DownloadUtil on a new thread, and its success callback
 * calls installApk. A missing URL, a failed download and a launched installer each end with
 * stopForeground and stopSelf, so one start serves one download.
 */
package com.cydavan.mztool.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.cydavan.mztool.App;
import com.cydavan.mztool.R;
import com.cydavan.mztool.utility.DownloadUtil;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.io.File;

public class BackGroundService extends Service {
    private Context context;
    private App app = null;
    private int index = 0;

    public BackGroundService() {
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

    /**
     * On API 26 and later a foreground service must show a notification, so this creates a
     * low-importance channel and posts notification id 1 on it. Below that level it does nothing,
     * and the service runs as an ordinary started service. The backup services use the same
     * channel id and notification id.
     */
    private void startForeground() {
        NotificationManager m = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel("BackUpService", this.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            m.createNotificationChannel(chan);
            startForeground(1, new Notification.Builder(this.getApplicationContext(),"BackUpService").setSmallIcon(R.mipmap.ic_launcher).build());
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is rejected with an exception, so the service can only be driven through start
        // intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // The inherited return value lets the system restart the service after killing it, and the
        // restart can deliver a null intent. handleIntent treats a null intent as a request to
        // stop.
        return super.onStartCommand(intent, flags, startId);
    }
    private void handleIntent(Intent intent){
        if(intent == null){
            stopForeground(true);
            stopSelf();
            return;
        }
        String filename = "";
        if(intent.hasExtra("url"))
            filename = intent.getStringExtra("url");
        // A missing or empty url extra leaves nothing to download, so the service removes its
        // notification and stops at once.
        if(StringUtility.isNullOrEmpty(filename)){
            stopForeground(true);
            stopSelf();
            return;
        }
        // Downloads go to an apk subfolder of the app folder, and getURLFileName2 derives the file
        // name from the URL. mkdirs creates any missing parents before the download writes there.
        String savefilefold = FileUtility.GetAppFold(context) + "apk/";
        String savefilename = FileUtility.getURLFileName2(filename);
        File apkpath = new File(savefilefold);
        if(!apkpath.exists()){
            new File(savefilefold).mkdirs();
        }
        try {
            // downFile only starts a thread, so this catch sees only errors raised while launching
            // it. Errors during the download arrive later through onDownloadFailed.
            downFile(filename,savefilefold,savefilename);
        }catch (Exception ex){
            stopForeground(true);
            stopSelf();
        }
    }
    private void downFile(final String url, final String filefold, final String filename) {
        new Thread() {
            @Override
            public void run() {
                // DownloadUtil invokes these callbacks, so the install and the stop calls run on
                // whatever thread it delivers them on. Progress updates are ignored.
                DownloadUtil.get().download(url, filefold, filename, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        installApk(context,file.getPath());
                    }
                    @Override
                    public void onDownloading(int progress) {
                    }
                    @Override
                    public void onDownloadFailed(Exception e) {
                        stopForeground(true);
                        stopSelf();
                    }
                });
            }
        }.start();

    }

    /**
     * Launches the package installer for the file at filepath and then stops the service. The
     * installer runs as its own activity, so nothing here waits for the install to finish. If the
     * file does not exist, the method returns without launching anything and without stopping the
     * service.
     */
    public void installApk(Context context, String filepath){
        if(!new File(filepath).exists())
            return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filepath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
            // 通过FileProvider创建一个content类型的Uri，进行封装
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // From Android 7.0 a file Uri cannot be handed to another app, so a FileProvider
            // content Uri with read permission is used instead. The authority, the package name
            // plus .fileprovider, must match the provider declared for this app. Both branches
            // need FLAG_ACTIVITY_NEW_TASK because the activity is started from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        stopForeground(true);
        stopSelf();
    }
}
