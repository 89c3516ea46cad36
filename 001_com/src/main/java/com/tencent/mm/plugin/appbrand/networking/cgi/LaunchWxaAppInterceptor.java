/*
 * Intercepts the launch-app CGI and, when it applies, runs the request through two backends in
 * sequence. shouldIntercept accepts only the launchwxaapp URI. It declines for ids in a hardcoded
 * list, when the account is not logged in, or when cached attributes show independent login or no
 * merge launch; with no cached attributes it accepts. The pipeline first calls the standalone
 * runtime service in a heavy-work step. The UI step then sends the same request bytes to the
 * native service and resumes with the decoded native response on success, otherwise with the first
 * response.
 */
package com.tencent.mm.plugin.appbrand.networking.cgi;

import androidx.annotation.Nullable;

import com.tencent.luggage.login.WxaRuntimeCgiServiceStandalone;
import com.tencent.mm.api.AppBrandPreInstall;
import com.tencent.mm.plugin.appbrand.networking.ICgiServiceInterceptor;
import com.tencent.mm.plugin.appbrand.networking.WwWxaAttrKV;
import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.mm.protocal.protobuf.LaunchWxaAppRequest;
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf;
import com.tencent.mm.vending.functional.Functional;
import com.tencent.mm.vending.pipeline.Mario;
import com.tencent.mm.vending.pipeline.Pipeable;
import com.tencent.mm.vending.pipeline.QuickAccess;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.ICommonCallback;
import com.tencent.wework.launch.wxapp.WxAppAccount;
import com.tencent.weworklocal.foundation.logic.AppBrandNativeService;
import com.tencent.weworklocal.foundation.model.pb.nano.WwWeapp;

class LaunchWxaAppInterceptor extends BaseCgiService implements ICgiServiceInterceptor {

    private static final String TAG = "LaunchWxaAppInterceptor";

    public LaunchWxaAppInterceptor() {
        this.interceptors.clear();
    }

    @Override
    public boolean shouldIntercept(String uri, @Nullable String api, BaseProtoBuf req) {
        if (!"/cgi-bin/mmbiz-bin/wxaattr/launchwxaapp".equals(uri)) {
            return false;
        }
        // The api argument serves as the app id; for a LaunchWxaAppRequest, the request's AppId is
        // used only when api is null, and the user name always comes from the request.
        String appId = api;
        String wxaUserName = null;
        if (req instanceof LaunchWxaAppRequest) {
            appId = api == null ? ((LaunchWxaAppRequest) req).AppId : api;
            wxaUserName = ((LaunchWxaAppRequest) req).WxaUserName;
        }
        // Either id appearing in the hardcoded list keeps the request on the regular path.
        if (AppBrandPreInstall.hardcodeUseWwCgi.contains(appId) || AppBrandPreInstall.hardcodeUseWwCgi.contains(wxaUserName)) {
            return false;
        }
        if (!WxAppAccount.hasLogin()) {
            Log.w(TAG, "shouldIntercept not hasLogin false");
            return false;
        }

        // Attributes are looked up by user name and app id, either of which may be null here.
        WwWeapp.WxaAttr attr = WwWxaAttrKV.get(wxaUserName, appId);
        if (attr != null) {
            // Only merge-launch apps without independent login are intercepted; every other cached
            // combination falls through to false.
            if (!attr.independentLogin && attr.mergeLaunch) {
                return true;
            }
        } else {
            Log.w(TAG, "shouldIntercept default true");
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <Resp extends ResponseProtoBuf> Pipeable<Resp> syncPipelineInternal(final String uri, final @Nullable String api, final BaseProtoBuf req, final Class<Resp> respClazz) {
        return QuickAccess.pipeline()
                .$heavyWork(new Functional<Resp, Void>() {
                    @Override
                    public Resp call(Void unused) {
                        // May return null; whatever it returns becomes wxresp in the UI step.
                        return WxaRuntimeCgiServiceStandalone.INSTANCE.sync(uri, api, req, respClazz);
                    }
                })
                .$ui(new Functional<Resp, Resp>() {
                    @Override
                    public Resp call(final Resp wxresp) {
                        // The step is marked pending, and its null return value is not the
                        // pipeline's outcome; the native callback later finishes it through
                        // wormhole or interrupt.
                        final Mario mario = QuickAccess.mario();
                        try {
                            mario.pending();
                            ICommonCallback callback = new ICommonCallback() {
                                @Override
                                public void call(int errcode, long arg1, long arg2, byte[] rspData) {
                                    try {
                                        // A zero errcode means the native call succeeded, and its
                                        // bytes are decoded into respClazz; a decode failure
                                        // yields null, which is passed on rather than
                                        // interrupting.
                                        if (errcode == 0) {
                                            mario.wormhole(decode(respClazz, rspData));
                                        } else {
                                            Log.w(TAG, "syncPipeline cgiInvoke errorcode:", errcode, uri, api);
                                            // On a native error the first backend's response is
                                            // passed on instead, and it may be null.
                                            mario.wormhole(wxresp);
                                        }
                                    } catch (Throwable throwable) {
                                        Log.w(TAG, "syncPipeline cgiInvoke error:", throwable);
                                        // A failure while resuming interrupts the pipeline, which
                                        // makes BaseCgiService.sync return null.
                                        mario.interrupt("decode error");
                                    }
                                }
                            };

                            if (wxresp == null) {
                                Log.w(TAG, "syncPipeline null wxresp");
                                AppBrandNativeService.getService().cgiInvoke(false, req.toByteArray(), callback, 1122);
                            } else {
                                // Gives the fallback response a BaseResponse and ErrMsg before the
                                // callback may pass it on.
                                fixBaseResponse(wxresp);
                                // The native call is sent the original request bytes, so both
                                // backends receive the same request.
                                AppBrandNativeService.getService().cgiInvoke(false, req.toByteArray(), callback, 1122);
                            }
                        } catch (Throwable throwable) {
                            Log.w(TAG, "syncPipeline error:", throwable);
                            // Failures while serializing the request or starting the native call
                            // also interrupt the pipeline.
                            mario.interrupt("internal error");
                        }
                        return null;
                    }
                });
    }
}
