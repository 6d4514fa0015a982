// Stand-in for the ThinDownloadManager library: the timeout of a download and whether a timed-out one is tried again.
package com.thin.downloadmanager;

public interface RetryPolicy {
    int getCurrentTimeout();

    boolean retry();
}
