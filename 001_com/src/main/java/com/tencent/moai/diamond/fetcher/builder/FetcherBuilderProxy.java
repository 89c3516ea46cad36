package com.tencent.moai.diamond.fetcher.builder;

import android.graphics.Bitmap;

import com.tencent.moai.diamond.Engine;
import com.tencent.moai.diamond.decoder.BitmapDecoder;
import com.tencent.moai.diamond.fetcher.Fetcher;
import com.tencent.moai.diamond.fetcher.RemoteFetcher;
import com.tencent.moai.diamond.request.Request;
import com.tencent.moai.diamond.util.bitmap_recycle.BitmapPool;
import com.tencent.moai.diamond.util.cache.DiskCache;

import java.io.InputStream;

import unnamed.bcr;

/**
 * Hooks to replace the default resource-disk and remote fetchers. Returning null from either
 * method keeps the default.
 */
public interface FetcherBuilderProxy {

    Fetcher<Bitmap,InputStream> createResourceDiskFetcher(Request request, bcr scheduler,
            DiskCache diskCache, BitmapDecoder decoder, BitmapPool pool);

    RemoteFetcher createRemoteFetcher(Request request, Engine engine);

}
