/*
 * Downloads a URL with OkHttp into a file named filename inside saveDir and reports progress,
 * success or failure to a listener. download enqueues the request on the instance's client, so the
 * callback and every listener call run on an OkHttp worker thread, not the caller's. The body is
 * streamed in 2048-byte chunks after the directory is created if missing. Both streams are closed
 * in the finally block whatever the outcome.
 */
package com.cydavan.mztool.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url
        * @param saveDir
        * @param listener
     */
    public void download(final String url, final String saveDir, final String filename, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();


        OkHttpClient okHttpClient = new OkHttpClient();

        try (Response response = okHttpClient.newCall(request).execute()) {
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The enqueued call uses the client field, not the local client declared above.
        Call call = this.okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //下载失败
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                File dirs = new File(saveDir);
                if(!dirs.exists()){
                    dirs.mkdirs();
                }
                File file = new File(dirs, filename);
                try {
                    is = response.body().byteStream();
                    // A non-success status reports failure and returns before the output file is
                    // opened, so no file is written.
                    if (!response.isSuccessful()) {
                        listener.onDownloadFailed(new IOException("Unexpected code " + response.code()));
                        return;
                    }
                    long total = response.body().contentLength();


                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage of bytes read against Content-Length: after 512 of 2048
                        // bytes, 512 / 2048 * 100 gives 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        //下载中
                        listener.onDownloading(progress);
                    }
                    // Success is reported only after the whole body is written and flushed. An
                    // exception mid-stream goes to onDownloadFailed instead.
                    fos.flush();
                    //下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                } finally {
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }


    /**
     * Every method is called from OkHttp's callback thread, so an implementation that updates
     * views must post to the main thread.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress
         * 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception ex);
    }
}
