package com.tencent.moai.diamond.fetcher.builder;

import com.bumptech.glide.load.DataSource;
import com.tencent.moai.diamond.fetcher.Fetcher;
import com.tencent.moai.diamond.request.Request;

/**
 * Makes the chain of fetchers of a request: build gives the first one, and build with a source
 * level gives the supplier of the fetcher at that level, or null at the end of the chain.
 */
public interface FetcherBuilder<T> {

    Fetcher<T, ?> build(Request<T> request);

    Fetcher build(Request<T> request, DataSource dataSource);
}
