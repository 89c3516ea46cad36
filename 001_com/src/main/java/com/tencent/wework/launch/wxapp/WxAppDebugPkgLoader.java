/*
 * Fetches a debug or trial mini-program package described by a scanned URL and stages it for
 * launch. launch first requires a bound, unexpired isBindWeixin link and a logged-in profile. It
 * then asks AppBrandNativeService for a trial pack or a debug pack. Each response goes through
 * prepare, which wraps it in a MockResp and indexes it by username and appid in two static maps;
 * then start runs and the caller's FutureCallback completes. For selected appids,
 * shouldInterruptQRScan lets event listeners cancel a debug launch first.
 */
package com.tencent.wework.launch.wxapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.mm.api.AppBrandPreInstall;
import com.tencent.mm.api.FutureCallback;
import com.tencent.mm.api.WxAppDebugEvent;
import com.tencent.mm.plugin.appbrand.launching.links.DebugPkgQRLinkOpener;
import com.tencent.mm.protocal.protobuf.BaseResponse;
import com.tencent.mm.protocal.protobuf.GetWxaAppCDNDownloadUrlResponse;
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf;
import com.tencent.mm.protocal.protobuf.SKBuiltinString_t;
import com.tencent.mm.protocal.protobuf.WxaAttrSyncResp_KeyValue;
import com.tencent.mm.protocal.protobuf.WxaAttrSyncResponse;
import com.tencent.mmkv.MMKV;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebLauncher;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.launch.wxapp.net.IReqRespInjector;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.plugin.wxapp.R;
import com.tencent.weworklocal.foundation.callback.IGetTrialPackCallback;
import com.tencent.weworklocal.foundation.callback.ILoginCallback;
import com.tencent.weworklocal.foundation.logic.AppBrandNativeService;
import com.tencent.weworklocal.foundation.model.pb.nano.WwWeapp;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WxAppDebugPkgLoader extends WxAppNetSceneDispatcher {

    public static final String TRIAL_PREFIX   = "https://work.weixin.qq.com/xcxtrial";
    public static final String TRIAL_ERROR_PRIFIX = "https://work.weixin.qq.com/wework_admin/xcxtrial/error";
    private static final String   SET_TRIAL_URL = "https://work.weixin.qq.com/wework_admin/xcxtrial";

    private final static String TAG      = "WxAppDebugPkgLoader";
    private final static String WXA_URL_PREFIX = "https://mp.weixin.qq.com/a/";
    /**
     * 24*60*60*1000 = 86,400,000 fits in an int, so the product cannot overflow before widening to
     * long; prepare appends it as test_lifespan=86400000.
     */
    private static final long DAYS_IN_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * Trial flags use this key as a prefix joined with the appid, so appid "a1" reads
     * "mmkv_key_trial_app" + "a1" and each app has its own entry.
     */
    private static String MMKV_KEY_TRIAL_APP = "mmkv_key_trial_app";
    /**
     * Holds one appid; each non-trial prepare overwrites it, so only the most recent debug app
     * matches isShowTrialMenu.
     */
    private static String MMKV_KEY_LAST_DEBUG_APPID = "mmkv_key_last_debug_appid";

    /**
     * Staged MockResp objects indexed two ways; a later prepare with the same key replaces the
     * earlier entry, and a null username or appid is left out of its map.
     */
    private static final LinkedHashMap<String, MockResp> sLookupWithUsername = new LinkedHashMap<>();
    private static final LinkedHashMap<String, MockResp> sLookupWithAppid    = new LinkedHashMap<>();

    private static final DebugPkgQRLinkOpener sQRLinkOpener = new DebugPkgQRLinkOpener() {
        @Override
        public void handleQRResult(@Nullable String url, @Nullable Uri uri, int step, @Nullable Bundle result, @NonNull DebugPkgHandleResult ret) {
            Log.w(TAG, "handleQRResult ret:", ret);
            switch (ret) {
                case OK:
                    break;
                default:
                    break;
            }
        }
    };

    // 扫码启动测试代码包前需要派发 WxAppDebugEvent 的 appid
    private static final Set<String> debugAppIds = new LinkedHashSet<>();
    private static SparseArray<IReqRespInjector> sInjectorMap;

    static {
        // If reading the preinstall constant throws, the Throwable is swallowed so class
        // initialisation still succeeds, and neither appid is added.
        try {
            debugAppIds.addAll(Arrays.asList(
                    AppBrandPreInstall.WWBIZ_APPROVAL.appid,
                    "wxe86a03785b0e1494"
            ));
        } catch (Throwable ignore) {
        }
        sInjectorMap = new SparseArray<>();
    }

    /**
     * Reports through callback: onError with 102 when the profile is not logged in, 404 for a
     * debug URL without WXA_URL_PREFIX, or the service's error code; onComplete after staging,
     * after an interrupted scan, or after a bind-dialog button press. A null url or callback
     * returns with no callback at all.
     */
    public static void launch(final Activity activity, final String url, final boolean isTrialPack, final FutureCallback callback) {
        if (url == null || callback == null) {
            return;
        }

        // An unbound or expired link ends the launch here: no package is requested, and the click
        // handler completes the callback whichever button is pressed, without waiting for the bind
        // result.
        if (!MK.service(IEnterpriseMgr.class).isBindWeixin() || MK.service(IEnterpriseMgr.class).isWeixinExpried()) {
            DialogUtil.showCommonDialog(activity, WwUtil.getString(R.string.app_brand_wx_bind_required), null, WwUtil.getString(R.string.app_brand_wx_bind), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (WXSDKEngine.getSingleInstance().isWXInstalled()) {
                            MK.service(IEnterpriseMgr.class).doBindWeixin(activity, false, new ILoginCallback() {
                                @Override
                                public void onLogin(int errorType, int errorCode, int cloudErrorCode) {
                                    if (errorType == 0) {
                                        ToastUtil.showToast(R.string.bind_success, Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtil.showToast(R.string.bind_fail, Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                    }
                    callback.onComplete();
                }
            });
            return;
        }

        if (!IAccount.get().isCurrentProfileLogin()) {
            callback.onError(102, "user not login");
            return;
        }
        if (isTrialPack) {
            // The trial request carries the whole URL as UTF-8 bytes; a null response reports err
            // with an empty message.
            WwWeapp.XCXGetTrialPackReq getTrialReq = new WwWeapp.XCXGetTrialPackReq();
            getTrialReq.url = StringUtil.getUTF8CharsFromString(url);
            AppBrandNativeService.getService().GetTrialPack(getTrialReq, new IGetTrialPackCallback() {
                @Override
                public void onResult(int err, WwWeapp.XCXGetTrialPackResp resp) {
                    if (resp == null) {
                        callback.onError(err, "");
                        return;
                    }
                    String h5ErrorUrl = TextUtil.newUTF8String(resp.h5ErrorUrl);
                    // Success needs both err == 0 and an empty h5ErrorUrl; otherwise err is
                    // reported with the error page URL as message, which is empty when only err is
                    // non-zero.
                    if (StringUtil.isNullOrEmpty(h5ErrorUrl) && err == 0) {
                        MockResp mock = prepare(resp.debugPack, true);
                        start(mock.username, mock.appid, true);
                        callback.onComplete();
                    } else {
                        callback.onError(err, h5ErrorUrl);
                    }
                }
            });
        } else {
            if (!url.startsWith(WXA_URL_PREFIX)) {
                callback.onError(404, "bad url:" + url);
                return;
            }

            WwWeapp.XCXGetDebugPackReq debugReq = new WwWeapp.XCXGetDebugPackReq();
            // String.getBytes uses the platform default charset, UTF-8 on Android, so both
            // branches send UTF-8.
            debugReq.code = url.getBytes();

            AppBrandNativeService.getService().getDebugPackage(debugReq, new AppBrandNativeService.IGetDebugPackCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(int err, String additionalMsg) {
                    callback.onError(err, additionalMsg);
                }

                @Override
                public void onComplete(WwWeapp.XCXGetDebugPackResp response) {
                    // An interrupted scan completes without prepare or start, so nothing is staged
                    // in the lookup maps.
                    if (shouldInterruptQRScan(response)) {
                        callback.onComplete();
                        return;
                    }
                    MockResp mock = prepare(response, false);
                    start(mock.username, mock.appid, false);
                    callback.onComplete();
                }
            });
        }
    }



    /**
     * Decodes the whole argument before parsing so an encoded query becomes visible:
     * "p%3Fx%3D1%26y%3D2" decodes to "p?x=1&y=2" and yields x="1", y="2". For a repeated name
     * getQueryParameter gives the first value. Null gives an empty Bundle; a decoding failure is
     * logged and the Bundle built so far is returned.
     */
    private static Bundle getOpts(final String arg) {
        final Bundle opts = new Bundle();
        if (arg == null) {
            return opts;
        }

        try {
            final Uri uri = Uri.parse(URLDecoder.decode(arg));
            final Set<String> params = uri.getQueryParameterNames();
            for (String param : params) {
                opts.putString(param, uri.getQueryParameter(param));
            }
        } catch (Throwable ignore) {
            Log.w(TAG, "getOpts err:", ignore);
        }
        return opts;
    }

    /**
     * If WxaAppInfo is missing or malformed, appid stays null: it is not indexed, but setTrial
     * still receives it. Parameters are appended in insertion order and only codeurl is
     * URL-encoded, so cdnDownloadUrl must be non-null, and a null appid or username appears as the
     * text "null". The URL is only logged.
     */
    private static MockResp prepare(final WwWeapp.XCXGetDebugPackResp response, boolean isTrial) {
        final MockResp mock = new MockResp();
        mock.parseWxaAttributes(response);
        mock.parseCdnUrl(response);
        mock.resp = response;
        Log.w(TAG, "prepare mock, username, appid=", mock.username, mock.appid);
        if (mock.username != null) {
            sLookupWithUsername.put(mock.username, mock);
        }
        if (mock.appid != null) {
            sLookupWithAppid.put(mock.appid, mock);
        }
        setTrial(mock.appid, isTrial);
        StringBuilder url = new StringBuilder("https://mp.weixin.qq.com/a/qrcode?debug=1&ret=0");
        Map<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("appid", mock.appid);
        paramMap.put("username", mock.username);
        paramMap.put("codeurl", URLEncoder.encode(response.cdnDownloadUrl));
        paramMap.put("md5", response.cdnMd5);
        paramMap.put("test_lifespan", DAYS_IN_MILLIS);
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            url.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        Log.w(TAG, "prepare url=", url);
        Log.w(TAG, "prepare done");
        return mock;
    }

    /**
     * Parses attributes into a throwaway MockResp that is never indexed. The flag is read as soon
     * as dispatchEvent returns, so only a listener that sets shouldInterrupt during dispatch can
     * stop the launch; any Throwable, or an appid outside debugAppIds, yields false.
     */
    private static boolean shouldInterruptQRScan(final WwWeapp.XCXGetDebugPackResp response) {
        try {
            final MockResp mock = new MockResp();
            mock.parseWxaAttributes(response);
            if (debugAppIds.contains(mock.appid)) {
                // 派发事件，由接入的业务方决定是否中断本次扫码启动
                final WxAppDebugEvent evt = new WxAppDebugEvent();
                evt.cdnUrl = response.cdnDownloadUrl;
                evt.shouldInterrupt = false;
                WwUtil.getEventCenter().dispatchEvent("WxAppDebugEvent", 0, 0, 0, evt);
                if (evt.shouldInterrupt) {
                    return true;
                }
            }
        } catch (final Throwable ignore) {
        }
        return false;
    }

    /**
     * Builds WxaAttrSyncResponse and GetWxaAppCDNDownloadUrlResponse objects from one debug-pack
     * response, each with a Ret 0 base response, and keeps the raw response in resp.
     */
    static class MockResp {

        int version = 0;
        String username;
        String appid;

        WxaAttrSyncResponse attrs = new WxaAttrSyncResponse();
        final GetWxaAppCDNDownloadUrlResponse cdnUrl = new GetWxaAppCDNDownloadUrlResponse();

        WwWeapp.XCXGetDebugPackResp resp;

        private MockResp() {
        }

        /**
         * Copies every pair in order into a fresh UpdateInfoList, so a second call replaces rather
         * than appends. A later UserName overwrites an earlier one; WxaAppInfo {"Appid":"wx1"}
         * sets appid to "wx1", while invalid JSON or a missing Appid throws JSONException and
         * leaves appid unchanged.
         */
        void parseWxaAttributes(final WwWeapp.XCXGetDebugPackResp debugResp) {
            fillBaseRequired(attrs);
            attrs.UpdateInfoList = new LinkedList<>();
            for (final WwWeapp.XCXInfoKeyValue i : debugResp.infoList) {
                final WxaAttrSyncResp_KeyValue kv = new WxaAttrSyncResp_KeyValue();

                kv.Key = i.key;
                kv.Value = i.value;
                attrs.UpdateInfoList.add(kv);

                if ("UserName".equals(i.key)) {
                    username = i.value;
                } else if ("WxaAppInfo".equals(i.key)) {
                    try {
                        appid = new JSONObject(i.value).get("Appid").toString();
                    } catch (final JSONException ignore) {
                    }
                }
            }
        }

        void parseCdnUrl(final WwWeapp.XCXGetDebugPackResp debugResp) {
            fillBaseRequired(cdnUrl);
            cdnUrl.url = debugResp.cdnDownloadUrl;
        }

        /**
         * Marks locally built responses successful with Ret 0 and the message net:ok:mock.
         */
        private static void fillBaseRequired(final ResponseProtoBuf resp) {
            final BaseResponse base = new BaseResponse();
            base.Ret = 0;
            base.ErrMsg = new SKBuiltinString_t();
            base.ErrMsg.setString("net:ok:mock");
            resp.setBaseResponse(base);
        }
    }


    /**
     * False when no entry exists; a null appid reads the key ending in "null".
     */
    public static boolean isAppTrial(String appid) {
        return MMKV.defaultMMKV(2, null).getBoolean(MMKV_KEY_TRIAL_APP + appid, false);
    }

    /**
     * Only a non-trial launch records its appid as the last debug app; a trial launch keeps the
     * stored one.
     */
    private static void setTrial(String appid, boolean isFromTrial) {
        if (!isFromTrial) {
            setShowTrialMenuApp(appid); // 非 trial 包时显示 trial 界面
        }
    }

    private static void start(String username, String appid, boolean isTrial) {
        if (TextUtil.isNullOrEmptyWithTrim(username)) {
            return;
        }
    }


    /**
     * appendQueryParameter percent-encodes appid and token before the page opens through
     * JsWebLauncher.
     */
    private static void goSetTrialPage(Context context, String appid, String token) {
        Uri uri = Uri.parse(SET_TRIAL_URL).buildUpon().appendQueryParameter("appid", appid).build().buildUpon()
                .appendQueryParameter("code", token).build();
        Log.i(TAG, "goSetTrialPage", uri.toString());
        Intent intent = JsWebLauncher.newCommonIntent(context, "", uri.toString());
        context.startActivity(intent);
    }

    /**
     * True only when appid equals the single stored last-debug appid; the default read is an empty
     * string.
     */
    public static boolean isShowTrialMenu(String appid) {
        MMKV defaultMMKV = MMKV.defaultMMKV(2, null);
        String lastDebugAppid = defaultMMKV.getString(MMKV_KEY_LAST_DEBUG_APPID, "");
        return StringUtil.equals(appid, lastDebugAppid);
    }

    public static void setShowTrialMenuApp(String appid) {
        MMKV defaultMMKV = MMKV.defaultMMKV(2, null);
        defaultMMKV.putString(MMKV_KEY_LAST_DEBUG_APPID, appid);
    }
}
