package com.cydavan.mztool.utility.download.thin;

/**
 * Told about one download, always on the main thread.
 */
public interface DownloadStatusListener {

    void onDownloadComplete(int id, String downloadUrl, String filepath);

    void onDownloadFailed(int id, String downloadUrl, int errorCode, String errorMessage);

    void onProgress(int id, String downloadUrl, long totalBytes, long downloadedBytes, int progress);
}
