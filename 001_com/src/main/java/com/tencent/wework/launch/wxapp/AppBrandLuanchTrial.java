/*
 * Launches trial builds from a link and keeps the state they need. launchByURL checks that the
 * profile and the app account are logged in, and may prompt once for user auth. It then requests
 * the trial pack and passes its debug pack to prepare. prepare turns the pack into a MockResp,
 * caches it in two in-memory maps keyed by username and appid, and builds a debug link.
 * handleQRLink marks the app as trial and gives that link to the debug package opener; the app is
 * started only when the opener resolves. Per-app trial flags and the last debug appid are stored
 * in multi-process MMKV. uploadTrialAppPackage reuses the cached pack to upload it and then opens
 * a web page with the returned code.
 */
package com.tencent.wework.launch.wxapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tencent.luggage.wxaapi.TdiAuthErrCode;
import com.tencent.mm.AppBrandLauncherFactory;
import com.tencent.mm.api.FutureCallback;
import com.tencent.mm.api.IJsApiDebugPkgOpener;
import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.api.IdKey_78503230;
import com.tencent.mm.autogen.events.StartAppBrandUIFromOuterEvent;
import com.tencent.mm.protocal.protobuf.BaseResponse;
import com.tencent.mm.protocal.protobuf.GetWxaAppCDNDownloadUrlResponse;
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf;
import com.tencent.mm.protocal.protobuf.SKBuiltinString_t;
import com.tencent.mm.protocal.protobuf.WxaAttrSyncResp_KeyValue;
import com.tencent.mm.protocal.protobuf.WxaAttrSyncResponse;
import com.tencent.mm.vending.tuple.Tuple2;
import com.tencent.mmkv.MMKV;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.utils.Characters;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsCoreUtil;
import com.tencent.wework.common.web.JsWebLauncher;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.foundation.callback.IUploadTrialPackCallback;
import com.tencent.wework.login.api.IAccount;
import com.tencent.weworklocal.foundation.callback.IGetTrialPackCallback;
import com.tencent.weworklocal.foundation.logic.AppBrandNativeService;
import com.tencent.weworklocal.foundation.model.pb.nano.WwWeapp;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.jdeferred.Promise;
import org.json.JSONException;
import org.json.JSONObject;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.impl.DeferredObject;

/**
 * 体验版
 */
public class AppBrandLuanchTrial {
    private static final String TAG = "AppBrandLuanchTrial";

    /**
     * Filled only by prepare and never cleared, so entries live for the whole process. A later
     * prepare for the same key replaces the value.
     */
    private static final LinkedHashMap<String, MockResp> sLookupWithUsername = new LinkedHashMap<>();
    /**
     * Read by findMockResp and uploadTrialAppPackage; an appid that has not been through prepare
     * in this process is not found.
     */
    private static final LinkedHashMap<String, MockResp> sLookupWithAppid = new LinkedHashMap<>();

    /**
     * Holds the single appid for which the trial menu is shown; each new debug or preview launch
     * overwrites it.
     */
    private static String MMKV_KEY_LAST_DEBUG_APPID = "mmkv_key_last_debug_appid";
    /**
     * Used as a prefix: the trial flag for an app is stored under this key plus its appid.
     */
    private static String MMKV_KEY_TRIAL_APP = "mmkv_key_trial_app";

    /**
     * 启动 体验版小程序
     */
    public static void launchByURL(final Activity activity, final String url, final FutureCallback cb) {
         // Passing true allows at most one interactive auth prompt before the request is retried.
         launchByURLInternal(activity, url, cb, true);
    }

    /**
     * A null url or cb returns silently, with no callback at all.
     */
    public static void launchByURLInternal(final Activity activity, final String url, final FutureCallback cb, final boolean needUserAuth) {
        if (url == null || cb == null) {
            return;
        }

        IAccount accountSvr = MK.service(IAccount.class);
        if (!accountSvr.isCurrentProfileLogin()) {
            cb.onError(102, "user not login");
            return;
        }

        // If the account is not logged in, the user is prompted once and the method runs again on
        // the main thread with needUserAuth false. If that second pass is still not logged in, it
        // reports 102 and does not prompt again, so the retry cannot loop.
        if (!WxAppAccount.hasLogin()) {
            if (!needUserAuth) {
                cb.onError(102, "user not auth");
                return;
            }
            WxAppAccount.loginByUserAuth(activity).done(new DoneCallback<TdiAuthErrCode>() {
                @Override
                public void onDone(TdiAuthErrCode s) {
                    if (s == TdiAuthErrCode.WechatTdi_Auth_Err_OK && needUserAuth) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                launchByURLInternal(activity, url, cb, false);
                            }
                        });
                    } else {
                        cb.onError(102, "user not auth");
                    }
                }
            });
            return;
        }

        WwWeapp.XCXGetTrialPackReq req = new WwWeapp.XCXGetTrialPackReq();
        // The link is sent as UTF-8 bytes.
        req.url = StringUtil.getUTF8CharsFromString(url);
        AppBrandNativeService.getService().GetTrialPack(req, new IGetTrialPackCallback() {
            @Override
            public void onResult(int errcode, WwWeapp.XCXGetTrialPackResp resp) {
                if (resp == null) {
                    cb.onError(errcode, "");
                    return;
                }

                // The request succeeds only when errcode is 0 and no error page URL is returned;
                // otherwise that URL is passed as the error message.
                String h5ErrorUrl = TextUtil.newUTF8String(resp.h5ErrorUrl);
                if (StringUtil.isNullOrEmpty(h5ErrorUrl) && errcode == 0) {
                    // cb.onComplete fires once the link has been handed to the opener, before the
                    // app's own launch result is known.
                    Tuple2<MockResp, String> tuple = prepare(resp.debugPack);
                    handleQRLink(tuple.$1(), tuple.$2());
                    cb.onComplete();
                } else {
                    cb.onError(errcode, h5ErrorUrl);
                }
            }
        });
    }

    /**
     * Renders each info pair as key = "value" with embedded double quotes escaped, joined by
     * ";\n". For example, key a with value x"y gives a = "x\"y".
     */
    public static String dump(@NonNull WwWeapp.XCXGetDebugPackResp resp) {
        final Characters.Joiner<WwWeapp.XCXInfoKeyValue> joiner = new Characters.Joiner<WwWeapp.XCXInfoKeyValue>();
        return joiner.withSeparator(";\n").withIBuilder(new Characters.IJoinedStringBuilder<WwWeapp.XCXInfoKeyValue>() {
            @Override
            public String toString(WwWeapp.XCXInfoKeyValue o) {
                return o.key + " = \"" + o.value.replaceAll("\"", "\\\\\"") + "\"";
            }
        }).joinArray(resp.infoList);
    }

    /**
     * Parsing must come before the maps are updated, because the lookup keys are the username and
     * appid that parsing extracts.
     */
    static Tuple2<MockResp, String> prepare(WwWeapp.XCXGetDebugPackResp resp) {
        MockResp mockResp = new MockResp();
        mockResp.parseWxaAttributes(resp);
        mockResp.parseCdnUrl(resp);
        mockResp.resp = resp;
        Log.w(TAG, "prepare mock, username, appid=", mockResp.username, mockResp.appid);

        // A pack without a username or appid is still returned, but it is not cached under the
        // missing key.
        if (mockResp.username != null) {
            sLookupWithUsername.put(mockResp.username, mockResp);
        }
        if (mockResp.appid != null) {
            sLookupWithAppid.put(mockResp.appid, mockResp);
        }

        StringBuilder sb = new StringBuilder();
        sb.append("https://mp.weixin.qq.com/a/qrcode?debug=1&ret=0");
        // LinkedHashMap keeps insertion order, so the query parameters follow the order of the put
        // calls below.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("appid", mockResp.appid);
        params.put("username", mockResp.username);
        // path is added only when it is not blank.
        if (!TextUtil.isNullOrEmptyWithTrim(resp.path)) {
            params.put("path", resp.path);
        }
        if (!TextUtil.isNullOrEmptyWithTrim(resp.extinfo)) {
            try {
                JSONObject extinfoJO = new JSONObject(resp.extinfo);
                // Debug switches come from the query of resp.path, not from the link the user
                // scanned.
                Bundle opts = getOpts(resp.path);
                // Module and plugin lists are removed unless their switch is on. The edited JSON
                // is sent only when debug_extinfo is on; otherwise extinfo is left out of the link
                // entirely. A JSON parse error is logged and also leaves it out.
                if (!JsCoreUtil.getBoolean(opts, "debug_module", false)) {
                    extinfoJO.remove("module_list");
                    extinfoJO.remove("entrance_module");
                }
                if (!JsCoreUtil.getBoolean(opts, "debug_plugin", false)) {
                    extinfoJO.remove("separated_plugin_list");
                    extinfoJO.remove("plugin_list");
                }
                if (JsCoreUtil.getBoolean(opts, "debug_extinfo", false)) {
                    String extinfoStr = extinfoJO.toString();
                    // Encoded so that the whole JSON fits into one query value.
                    params.put("json_extinfo", URLEncoder.encode(extinfoStr));
                    Log.w(TAG, "prepare json_extinfo old, new config=", resp.extinfo, extinfoStr);
                }
            } catch (Throwable t) {
                Log.w(TAG, "prepare json_extinfo err:", t);
            }
        }
        // codeurl is URL-encoded because it is itself a URL, while md5 is appended as it is.
        params.put("codeurl", URLEncoder.encode(resp.cdnDownloadUrl));
        params.put("md5", resp.cdnMd5);
        // The constant is 24 * 3600 * 1000 = 86,400,000 ms, which is one day.
        params.put("test_lifespan", DAYS_IN_MILLIS);

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sb.append("&");
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
        }
        Log.w(TAG, "prepare done");
        return Tuple2.make(mockResp, sb.toString());
    }

    private static void handleQRLink(final MockResp mock, final String url) {
        Log.w(TAG, "handleQRLink url=", url);
        // The trial flag is written before the opener runs, so it is set even if opening fails.
        setTrial(mock.appid, true);

        IJsApiDebugPkgOpener opener = IWxAppApi.get().new_JsApiDebugPkgOpener();
        DeferredObject<StartAppBrandUIFromOuterEvent.Result, CgiError, Void> deferredObject = new DeferredObject<>();
        // Only a RESOLVED state starts the app; a rejection is just logged.
        deferredObject.always(new AlwaysCallback<StartAppBrandUIFromOuterEvent.Result, CgiError>() {
            @Override
            public void onAlways(Promise.State state, StartAppBrandUIFromOuterEvent.Result result, CgiError e) {
                Log.w(TAG, "handleQRLink onDone:", state, result, e);
                if (Promise.State.RESOLVED == state) {
                    AppBrandLuanchTrial.start(mock.username, mock.appid);
                }
            }
        });

        opener.setCallback(deferredObject);
        opener.handleQRLink(WwUtil.APPLICATION_CONTEXT, url, 0, null);
    }

    /**
     * Decodes the whole path first, then copies every query parameter into a Bundle as a string.
     * For example, index?debug_plugin=true gives {debug_plugin: "true"}. A null path gives an
     * empty Bundle, and a parse failure is logged and returns whatever was collected.
     */
    private static Bundle getOpts(String url) {
        Bundle ret = new Bundle();
        if (url == null) {
            return ret;
        }
        try {
            url = URLDecoder.decode(url);
            Uri uri = Uri.parse(url);
            Set<String> parameterNames = uri.getQueryParameterNames();
            for (String parameterName : parameterNames) {
                ret.putString(parameterName, uri.getQueryParameter(parameterName));
            }
        } catch (Throwable e) {
            Log.w(TAG, "getOpts err:", e);
        }
        return ret;
    }

    private static final long DAYS_IN_MILLIS = 24 * 3600 * 1000;

    /**
     * Builds mocked success responses from a debug pack; resp keeps the original pack for a later
     * upload.
     */
    public static class MockResp {
        String appid;
        String username;
        int version = 0;
        WxaAttrSyncResponse attrs = new WxaAttrSyncResponse();
        public final GetWxaAppCDNDownloadUrlResponse cdnUrl = new GetWxaAppCDNDownloadUrlResponse();
        WwWeapp.XCXGetDebugPackResp resp;

        /**
         * Copies every info pair into attrs. A UserName entry sets username, and the Appid field
         * of the WxaAppInfo JSON sets appid. Bad JSON or a missing Appid is ignored and leaves
         * appid unchanged. If a key repeats, the last value wins.
         */
        void parseWxaAttributes(WwWeapp.XCXGetDebugPackResp resp) {
            fillBaseRequired(attrs);
            attrs.UpdateInfoList = new LinkedList();
            for (WwWeapp.XCXInfoKeyValue item : resp.infoList) {
                WxaAttrSyncResp_KeyValue kv = new WxaAttrSyncResp_KeyValue();
                kv.Key = item.key;
                kv.Value = item.value;
                attrs.UpdateInfoList.add(kv);

                if ("UserName".equals(item.key)) {
                    username = item.value;
                } else if ("WxaAppInfo".equals(item.key)) {
                    try {
                        JSONObject jo = new JSONObject(item.value);
                        Object v = jo.get("Appid");
                        this.appid = v.toString();
                    } catch (JSONException ignore) {
                    }
                }
            }
        }

        void parseCdnUrl(WwWeapp.XCXGetDebugPackResp resp) {
            fillBaseRequired(cdnUrl);
            cdnUrl.url = resp.cdnDownloadUrl;
        }

        /**
         * Marks a response as successful by giving it Ret 0 and a fixed message.
         */
        private static void fillBaseRequired(ResponseProtoBuf resp) {
            BaseResponse base = new BaseResponse();
            base.Ret = 0;
            base.ErrMsg = new SKBuiltinString_t();
            base.ErrMsg.setString("net:ok:mock");
            resp.setBaseResponse(base);
        }
    }

    private static void start(String username, String appid) {
        // Without a username there is nothing to launch, so this returns quietly.
        if (TextUtil.isNullOrEmptyWithTrim(username)) {
            return;
        }

        // Launches the trial build of the app from the application context.
        new AppBrandLauncherFactory().obtain(username, appid).pkgType(1).visitScene(1047).fromScene(IdKey_78503230.FromScene.DEBUG).useTrial().launch(WwUtil.APPLICATION_CONTEXT);
    }

    public static MockResp findMockResp(String appid) {
        // Returns null for any appid that was not cached by prepare in this process.
        MockResp mockResp = sLookupWithAppid.get(appid);
        return mockResp;
    }

    /**
     * If reinstall is true, the app is flagged as trial. If it is false, the app is flagged as
     * non-trial and also recorded as the app that shows the trial menu.
     */
    static void setTrial(String appid, boolean reinstall) {
        if (reinstall) {
            // 标注为体验版
            setAppTrial(appid, true);
        } else {
            // 调试或预览模式， 标注为主版
            setAppTrial(appid, false);
            setShowTrialMenuApp(appid);
        }
    }

    public static void setAppTrial(String appid, boolean isTrial) {
        // Multi-process mode lets other processes read the flag.
        MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        mmkv.encode(MMKV_KEY_TRIAL_APP + appid, isTrial);
    }

    public static boolean isAppTrial(String appid) {
        MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        // An app that has never been flagged counts as non-trial.
        return mmkv.getBoolean(MMKV_KEY_TRIAL_APP + appid, false);
    }

    public static void uploadTrialAppPackage(final String appId) {
        Log.i(TAG, "uploadTrialAppPackage", appId);

        // The upload needs the pack cached by prepare; without it, the call does nothing.
        if (StringUtil.isNullOrEmpty(appId) || sLookupWithAppid.get(appId) == null) {
            return;
        }

        final WwWeapp.XCXUploadTrialPackReq req = new WwWeapp.XCXUploadTrialPackReq();
        req.debugPack = sLookupWithAppid.get(appId).resp;
        req.appid = appId;

        // The native upload is started on the main thread. On success, the returned code is used
        // to open the trial settings page; a failure only shows a debug toast.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppBrandNativeService.getService().UploadTrialPack(req, new IUploadTrialPackCallback() {
                    @Override
                    public void onResult(int errcode, WwWeapp.XCXUploadTrialPackResp resp) {
                        if (errcode != 0) {
                            ToastUtil.showDebugToast("上传失败");
                        } else {
                            goSetTrialPage(WwUtil.APPLICATION_CONTEXT, appId, TextUtil.newUTF8String(resp.code));
                        }
                    }
                });
            }
        });
    }

    private static void goSetTrialPage(Context context, String appid, String code) {
        // appid and code are appended as query parameters; Uri.Builder encodes their values.
        Uri.Builder builder = Uri.parse("https://work.weixin.qq.com/wework_admin/xcxtrial").buildUpon();
        builder.appendQueryParameter("appid", appid);
        Uri uri = builder.build();

        builder = uri.buildUpon();
        builder.appendQueryParameter("code", code);
        uri = builder.build();

        Log.i(TAG, "goSetTrialPage", uri.toString());
        Intent intent = JsWebLauncher.newCommonIntent(context, "", uri.toString());
        // NEW_TASK is needed because the intent is started from the application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WwUtil.startActivitySafely(intent);
    }


    public static boolean isShowTrialMenu(String appId) {
        MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        // The empty default means an empty appid would match when nothing has been stored yet.
        String tmp = mmkv.getString(MMKV_KEY_LAST_DEBUG_APPID, "");
        return StringUtil.equals(appId, tmp);
    }

    public static void setShowTrialMenuApp(String appId) {
        MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        // A single value is stored, so only the most recent debug or preview app shows the trial
        // menu.
        mmkv.putString(MMKV_KEY_LAST_DEBUG_APPID, appId);
    }
}
