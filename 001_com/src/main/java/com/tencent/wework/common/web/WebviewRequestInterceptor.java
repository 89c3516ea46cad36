/*
 * Decides, for each web resource request, whether the app serves the bytes itself, and if so
 * supplies them from an encrypted disk cache or a network fetch. For a matching host, or when the
 * download-all setting is on, interceptor returns a DelayStream. That stream's constructor
 * schedules the fetch on the network scheduler at once, and its reads block until the fetch
 * finishes. For requests that carry a FileDownSid header, interceptor opens a plain
 * HttpURLConnection instead. The disk cache and the OkHttp client are created lazily, once, and
 * shared by every DelayStream across threads.
 */
package com.tencent.wework.common.web;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.wework.common.encript.CipherSuit;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.imgcache.DiskLruCache;
import com.tencent.wework.common.thread.WwSchedulers;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import okhttp3.logging.HttpLoggingInterceptor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>
 * webview 资源拦截接口
 */
public class WebviewRequestInterceptor {

    private static final String TAG = "WebviewRequestInterceptor";


    /**
     * Separate locks, so opening the disk cache and building the HTTP client never wait on each
     * other.
     */
    private static final Object DISK_LOCK = new Object();
    private static final Object CLIENT_LOCK = new Object();

    /**
     * Both fields are volatile because DelayStream publishes them by double-checked locking; the
     * volatile read lets other threads see a fully built object without taking the lock.
     */
    private static volatile DiskLruCache sDiskCache;
    private static volatile OkHttpClient sOkHttpClient;

    /**
     * Returns a response only for requests the app serves itself, and null otherwise, including
     * whenever any step throws, since the catch swallows every exception. Both paths leave the
     * MIME type empty and fix the encoding to utf-8.
     */
    public static WebResourceResponse interceptor(final String url, final Map<String, String> headers) {
        try {
            // Uri.parse on a URL with no host yields a null host, and equalsIgnoreCase(null) is
            // false, so such URLs fall through to the setting check.
            if (("wwlocal.qq.com".equalsIgnoreCase(Uri.parse(url).getHost())) ||
                    WwSetting.DOWNLOAD_ALL_WEB_RESOURCE.get()) {
                // Returns at once without touching the network on this thread; the DelayStream
                // fetches in the background, and the caller's first read waits for it.
                return new WebResourceResponse("", "utf-8", new DelayStream(url, headers));
            } else if (headers != null && headers.containsKey("FileDownSid")) { // 外链请求含有sid
                // Unlike the DelayStream path, this connects on the calling thread, and
                // getInputStream below blocks until the server answers. Every incoming header is
                // forwarded, not just FileDownSid.
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
                return new WebResourceResponse("", "utf-8", connection.getInputStream());
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A hashing method that changes a string (like a URL) into a hash suitable for
     * using as a disk filename.
     * @param key The key used to store the file
     * @return A {@link String} to use to store the file
     */
    private static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            // Digests the key with MD5 and hex-encodes the digest, so equal URLs always map to the
            // same cache entry. If MD5 is unavailable, it falls back to the decimal
            // String.hashCode; for example, a key whose hash is -5 becomes "-5".
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest depends on that charset.
            digest.update(key.getBytes());
            cacheKey = TextUtil.bytesToHexString(digest.digest());
        } catch (Throwable e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * <p>注意：此类的所有接口应在子线程调用
     */
    static class DelayStream extends InputStream {

        /**
         * Construction time, used only by close to log how long the stream lived.
         */
        long mStartTime = SystemClock.elapsedRealtime();

        /**
         * Runs once on the network scheduler. Its result is the real body stream, or null when the
         * URL is invalid, the body is missing, or the request fails with an IOException.
         */
        FutureTask<InputStream> mResponseTask;

        /**
         * Filled lazily by getInputStream, either from the task result or with an empty stream,
         * and never null after that first call.
         */
        InputStream mIn;

        /**
         * The task goes to the scheduler in the constructor, so the fetch starts as soon as the
         * response object exists, before anyone reads.
         */
        DelayStream(final String url, final Map<String, String> headers) {
            mResponseTask = new FutureTask<InputStream>(new Callable<InputStream>() {
                @Override
                public InputStream call() throws Exception {
                    String validUrl = WwUtil.getValidUrl(url);
                    // An empty result from WwUtil.getValidUrl ends the task with null, which
                    // getInputStream turns into an empty stream.
                    if (TextUtils.isEmpty(validUrl)) {
                        return null;
                    }
                    // Double-checked: the outer test skips the lock once the cache exists, and the
                    // inner one stops two threads that both saw null from opening it twice.
                    if (sDiskCache == null) {
                        synchronized (DISK_LOCK) {
                            if (sDiskCache == null) {
                                try {
                                    sDiskCache = DiskLruCache.open(
                                            FileUtil.getWebviewLocalDirFile(),
                                            1, 1, 10 * 1024 * 1024); // 10MB
                                } catch (Exception e) {
                                    // On failure the field stays null, so this task continues
                                    // without caching and the next task tries to open the cache
                                    // again.
                                    WwLog.log(Log.WARN, TAG, "open diskcache failed", e);
                                }
                            }
                        }
                    }
                    // Computed before the cache lookup because the write path below reuses the
                    // same key for edit.
                    String cacheKey = hashKeyForDisk(validUrl);
                    if (sDiskCache != null) {
                        DiskLruCache.Snapshot snapshot = sDiskCache.get(cacheKey);
                        if (snapshot != null) {
                            WwLog.log(Log.INFO, TAG, "hit cache: " + snapshot.getCleanFiles(0) + ", url: " + validUrl);
                            // Entries are stored encrypted, so the cached stream is decrypted
                            // before use. Closing the returned stream closes the snapshot's.
                            InputStream in = snapshot.getInputStream(0);
                            // A hit is served straight from disk, so no request is made and the
                            // supplied headers go unused.
                            return new BufferedInputStream(WwCrypto.getDecryptInputStream(in));
                        }
                    }
                    // 设置网络请求的client
                    if (sOkHttpClient == null) {
                        synchronized (CLIENT_LOCK) {
                            if (sOkHttpClient == null) {
                                // Header-level logging writes request and response lines and
                                // headers, not bodies, to the debug log.
                                sOkHttpClient = new OkHttpClient.Builder()
                                        .addInterceptor(new HttpLoggingInterceptor(
                                                new HttpLoggingInterceptor.Logger() {
                                                    @Override
                                                    public void log(String message) {
                                                        WwLog.log(Log.DEBUG,
                                                                TAG, message);
                                                    }
                                                }).setLevel(HttpLoggingInterceptor.Level.HEADERS))
                                        .build();
                            }
                        }
                    }
                    // 请求源URL
                    Request.Builder builder = new Request.Builder().url(validUrl);
                    // builder.header replaces any earlier value for the same name, so each map key
                    // sends exactly one header.
                    if (headers != null && headers.size() > 0) {
                        for (String key : headers.keySet()) {
                            builder.header(key, headers.get(key));
                        }
                    }
                    Request request = builder.build();
                    Call call = sOkHttpClient.newCall(request);

                    // 同步请求
                    try (final Response response = call.execute()){
                        InputStream serverInput = response.body() != null ? response.body().byteStream() : null;
                        if (serverInput != null) {
                            // Caching is best effort: with no cache, or when edit yields no editor
                            // for this key, the body is still read but kept only in memory.
                            DiskLruCache.Editor editor = null;
                            CipherSuit cipherSuit = null;
                            OutputStream fileOut = null;
                            if (sDiskCache != null) {
                                editor = sDiskCache.edit(cacheKey);
                                if (editor != null) {
                                    cipherSuit = WwCrypto.getEncryptOutputStream(editor.newOutputStream(0));
                                    fileOut = cipherSuit.cipherOutputStream;
                                }
                            }
                            final ByteArrayOutputStream out = new ByteArrayOutputStream();
                            // Each chunk of up to 128 KiB goes both to the in-memory copy and,
                            // when present, to the encrypting cache stream, so the body is read
                            // from the network only once.
                            byte[] buffer = new byte[128 * 1024];
                            int len;
                            while ((len = serverInput.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                                if (fileOut != null) {
                                    fileOut.write(buffer, 0, len);
                                }
                            }
                            // Order matters here. Closing the encrypting stream completes the file
                            // before commit publishes the entry, and flush then persists the
                            // cache's record of it.
                            if (fileOut != null) {
                                fileOut.close();
                                cipherSuit.recycle();
                                editor.commit();
                                sDiskCache.flush();
                            }
                            serverInput.close();
                            // The whole body is held in memory and returned as a byte-array
                            // stream, because the network stream is gone once the Response closes
                            // on leaving the try block.
                            serverInput = new ByteArrayInputStream(out.toByteArray());
                        } else {
                            return null;
                        }
                        return serverInput;
                    } catch (IOException e) {
                        WwLog.log(Log.WARN, TAG, "execute request error", e);
                    }
                    // Reached only after an IOException has been logged.
                    return null;
                }
            });
            // Starting the task here rather than on first read lets the download overlap with the
            // caller's other work.
            WwSchedulers.network.execute(mResponseTask);
        }

        @Override
        public int available() throws IOException {
            // On the first call this blocks until the fetch completes.
            return getInputStream().available();
        }

        @Override
        public int read() throws IOException {
            int size = 0;
            try {
                // Exceptions from the underlying stream are logged here rather than propagated to
                // the reader.
                size = getInputStream().read();
            } catch (Throwable e) {
                WwLog.log(Log.INFO, TAG, "read", e);
            }
            return size;
        }

        @Override
        public int read(@NonNull byte[] b, int off, int len) throws IOException {
            int size = 0;
            try {
                size = getInputStream().read(b, off, len);
            } catch (Throwable e) {
                WwLog.log(Log.INFO, TAG, "read", e);
            }
            return size;
        }

        @Override
        public void close() throws IOException {
            WwLog.log(Log.INFO, TAG, "close inputstream, cost: " + (SystemClock.elapsedRealtime() - mStartTime) + "ms");
            // Waits for the fetch if it has not finished, then closes whichever stream it resolved
            // to.
            getInputStream().close();
        }

        /**
         * Resolves the stream once. get blocks until the task has run, and any failure is logged
         * and treated as no response, including an exception thrown inside the task and wrapped by
         * the FutureTask.
         */
        private @NonNull InputStream getInputStream() {
            if (mIn == null) {
                try {
                    mIn = mResponseTask.get();
                } catch (Exception e) {
                    WwLog.log(Log.WARN, TAG, "get inputstream error", e);
                }
            }
            if (mIn == null) {
                // empty stream when no response is available
                mIn = new InputStream() {
                    @Override
                    public int read() throws IOException {
                        return -1;
                    }
                };
            }
            return mIn;
        }
    }
}
