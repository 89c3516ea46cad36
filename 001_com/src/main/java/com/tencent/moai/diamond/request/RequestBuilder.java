/*
 * Collects per-request settings through chained setters: decode options, transform style, fetcher
 * proxy, disk cache tag, schedulers and interceptors. It then copies them onto a Request that the
 * subclass creates in buildRequest. There are two ways to start a load. into subscribes at once
 * and pushes every response or error into the target. touch first answers from the engine's memory
 * cache and otherwise returns a deferred Observable that a caller such as a queue can subscribe
 * later. Both call unBind on the target before any work and bind it again afterwards.
 */
package com.tencent.moai.diamond.request;

import com.tencent.moai.diamond.Engine;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.tencent.moai.diamond.decoder.Downsampler;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.tencent.moai.diamond.decoder.transformer.TransformStyle;
import com.tencent.moai.diamond.fetcher.builder.FetcherBuilderProxy;
import com.tencent.moai.diamond.target.Target;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public abstract class RequestBuilder<T> {

    /**
     * Fallback options for builders that applied nothing: prefer ARGB_8888 decoding and AT_LEAST
     * downsampling. The static instance is shared by every builder and is only written in the
     * static block below.
     */
    private static final Options sDefaultOptions;

    static {
        sDefaultOptions = new Options();
        sDefaultOptions.set(Downsampler.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888);
        sDefaultOptions.set(Downsampler.DOWNSAMPLE_STRATEGY, DownsampleStrategy.AT_LEAST);
    }

    protected final Engine mEngine;

    protected Options mAppliedOptions;

    protected TransformStyle mTransformStyle;

    protected int mWidth;

    protected int mHeight;

    protected String mDiskDataCache;

    protected FetcherBuilderProxy mFetcherBuilderProxy;

    /**
     * Held weakly so the builder does not keep the container reachable; into registers monitoring
     * only if it still exists.
     */
    private WeakReference<Object> mRawContainerRef;

    protected Scheduler mIOScheduler;

    protected Scheduler mCallBackScheduler;

    protected Request.ResponseInterceptor mResponseHandler;

    protected Request.RequestInterceptor mRequestInterceptor;

    public RequestBuilder(Engine engine) {

        this.mEngine = engine;
    }

    public RequestBuilder<T> setTargetContainer(Object container) {
        mRawContainerRef = new WeakReference<>(container);
        return this;
    }

    public RequestBuilder<T> setNetworkResponseInterceptor(Request.ResponseInterceptor responseHandler) {
        mResponseHandler = responseHandler;
        return this;
    }

    public RequestBuilder<T> setRequestInterceptor(Request.RequestInterceptor requestInterceptor) {
        mRequestInterceptor = requestInterceptor;
        return this;
    }

    /**
     * The first single-option call copies the defaults into a fresh Options, so later sets
     * override them without touching sDefaultOptions; for example, applying only DECODE_FORMAT
     * still keeps the AT_LEAST strategy.
     */
    public <OPTION_TYPE> RequestBuilder<T> apply(Option<OPTION_TYPE> option, OPTION_TYPE val) {
        if (mAppliedOptions == null) {
            mAppliedOptions = new Options();
            mAppliedOptions.putAll(sDefaultOptions);
        }
        mAppliedOptions.set(option, val);
        return this;
    }

    /**
     * Unlike the single-option overload, a fresh map here is not seeded with the defaults, so a
     * builder that only receives this call carries exactly the given options.
     */
    public RequestBuilder<T> apply(Options options) {
        if (this.mAppliedOptions == null) {
            this.mAppliedOptions = new Options();
        }
        this.mAppliedOptions.putAll(options);
        return this;
    }

    public RequestBuilder<T> setSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
        return this;
    }

    /**
     * width 和 height是否需要再次考虑
     */
    public RequestBuilder<T> setTransformation(TransformStyle transformStyle) {
        mTransformStyle = transformStyle;
        return this;
    }

    public RequestBuilder<T> setFetcherBuilderProxy(FetcherBuilderProxy fetcherBuilderProxy) {
        mFetcherBuilderProxy = fetcherBuilderProxy;
        return this;
    }

    public RequestBuilder<T> setDiskDataCache(String tag) {
        this.mDiskDataCache = tag;
        return this;
    }

    public RequestBuilder<T> setIOScheduler(Scheduler scheduler) {
        mIOScheduler = scheduler;
        return this;
    }

    public RequestBuilder<T> setCallBackScheduler(Scheduler scheduler) {
        mCallBackScheduler = scheduler;
        return this;
    }

    /**
     * Starts the load immediately: unBind runs before anything else, and bind runs only after the
     * new subscription has been stored on the target.
     */
    public Subscription into(final Target<T, ?> target) {

        target.unBind();

        // If no container was set, or it has already been collected, no monitoring is registered.
        Object container = mRawContainerRef != null ? mRawContainerRef.get() : null;
        if (container != null) {
            mEngine.getContainerMonitor().monitor(container, target);
        }

        Subscription subscription = build().send()
                .subscribe(new Action1<Response<T>>() {

                    @Override
                    public void call(Response<T> resourceResponse) {
                        target.accept(resourceResponse);
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        // Errors become a FAILED response, so the target receives failures through
                        // the same accept path as successes.
                        target.accept(Response.<T>failed(throwable));
                    }
                });

        target.setSubscription(subscription);
        target.bind();
        return subscription;
    }

    /**
     * target will receive the response; returns null when it was served from memory
     */
    @Nullable
    public Observable<Void> touch(final Target<T, ?> target) {
        target.unBind();

        // This request is used only for the memory lookup; a fresh one is built each time the
        // returned Observable is subscribed.
        final Request<T> request = build();

        Response<T> response = mEngine.loadFromMemory(request);
        // On a hit the target is served synchronously and rebound here, leaving nothing to
        // schedule.
        if (response != null) {
            target.accept(response);
            target.bind();
            return null;
        }

        target.bind();

        return Observable.create(new Observable.OnSubscribe<Void>() {

            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                // The target is given the same subscriber whose isUnsubscribed state gates
                // delivery below.
                target.setSubscription(subscriber);

                final Request<T> request = build();
                request.send()

                        .doOnError(new Action1<Throwable>() {

                            @Override
                            public void call(Throwable throwable) {
                                // The error reaches the target only while still subscribed, and it
                                // still flows on to the subscriber either way.
                                if (!subscriber.isUnsubscribed()) {
                                    target.accept(Response.<T>failed(throwable));
                                }
                            }
                        })

                        .map(new Func1<Response<T>, Void>() {

                            @Override
                            public Void call(Response<T> loaded) {
                                if (!subscriber.isUnsubscribed()) {
                                    target.accept(loaded);
                                } else {
                                    // A result that arrives after unsubscription is handed to no
                                    // one, so its resource is recycled here.
                                    if (loaded.getResource() != null) {
                                        loaded.getResource().recycle();
                                    }
                                }
                                // Downstream only needs to know that the load ended, so each
                                // response maps to null.
                                return null;
                            }
                        })

                        .observeOn(request.getCallbackScheduler())
                        .subscribe(subscriber);
            }
        });
    }

    /**
     * must implement
     */
    @NonNull
    protected abstract Request<T> buildRequest();

    /**
     * Final so that builder settings are always applied after the subclass creates the request.
     * Null fields leave the request untouched, with two exceptions: the request interceptor is set
     * even when null, and options fall back to sDefaultOptions.
     */
    public final Request<T> build() {
        Request<T> request = buildRequest();
        if (mResponseHandler != null) {
            request.setResponseInterceptor(mResponseHandler);
        }
        request.setRequestInterceptor(mRequestInterceptor);
        if (mAppliedOptions != null) {
            request.setRequestOptions(mAppliedOptions);
        } else {
            request.setRequestOptions(sDefaultOptions);
        }

        if (mFetcherBuilderProxy != null) {
            request.setFetcherBuilderProxy(mFetcherBuilderProxy);
        }

        if (mDiskDataCache != null) {
            request.setDiskDataCache(mDiskDataCache);
        }

        if (mTransformStyle != null) {
            request.setTransformStyle(mTransformStyle);
        }

        if (mIOScheduler != null) {
            request.setIOScheduler(mIOScheduler);
        }

        if (mCallBackScheduler != null) {
            request.setCallbackScheduler(mCallBackScheduler);
        }

        return request;
    }
}
