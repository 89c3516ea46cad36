/*
 * Looks up a request's base URL in a Glide DiskCache and opens the cached file as an InputStream
 * tagged DATA_DISK_CACHE. hunt() checks the cache directly and emits a missed response when no
 * regular file is stored, which lets Fetcher.fetch() fall back to a supplier. produce() turns a
 * File delivered by that supplier into a stream and keeps the supplier's data source. Both paths
 * load the file through ByteBufferUtil.fromFile before wrapping it as a stream.
 */
package com.tencent.moai.diamond.fetcher;

import android.util.Log;

import com.tencent.moai.diamond.logger.DLog;
import com.tencent.moai.diamond.request.BaseUrl;
import com.tencent.moai.diamond.request.Request;
import com.tencent.moai.diamond.request.Response;
import com.tencent.moai.diamond.resource.BaseResource;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.Key;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

public class DataDiskFetcher extends Fetcher<InputStream, File> {
    private static final String TAG = "DataDiskFetcher";
    /**
     * Queried by hunt() only; nothing in this class writes to it.
     */
    private DiskCache mDiskCache;

    public DataDiskFetcher(Request request, Scheduler scheduler, DiskCache diskCache) {
        super(request, scheduler);
        this.mDiskCache = diskCache;
    }


    @Override
    public DataSource sourceLevel() {
        return DataSource.DATA_DISK_CACHE;
    }

    @Override
    protected Observable<Response<InputStream>> hunt() {
        // The request key must be a BaseUrl, and the cast runs as soon as hunt() is called; any
        // other key type throws ClassCastException there.
        return Observable.just(((BaseUrl) getRequest().getKey()).getBaseUrl())
                .map(new Func1<Key, File>() {
                    @Override
                    public File call(Key key) {
                        if (DLog.isLoggable(Log.INFO)) {
                            DLog.d(TAG, "hunting key:" + key);
                        }
                        // DiskCache.get returns null when nothing is stored for the key, and the
                        // next step treats that null as a miss.
                        return mDiskCache.get(key);
                    }
                })
                .map(new Func1<File, Response<InputStream>>() {
                    @Override
                    public Response<InputStream> call(File file) {
                        if (DLog.isLoggable(Log.VERBOSE)) {
                            DLog.v(TAG, "hunting file from cache, file:" + (file == null ? "null" : file.getName())
                                    + "; exists:" + (file != null && file.exists() && !file.isDirectory()));
                        }
                        // Only an existing regular file counts as a hit. A null file, a missing
                        // file or a directory falls through to Response.missed().
                        if (file != null && file.exists() && !file.isDirectory()) {
                            try {
                                InputStream inputStream = ByteBufferUtil.toStream(ByteBufferUtil.fromFile(file));
                                return Response.complete(new BaseResource<InputStream>(inputStream), sourceLevel());
                            } catch (IOException e) {
                                // An IO failure becomes a RuntimeException, so the Observable ends
                                // with an error instead of reporting a miss and trying the
                                // supplier.
                                throw new RuntimeException(e);
                            }
                        }
                        return Response.missed();
                    }
                });
    }

    @Override
    protected Observable<Response<InputStream>> produce(Response<File> material) {
        if (DLog.isLoggable(Log.VERBOSE)) {
            DLog.v(TAG, "hunting file from produce, file:" + (material != null && material.getResource() != null && material.getResource().get() != null ? material.getResource().get().getName() : "null"));
        }
        // The material's resource is dereferenced without a null check, so callers must pass a
        // response that carries a file; Fetcher only forwards COMPLETE responses here.
        return Observable.just(material.getResource().get())
                .filter(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        if (DLog.isLoggable(Log.VERBOSE)) {
                            DLog.v(TAG, "hunting file from cache, file:" + (file == null ? "null" : file.getName())
                                    + "; exists:" + (file != null && file.exists() && !file.isDirectory()));
                        }
                        // A file that fails this check is dropped, so produce() then completes
                        // without emitting anything.
                        return file != null && file.exists() && !file.isDirectory();
                    }
                })
                .map(new Func1<File, Response<InputStream>>() {
                    @Override
                    public Response<InputStream> call(File file) {
                        try {
                            InputStream inputStream = ByteBufferUtil.toStream(ByteBufferUtil.fromFile(file));
                            // Keeps the supplier's data source rather than DATA_DISK_CACHE, for
                            // example REMOTE when a RemoteFetcher supplied the file.
                            return Response.complete(new BaseResource<InputStream>(inputStream), material.getDataSource());
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }
}
