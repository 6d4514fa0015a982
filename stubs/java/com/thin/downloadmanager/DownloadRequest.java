// Stand-in for the ThinDownloadManager library: what to download, where to write it and whom to tell.
package com.thin.downloadmanager;

import android.net.Uri;

import java.util.HashMap;

public class DownloadRequest {
    public enum Priority { LOW, NORMAL, HIGH }

    final Uri uri;
    final HashMap<String, String> headers = new HashMap<>();
    RetryPolicy retryPolicy = new DefaultRetryPolicy();
    Uri destination;
    DownloadStatusListener listener;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest addCustomHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destination) {
        this.destination = destination;
        return this;
    }

    /**
     * This stub drops the priority, unlike ThinDownloadManager, which keeps it to order queued
     * requests.
     */
    public DownloadRequest setPriority(Priority priority) {
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
        this.listener = listener;
        return this;
    }
}
