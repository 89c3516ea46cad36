/*
 * Fetches a debug package for a preview link and then launches that package. launchDebug checks
 * the link's prefix and asks the native service for the debug pack. It then resolves user
 * authorisation through checkUserAuth and starts the app through launchByQRRawData, whose listener
 * result is turned into a jdeferred promise. On success the pack is registered with
 * AppBrandLuanchTrial and the app is flagged as non-trial. Every failure after the pack arrives
 * goes through one shared fail callback into cb.onError.
 */
package com.tencent.wework.launch.wxapp;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.tencent.luggage.wxaapi.LaunchWxaAppResult;
import com.tencent.luggage.wxaapi.LaunchWxaAppResultListener;
import com.tencent.luggage.wxaapi.TdiAuthErrCode;
import com.tencent.mm.api.FutureCallback;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.weworklocal.foundation.logic.AppBrandNativeService;
import com.tencent.weworklocal.foundation.model.pb.nano.WwWeapp;

import org.jdeferred.Promise;
import org.jetbrains.annotations.Nullable;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;

public class AppBrandLuanchByQRCode {
    private static final String TAG = "AppBrandLuanchDebug";

    /**
     * 启动微信小程序预览
     */
    public static void launchDebug(final Activity activity, final String url, final FutureCallback cb) {
        // Links without the expected prefix are rejected with 404 before any request is made.
        if (!url.startsWith("https://mp.weixin.qq.com/a/")) {
            cb.onError(404, "bad url:" + url);
            return;
        }

        WwWeapp.XCXGetDebugPackReq req = new WwWeapp.XCXGetDebugPackReq();
        // The whole link is sent as the request code, encoded with the platform default charset.
        req.code = url.getBytes();
        AppBrandNativeService.getService().getDebugPackage(req, new AppBrandNativeService.IGetDebugPackCallback() {
            @Override
            public void onStart() {}

            @Override
            public void onError(int errcode, String msg) {
                // Errors from the pack fetch reach the caller unchanged, before any auth or launch
                // step runs.
                cb.onError(errcode, msg);
            }

            @Override
            public void onComplete(final WwWeapp.XCXGetDebugPackResp resp) {
                // Shared by the auth step and the launch step, so each failure is reported the
                // same way: only the errcode is forwarded and the message is dropped. An exception
                // thrown by cb is logged rather than propagated into the promise chain.
                final FailCallback failCallback = new FailCallback<CgiError>() {
                    @Override
                    public void onFail(CgiError e) {
                        Log.w(TAG, "onFail:", e);
                        try {
                            cb.onError(e.errcode, "");
                        } catch (Throwable ex) {
                            Log.w(TAG, "onFail error:", ex);
                        }
                    }
                };

                // Runs only after auth has resolved to OK; it launches with the same link that was
                // used to fetch the pack.
                final DoneCallback doneCallback = new DoneCallback<TdiAuthErrCode>() {
                    @Override
                    public void onDone(TdiAuthErrCode errCode) {
                        launchByQRRawData(activity, url).done(new DoneCallback<String>() {
                            @Override
                            public void onDone(String appid) {
                                Log.w(TAG, "onDone:", url, appid);
                                try {
                                    // prepare caches the pack under its appid and username so that
                                    // findMockResp can return it later. Errors here are only
                                    // logged, so cb.onComplete still runs.
                                    AppBrandLuanchTrial.prepare(resp);
                                    // 调试或预览模式， 标注为主版
                                    AppBrandLuanchTrial.setTrial(appid, false);
                                } catch (Throwable e) {
                                    Log.w(TAG, "onDone error:", url, e);
                                }
                                try {
                                    cb.onComplete();
                                } catch (Throwable ignore) {}
                            }
                        }).fail(failCallback);
                    }
                };

                // Maps the auth result: OK continues to the launch, a user cancel fails with 511,
                // and any other code fails with -1.
                checkUserAuth(activity).done(new DoneCallback<TdiAuthErrCode>() {
                    @Override
                    public void onDone(TdiAuthErrCode authErrCode) {
                        if (TdiAuthErrCode.WechatTdi_Auth_Err_OK == authErrCode) {
                            doneCallback.onDone(authErrCode);
                        } else if (TdiAuthErrCode.WechatTdi_Auth_Err_UserCanceled == authErrCode) {
                            failCallback.onFail(CgiError.makeExcept(511, "user auth cancel"));
                        } else {
                            failCallback.onFail(CgiError.makeExcept(-1, "user auth error"));
                        }
                    }
                }).fail(failCallback);
            }
        });
    }

    /**
     * Resolves OK at once when the account is already logged in. Otherwise an interactive login
     * needs an Activity, so any other Context is rejected with -1 before a login is attempted.
     */
    private static Promise<TdiAuthErrCode, CgiError, Void> checkUserAuth(Context context) {
        if (WxAppAccount.hasLogin()) {
            Deferred<TdiAuthErrCode, CgiError, Void> deferred = new DeferredObject<>();
            return deferred.resolve(TdiAuthErrCode.WechatTdi_Auth_Err_OK);
        }

        if (!(context instanceof Activity)) {
            Deferred<TdiAuthErrCode, CgiError, Void> deferred = new DeferredObject<>();
            return deferred.reject(CgiError.makeExcept(-1, "fail need activity"));
        }

        return WxAppAccount.loginByUserAuth((Activity) context);
    }

    /**
     * 通过扫码结果启动对应appid小程序
     */
    public static Promise<String, CgiError, Void> launchByQRRawData(final Context context, String qrRawData) {
        // Resolved with the appid or rejected with a CgiError once the debug API reports back; it
        // is rejected at once with -1 if the API is not attached.
        final Deferred<String, CgiError, Void> deferred = new DeferredObject<>();

        if (!WxaContext.INSTANCE.isAttachedToAPI()) {
            return deferred.reject(CgiError.makeExcept(-1, "fail wxa api not inited"));
        }

        // Uptime clock, so the logged launch cost is not affected by wall-clock changes.
        final long launchTs = SystemClock.uptimeMillis();

        WxaContext.INSTANCE.getDebugApi().launchByQRRawData(context, qrRawData, new LaunchWxaAppResultListener() {
            @Override
            public void onLaunchResult(@Nullable String appid, int pkgType, long debugType, LaunchWxaAppResult result) {
                Log.w(TAG, "launchByQRRawData onLaunchResult appid,type", appid, pkgType, " result:", result, " cost:", (SystemClock.uptimeMillis() - launchTs));
                if (result == LaunchWxaAppResult.OK) {
                    deferred.resolve(appid);
                } else {
                    // A non-OK result is rejected with -2, and the enum's name is used as the
                    // message.
                    deferred.reject(CgiError.makeExcept(-2, result.toString()));
                }
            }
        });

        return deferred.promise();
    }

}
