/*
 * Factory helpers that build each concrete fetcher and wire it to the Engine's schedulers, caches,
 * bitmap decoder and pool. An optional proxy may supply the resource disk fetcher and the remote
 * fetcher. When the proxy is absent or returns null, the default implementation is built instead.
 * Each create method takes its own request argument.
 */
package com.tencent.moai.diamond.fetcher.builder;

import android.graphics.Bitmap;

import com.tencent.moai.diamond.Engine;
import com.tencent.moai.diamond.fetcher.DataDiskFetcher;
import com.tencent.moai.diamond.fetcher.Fetcher;
import com.tencent.moai.diamond.fetcher.LocalContentFetcher;
import com.tencent.moai.diamond.fetcher.LocalFileFetcher;
import com.tencent.moai.diamond.fetcher.RemoteFetcher;
import com.tencent.moai.diamond.fetcher.RemoteFetcherImpl;
import com.tencent.moai.diamond.fetcher.ResourceDiskFetcher;
import com.tencent.moai.diamond.request.Request;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.InputStream;

/**
 * T is data type that we want;
 */
public abstract class BaseFetcherBuilder<T> implements FetcherBuilder<T>{

    protected final Engine mEngine;
    protected final FetcherBuilderProxy mProxy;

    /**
     * No proxy, so every fetcher comes from the defaults.
     */
    protected BaseFetcherBuilder(Request<T> request, Engine engine) {
        this(request,engine,null);
    }

    protected BaseFetcherBuilder(Request<T> request, Engine engine, FetcherBuilderProxy proxy){
        // The constructor request is only null-checked, never stored.
        Preconditions.checkNotNull(request);
        mEngine = engine;
        mProxy = proxy;
    }


    protected Fetcher createResourceDiskFetcher(Request request){
        if(mProxy != null){
            Fetcher<Bitmap, InputStream> fetcher = mProxy.createResourceDiskFetcher(request,
                    mEngine.getIOScheduler(request), mEngine.getResourceDiskCache(),
                    mEngine.getBitmapDecoder(), mEngine.getBitmapPool());
            // A null from the proxy means it declined, and the default is built.
            if(fetcher != null) {
                return fetcher;
            }
        }
        ResourceDiskFetcher fetcher = new ResourceDiskFetcher(request,
                mEngine.getIOScheduler(request),
                mEngine.getResourceDiskCache(), mEngine.getBitmapDecoder(), mEngine.getBitmapPool());
        // Only the default fetcher is linked back to this builder here; a proxy-supplied one is
        // returned as is.
        fetcher.setFetcherBuilder(this);
        return fetcher;
    }

    protected Fetcher createLocalContentFetcher(Request request){
        // Reads through the Engine's ContentResolver and is not linked back to this builder.
        return new LocalContentFetcher(request, mEngine.getIOScheduler(request), mEngine.getContentResolver());
    }

    protected Fetcher createDataDiskFetcher(Request request){
        // The data disk cache is chosen per request.
        DiskCache dataDiskCache = mEngine.getDataDiskCache(request);
        DataDiskFetcher fetcher = new DataDiskFetcher(request, mEngine.getIOScheduler(request), dataDiskCache);
        fetcher.setFetcherBuilder(this);
        return fetcher;
    }

    protected Fetcher createLocalDiskFetcher(Request request) {
        // Not linked back to this builder.
        return new LocalFileFetcher(request, mEngine.getIOScheduler(request));
    }

    public RemoteFetcher createRemoteFetcher(Request request) {
        if(mProxy != null){
            RemoteFetcher fetcher = mProxy.createRemoteFetcher(request, mEngine);
            if(fetcher!=null) {
                return fetcher;
            }
        }
        // Runs on the network scheduler rather than the IO scheduler, and is given the request's
        // data disk cache.
        RemoteFetcherImpl fetcher = new RemoteFetcherImpl(request, mEngine.getNetworkScheduler(),
                mEngine.getNetworkLoader(), mEngine.getDataDiskCache(request));
        return fetcher;
    }
}
