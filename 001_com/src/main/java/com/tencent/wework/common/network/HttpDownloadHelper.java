package com.tencent.wework.common.network;

import android.os.Handler;
import android.os.Looper;

import com.tencent.wework.common.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP download of one url into one file, keyed by a caller-chosen id.
 *
 * <p>Progress goes to {@link OnDownloadListener} on the main thread with these states:
 * {@link #STATE_START}, {@link #STATE_PROGRESS} (at most once per interval), {@link #STATE_SUCCESS},
 * {@link #STATE_FAILURE} and {@link #STATE_STOPPED}. The percent is a fraction from 0 to 1.
 * A new download with an id that is still running stops the old one first.
 */
public class HttpDownloadHelper {

    private static final String TAG = "HttpDownloadHelper";

    public static final int STATE_START = 1;
    public static final int STATE_PROGRESS = 2;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_FAILURE = 4;
    public static final int STATE_STOPPED = 5;

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final int BUFFER_SIZE = 16 * 1024;
    private static final int MAX_REDIRECTS = 5;
    private static final String ANDROID_UA =
            "Mozilla/5.0 (Linux; Android " + android.os.Build.VERSION.RELEASE + ")";

    /** When set, requests carry an Android browser user agent (some CDNs refuse other agents). */
    public static volatile boolean hasAndroidUa = false;

    private static volatile FileLengthCallback sFileLengthCallback;

    private static final Map<Integer, DownloadTask> sTasks = new HashMap<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public interface OnDownloadListener {
        void onDownloadProgress(int downloadId, int state, float percent);
    }

    public interface FileLengthCallback {
        void onFileLengthCallback(int fileLength);
    }

    public static void setFileLengthCallback(FileLengthCallback callback) {
        sFileLengthCallback = callback;
    }

    public static void download(int id, String url, File file, long interval, OnDownloadListener listener) {
        download(id, url, file, null, interval, listener);
    }

    public static void download(int id, String url, File file, Map<String, String> headers,
                                long interval, OnDownloadListener listener) {
        DownloadTask task = new DownloadTask(id, url, file, headers, interval, listener);
        synchronized (sTasks) {
            DownloadTask old = sTasks.put(id, task);
            if (old != null) {
                old.cancel();
            }
        }
        Thread thread = new Thread(task, "HttpDownload-" + id);
        thread.setDaemon(true);
        thread.start();
    }

    public static void stop(int id) {
        DownloadTask task;
        synchronized (sTasks) {
            task = sTasks.remove(id);
        }
        if (task != null) {
            task.cancel();
        }
    }

    public static boolean isDownloading(int id) {
        synchronized (sTasks) {
            return sTasks.containsKey(id);
        }
    }

    private static void finish(DownloadTask task) {
        synchronized (sTasks) {
            if (sTasks.get(task.id) == task) {
                sTasks.remove(task.id);
            }
        }
    }

    private static final class DownloadTask implements Runnable {
        final int id;
        final String url;
        final File file;
        final Map<String, String> headers;
        final long interval;
        final OnDownloadListener listener;
        volatile boolean cancelled;

        DownloadTask(int id, String url, File file, Map<String, String> headers, long interval,
                     OnDownloadListener listener) {
            this.id = id;
            this.url = url;
            this.file = file;
            this.headers = headers;
            this.interval = Math.max(0, interval);
            this.listener = listener;
        }

        void cancel() {
            cancelled = true;
        }

        private void post(final int state, final float percent) {
            if (listener == null) {
                return;
            }
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadProgress(id, state, percent);
                }
            });
        }

        @Override
        public void run() {
            post(STATE_START, 0f);
            float percent = 0f;
            HttpURLConnection conn = null;
            try {
                conn = open(url, 0);
                long total = conn.getContentLength();
                FileLengthCallback lengthCallback = sFileLengthCallback;
                if (lengthCallback != null) {
                    lengthCallback.onFileLengthCallback((int) total);
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                long done = 0;
                long lastReport = 0;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (cancelled) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            percent = Math.min(1f, done / (float) total);
                        }
                        long now = android.os.SystemClock.uptimeMillis();
                        if (now - lastReport >= interval) {
                            lastReport = now;
                            post(STATE_PROGRESS, percent);
                        }
                    }
                }
                if (cancelled) {
                    file.delete();
                    post(STATE_STOPPED, percent);
                } else if (total > 0 && done != total) {
                    Log.w(TAG, "download incomplete", id, done, total);
                    post(STATE_FAILURE, percent);
                } else {
                    post(STATE_SUCCESS, 1f);
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "download failed", id, e);
                post(cancelled ? STATE_STOPPED : STATE_FAILURE, percent);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                finish(this);
            }
        }

        private HttpURLConnection open(String address, int redirects) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            if (hasAndroidUa) {
                conn.setRequestProperty("User-Agent", ANDROID_UA);
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = conn.getResponseCode();
            if (code >= 300 && code < 400 && redirects < MAX_REDIRECTS) {
                // Cross-protocol redirects (http <-> https) are not followed by HttpURLConnection.
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                if (location == null) {
                    throw new IOException("redirect without location: " + code);
                }
                return open(new URL(new URL(address), location).toString(), redirects + 1);
            }
            if (code != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                throw new IOException("http status " + code);
            }
            return conn;
        }
    }
}
