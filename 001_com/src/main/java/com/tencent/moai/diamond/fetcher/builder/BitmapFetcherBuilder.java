/*
 * Builds the chain of bitmap fetchers for a request. build(request) starts with a memory-cache
 * fetcher on the request's callback scheduler. build(request, dataSource) takes a cache level and
 * returns the fetcher for the level after it: memory leads to resource disk. Resource disk leads
 * to local content, local file or data disk, chosen by the URL. Data disk leads to remote, and any
 * other level yields null.
 */
package com.tencent.moai.diamond.fetcher.builder;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.moai.diamond.Engine;
import com.tencent.moai.diamond.fetcher.Fetcher;
import com.tencent.moai.diamond.fetcher.MemoryFetcher;
import com.tencent.moai.diamond.request.Request;
import com.bumptech.glide.load.DataSource;
import com.tencent.moai.diamond.util.UriUtil;

public class BitmapFetcherBuilder extends BaseFetcherBuilder<Bitmap>{

    private BitmapFetcherBuilder(Request<Bitmap> request, Engine engine) {
        super(request, engine);
    }

    private BitmapFetcherBuilder(Request<Bitmap> request, Engine engine, FetcherBuilderProxy proxy){
        super(request,engine,proxy);
    }

    /**
     * Same as the three-argument form with no proxy.
     */
    public static BitmapFetcherBuilder from(Request request, Engine engine){
        return from(request,engine,null);
    }

    public static BitmapFetcherBuilder from(Request request, Engine engine, FetcherBuilderProxy proxy){
        return new BitmapFetcherBuilder(request, engine, proxy);
    }

    @Override
    public final Fetcher<Bitmap, ?> build(Request<Bitmap> request) {
        // The memory cache is checked on the callback scheduler rather than an IO scheduler.
        MemoryFetcher fetcher = new MemoryFetcher(request, mEngine.getMemoryCache(), request.getCallbackScheduler());
        fetcher.setFetcherBuilder(this);
        return fetcher;
    }

    @Override
    public final Fetcher build(Request<Bitmap> request, DataSource dataSource) {
        // Example: after MEMORY_CACHE the resource disk fetcher follows; after DATA_DISK_CACHE the
        // remote fetcher follows.
        if(dataSource == DataSource.MEMORY_CACHE){
            return createResourceDiskFetcher(request);
        } else if(dataSource == DataSource.RESOURCE_DISK_CACHE) {
            // Content URIs are tested before file URIs; any other URL, such as a network address,
            // goes to the data disk fetcher.
            Uri uri = UriUtil.parseUriOrNull(request.getUrl());
            if(UriUtil.isLocalContentUri(uri)){
                return createLocalContentFetcher(request);
            }
            if(UriUtil.isLocalFileUri(uri)){
                return createLocalDiskFetcher(request);
            }
            return createDataDiskFetcher(request);
        } else if(dataSource == DataSource.DATA_DISK_CACHE){
            return createRemoteFetcher(request);
        }
        // Any other value, including null, returns null.
        return null;
    }
}
