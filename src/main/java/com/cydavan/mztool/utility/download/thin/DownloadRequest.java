/*
 * Holds the settings for one download, built with chained setters that each return the same
 * request. The source uri is fixed at construction; the rest default to NORMAL priority, no
 * retries, no wait and no listener.
 */
package com.cydavan.mztool.utility.download.thin;

import android.net.Uri;

/**
 * One file to fetch: where from, where to (a file path given as a Uri), how often to retry and
 * who to tell.
 */
public class DownloadRequest {

    /**
     * Only stored here; a request stays NORMAL unless setPriority is called.
     */
    public enum Priority {
        LOW,
        NORMAL,
        HIGH
    }

    private final Uri uri;
    private Uri destinationUri;
    private Priority priority = Priority.NORMAL;
    private int retryAttempts = 0;
    private long retryWaitInterval = 0;
    private DownloadStatusListener listener;
    /**
     * Package-private, so only classes in this package can set it; getDownloadId returns 0 until
     * then.
     */
    int downloadId;
    /**
     * Declared volatile, so a cancel written on one thread is seen by another thread that reads
     * the flag without locking.
     */
    volatile boolean cancelled = false;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setRetryAttempts(int retryAttempts) {
        this.retryAttempts = retryAttempts;
        return this;
    }

    public DownloadRequest setRetryWaitInterval(long retryWaitInterval) {
        this.retryWaitInterval = retryWaitInterval;
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getDestinationURI() {
        return destinationUri;
    }

    public Priority getPriority() {
        return priority;
    }

    public int getRetryAttempts() {
        return retryAttempts;
    }

    public long getRetryWaitInterval() {
        return retryWaitInterval;
    }

    public DownloadStatusListener getDownloadListener() {
        return listener;
    }

    public int getDownloadId() {
        return downloadId;
    }
}
