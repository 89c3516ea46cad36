/*
 * Lets callers replace the resource disk fetcher and the remote fetcher that BaseFetcherBuilder
 * would otherwise build. Returning null from either method makes the builder fall back to its
 * default.
 */
package com.tencent.moai.diamond.fetcher.builder;

import android.graphics.Bitmap;

import com.tencent.moai.diamond.Engine;
import com.tencent.moai.diamond.decoder.BitmapDecoder;
import com.tencent.moai.diamond.fetcher.Fetcher;
import com.tencent.moai.diamond.fetcher.RemoteFetcher;
import com.tencent.moai.diamond.request.Request;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.InputStream;

import rx.Scheduler;

public interface FetcherBuilderProxy {

    /**
     * Receives the same scheduler, cache, decoder and pool the default fetcher would get.
     */
    Fetcher<Bitmap,InputStream> createResourceDiskFetcher(Request request, Scheduler scheduler,
            DiskCache diskCache, BitmapDecoder decoder, BitmapPool pool);

    /**
     * Receives the Engine so it can take whatever network resources it needs.
     */
    RemoteFetcher createRemoteFetcher(Request request, Engine engine);

}
