/*
 * Abstract image request that carries per-request settings for the loading pipeline: interceptors,
 * decode options, transform style, fetcher builder proxy, disk data cache name and schedulers.
 * Subclasses supply the cache key, the URL and send, which returns an Observable of responses. The
 * response interceptor starts as DEFAULT_RESPONSE_HANDLER, and the request interceptor starts
 * null, which adds no headers. The disk cache name and scheduler setters are package-private, so
 * only code in this package sets them.
 */
package com.tencent.moai.diamond.request;

import com.tencent.moai.diamond.Engine;
import androidx.annotation.NonNull;
import com.bumptech.glide.load.Options;
import com.tencent.moai.diamond.decoder.transformer.TransformStyle;
import com.tencent.moai.diamond.fetcher.builder.FetcherBuilderProxy;
import com.bumptech.glide.load.Key;

import java.io.File;
import java.util.Map;

import rx.Observable;
import rx.Scheduler;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public abstract class Request<T> {
    // Integer.MIN_VALUE, a value that no real width or height takes.
    public static int SIZE_ORIGINAL = Integer.MIN_VALUE;
    // Accepts every response and returns an empty Observable as its exception handler.
    public static final ResponseInterceptor DEFAULT_RESPONSE_HANDLER = new ResponseInterceptor() {
        @Override
        public boolean intercept(com.squareup.okhttp.Response response) throws NetworkHandlerException {
            return true;
        }

        @Override
        public Observable<?> exceptionHandler() {
            return Observable.empty();
        }
    };

    public interface ResponseInterceptor {
        /**
         * Returning false makes NetworkLoader complete without caching; throwing
         * NetworkHandlerException makes it subscribe to exceptionHandler before reporting the
         * error.
         */
        boolean intercept(com.squareup.okhttp.Response response) throws NetworkHandlerException;

        Observable<?> exceptionHandler();
    }

    public interface RequestInterceptor {
        /**
         * Receives an empty map to fill; each entry becomes a request header.
         */
        void intercept(@NonNull Map<String, String> header);
    }

    // Unchecked, so intercept implementations can throw it from code that declares no exceptions.
    public static class NetworkHandlerException extends RuntimeException {

    }

    protected Engine mEngine;
    private ResponseInterceptor mResponseInterceptor;
    private RequestInterceptor mRequestInterceptor;
    private Options mRequestOptions;
    private TransformStyle mTransformStyle;
    private FetcherBuilderProxy mFetcherBuilderProxy;
    private String mDiskDataCache;
    private Scheduler mIOScheduler;
    private Scheduler mCallbackScheduler;

    public Request(Engine engine) {
        this.mEngine = engine;
        // With this default, a plain request caches every successful response.
        this.mResponseInterceptor = DEFAULT_RESPONSE_HANDLER;
    }

    public void setResponseInterceptor(ResponseInterceptor handler) {
        this.mResponseInterceptor = handler;
    }

    public ResponseInterceptor getResponseInterceptor() {
        return mResponseInterceptor;
    }

    public RequestInterceptor getRequestInterceptor() {
        return mRequestInterceptor;
    }

    public void setRequestInterceptor(RequestInterceptor handler) {
        this.mRequestInterceptor = handler;
    }

    public Options getRequestOptions() {
        return mRequestOptions;
    }

    public void setRequestOptions(Options options) {
        this.mRequestOptions = options;
    }

    public abstract Key getKey();

    public void setTransformStyle(TransformStyle transform) {
        this.mTransformStyle = transform;
    }

    public abstract Observable<Response<T>> send();

    public FetcherBuilderProxy getFetcherBuilderProxy() {
        return mFetcherBuilderProxy;
    }

    public void setFetcherBuilderProxy(FetcherBuilderProxy fetcherBuilderProxy) {
        this.mFetcherBuilderProxy = fetcherBuilderProxy;
    }

    public String getDiskDataCache() {
        return mDiskDataCache;
    }

    void setDiskDataCache(String diskDataCache) {
        this.mDiskDataCache = diskDataCache;
    }

    public TransformStyle getTransformStyle() {
        return mTransformStyle;
    }

    public Scheduler getIOScheduler() {
        return mIOScheduler;
    }

    void setIOScheduler(Scheduler scheduler) {
        this.mIOScheduler = scheduler;
    }

    void setCallbackScheduler(Scheduler scheduler) {
        this.mCallbackScheduler = scheduler;
    }

    // Falls back to the engine's main scheduler when no callback scheduler was set.
    public Scheduler getCallbackScheduler() {
        return mCallbackScheduler == null ? mEngine.getMainScheduler() : mCallbackScheduler;
    }

    // Checks the engine's resource disk cache first and, on a miss, the data disk cache the engine
    // picks for this request, using the same key.
    public File getCachePath() {
        File path = mEngine.getResourceDiskCache().get(getKey());
        if (path != null) {
            return path;
        }
        return mEngine.getDataDiskCache(this).get(getKey());
    }

    public abstract String getUrl();
}
