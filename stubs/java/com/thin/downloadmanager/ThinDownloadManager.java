// Stand-in for the ThinDownloadManager library: downloads over HTTP on a thread pool and reports to the listener on the main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThinDownloadManager {
    private static int lastId;
    private final ThreadPoolExecutor pool;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ThinDownloadManager(int threadPoolSize) {
        pool = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
    }

    public int add(final DownloadRequest request) {
        final int id;
        synchronized (ThinDownloadManager.class) {
            id = ++lastId;
        }
        pool.execute(new Runnable() {
            public void run() {
                download(id, request);
            }
        });
        return id;
    }

    private void download(final int id, final DownloadRequest r) {
        File file = new File(r.destination.getPath());
        int code = 0;
        String message;
        while (true) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(r.uri.toString()).openConnection();
                c.setConnectTimeout(r.retryPolicy.getCurrentTimeout());
                c.setReadTimeout(r.retryPolicy.getCurrentTimeout());
                for (Map.Entry<String, String> h : r.headers.entrySet())
                    c.setRequestProperty(h.getKey(), h.getValue());
                code = c.getResponseCode();
                if (code / 100 != 2) throw new IOException("HTTP " + code + " " + c.getResponseMessage());
                final long total = c.getContentLength();
                file.getParentFile().mkdirs();
                InputStream in = c.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                long done = 0;
                int n, last = -1;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    final long doneNow = done;
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != last) {
                        last = progress;
                        main.post(new Runnable() {
                            public void run() {
                                r.listener.onProgress(id, total, doneNow, progress);
                            }
                        });
                    }
                }
                out.close();
                in.close();
                c.disconnect();
                main.post(new Runnable() {
                    public void run() {
                        r.listener.onDownloadComplete(id);
                    }
                });
                return;
            } catch (SocketTimeoutException e) {
                message = e.toString();
                if (!r.retryPolicy.retry()) break;
            } catch (IOException e) {
                message = e.toString();
                break;
            }
        }
        file.delete();
        // The failure code here is the HTTP status, or 0 if no response came, unlike
        // ThinDownloadManager, which reports its own error constants.
        final int errorCode = code;
        final String errorMessage = message;
        main.post(new Runnable() {
            public void run() {
                r.listener.onDownloadFailed(id, errorCode, errorMessage);
            }
        });
    }
}
