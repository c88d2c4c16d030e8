/*
 * Resolves a list of sync conflicts one at a time, with clashlistindex marking the current one.
 * For a type 0 conflict it exports the book's local records as JSON files into a folder, zips it,
 * deletes the folder and uploads the zip. For a type 1 conflict it asks the server for the book's
 * latest data. Either path yields a task uuid that is polled every 2 seconds until the server
 * reports status 2 and a zip URL, which is downloaded and reported to the handler as 10000082 with
 * the file path. readzipcontent writes such a zip back into local storage one chapter per
 * AsyncTask, then moves to the next conflict or reports 10000080; failures send 10000079.
 */
package com.cydavan.mztool.utility;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.App;
import com.cydavan.mztool.bean.ChapterListBean;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.SyncConflictInfo;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.bean.book.PlotInfo;
import com.cydavan.mztool.bean.book.RoleInfo;
import com.cydavan.mztool.utility.download.thin.DownloadRequest;
import com.cydavan.mztool.utility.download.thin.DownloadStatusListener;
import com.cydavan.mztool.utility.download.thin.ThinDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SyncForce {

    private App app = null;
    private Context context;
    private Handler handler = null;
    /**
     * Number of status polls made for the current conflict; sync() sets it back to 0.
     */
    private int requesttime = 0;
    /**
     * Server task id, set from the upload reply ("uuid") or the latest-data reply ("taskuuid") and
     * read by every status poll.
     */
    private String taskuuid = "";
    /**
     * Sent with each status poll: sync() sets "3" for an uploaded conflict zip and "1" for a
     * latest-data request.
     */
    private String tasktype = "3";
    private List<SyncConflictInfo> conflictlist = null;
    /**
     * Index into conflictlist of the conflict being handled; after the last one finishes it is set
     * to conflictlist.size().
     */
    private int clashlistindex = 0;
    /**
     * Index of the chapter cachechapterinfo is writing; set to list.size() once the last chapter
     * is done.
     */
    private int chapterlistindex = 0;

    public SyncForce(Context context, Handler handler, List<SyncConflictInfo> clashlist) {
        this.context = context;
        this.handler = handler;
        this.conflictlist = clashlist;
        // The application object must be an App, otherwise this cast throws ClassCastException.
        app = (App) context.getApplicationContext();
    }

    /**
     * Resets the task id and both indices so the next sync() starts at the first conflict;
     * requesttime is reset by sync() itself.
     */
    public void Init() {
        this.taskuuid = "";
        this.clashlistindex = 0;
        this.chapterlistindex = 0;
    }

    /**
     * clashlistindex must be inside conflictlist, otherwise get() throws; a conflict type other
     * than 0 or 1 does nothing and sends no message.
     */
    public void sync() {
        requesttime = 0;
        SyncConflictInfo info = conflictlist.get(clashlistindex);
        Log.e("syncforce", "强制同步：" + info.getType());
        if (info.getType() == 0) {
            tasktype = "3";
            String storagepath = FileUtility.mksyncconflictdir(context, info.getBookuuid());
            // The export folder is storagepath + bookuuid and the zip below is storagepath +
            // bookuuid + ".zip", so the two sit side by side and the folder can be removed once
            // zipped.
            File file = new File(storagepath + info.getBookuuid());
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                BookInfo bookInfo = BookInfo.getBookInfo(context, info.getBookuuid());
                List<BookVolumeInfo> volumeList =
                        BookVolumeInfo.getVolumeList(context, info.getBookuuid(), "");
                List<BookChapterInfo> chapterList =
                        BookChapterInfo.getBookChapterList(context, info.getBookuuid(), null, null, null);

                String content = JSONObject.toJSONString(bookInfo);

                List<OutLineInfo> outlineList = OutLineInfo.getOutlineList(context, info.getBookuuid(), null);
                List<PlotInfo> plotList = PlotInfo.getPlotList(context, info.getBookuuid(), null);
                List<RoleInfo> roleList = RoleInfo.getRoleList(context, info.getBookuuid(), null);
                List<OtherInfo> otherList = OtherInfo.getNotesList(context, info.getBookuuid(), null);

                // Outline, plot, role and other notes are written only when their list is
                // non-empty, so the zip may lack these files.
                if (outlineList != null && outlineList.size() > 0) {
                    String jsonstring = JSON.toJSONString(outlineList);
                    if (StringUtility.isNotNull(jsonstring)) {
                        FileUtility.writeTxtFile(jsonstring, new File(file.getPath() + "/outlinelist.json"));
                    }
                }

                if (plotList != null && plotList.size() > 0) {
                    String jsonstring = JSON.toJSONString(plotList);
                    if (StringUtility.isNotNull(jsonstring)) {
                        FileUtility.writeTxtFile(jsonstring, new File(file.getPath() + "/plotlist.json"));
                    }
                }

                if (roleList != null && roleList.size() > 0) {
                    String jsonstring = JSON.toJSONString(roleList);
                    if (StringUtility.isNotNull(jsonstring)) {
                        FileUtility.writeTxtFile(jsonstring, new File(file.getPath() + "/rolelist.json"));
                    }
                }

                if (otherList != null && otherList.size() > 0) {
                    String jsonstring = JSON.toJSONString(otherList);
                    if (StringUtility.isNotNull(jsonstring)) {
                        FileUtility.writeTxtFile(jsonstring, new File(file.getPath() + "/otherlist.json"));
                    }
                }

                // Unlike the optional lists above, bookinfo.json and volumnlist.json are always
                // written, even when the lists are empty.
                String volume = JSON.toJSONString(volumeList);
                FileUtility.writeTxtFile(content, new File(file.getPath() + "/bookinfo.json"));
                FileUtility.writeTxtFile(volume, new File(file.getPath() + "/volumnlist.json"));
                List<ChapterListBean> chapterlist = new ArrayList<>();

                // Each chapter goes into its own file named by uuid, e.g. uuid "a1" gives
                // chapter_a1.json, while chapterlist.json holds only the volume, chapter and book
                // ids as an index to those files.
                if (chapterList != null && chapterList.size() > 0) {
                    for (BookChapterInfo chapter : chapterList) {
                        FileUtility.writeTxtFile(JSON.toJSONString(chapter), new File(file.getPath() + "/chapter_" + chapter.getUuid() + ".json"));
                        ChapterListBean tmpinfo = new ChapterListBean();
                        tmpinfo.setVolumeuuid(chapter.getVolumeuuid());
                        tmpinfo.setUuid(chapter.getUuid());
                        tmpinfo.setBookuuid(chapter.getBookuuid());
                        chapterlist.add(tmpinfo);
                    }
                    if (chapterlist.size() > 0) {
                        FileUtility.writeTxtFile(JSON.toJSONString(chapterlist), new File(file.getPath() + "/chapterlist.json"));
                    }
                }
                String storagezippath = storagepath + info.getBookuuid() + ".zip";
                File newfile = new File(storagezippath);
                ZipUtility.ZipFolder(file.getPath(), newfile.getPath());

                // Only the zip is kept; the folder it was built from is deleted before uploading.
                FileUtility.deleteFileOrDirectory(file.getPath());//移除本地文件夹

                uploadConflictZip(info.getBookuuid(), newfile);

            } catch (Exception ex) {
                ex.printStackTrace();
                handler.sendEmptyMessage(10000079);
            }
        } else if (info.getType() == 1) {
            tasktype = "1";
            getbooklaststdata(info.getBookuuid());
        }
    }

    /**
     * On code "0" the server's data.uuid becomes taskuuid and polling starts. Other outcomes show
     * a toast and send 10000079, as does a reply that can't be read.
     */
    private void uploadConflictZip(final String bookuuid, final File file) {
        new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    if (StringUtility.isNotNull(s)) {
                        JSONObject jsonresptream = JSONObject.parseObject(s);
                        String code = jsonresptream.getString("code");
                        String message = jsonresptream.getString("message");
                        if (code.equalsIgnoreCase("0")) {
                            String taskdata = jsonresptream.getString("data");
                            JSONObject jsonTaskObject = JSONObject.parseObject(taskdata);
                            taskuuid = jsonTaskObject.getString("uuid");
                            getbookzipdatataskstatus();
                        } else {
                            CustomToAst.ShowToast(context, message);
                            handler.sendEmptyMessage(10000079);
                        }
                    } else {
                        CustomToAst.ShowToast(context, "强制同步失败，请稍候重试！");
                        handler.sendEmptyMessage(10000079);
                    }
                } catch (Exception ex) {
                    handler.sendEmptyMessage(10000079);
                }
            }

            @Override
            protected String doInBackground(Object... objects) {
                try {
                    // A null return from here reaches onPostExecute as an empty reply and takes
                    // its failure branch.
                    String parameters = SignUtility.GetRequestParams(context, "conflicbookdata", "");
                    String upurl = app.GetBaseUrl(context) + "file/" + parameters;
                    Uri uri = Uri.parse(file.getPath());
                    final String filepath = FileUtility.getRealFilePath(context, uri);
                    String result = NetUtility.post_zipfile(upurl, bookuuid, filepath);
                    return result;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }
        }.execute();
    }

    /**
     * Polls the server for the task in taskuuid; an empty taskuuid fails at once with 10000079.
     */
    public void getbookzipdatataskstatus() {
        if (StringUtility.isNullOrEmpty(taskuuid)) {
            handler.sendEmptyMessage(10000079);
            return;
        }
        JsonBean bean = new JsonBean();
        bean.addjsonitem("taskuuid", taskuuid);
        bean.addjsonitem("tasktype", tasktype);
        final String data = bean.getjsonstring();
        String parameters = SignUtility.GetRequestParams(context, "getbookzipdatataskstatus", data);
        final String requesturl = app.GetBaseUrl(context) + "book/" + parameters;
        new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    if (StringUtility.isNotNull(s)) {
                        JSONObject jsonobject = JSONObject.parseObject(s);
                        if (jsonobject.getString("code").toString().equalsIgnoreCase("0")) {
                            String databean = jsonobject.getString("data");
                            JSONObject jsondatabean = JSONObject.parseObject(databean);
                            String taskstatus = jsondatabean.getString("taskstatus");
                            // Status 0 or 1 means the task is not done yet: runnable reruns this
                            // poll 2 s later, counted against its 60-poll limit.
                            if (taskstatus.equalsIgnoreCase("0") || taskstatus.equalsIgnoreCase("1")) {
                                handler.postDelayed(runnable, 2000); // 定时
                            } else if (taskstatus.equalsIgnoreCase("2")) {
                                String zipurl = jsondatabean.getString("zipurl");
                                downzip(zipurl);
                            } else if (taskstatus.equalsIgnoreCase("3")) {
                                handler.sendEmptyMessage(10000079);
                            } else {
                                handler.sendEmptyMessage(10000079);
                            }
                        } else {
                            handler.sendEmptyMessage(10000079);
                        }
                    } else {
                        handler.sendEmptyMessage(10000079);
                    }
                } catch (Exception ex) {
                    handler.sendEmptyMessage(10000079);
                }
            }

            @Override
            protected String doInBackground(Object... objects) {
                String result = NetUtility.request_post(requesturl, data);
                return result;
            }
        }.execute();
    }

    /**
     * The file is saved in the app folder under the name taken from the URL, with up to 2 retries
     * 5 s apart.
     */
    public void downzip(String url) {
        Uri downloadUri = Uri.parse(url);
        Uri destinationUri = Uri.parse(FileUtility.getappfold(context)
                + "/" + FileUtility.getURLFileName2(url));
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                .setRetryAttempts(2)
                .setRetryWaitInterval(TimeUnit.SECONDS.toMillis(5))
                .setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id, String url,
                                                   String downloadPath) {
                        try {
                            // The download path goes to the handler as obj with 10000082; this
                            // class does not open the file itself.
                            Message msg = new Message();
                            msg.obj = downloadPath;
                            msg.what = 10000082;
                            handler.sendMessage(msg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onDownloadFailed(int id, String url,
                                                 int errorCode, String errorMessage) {
                        handler.sendEmptyMessage(10000079);
                    }

                    @Override
                    public void onProgress(int id, String url, long totalBytes,
                                           long downlaodedBytes, int progress) {
                    }
                });

        // A new manager is made for each call and cancelAll() runs before the request is queued.
        ThinDownloadManager downloadManager = new ThinDownloadManager();
        downloadManager.cancelAll();
        downloadManager.add(downloadRequest);

    }

    /**
     * Applies a downloaded zip: ZipUtility.readzipfile gives a map from entry name to text, and
     * each part is looked up by entry name.
     */
    public void readzipcontent(File path) {
        if (path == null || !path.exists()) {
            handler.sendEmptyMessage(10000079);
            return;
        }
        Map<String, String> result = ZipUtility.readzipfile(path);
        if (result == null || result.size() == 0) {
            handler.sendEmptyMessage(10000079);
            return;
        }

        String bookinfojson = (result.get("bookinfo.json") == null) ? "" : result
                .get("bookinfo.json").toString();
        String volumejson = (result.get("volumelist.json") == null) ? "" : result
                .get("volumelist.json").toString();
        String chapterlistjson = (result.get("chapterlist.json") == null) ? ""
                : result.get("chapterlist.json").toString();

        // A missing bookinfo.json is skipped, but a volume file that is present must parse to a
        // non-empty list or the whole import stops with 10000079.
        if (StringUtility.isNotNull(bookinfojson)) {
            BookInfo bookinfo = JSONObject.parseObject(bookinfojson,
                    BookInfo.class);
            BookInfo.UpdateElement(context, bookinfo);
        }

        if (StringUtility.isNotNull(volumejson)) {
            List<BookVolumeInfo> volumelist = JSONObject.parseArray(volumejson,
                    BookVolumeInfo.class);
            if (volumelist == null || volumelist.size() == 0) {
                handler.sendEmptyMessage(10000079);
                return;
            }
            for (BookVolumeInfo info : volumelist) {
                BookVolumeInfo.UpdateElement(context, info);
            }
        }

        // The chapter index is required; without it, or if it parses to nothing, no chapters are
        // written and 10000079 is sent.
        if (StringUtility.isNullOrEmpty(chapterlistjson)) {
            handler.sendEmptyMessage(10000079);
            return;
        }

        // Index entries are parsed as BookChapterInfo only to supply each chapter uuid, which
        // names that chapter's own file in the zip.
        List<BookChapterInfo> chapterinfolist = JSONObject.parseArray(
                chapterlistjson, BookChapterInfo.class);
        if (chapterinfolist == null || chapterinfolist.size() == 0) {
            handler.sendEmptyMessage(10000079);
            return;
        }
        // The chain of chapter writes starts at the first entry.
        chapterlistindex = 0;
        cachechapterinfo(result, chapterinfolist);

    }

    /**
     * Writes the chapter at chapterlistindex and then, from onPostExecute, calls itself for the
     * next index, so chapters are handled strictly one after another.
     */
    private void cachechapterinfo(final Map<String, String> result,
                                  final List<BookChapterInfo> list) {
        String filename = "chapter_" + list.get(chapterlistindex).getUuid() + ".json";
        String chapterstring = (result.get(filename) == null) ? "" : result
                .get(filename).toString();
        // If a chapter's file is missing or empty the method returns, so the chain stops there
        // with no message sent.
        if (StringUtility.isNullOrEmpty(chapterstring))
            return;
        BookChapterInfo resultchapterinfo = JSONObject.parseObject(
                chapterstring, BookChapterInfo.class);
        BookChapterInfo.UpdateElement(context, resultchapterinfo);

        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... objects) {
                try {
                    String filename = "chapter_" + list.get(chapterlistindex).getUuid() + ".json";
                    String chapterstring = (result.get(filename) == null) ? "" : result
                            .get(filename).toString();
                    if (StringUtility.isNullOrEmpty(chapterstring))
                        return null;
                    BookChapterInfo resultchapterinfo = JSONObject
                            .parseObject(chapterstring, BookChapterInfo.class);
                    BookChapterInfo.UpdateElement(context, resultchapterinfo);
                } catch (Exception ex) {
                    handler.sendEmptyMessage(10000079);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Message msg = new Message();
                // Example: with 3 chapters the writes run at indices 0, 1 and 2; at index 2 the
                // index becomes 3 and the conflict counts as finished.
                if (chapterlistindex == list.size() - 1) {
                    chapterlistindex = list.size();
                    // With a null or empty conflictlist nothing is sent when the last chapter
                    // finishes.
                    if (conflictlist != null && conflictlist.size() > 0) {
                        // After the last conflict clashlistindex becomes the list size and
                        // 10000080 carries that count.
                        if (clashlistindex == conflictlist.size() - 1) {
                            clashlistindex = conflictlist.size();
                            msg.obj = clashlistindex;
                            msg.what = 10000080;
                            handler.sendMessage(msg);
                        } else {
                            // Otherwise it moves to the next conflict and starts it with sync()
                            // before 10000081 reports the new index.
                            clashlistindex = clashlistindex + 1;
                            sync();
                            msg.obj = clashlistindex;
                            msg.what = 10000081;
                            handler.sendMessage(msg);
                        }
                    }
                } else {
                    chapterlistindex = chapterlistindex + 1;
                    cachechapterinfo(result, list);
                }
            }
        }.execute();
    }

    // 轮询任务状态，最多 60 次
    Runnable runnable = new Runnable() {
        // requesttime is reset by sync() for each conflict. Every poll for that conflict counts
        // toward the 60 limit, which at 2 s apart is about two minutes of waiting.
        public void run() {
            requesttime = requesttime + 1;
            if (requesttime <= 60) {
                getbookzipdatataskstatus();
            } else {
                handler.sendEmptyMessage(10000079);
            }
        }
    };

    /**
     * Asks the server to prepare the book's latest data; the task id it returns is polled with
     * tasktype "1", which sync() set.
     */
    private void getbooklaststdata(String bookuuid) {
        if (StringUtility.isNullOrEmpty(bookuuid)) {
            handler.sendEmptyMessage(10000079);
            return;
        }
        JsonBean bean = new JsonBean();
        bean.addjsonitem("bookuuid", bookuuid);
        final String data = bean.getjsonstring();
        String parameters = SignUtility.GetRequestParams(context,
                "getbooklatestdata", data);
        final String requesturl = app.GetBaseUrl(context) + "book/" + parameters;
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... objects) {
                String result = NetUtility.request_post(requesturl, data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    if (StringUtility.isNotNull(s)) {
                        JSONObject jsonobject = JSONObject.parseObject(s);
                        String code = jsonobject.getString("code").toString();
                        String msg = jsonobject.getString("message").toString();
                        if (code.equalsIgnoreCase("0")) {
                            String databean = jsonobject.getString("data");
                            JSONObject jsondatabean = JSONObject.parseObject(databean);
                            // This reply names the id "taskuuid", while the upload reply names it
                            // "uuid".
                            taskuuid = jsondatabean.getString("taskuuid");

                            getbookzipdatataskstatus();

                        } else {
                            // A non-zero code sends 10000079 with the server's message as obj.
                            Message message = new Message();
                            message.obj = msg;
                            message.what = 10000079;
                            handler.sendMessage(message);
                        }
                    } else {
                        handler.sendEmptyMessage(10000079);
                    }
                } catch (Exception ex) {
                    handler.sendEmptyMessage(10000079);
                }
            }
        }.execute();

    }
}
