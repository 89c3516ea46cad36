/*
 * Remote request whose product is a Bitmap: send builds a BitmapFetcherBuilder from this request,
 * the engine and the request's fetcher builder proxy, and hands the request and builder to the
 * engine to load.
 */
package com.tencent.moai.diamond.request;

import android.graphics.Bitmap;

import com.tencent.moai.diamond.Engine;
import androidx.annotation.NonNull;
import com.tencent.moai.diamond.fetcher.builder.BitmapFetcherBuilder;

import rx.Observable;

@SuppressWarnings("UnusedDeclaration")
public class BitmapRequest extends RemoteRequest<Bitmap> {
    public BitmapRequest(@NonNull Engine engine, @NonNull String url, int width, int height) {
        super(engine, url, width, height);
    }

    @Override
    public Observable<Response<Bitmap>> send() {
        BitmapFetcherBuilder builder = BitmapFetcherBuilder.from(this, mEngine, getFetcherBuilderProxy());
        return mEngine.load(this, builder);
    }
}
