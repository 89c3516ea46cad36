/*
 * Gets the user's authorization for the Wxa runtime through the WeChat OpenSDK. It also validates
 * the returned auth code for users who already have a bound WeChat account. loginInternal is the
 * single entry point: it rejects early on policy, API or version checks, treats an already-OK auth
 * state as success, and otherwise sends a combined auth request. The auth response comes back as
 * an intent to MyWXEntryActivityCallback. Its waitFor counter, raised by observe(), decides
 * whether that intent is handled here. Bound users have their code verified by the profile service
 * before the intent is handed to the Wxa API. getA8Key chains a login ahead of a QR code info
 * pipeline.
 */
package com.tencent.wework.launch.wxapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.veltevio.wxwork.wxapi.Constants;
import com.veltevio.wxwork.wxapi.WXEntryActivityCallback;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.luggage.login.GetWxaQRCodeInfo;
import com.tencent.luggage.login.account.WxaAccountManager;
import com.tencent.luggage.wxaapi.TdiAuthCheckStateListener;
import com.tencent.luggage.wxaapi.TdiAuthErrCode;
import com.tencent.luggage.wxaapi.TdiAuthListener;
import com.tencent.luggage.wxaapi.TdiAuthState;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchConfigBase;
import com.tencent.mm.vending.pipeline.PipeableTerminal;
import com.tencent.wework.common.controller.DialogActivityUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebLauncher;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.launch.wxapp.net.wxproxy.NoWxCgiProxyRule;
import com.tencent.wework.plugin.wxapp.R;
import com.tencent.wework.setting.api.ISetting;
import com.tencent.wework.wxapp.api.IWxAppAccount;
import com.tencent.weworklocal.foundation.callback.ILoginCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.GrandProfileService;

import org.jdeferred.Promise;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.DonePipe;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;

public class WxAppAccount implements IWxAppAccount {
    /**
     * Public and not final; checkBindWxValid passes it as the app id to the profile service's
     * LoginByWxCode.
     */
    public static String APPID = Constants.APP_ID;

    private static final String TAG = "WxAppAccount";

    /**
     业务登录
     */
    @Override
    public Promise<String, CgiError, Void> login(Context ctx, int last_scene) {
        // The scene value is stored in MyWXEntryActivityCallback.lastScene by loginInternal and
        // only shows up in its logs.
        return loginByOpenSDK(ctx, last_scene);
    }

    public static Promise<String, CgiError, Void> loginByOpenSDK(Context ctx, int last_scene) {
        return loginInternal(ctx, last_scene);
    }

    /**
     * Asks for confirmation first. On OK it runs loginInternal with scene 2 and resolves with
     * Err_OK or rejects with the CgiError. Any other button resolves, rather than rejects, with
     * Err_UserCanceled, so callers must inspect the resolved code.
     */
    public static Promise<TdiAuthErrCode, CgiError, Void> loginByUserAuth(final Activity activity) {
        final Deferred dfd = new DeferredObject<TdiAuthErrCode, CgiError, Void>();
        BaseDialogUtil.showCommonDialog(activity, WwUtil.getString(R.string.app_brand_wx_bind_user_auth), null,
                WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            try {
                                // The cast fails for activities that are not SuperActivity; the
                                // empty catch lets the login continue without a progress
                                // indicator.
                                final SuperActivity sa = (SuperActivity) activity;
                                final int progress_min_delay = 750;
                                final int progress_max_delay = 5000;
                                sa.showProgress("", progress_min_delay, progress_max_delay);
                            } catch (Throwable e) {
                            }
                            loginInternal(activity, 2).always(new AlwaysCallback<String, CgiError>() {
                                @Override
                                public void onAlways(Promise.State state, String resolved, CgiError rejected) {
                                    try {
                                        ((SuperActivity) activity).dismissProgress();
                                    } catch (Throwable e) {
                                    }
                                    // A jdeferred DeferredObject throws IllegalStateException if
                                    // resolved or rejected twice, so every settle is guarded by
                                    // isPending.
                                    if (dfd.isPending()) {
                                        if (Promise.State.RESOLVED == state) {
                                            dfd.resolve(TdiAuthErrCode.WechatTdi_Auth_Err_OK);
                                        } else {
                                            // A rejection without an error object is replaced by
                                            // code -1 "internal error", so callers always receive
                                            // a non-null CgiError.
                                            dfd.reject(null != rejected ? rejected : CgiError.makeExcept(-1, "internal error"));
                                        }
                                    }
                                }
                            });
                        } else {
                            // Cancel is reported as a successful promise carrying UserCanceled,
                            // keeping the fail path for real login errors.
                            if (dfd.isPending()) {
                                dfd.resolve(TdiAuthErrCode.WechatTdi_Auth_Err_UserCanceled);
                            }
                        }
                    }
                });
        return dfd;
    }

    /**
     * Opens a dialog through a dialog activity with the message for id_msg. Its positive button
     * opens the help page in the web launcher. All exceptions are swallowed so a failing help
     * popup never disturbs the login result.
     */
    private static void help(final Context ctx, final int id_msg, final String where) {
        try {
            Log.w(TAG, "help where:", where);
            DialogActivityUtil.pop(ctx, new DialogActivityUtil.DialogActivityCallbacks() {
                @Override
                public void onDialogShow(SuperActivity superActivity) {
                    BaseDialogUtil.showCommonDialogNoCancelOutside(superActivity, null, getWording(id_msg),
                            WwUtil.getString(R.string.common_more_introduce), WwUtil.getString(R.string.common_close),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        Intent i = JsWebLauncher.newCommonIntent(superActivity,
                                                null, getHelpURL());
                                        WwUtil.startActivitySafely(superActivity, i);
                                    }
                                }
                            });
                }
            });
        } catch (Throwable e) {
        }
    }

    private static String getWording(int id_msg) {
        try {
            String msg = WwUtil.getString(id_msg);
            // An empty or missing string for id_msg falls back to the generic auth_failure text,
            // and so does an exception thrown during lookup.
            if (TextUtils.isEmpty(msg)) {
                msg = WwUtil.getString(R.string.auth_failure);
            }
            return msg;
        } catch (Throwable e) {
        }
        return WwUtil.getString(R.string.auth_failure);
    }

    private static String getHelpURL() {
        try {
            // A non-empty corp config option "wxa_auth_fail_help_url" overrides the built-in help
            // address; an empty value or an exception falls through to the default.
            String msg = ISetting.get().getCorpConfigOption("wxa_auth_fail_help_url");
            if (!TextUtils.isEmpty(msg)) {
                return msg;
            }
        } catch (Throwable e) {
        }
        return "https://work.weixin.qq.com/help?person_id=0&doc_id=14486";
    }

    private static Promise<String, CgiError, Void> loginInternal(final Context ctx, final int scene) {
        Log.i(TAG, "loginInternal scene=", scene);
        // Set before any check runs, so even an early rejection leaves the scene recorded for the
        // entry callback's logs.
        MyWXEntryActivityCallback.lastScene = scene;
        final Deferred dfd = new DeferredObject<String, CgiError, Void>();

        // Checks run in order and the first failure rejects with code -1. Only the outdated-WeChat
        // case also shows the help dialog.
        if (NoWxCgiProxyRule.Rules.assertNoWxLogin.value_bool()) {
            Log.w(TAG, "loginInternal assert fail, wx cgi forbidden");
            ToastUtil.showToast("assert fail, wx cgi forbidden", Toast.LENGTH_SHORT);
            dfd.reject(CgiError.makeExcept(-1, "assert fail, wx cgi forbidden"));
            return dfd;
        } else if (!WxaContext.INSTANCE.isAttachedToAPI()) {
            Log.w(TAG, "loginInternal api not init");
            dfd.reject(CgiError.makeExcept(-1, "api not init"));
            return dfd;
        } else if (!WxaContext.INSTANCE.getWxaAPI().checkIfWechatSupportWxaApi()) {
            Log.w(TAG, "loginInternal wechat version not support, need upgrade");
            dfd.reject(CgiError.makeExcept(-1, "wechat version not support, need upgrade"));
            help(ctx, R.string.app_brand_wx_bind_fail_too_old, "checkIfWechatSupportWxaApi");
            return dfd;
        } else {
            // 已授权则直接成功，否则发起组合授权
            WxaContext.INSTANCE.getWxaAPI().checkAuthState(new TdiAuthCheckStateListener() {
                @Override
                public void onStateChecked(@NotNull TdiAuthState state, String userId) {
                    if (state == TdiAuthState.WechatTdi_Auth_State_OK) {
                        dfd.resolve("auth ok");
                    } else {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo,snsapi_contact,snsapi_message,snsapi_runtime_sdk,snsapi_channels_watchstream";
                        // The transaction carries the current time after a fixed prefix, giving
                        // each request its own tag.
                        req.transaction = "wxwork_" + DateUtil.getNowTime();

                        // observe() raises the pending counter, so onNewIntent will take the next
                        // incoming entry intent for this auth.
                        WxaContext.INSTANCE.getWxaAPI().sendCombineAuth(req, MyWXEntryActivityCallback.INSTANCE.observe(),
                                new TdiAuthListener() {
                                    @Override
                                    public void onAuthFinish(@NotNull TdiAuthErrCode code, @Nullable String authCode) {
                                        Log.w(TAG, "WxaApi.sendCombineAuth, onAuthFinish error:", code, authCode);
                                        if (code == TdiAuthErrCode.WechatTdi_Auth_Err_OK) {
                                            dfd.resolve("login ok");
                                        } else {
                                            // The error code is the enum's ordinal, and the
                                            // message joins the enum name with authCode. For
                                            // example, code C with authCode "x" gives "[C] x".
                                            dfd.reject(CgiError.serverError(code.ordinal(), String.format("[%1$s] %2$s", code.toString(), authCode)));
                                        }
                                    }
                                });
                    }
                }
            });
        }
        // Attached after every branch; for the early rejections dfd is already settled, and
        // jdeferred runs an always callback on a settled deferred immediately.
        dfd.always(new AlwaysCallback<String, CgiError>() {
            @Override
            public void onAlways(Promise.State state, String resolved, CgiError rejectedValue) {
                Log.w(TAG, "loginInternal onAlways:", state, resolved, rejectedValue, " userId", WxaContext.INSTANCE.getWxaAPI().getTdiUserId());
            }
        });
        // Only the promise view is returned, so callers can observe the result but cannot resolve
        // or reject it.
        return dfd.promise();
    }

    /**
     * 获取A8Key
     * rawData来自scan成功之后返回的data字段
     */
    public static Promise<String, CgiError, Void> getA8Key(final Context ctx, final String rawData) {
        // Uses scene 4. If the login rejects, pipeDone never runs and the login's CgiError becomes
        // the result.
        return loginByOpenSDK(ctx, 4).then(new DonePipe<String, String, CgiError, Void>() {
            @Override
            public Promise<String, CgiError, Void> pipeDone(String result) {
                // login成功之后，取a8key
                final Deferred dfd_a8key = new DeferredObject<String, CgiError, Void>();
                // The pipeline ends in exactly one of two ways: terminate resolves with its
                // string, interrupt rejects with code 1 and the interrupt object's text.
                GetWxaQRCodeInfo.runPipeline(rawData).onTerminate(new PipeableTerminal.Terminate<String>() {
                    @Override
                    public void onTerminate(String s) {
                        if (dfd_a8key.isPending()) {
                            dfd_a8key.resolve(s);
                        }
                    }
                }).onInterrupt(new PipeableTerminal.Interrupt() {
                    @Override
                    public void onInterrupt(Object o) {
                        Log.w(TAG, "", o);
                        if (dfd_a8key.isPending()) {
                            dfd_a8key.reject(CgiError.makeExcept(1, "GetWxaQRCodeInfo onInterrupt:" + (null != o ? o.toString() : "")));
                        }
                    }
                });
                return dfd_a8key.promise();
            }
        });
    }

    /**
     * Its constructor registers with the entry-activity callback factory, so registration happens
     * once, when the static INSTANCE is created. The instance's waitFor counter links observe() to
     * onNewIntent.
     */
    static class MyWXEntryActivityCallback implements WXEntryActivityCallback {
        /**
         * Written only by loginInternal and read only for logging in checkBindWxValid.
         */
        static int lastScene = 0; // 当前登录渠道场景值
        final static MyWXEntryActivityCallback INSTANCE = new MyWXEntryActivityCallback();

        MyWXEntryActivityCallback() {
            WXEntryActivityCallback.Factory.addCallback(this);
        }

        /**
         * Number of auth responses still expected; each observe() adds one, and each intent
         * onNewIntent accepts removes one.
         */
        private int waitFor = 0;

        public IWXAPIEventHandler observe() {
            waitFor++;
            // Keeps the counter at one or more after a request, even if it had gone below zero.
            if (waitFor < 1) {
                waitFor = 1;
            }
            // This handler only logs the response; the code is processed through onNewIntent and
            // checkBindWxValid.
            return new IWXAPIEventHandler(){
                @Override
                public void onResp(BaseResp baseResp) {
                    if (baseResp instanceof SendAuth.Resp) {
                        String code = ((SendAuth.Resp) baseResp).code;
                        Log.i(TAG, "WxaApi.sendCombineAuth, countDown, SendAuth.Resp.code=", waitFor, TextUtils.isEmpty(code) ? "" : "***");
                    } else {
                        Log.d(TAG, "WxaApi.sendCombineAuth countDown, unknown=", waitFor, null==baseResp?null:baseResp.getClass());
                    }
                }

                @Override
                public void onReq(BaseReq baseReq) {
                }
            };
        }

        @Override
        public void onNewIntent(final Context ctx, final Intent intent) throws WXEntryCallbackInterruptedException {
            // With no auth pending, the intent is ignored and left to other registered callbacks.
            if (waitFor <= 0) {
                return;
            }
            // Decremented before the API lookup, so an intent consumes one pending slot even when
            // no API is available or the SDK rejects it.
            waitFor--;

            IWXAPI api = WXSDKEngine.getSingleInstance().getWXAPI();
            if (api == null) {
                return;
            }
            // Throws only when the OpenSDK recognized and dispatched the intent; a false return
            // ends the method normally.
            if (api.handleIntent(intent, new IWXAPIEventHandler() {
                @Override
                public void onResp(BaseResp baseResp) {
                    if (baseResp instanceof SendAuth.Resp) {
                        String code = ((SendAuth.Resp) baseResp).code;
                        // Only SendAuth responses lead to a binding check; other response types
                        // are dropped.
                        checkBindWxValid(ctx, intent, code);
                    }
                }

                @Override
                public void onReq(BaseReq baseReq) {
                }
            })) {
                throw new WXEntryCallbackInterruptedException();
            }
        }

        private void checkBindWxValid(final Context ctx, final Intent intent, final String code) {
            Log.i(TAG, "checkBindWxValid code:", TextUtils.isEmpty(code) ? "" : "***", lastScene);

            // 调接口检测code处于有效状态
            GrandProfileService gps = Application.getInstance().GetProfileManager().GetGrandProfileService();
            // Users without a bound WeChat account skip the server check and go straight to the
            // Wxa API.
            if (!gps.isBindWx()) {
                // 对于没绑定的用户，直接交给wxa处理授权
                Log.i(TAG, "checkBindWxValid not isBindWx, wxa auth itself");
                WxaContext.INSTANCE.getWxaAPI().handleIntent(ctx, intent);
                return;
            }
            final DoneCallback doneCallback = new DoneCallback<String>() {
                @Override
                public void onDone(String ok) {
                    Log.w(TAG, "checkBindWxValid onDone:", ok);
                    WxaContext.INSTANCE.getWxaAPI().handleIntent(ctx, intent);
                }
            };
            final FailCallback failCallback = new FailCallback<Integer>() {
                @Override
                public void onFail(Integer errorCode) {
                    Log.w(TAG, "checkBindWxValid onFail:", errorCode);
                    // 提示绑定合法性失败
                    help(WwUtil.APPLICATION_CONTEXT, R.string.app_brand_wx_bind_fail_app2, "checkBindWxValid");
                }
            };
            // ww_code is checked before wx_code, and any non-zero value fails. For example,
            // ww_code 0 with wx_code 5 calls onFail(5). On failure the intent is never passed to
            // the Wxa API.
            gps.LoginByWxCode(WxAppAccount.APPID, code, new ILoginCallback() {
                @Override
                public void onLogin(int ww_code, int wx_code, int expires) {
                    Log.w(TAG, "checkBindWxValid serverCode:", ww_code, wx_code);
                    if (ww_code != 0) {
                        failCallback.onFail(ww_code);
                    } else if (wx_code != 0) {
                        failCallback.onFail(wx_code);
                    } else {
                        doneCallback.onDone("BindWxByCode ok");
                    }
                }
            });
        }
    }

    /**
     退出登录
     */
    public static void logout() {
        Log.w(TAG, "logout start");
        // Unlike hasLogin, this does not check isAttachedToAPI before calling the Wxa API.
        WxaContext.INSTANCE.getWxaAPI().clearAuth();
        Log.w(TAG, "logout end");
    }

    /**
     判断是否已经登录成功
     */
    public static boolean hasLogin() {
        // Returns false before asking the account manager whenever the Wxa API is not attached.
        if (!WxaContext.INSTANCE.isAttachedToAPI()) {
            return false;
        }
        return WxaAccountManager.INSTANCE.hasLogin();
    }

    /**
     * Only runs the system-version check, logging instead of rethrowing any error it throws; no
     * further work follows in this body.
     */
    @Deprecated
    public static void tryLoginByServerSafely() {
        try {
            // 系统版本不支持提前返回
            if (AppBrandLaunchConfigBase.isSystemVersionNotSupport()) {
                return;
            }
        } catch (Throwable e) {
            WwLog.w(TAG, "tryLoginByServerSafely err:", e);
        }
    }
}
