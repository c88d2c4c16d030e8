/*
 * Runs each download on a fresh thread. add checks the request, gives it an id from a process-wide
 * counter, records it in the shared requests list and starts a thread that runs download. download
 * calls fetch in a retry loop; fetch streams the HTTP body to the destination file and posts
 * whole-percent progress. Success posts onDownloadComplete, and running out of tries posts
 * onDownloadFailed with the last error. The request's cancelled flag is the only link from
 * cancelAll to the workers: it is checked between chunks, before callbacks and before each retry.
 * Every worker ends by removing its request from the list.
 */
package com.cydavan.mztool.utility.download.thin;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads each request on its own background thread to its destination path, retrying as the
 * request asks, and reports progress, completion or failure on the main thread.
 */
public class ThinDownloadManager {

    /**
     * Codes sent to onDownloadFailed: 1002 when the server answers with a status other than 200,
     * and 1004 for any other exception during an attempt.
     */
    private static final int ERROR_DOWNLOAD_FAILED = 1001;
    private static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
    private static final int ERROR_HTTP_DATA_ERROR = 1004;

    /**
     * Static, so ids are unique across every manager in the process; incrementAndGet makes the
     * first id 1.
     */
    private static final AtomicInteger sequence = new AtomicInteger(0);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Requests started and not yet finished. add and cancelAll run on the caller's thread while
     * finish runs on workers, so every access locks the list itself.
     */
    private final List<DownloadRequest> requests = new ArrayList<DownloadRequest>();

    /**
     * Queues the request and returns its id (above 0), or -1 when it has no destination.
     */
    public int add(final DownloadRequest request) {
        // A missing source, destination or destination path is rejected before an id is given, so
        // nothing is queued or called back.
        if (request == null || request.getUri() == null || request.getDestinationURI() == null
                || request.getDestinationURI().getPath() == null) {
            return -1;
        }
        request.downloadId = sequence.incrementAndGet();
        synchronized (requests) {
            requests.add(request);
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                download(request);
            }
        };
        // NORMAL, or any other priority, leaves the thread at the priority it inherits from the
        // calling thread.
        if (request.getPriority() == DownloadRequest.Priority.HIGH) {
            thread.setPriority(Thread.MAX_PRIORITY);
        } else if (request.getPriority() == DownloadRequest.Priority.LOW) {
            thread.setPriority(Thread.MIN_PRIORITY);
        }
        thread.start();
        return request.downloadId;
    }

    // 取消本管理器内尚未结束的下载，不再回调
    public void cancelAll() {
        // This only flags the requests. Running threads stop at their next check of cancelled, and
        // because the list is cleared, their later finish calls remove nothing.
        synchronized (requests) {
            for (DownloadRequest request : requests) {
                request.cancelled = true;
            }
            requests.clear();
        }
    }

    private void download(DownloadRequest request) {
        // Counts retries, not tries. With getRetryAttempts() of 2, fetch runs at most three times,
        // breaking once attempts is 2 and 2 >= 2. With 0 it runs once.
        int attempts = 0;
        int errorCode = ERROR_DOWNLOAD_FAILED;
        String errorMessage = "";
        while (!request.cancelled) {
            try {
                fetch(request);
                // fetch also returns normally when it stops on cancel, so the flag is checked
                // again before reporting the file as complete.
                if (!request.cancelled)
                    complete(request);
                finish(request);
                return;
            } catch (HttpCodeException e) {
                errorCode = ERROR_UNHANDLED_HTTP_CODE;
                errorMessage = e.getMessage();
            } catch (Exception e) {
                errorCode = ERROR_HTTP_DATA_ERROR;
                // String.valueOf turns a null message into the text "null", so the listener never
                // receives a null message.
                errorMessage = String.valueOf(e.getMessage());
            }
            if (attempts >= request.getRetryAttempts())
                break;
            attempts++;
            try {
                // The wait comes only between tries, never after the last one. An interrupt ends
                // the retries and reports the last error.
                Thread.sleep(request.getRetryWaitInterval());
            } catch (InterruptedException e) {
                break;
            }
        }
        // A cancelled request ends without any callback, but it is still removed from the list.
        if (!request.cancelled)
            fail(request, errorCode, errorMessage);
        finish(request);
    }

    private void fetch(final DownloadRequest request) throws Exception {
        // Connect and read each time out after 20 seconds; a timeout throws, so that attempt ends
        // with error 1004.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setInstanceFollowRedirects(true);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpCodeException("Unhandled HTTP response: " + code);
            }
            File file = new File(request.getDestinationURI().getPath());
            // Missing parent directories are created before the FileOutputStream opens on the new
            // path.
            if (file.getParentFile() != null && !file.getParentFile().exists())
                file.getParentFile().mkdirs();
            // getContentLength is -1 when the server sends no length. Progress then stays 0, so
            // only the first chunk posts an update.
            final long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long downloaded = 0;
                // Starting at -1 makes the first chunk always post, even at 0 percent.
                int lastProgress = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // Cancel is checked once per chunk of up to 8192 bytes. Returning here still
                    // closes both streams and disconnects in the finally blocks, and the bytes
                    // written so far stay in the file.
                    if (request.cancelled)
                        return;
                    out.write(buffer, 0, len);
                    downloaded += len;
                    // Whole percent, truncated: 8192 of 100000 bytes gives 819200 / 100000 = 8.
                    // The multiply is done in long, so large files don't overflow.
                    int progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
                    // Posting only on a change keeps progress callbacks to about one per percent,
                    // however many chunks arrive.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        progress(request, total, downloaded, progress);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private void finish(DownloadRequest request) {
        synchronized (requests) {
            requests.remove(request);
        }
    }

    private void complete(final DownloadRequest request) {
        // The listener is read on the worker thread. Each callback is posted to the main looper,
        // so the listener runs on the main thread after this worker has moved on.
        final DownloadStatusListener listener = request.getDownloadListener();
        if (listener == null)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadComplete(request.getDownloadId(), request.getUri().toString(), request.getDestinationURI().getPath());
            }
        });
    }

    private void fail(final DownloadRequest request, final int errorCode, final String errorMessage) {
        final DownloadStatusListener listener = request.getDownloadListener();
        if (listener == null)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(request.getDownloadId(), request.getUri().toString(), errorCode, errorMessage);
            }
        });
    }

    private void progress(final DownloadRequest request, final long total, final long downloaded, final int progress) {
        final DownloadStatusListener listener = request.getDownloadListener();
        if (listener == null)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(request.getDownloadId(), request.getUri().toString(), total, downloaded, progress);
            }
        });
    }

    /**
     * A separate type lets download tell a bad status code from an I/O failure and report them
     * with different error codes.
     */
    private static class HttpCodeException extends Exception {
        HttpCodeException(String message) {
            super(message);
        }
    }
}
