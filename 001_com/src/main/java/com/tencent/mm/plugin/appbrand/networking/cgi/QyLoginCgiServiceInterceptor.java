/*
 * For app IDs in AppBrandPreInstall.hardcodeQyLoginUseExchangeSt, sends js-login requests through
 * native cgiInvoke with a session key from ExchangeStWithBizId in place of the request's own. The
 * UI-thread pipeline step marks the Mario pending and looks up the command id for the uri. It then
 * fetches the session key asynchronously, patches BaseRequest and sends the request. The pipeline
 * resumes through wormhole with the decoded response, or through interrupt with a reason for any
 * failure. getSessionKey runs on the main thread and rejects with -1 when no profile is logged in.
 */
package com.tencent.mm.plugin.appbrand.networking.cgi;

import androidx.annotation.Nullable;

import com.tencent.mm.api.AppBrandPreInstall;
import com.tencent.mm.plugin.appbrand.networking.ICgiServiceInterceptor;
import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.mm.protobuf.ByteString;
import com.tencent.mm.protocal.protobuf.RequestProtoBuf;
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf;
import com.tencent.mm.vending.functional.Functional;
import com.tencent.mm.vending.pipeline.Mario;
import com.tencent.mm.vending.pipeline.Pipeable;
import com.tencent.mm.vending.pipeline.QuickAccess;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.foundation.callback.ICommonCallback;
import com.tencent.wework.foundation.callback.IExchangeStCallback;
import com.tencent.wework.foundation.logic.Application;
import com.tencent.wework.foundation.model.pb.Common;
import com.tencent.wework.foundation.model.pb.WwLoginKeys;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.plugin.wxapp.protocal.ConstantsServerProtocal;
import com.tencent.weworklocal.foundation.logic.AppBrandNativeService;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;

/**
 * Process wxwork InternalApp's js-login cgi request: use exchangeSt instead of its own cgi
 */
@Deprecated
class QyLoginCgiServiceInterceptor extends BaseCgiService implements ICgiServiceInterceptor {

    private static final String TAG = "QyLoginCgiServiceInterceptor";

    /**
     * Empties the interceptors collection inherited from BaseCgiService, so this instance starts
     * with none registered.
     */
    public QyLoginCgiServiceInterceptor() {
        interceptors.clear();
    }

    @Override
    public boolean shouldIntercept(String uri, @Nullable String appId, BaseProtoBuf req) {
        return AppBrandPreInstall.hardcodeQyLoginUseExchangeSt.contains(appId)
                && uri.startsWith("/cgi-bin/mmbiz-bin/js-login");
    }

    @Override
    protected <Resp extends ResponseProtoBuf> Pipeable<Resp> syncPipelineInternal(
            final String uri, @Nullable String appId, final BaseProtoBuf req, final Class<Resp> respClazz) {
        return QuickAccess.pipeline().$ui(new Functional<Resp, Void>() {
            @Override
            public Resp call(Void ignored) {
                // pending() is called before any async work, so the later wormhole or interrupt
                // from a callback has a waiting pipeline to resume. The null returned by call() is
                // not the result.
                final Mario mario = QuickAccess.mario();
                try {
                    mario.pending();
                    final Integer cmd = ConstantsServerProtocal.sFuncIdMap.get(uri);
                    if (cmd == null) {
                        WwLog.w(TAG, "syncPipeline unknown uri:", uri);
                        mario.interrupt("unknown uri");
                        return null;
                    }
                    getSessionKey().done(new DoneCallback<byte[]>() {
                        @Override
                        public void onDone(byte[] sessionKey) {
                            // fixSessionKey fails when the key is null or req has no BaseRequest.
                            // Both cases end as "bad st".
                            if (fixSessionKey(req, sessionKey)) {
                                final byte[] reqData;
                                try {
                                    reqData = req.toByteArray();
                                } catch (Exception ex) {
                                    WwLog.w(TAG, "syncPipeline error:", ex);
                                    mario.interrupt("internal error");
                                    return;
                                }
                                AppBrandNativeService.getService().cgiInvoke(false, reqData, new ICommonCallback() {
                                    @Override
                                    public void call(int errCode, long arg2, long arg3, byte[] data) {
                                        try {
                                            if (errCode == 0) {
                                                mario.wormhole(BaseCgiService.decode(respClazz, data));
                                            } else {
                                                WwLog.w(TAG, "syncPipeline cgiInvoke errorcode:", errCode);
                                                mario.interrupt("server error:" + errCode);
                                            }
                                        } catch (Throwable ex) {
                                            WwLog.w(TAG, "syncPipeline cgiInvoke error:", ex);
                                            mario.interrupt("decode error");
                                        }
                                    }
                                }, cmd);
                            } else {
                                mario.interrupt("server error, bad st");
                            }
                        }
                    }).fail(new FailCallback<Integer>() {
                        @Override
                        public void onFail(Integer errCode) {
                            // errCode is -1 when no profile is logged in, otherwise the code from
                            // ExchangeStWithBizId.
                            mario.interrupt("server error:" + errCode);
                        }
                    });
                } catch (Throwable ex) {
                    WwLog.w(TAG, "syncPipeline error:", ex);
                    mario.interrupt("internal error");
                }
                //noinspection DataFlowIssue
                return null;
            }
        });
    }

    /**
     * Changes the caller's req in place: DeviceType becomes the bytes of "android" and SessionKey
     * the exchanged key. Returns false and leaves req unchanged when any precondition fails.
     */
    private static boolean fixSessionKey(BaseProtoBuf req, byte[] sessionKey) {
        if (sessionKey == null) {
            return false;
        }
        if (!(req instanceof RequestProtoBuf)) {
            return false;
        }
        if (((RequestProtoBuf) req).BaseRequest == null) {
            return false;
        }
        ((RequestProtoBuf) req).BaseRequest.DeviceType = new ByteString("android".getBytes());
        ((RequestProtoBuf) req).BaseRequest.SessionKey = new ByteString(sessionKey);
        return true;
    }


    /**
     * Returns the Deferred right away, before the posted runnable runs. The caller's done and fail
     * callbacks are attached afterwards and still fire when the exchange settles.
     */
    private static Deferred<byte[], Integer, Void> getSessionKey() {
        final Deferred<byte[], Integer, Void> deferred = new DeferredObject<>();
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!MK.service(IAccount.class).isCurrentProfileLogin()) {
                    deferred.reject(-1);
                    return;
                }
                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().ExchangeStWithBizId("wework_approval", new IExchangeStCallback() {
                    @Override
                    public void onResult(int errCode, WwLoginKeys.LoginKeys loginKeys, Common.UserInfo userInfo) {
                        if (errCode == 0) {
                            deferred.resolve(generateSt(loginKeys));
                        } else {
                            deferred.reject(errCode);
                        }
                    }
                });
            }
        });
        return deferred;
    }

    /**
     * A null loginKeys makes the field access throw, which gives null here; fixSessionKey then
     * rejects it.
     */
    private static byte[] generateSt(WwLoginKeys.LoginKeys loginKeys) {
        try {
            return loginKeys.st;
        } catch (Exception ex) {
            return null;
        }
    }
}
