/*
 * Serves decoded bitmaps from an in-memory cache keyed by the request key, tagged MEMORY_CACHE. On
 * a cache miss hunt() emits a missed response, which makes Fetcher.fetch() ask the supplier.
 * produce() passes each complete supplied bitmap through unchanged and stores its resource in the
 * cache. Both a cache hit and a store call acquire() on the resource.
 */
package com.tencent.moai.diamond.fetcher;

import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.moai.diamond.logger.DLog;
import com.tencent.moai.diamond.request.RemoteRequest;
import com.tencent.moai.diamond.request.Request;
import com.tencent.moai.diamond.request.Response;
import com.bumptech.glide.load.DataSource;
import com.tencent.moai.diamond.resource.Resource;
import com.bumptech.glide.util.Preconditions;
import com.tencent.moai.diamond.util.cache.MemoryCache;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func1;

public class MemoryFetcher extends Fetcher<Bitmap, Bitmap> {
    private static final String TAG = "MemoryFetcher";
    private MemoryCache mMemoryCache;

    public MemoryFetcher(Request request, MemoryCache memoryCache, Scheduler scheduler) {
        super(request, scheduler);
        // Only a RemoteRequest is accepted, which lets getRequest() below cast without checking.
        Preconditions.checkArgument(request instanceof RemoteRequest, "Wrong type of request:" + request.getClass().getSimpleName());
        Preconditions.checkNotNull(memoryCache != null);
        this.mMemoryCache = memoryCache;
    }

    @Override
    public RemoteRequest getRequest() {
        // Narrows the return type; the cast holds because the constructor rejects every other
        // request type.
        return (RemoteRequest) super.getRequest();
    }

    @Override
    public DataSource sourceLevel() {
        return DataSource.MEMORY_CACHE;
    }

    @Override
    protected Observable<Response<Bitmap>> hunt() {
        // The cache is read when hunt() is called, not when the Observable is subscribed.
        Resource<Bitmap> bitmapResource = mMemoryCache.get(getRequest().getKey());
        if (bitmapResource == null) {
            if (DLog.isLoggable(Log.VERBOSE)) {
                DLog.v(TAG, "hunting in memory cache missed on key:" + getRequest().getKey() + ", hash:" + getRequest().getKey().hashCode());
            }
            // A miss is emitted instead of an empty stream so that fetch() falls through to the
            // supplier.
            return Observable.just(Response.<Bitmap>missed());
        }
        if (DLog.isLoggable(Log.VERBOSE)) {
            DLog.v(TAG, "hunting in memory cache hit on key:" + getRequest().getKey() + ", hash:" + getRequest().getKey().hashCode());
        }
        // Acquired before it is handed out as a COMPLETE response.
        bitmapResource.acquire();
        return Observable.just(Response.complete(bitmapResource, sourceLevel()));
    }

    @Override
    protected Observable<Response<Bitmap>> produce(final Response<Bitmap> material) {
        return Observable.just(material).filter(new Func1<Response<Bitmap>, Boolean>() {
            @Override
            public Boolean call(Response<Bitmap> bitmapResourceResponse) {
                return bitmapResourceResponse != null && bitmapResourceResponse.getState() == Response.State.COMPLETE;
            }
        })
                .doOnNext(new Action1<Response<Bitmap>>() {
                    @Override
                    public void call(Response<Bitmap> bitmapResourceResponse) {
                        // The resource is cached only when acquire() returns a positive count. A
                        // null resource or a non-positive count skips the put, but the response is
                        // still emitted.
                        if (material.getResource() != null && material.getResource().acquire() > 0) {
                            mMemoryCache.put(getRequest().getKey(), material.getResource());
                        }
                    }
                });
    }

}
