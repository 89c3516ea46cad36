/*
 * Remote request that yields the raw InputStream at original size. send builds a stream fetcher
 * builder from this request, the engine and the request's fetcher builder proxy, and then lets the
 * engine run the load.
 */
package com.tencent.moai.diamond.request;

import com.tencent.moai.diamond.Engine;
import androidx.annotation.NonNull;
import com.tencent.moai.diamond.fetcher.builder.StreamFetcherBuilder;

import java.io.InputStream;

import rx.Observable;

public class StreamRequest extends RemoteRequest<InputStream> {

    public StreamRequest(@NonNull Engine engine, @NonNull String url) {
        super(engine, url, SIZE_ORIGINAL, SIZE_ORIGINAL);
    }

    @Override
    public Observable<Response<InputStream>> send() {
        StreamFetcherBuilder builder = StreamFetcherBuilder.from(this, mEngine, getFetcherBuilderProxy());

        return mEngine.load(this, builder);
    }
}
