/*
 * Downloads a remote request's URL with OkHttp and stores the body in a disk cache, exposed as a
 * cold RxJava Observable of the cached File. Each subscription builds the HTTP request and lets
 * the request's RequestInterceptor add headers. It then runs the call synchronously on the
 * subscribing thread and passes the response to the request's ResponseInterceptor. If the
 * interceptor accepts, a pooled buffer and the body stream are wrapped in NetworkWriter, which the
 * DiskCache uses to copy the bytes under the request's base key. The file then read back under
 * that key is emitted, and the buffer and stream are released in a finally block.
 */
package com.tencent.moai.diamond.network;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import androidx.annotation.NonNull;
import com.tencent.moai.diamond.logger.DLog;
import com.tencent.moai.diamond.request.RemoteRequest;
import com.bumptech.glide.util.Preconditions;
import com.tencent.moai.diamond.util.bitmap_recycle.ByteArrayPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.Key;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

@SuppressWarnings("UnusedDeclaration")
public class NetworkLoader {
    private final static String TAG = "NetworkLoader";

    /**
     * Size of the copy buffer borrowed from the pool for each download.
     */
    private static final int BUFFER_SIZE = 8192;
    /**
     * Applied in seconds through TimeUnit.SECONDS in the constructor, as is SOCKET_TIMEOUT below.
     */
    private static final int CONNECT_TIMEOUT = 16; //16s
    private static final int SOCKET_TIMEOUT = 16; //16s
    private final OkHttpClient mClient;
    private final ByteArrayPool mByteArrayPool;

    /**
     * A fresh OkHttpClient means the timeouts set below change no other client.
     */
    public NetworkLoader(@NonNull ByteArrayPool pool) {
        this(pool, new OkHttpClient());
    }

    public NetworkLoader(@NonNull ByteArrayPool pool, @NonNull OkHttpClient client) {
        Preconditions.checkNotNull(pool);
        Preconditions.checkNotNull(client);
        this.mClient = client;
        // The timeouts are set on the client passed in, so a shared client is reconfigured for all
        // its users.
        this.mClient.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        this.mClient.setReadTimeout(SOCKET_TIMEOUT, TimeUnit.SECONDS);
        mByteArrayPool = pool;
    }

    public Observable<File> load(final RemoteRequest request, final DiskCache destCache) {
        // Nothing runs until subscription, and each subscriber triggers its own HTTP call.
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(final Subscriber<? super File> subscriber) {
                String url = request.getUrl();
                byte[] buffer = null;
                InputStream stream = null;
                try {
                    Request.Builder builder = new Request.Builder();
                    builder.url(request.getUrl());

                    com.tencent.moai.diamond.request.Request.RequestInterceptor requestInterceptor
                            = request.getRequestInterceptor();

                    // Headers come only from the interceptor; an empty map adds none.
                    if (null != requestInterceptor) {
                        Map<String, String> header = new HashMap<String, String>();
                        requestInterceptor.intercept(header);
                        if (!header.isEmpty()) {
                            for (Map.Entry<String, String> entry : header.entrySet()) {
                                builder.addHeader(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    Request req = builder.build();
                    try {
                        DLog.d(TAG, "open connect to url:" + url);
                        // execute blocks, so the thread is whichever one subscribes.
                        Response response = mClient.newCall(req).execute();
                        // A non-2xx status closes the body and reports an error; the return skips
                        // onCompleted, and the finally block then has nothing to release.
                        if (!response.isSuccessful()){
                            DLog.e(TAG, "Error on requesting img:" +response.message());
                            response.body().close();
                            subscriber.onError(new IOException("Error on requesting img:" +response.message() + ", url:" + url));
                            return;
                        }
                        stream = response.body().byteStream();

                        com.tencent.moai.diamond.request.Request.ResponseInterceptor responseInterceptor
                                = request.getResponseInterceptor();

                        // A false result completes with no onNext, so nothing is cached; the
                        // already opened stream is closed in finally.
                        if (null != responseInterceptor && !responseInterceptor.intercept(response)) {
                            subscriber.onCompleted();
                            return;
                        }


                        // Borrowed only after the interceptor check, so a rejected response never
                        // takes a buffer.
                        buffer = mByteArrayPool.get(BUFFER_SIZE);
                        final Key baseKey = request.getBaseKey();
                        // put drives the copy through the writer, reading the stream while it
                        // writes the file, so the stream and buffer are released only after put
                        // returns.
                        destCache.put(baseKey, new NetworkWriter(stream, buffer));

                        // The emitted File is the one the cache returns for the base key, not
                        // anything from the writer.
                        subscriber.onNext(destCache.get(baseKey));
                    } finally {
                        if(null!=buffer)
                            mByteArrayPool.put(buffer);
                        if(stream!=null){
                            stream.close();
                        }
                    }
                    // Reached only when the inner block neither returned nor threw.
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                } catch (com.tencent.moai.diamond.request.Request.NetworkHandlerException he) {
                    request.getResponseInterceptor().exceptionHandler().subscribe();
                    subscriber.onError(he);
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * DiskCache writer that streams the HTTP body into the file the cache supplies, reusing one
     * caller-owned buffer; it neither closes the input stream nor returns the buffer, which
     * NetworkLoader does after put.
     */
    public static class NetworkWriter implements DiskCache.Writer {
        private final InputStream mInputStream;

        private final byte[] mBuffer;

        public NetworkWriter(InputStream is, byte[] buffer) {
            this.mInputStream = is;
            this.mBuffer = buffer;
        }

        @Override
        public boolean write(File file) {
            OutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                int readLen;

                // Copies until read returns -1; only readLen bytes of each chunk are valid, so a
                // final read of 100 bytes writes just mBuffer[0..99].
                while ((readLen = mInputStream.read(mBuffer)) != -1) {
                    fos.write(mBuffer, 0, readLen);
                }
            } catch (Exception e) {
                // Any read or write failure is rethrown unchecked, so write returns true or
                // throws.
                throw new RuntimeException(e);
            } finally {
                // The output file is closed even after a failure; a close error is only printed.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

    }
}
