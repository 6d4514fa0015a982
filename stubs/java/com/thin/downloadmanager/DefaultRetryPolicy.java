// Stand-in for the ThinDownloadManager library: a 5 s timeout and one retry with the timeout doubled.
package com.thin.downloadmanager;

public class DefaultRetryPolicy implements RetryPolicy {
    private int timeout = 5000;
    private int retries = 1;

    public int getCurrentTimeout() {
        return timeout;
    }

    public boolean retry() {
        timeout *= 2;
        return retries-- > 0;
    }
}
