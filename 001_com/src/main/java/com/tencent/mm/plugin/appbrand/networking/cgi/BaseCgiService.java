/*
 * Runs CGI requests through a pluggable pipeline and offers both a blocking call and the raw
 * pipeline. Both paths first fill a missing BaseRequest header with defaults. They then scan the
 * interceptor list in order, and the first interceptor that claims the request handles it
 * entirely; otherwise the subclass's syncPipelineInternal does the work. The blocking sync wraps
 * that pipeline with a one-count latch that either terminal callback releases, and waits up to one
 * minute. Static helpers fill in missing response headers and decode raw bytes into a response
 * class.
 */
package com.tencent.mm.plugin.appbrand.networking.cgi;

import android.os.Build;

import androidx.annotation.Nullable;

import com.google.common.primitives.Longs;
import com.tencent.mm.plugin.appbrand.networking.ICgiService;
import com.tencent.mm.plugin.appbrand.networking.ICgiServiceInterceptor;
import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.mm.protobuf.ByteString;
import com.tencent.mm.protocal.protobuf.BaseRequest;
import com.tencent.mm.protocal.protobuf.BaseResponse;
import com.tencent.mm.protocal.protobuf.RequestProtoBuf;
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf;
import com.tencent.mm.protocal.protobuf.SKBuiltinString_t;
import com.tencent.mm.vending.pipeline.Pipeable;
import com.tencent.mm.vending.pipeline.PipeableTerminal;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.Log;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public abstract class BaseCgiService implements ICgiService {
    private static final String TAG = "BaseCgiService";
    /**
     * Copy-on-write so findInterceptor can iterate while other threads add or remove interceptors
     * without locking; list order decides which matching interceptor wins.
     */
    protected final CopyOnWriteArrayList<ICgiServiceInterceptor> interceptors = new CopyOnWriteArrayList<>();

    /**
     * Subclasses supply the actual request pipeline; it is reached only when no interceptor claims
     * the request, and the request has already passed through fixBaseRequest.
     */
    protected abstract <Resp extends ResponseProtoBuf> Pipeable<Resp> syncPipelineInternal(String uri, @Nullable String api, final BaseProtoBuf req, final Class<Resp> respClazz);

    @Override
    public final <Resp extends ResponseProtoBuf> Resp sync(final String uri, @Nullable String api, BaseProtoBuf req, Class<Resp> respClazz) {
        // Defaults are filled before the interceptor check so that both shouldIntercept and the
        // chosen interceptor see a complete BaseRequest.
        fixBaseRequest(req);
        ICgiServiceInterceptor it = findInterceptor(uri, api, req);
        if (it != null) {
            return it.sync(uri, api, req, respClazz);
        }
        // The terminal callbacks may run on another thread, so the result is handed over through
        // an AtomicReference and the latch signals completion.
        final AtomicReference<Resp> result = new AtomicReference<>();
        final CountDownLatch semaphore = new CountDownLatch(1);
        try {
            syncPipelineInternal(uri, api, req, respClazz)
                    .onInterrupt(new PipeableTerminal.Interrupt() {
                        @Override
                        public void onInterrupt(Object cause) {
                            // An interrupted pipeline yields null to the caller rather than an
                            // exception.
                            result.set(null);
                            semaphore.countDown();
                        }
                    })
                    .onTerminate(new PipeableTerminal.Terminate<Resp>() {
                        @Override
                        public void onTerminate(Resp resp) {
                            result.set(resp);
                            semaphore.countDown();
                        }
                    });
        } catch (Throwable throwable) {
            Log.e(TAG, "sync %s pipeline failed: %s", uri, throwable);
            result.set(null);
            semaphore.countDown();
        }
        try {
            // The boolean returned by await is ignored: if no terminal callback fires within one
            // minute, the method returns whatever result holds, which is still null.
            semaphore.await(1, TimeUnit.MINUTES);
        } catch (Exception e) {
            Log.e(TAG, "sync %s await failed", uri);
            return null;
        }
        return result.get();
    }

    @Override
    public final <Resp extends ResponseProtoBuf> Pipeable<Resp> syncPipeline(String uri, @Nullable String api, BaseProtoBuf req, Class<Resp> respClazz) {
        fixBaseRequest(req);
        ICgiServiceInterceptor it = findInterceptor(uri, api, req);
        if (it != null) {
            return it.syncPipeline(uri, api, req, respClazz);
        }
        return syncPipelineInternal(uri, api, req, respClazz);
    }

    @Nullable
    private ICgiServiceInterceptor findInterceptor(String uri, @Nullable String api, BaseProtoBuf req) {
        for (ICgiServiceInterceptor it : interceptors) {
            if (it.shouldIntercept(uri, api, req)) {
                return it;
            }
        }
        return null;
    }

    /**
     * Only RequestProtoBuf instances with a null BaseRequest are changed; an existing BaseRequest
     * is kept as is even if partly filled, and other message types pass through untouched.
     */
    protected static void fixBaseRequest(BaseProtoBuf req) {
        if (req instanceof RequestProtoBuf) {
            RequestProtoBuf requestProtoBuf = (RequestProtoBuf) req;
            if (requestProtoBuf.BaseRequest == null) {
                requestProtoBuf.BaseRequest = new BaseRequest();
                requestProtoBuf.BaseRequest.Uin = 0;
                requestProtoBuf.BaseRequest.ClientVersion = 671090480;
                // The account's vid becomes an 8-byte big-endian array, as Guava Longs.toByteArray
                // produces.
                requestProtoBuf.BaseRequest.DeviceID = new ByteString(Longs.toByteArray(AccountUtil.getVid()));
                // For example, SDK level 30 gives the bytes of "android-30".
                requestProtoBuf.BaseRequest.DeviceType = new ByteString(("android-" + Build.VERSION.SDK_INT).getBytes());
                requestProtoBuf.BaseRequest.SessionKey = new ByteString(new byte[0]);
                requestProtoBuf.BaseRequest.Scene = 0;
            }
        }
    }

    /**
     * Ensures a ResponseProtoBuf carries a BaseResponse with an ErrMsg. A missing header becomes
     * Ret 0 with "Success". An existing header without ErrMsg gets "Success" when Ret is 0 and
     * "Failure" otherwise, so Ret -1 gives "Failure". An existing ErrMsg is never overwritten.
     */
    public static void fixBaseResponse(BaseProtoBuf res) {
        if (res instanceof ResponseProtoBuf) {
            ResponseProtoBuf responseProtoBuf = (ResponseProtoBuf) res;
            if (responseProtoBuf.BaseResponse == null) {
                responseProtoBuf.BaseResponse = new BaseResponse();
                responseProtoBuf.BaseResponse.Ret = 0;
                responseProtoBuf.BaseResponse.ErrMsg = new SKBuiltinString_t().setString("Success");
            } else if (responseProtoBuf.BaseResponse.ErrMsg == null) {
                responseProtoBuf.BaseResponse.ErrMsg = new SKBuiltinString_t().setString(responseProtoBuf.BaseResponse.Ret == 0 ? "Success" : "Failure");
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected static <RES extends ResponseProtoBuf> RES decode(Class<RES> clz, byte[] resp) {
        try {
            ResponseProtoBuf r = clz.newInstance();
            r.parseFrom(resp);
            Log.d(TAG, "RespData decode done for response class %s", clz);
            return (RES) r;
        } catch (Exception e) {
            Log.e(TAG, "RespData decode failed for response class %s", clz);
            return null;
        }
    }
}
