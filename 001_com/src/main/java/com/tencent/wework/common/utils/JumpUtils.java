/*
 * Helpers for jumping from scanned codes and messages to web pages or to WeChat. The code formats
 * a jump-intent string whose extras the getters read back, and it warns before following WeChat or
 * QQ hosts. It routes scanned wx_code results through the trial launcher, then the debug launcher,
 * then the release launcher if the debug one fails. It opens WeChat's scanner or a business
 * webview through WXSDKEngine only after confirming WeChat is installed.
 */
package com.tencent.wework.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.R;
import com.tencent.mm.api.FutureCallback;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.appbrand.scheme.WxCodeLuanchDebug;
import com.tencent.wework.appbrand.scheme.WxCodeLuanchRelease;
import com.tencent.wework.appbrand.scheme.WxCodeLuanchTrial;
import com.tencent.wework.foundation.model.pb.WwRichmessage;

import java.util.HashMap;

public class JumpUtils {
    private static final String TAG = "JumpUtils";
    /**
     * Hosts that get a notice dialog in checkJumpThirdPartyAppNotice instead of a direct jump.
     */
    public static final String[] JUMP_WECHAT_HOSTS = {"weixin.qq.com", "wx.tenpay.com", "login.weixin.qq.com"};
    public static final String[] JUMP_QQ_HOSTS = {"qm.qq.com", "vac.qq.com"};

    /**
     * Extra names written into the formatted jump string and read back by getUrl, getTitle and
     * getAuthType.
     */
    public interface CommonExtraKey {
        public static final String EXTRA_AUTH_TYPE = "extra_auth_type";
        public static final String EXTRA_ID = "extra_id";
        public static final String EXTRA_WEB_REQUEST_URL = "extra_web_url";
        public static final String EXTRA_WEB_SUB_TITLE = "extra_web_sub_title";
        public static final String EXTRA_WEB_TITLE = "extra_web_title";
    }

    public static String formatCommonUrlJumpIntent(String title, String url, int authType, long id, String text) {
        String titleText = StringUtil.toString(title);
        String urlText = StringUtil.toString(url);
        // Angle brackets in the text are escaped, so "<b>" becomes "&lt;b&gt;"; title and url are
        // not escaped.
        String escapedText = StringUtil.toString(text).replaceAll("<", "&lt;").replaceAll(">", "&gt;");
        // Arguments reach the format string in this order: package name, then key and value for
        // title, url, auth type and id, then the escaped text. The resource's placeholders must
        // follow the same order.
        String intentString = WwUtil.getString(R.string.common_open_url_intent_string, new Object[]{WwUtil.PACKAGE_NAME, CommonExtraKey.EXTRA_WEB_TITLE, titleText, CommonExtraKey.EXTRA_WEB_REQUEST_URL, urlText, CommonExtraKey.EXTRA_AUTH_TYPE, String.valueOf(authType), CommonExtraKey.EXTRA_ID, String.valueOf(id), escapedText});
        WwLog.d(TAG, "formatCommonUrlJumpIntent", intentString);
        return intentString;
    }

    public static String formatCommonUrlJumpIntent(String title, String url, int authType, String text) {
        return formatCommonUrlJumpIntent(title, url, authType, 0L, text);
    }

    /**
     * Plain-text variant: title and url are the literal "0", and auth type and id are zero.
     */
    public static String formatTextIntent(String text) {
        return formatCommonUrlJumpIntent("0", "0", 0, 0L, text);
    }

    /**
     * A null intent gives an empty string, but a missing extra gives null from getStringExtra.
     */
    public static String getUrl(Intent intent) {
        return intent != null ? intent.getStringExtra(CommonExtraKey.EXTRA_WEB_REQUEST_URL) : "";
    }

    public static String getTitle(Intent intent) {
        return intent != null ? intent.getStringExtra(CommonExtraKey.EXTRA_WEB_TITLE) : "";
    }

    /**
     * Defaults to 0 for both a null intent and a missing extra.
     */
    public static int getAuthType(Intent intent) {
        if (intent != null) {
            return intent.getIntExtra(CommonExtraKey.EXTRA_AUTH_TYPE, 0);
        }
        return 0;
    }

    /**
     * Returns true only when host is in neither list. A WeChat host shows an untitled notice and a
     * QQ host a titled one formatted with "QQ"; both return false and pass onClickListener to the
     * dialog.
     */
    public static boolean checkJumpThirdPartyAppNotice(Context context, String host, DialogInterface.OnClickListener onClickListener) {
        boolean contain = WwUtil.contain(JUMP_WECHAT_HOSTS, host, true);
        boolean canProceed = true;
        if (contain) {
            DialogUtil.showCommonDialog(context, null, WwUtil.getString(com.veltevio.wxwork.R.string.qr_special_code_tips_msg), WwUtil.getString(com.veltevio.wxwork.R.string.common_ok), null, onClickListener);
            canProceed = false;
        } else if (WwUtil.contain(JUMP_QQ_HOSTS, host, true)) {
            DialogUtil.showCommonDialog(context, WwUtil.getString(com.veltevio.wxwork.R.string.qr_special_code_tips_title, new Object[]{"QQ"}), WwUtil.getString(com.veltevio.wxwork.R.string.qr_special_code_tips_msg, new Object[]{"QQ"}), WwUtil.getString(com.veltevio.wxwork.R.string.common_ok), null, onClickListener);
            canProceed = false;
        }
        return canProceed;
    }

    /**
     * Values for reportScene in jumpWxCodeScan that tell where the scan came from.
     */
    public interface JumpWxCodeScanReportScene {
        public static final int FROM_MESSAGE_LONG_PRESS = 3;
        public static final int FROM_QRSCAN = 1;
        public static final int FROM_QRSCAN_ALBUM = 2;
        public static final int FROM_WEB_LONG_PRESS = 4;
    }

    /**
     * Returns true when the trial launcher takes the code or when the debug launcher is started;
     * the debug outcome arrives later through failsafeCallback. Returns false for null arguments
     * or for a result that neither has the wx_code type nor starts with the given prefix.
     */
    public static boolean jumpWxCodeScan(final Activity activity, final String type, final String result, final boolean finish, final Runnable restoreScan, final int reportScene) {
        if (type == null || activity == null || result == null) {
            return false;
        }
        if (new WxCodeLuanchTrial().jumpWxCodeScan(activity, type, result, finish, restoreScan, reportScene)) {
            return true;
        }
        // The type check ignores case, so "WX_CODE" passes; any other type continues only with
        // this result prefix.
        if (!TextUtils.equals(type.toLowerCase(), "wx_code") && !result.startsWith("https://mp.weixin.qq.com/a/~~")) {
            return false;
        }
        WxCodeLuanchDebug wxCodeLuanchDebug = new WxCodeLuanchDebug();
        wxCodeLuanchDebug.failsafeCallback = new FutureCallback() {
            @Override
            public void onComplete() {
                activity.finish();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.w(JumpUtils.TAG, "jumpWxCodeScan FutureCallback onError errcode:", errorCode);
                // A negative code with a non-blank message shows that message, and clicking OK
                // resumes scanning through restoreScan; other errors go on to the release
                // launcher.
                if (errorCode < 0 && !TextUtil.isNullOrEmptyWithTrim(errorMessage)) {
                    BaseDialogUtil.showCommonDialog(activity, null, errorMessage, WwUtil.getString(com.veltevio.wxwork.R.string.common_ok), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (restoreScan != null) {
                                restoreScan.run();
                            }
                        }
                    });
                    return;
                }
                // Prompt offering to scan with WeChat or cancel; it is handed to the release
                // launcher as gotoWx rather than shown here.
                Runnable gotoWx = new Runnable() {
                    @Override
                    public void run() {
                        BaseDialogUtil.showCommonDialog(activity, null, WwUtil.getString(com.veltevio.wxwork.R.string.qr_special_code_tips_msg2), WwUtil.getString(com.veltevio.wxwork.R.string.qr_scan_by_wechat), WwUtil.getString(com.veltevio.wxwork.R.string.common_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Any button other than the positive one resumes scanning. OK
                                // opens the WeChat scanner; failure shows a toast and resumes
                                // scanning, and success finishes only when finish is set.
                                if (which != DialogInterface.BUTTON_POSITIVE) {
                                    if (restoreScan != null) {
                                        restoreScan.run();
                                    }
                                } else if (!JumpUtils.openWxScan()) {
                                    ToastUtil.showLongToastAtMainThread(com.veltevio.wxwork.R.string.login_tips_wx_invalid_installed);
                                    if (restoreScan != null) {
                                        restoreScan.run();
                                    }
                                } else if (finish) {
                                    activity.finish();
                                }
                            }
                        });
                    }
                };
                WxCodeLuanchRelease wxCodeLuanchRelease = new WxCodeLuanchRelease();
                wxCodeLuanchRelease.gotoWx = gotoWx;
                wxCodeLuanchRelease.jumpWxCodeScan(activity, type, result, finish, restoreScan, reportScene);
            }
        };
        wxCodeLuanchDebug.jumpWxCodeScan(activity, type, result, finish, restoreScan, reportScene);
        return true;
    }

    public static boolean isWaxQrCodeProbably(String type, String content) {
        boolean startsWithHttp;
        if (type == null || !type.toLowerCase().equals("wx_code")) {
            return false;
        }
        if (TextUtil.isNullOrEmptyWithTrim(content)) {
            return false;
        }
        try {
            startsWithHttp = content.toLowerCase().startsWith("http");
        } catch (Exception e) {
            return false;
        }
        if (startsWithHttp) {
            return false;
        }
        return true;
    }

    /**
     * Returns false without launching when WeChat is not installed. Otherwise it returns what
     * startActivitySafely gives for an explicit intent to WeChat's launcher activity with the
     * shortcut action.
     */
    public static boolean openWxScan() {
        if (!WXSDKEngine.getSingleInstance().isWXInstalled()) {
            return false;
        }
        Intent intent = new Intent();
        intent.setAction("com.tencent.mm.action.BIZSHORTCUT");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        return WwUtil.startActivitySafely(intent);
    }

    /**
     * Returns false for a null message, which is logged, or when WeChat is missing, which shows a
     * dialog; otherwise it returns openBusinessWebview's result.
     */
    public static boolean jumpToWechat(Activity activity, WwRichmessage.WxAppUrlMessage wxAppUrlMessage) {
        if (wxAppUrlMessage == null) {
            Log.w(TAG, "jumpToWechat arg is null");
            return false;
        } else if (!WXSDKEngine.getSingleInstance().isWXInstalled()) {
            BaseDialogUtil.showCommonDialog(activity, null, WwUtil.getString(com.veltevio.wxwork.R.string.login_tips_wx_invalid_installed), WwUtil.getString(com.veltevio.wxwork.R.string.common_ok), null);
            return false;
        } else {
            int businessType = wxAppUrlMessage.businessType;
            HashMap<String, String> paramMap = new HashMap<>();
            WwRichmessage.KeyValuePair[] keyValuePairArr = wxAppUrlMessage.params;
            // Each params pair is converted with utf8String into a map entry, and a repeated key
            // keeps its last value.
            if (keyValuePairArr != null && keyValuePairArr.length > 0) {
                int i = 0;
                while (true) {
                    WwRichmessage.KeyValuePair[] keyValuePairArr2 = wxAppUrlMessage.params;
                    if (i >= keyValuePairArr2.length) {
                        break;
                    }
                    paramMap.put(com.tencent.android.support.util.StringUtil.utf8String(keyValuePairArr2[i].key), com.tencent.android.support.util.StringUtil.utf8String(wxAppUrlMessage.params[i].value));
                    i++;
                }
            }
            return WXSDKEngine.getSingleInstance().openBusinessWebview(businessType, paramMap);
        }
    }
}
