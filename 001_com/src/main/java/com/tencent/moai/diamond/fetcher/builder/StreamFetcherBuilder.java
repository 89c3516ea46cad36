package com.tencent.moai.diamond.fetcher.builder;

import android.net.Uri;

import com.bumptech.glide.load.DataSource;
import com.tencent.moai.diamond.Engine;
import com.tencent.moai.diamond.fetcher.Fetcher;
import com.tencent.moai.diamond.request.Request;
import com.tencent.moai.diamond.util.UriUtil;

import java.io.InputStream;

/**
 * Fetches a request's data as a stream: local content and files are read directly, anything else
 * from the data disk cache, which the network fills.
 */
public class StreamFetcherBuilder extends BaseFetcherBuilder<InputStream> {

    private StreamFetcherBuilder(Request<InputStream> request, Engine engine, FetcherBuilderProxy proxy) {
        super(request, engine, proxy);
    }

    public static StreamFetcherBuilder from(Request request, Engine engine, FetcherBuilderProxy proxy) {
        return new StreamFetcherBuilder(request, engine, proxy);
    }

    @Override
    public final Fetcher<InputStream, ?> build(Request<InputStream> request) {
        Uri uri = UriUtil.parseUriOrNull(request.getUrl());
        if (UriUtil.isLocalContentUri(uri)) {
            return createLocalContentFetcher(request);
        }
        if (UriUtil.isLocalFileUri(uri)) {
            return createLocalDiskFetcher(request);
        }
        return createDataDiskFetcher(request);
    }

    @Override
    public final Fetcher build(Request<InputStream> request, DataSource dataSource) {
        return dataSource == DataSource.DATA_DISK_CACHE ? createRemoteFetcher(request) : null;
    }
}
