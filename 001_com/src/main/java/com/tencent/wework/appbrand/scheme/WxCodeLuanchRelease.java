/*
 * Resolves scanned mini-program code text into launch parameters and starts the mini-program.
 * jumpWxCodeScan asks the account API for a resolved URL and reads username, appid, version, path
 * and type from its query. The redirect rules get the first chance to claim the result. Otherwise
 * it launches on the main thread with a visit scene chosen from reportScene and the kind of code.
 * A failed resolution, a 503 launch error or an unsupported system each fall back to gotoWx, which
 * callers assign.
 */
package com.tencent.wework.appbrand.scheme;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.tencent.mm.api.FailFutureCallback;
import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.api.IdKey_78503230;
import com.tencent.mm.plugin.appbrand.utils.JSONCompat;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.launch.api.ILaunch;
import com.tencent.wework.statistics.SS;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class WxCodeLuanchRelease implements IWxCodeLuanch {
    private static final String TAG = "WxCodeLuanchRelease";
    /**
     * True only when connectId equals "wx_code" ignoring case, the text is not blank, and the text
     * does not start with "http". Example: "wx_code" with "abc123" gives true, and any text
     * starting with http gives false.
     */
    private static boolean isWaxQrCodeProbably(String connectId, String qrResult) {
        if (connectId == null || !connectId.toLowerCase().equals("wx_code")) {
            return false;
        }

        if (TextUtil.isNullOrEmptyWithTrim(qrResult)) {
            return false;
        }

        try {
            boolean isWxUrl = qrResult.toLowerCase().startsWith("http");
            return !isWxUrl;
        } catch (Exception e) {
        }

        return false;
    }

    private final static Runnable notImpl = new Runnable() {
        @Override
        public void run() {
        }
    };


    /**
     * Defaults to a no-op so the fallback paths can always run it. Callers replace it to supply
     * the real fallback.
     */
    @NonNull
    public Runnable gotoWx = notImpl;

    @Override
    public boolean jumpWxCodeScan(@NonNull final Activity activity, @NonNull String connectIdWithFine, @NonNull final String wxQr, boolean finish, final Runnable restoreScan, final int reportScene) {
        // On an unsupported system the fallback runs and false is returned.
        if (ILaunch.get().isSystemVersionNotSupport()) {
            gotoWx.run();
            return false;
        }
        // True for anything that does not look like a raw wx_code, including every http text.
        final boolean consumerWxProtocol = !isWaxQrCodeProbably(connectIdWithFine, wxQr);
        IWxAppApi.get().WxAppAccount_getA8Key(activity, wxQr).done(new DoneCallback<String>() {
            @Override
            public void onDone(String resultUrl) {
                boolean bOk = false;
                try {
                    Uri uri = Uri.parse(resultUrl);

                    final String username = uri.getQueryParameter("username");
                    final String appid = uri.getQueryParameter("appid");
                    // A matching redirect rule consumes the result and onDone returns here.
                    // Nothing launches, the activity is not finished, and neither a success nor a
                    // failure record is added.
                    if (WxCodeRedirRule.Factory.redirWxCodeResult(username, appid, uri)) {
                        Log.w(TAG, "redirWxCodeResult, which url=", resultUrl);
                        return;
                    }

                    // A missing or unparsable version is handled by JSONCompat.optInt, and type
                    // falls back to 0.
                    final int version = JSONCompat.optInt(uri.getQueryParameter("version"));
                    final String path = uri.getQueryParameter("path");
                    final int type = JSONCompat.optInt(uri.getQueryParameter("type"), 0);

                    int visitScene;

                    // Each reportScene picks a pair of scene numbers, and the first of the pair is
                    // used when consumerWxProtocol is true. Example: reportScene 2 with raw code
                    // text gives 1049. Values other than 1 to 4 behave like 1.
                    switch (reportScene) {
                        case 1:
                            visitScene = consumerWxProtocol ? 1011 : 1047;
                            break;
                        case 2:
                            visitScene = consumerWxProtocol ? 1013 : 1049;
                            break;
                        case 3:
                        case 4:
                            visitScene = consumerWxProtocol ? 1012 : 1048;
                            break;
                        default:
                            visitScene = consumerWxProtocol ? 1011 : 1047;
                            break;
                    }

                    // The launch is posted to the main thread, so errors thrown inside it are not
                    // caught by the surrounding try and do not trigger restoreScan.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            IAppBrandLauncher.get().obtain(username, appid).pkgType(type).version(version).enterPath(path).visitScene(visitScene).fromScene(IdKey_78503230.FromScene.WXCODE).observeOn(new FailFutureCallback() {
                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    // Only error code 503 falls back to gotoWx. Other launch
                                    // errors are ignored here.
                                    if (errorCode == 503) {
                                        gotoWx.run();
                                    }
                                }
                            }).launch(activity.getApplicationContext());
                        }
                    });
                    bOk = true;

                    // The activity is finished right after the launch is posted, before the launch
                    // has run.
                    if (finish) {
                        activity.finish();
                    }
                    bOk = true;

                } catch (Throwable err) {
                    Log.w(TAG, "jumpWxCodeScan getA8Key onDone, err: ", err);
                    if (null != restoreScan) {
                        restoreScan.run();
                    }
                }
                // Success records are keyed by reportScene. Values outside 1 to 4 add no record.
                if (bOk) {
                    switch (reportScene) {
                        case 1:
                            SS.addCommonRecordByVid(79503255, "miniprogram_code_scan_suc_from_qrscan", 1);
                            break;
                        case 2:
                            SS.addCommonRecordByVid(79503255, "miniprogram_code_scan_suc_from_qrscan_album", 1);
                            break;
                        case 3:
                            SS.addCommonRecordByVid(79503255, "miniprogram_code_scan_suc_from_picpress_meg", 1);
                            break;
                        case 4:
                            SS.addCommonRecordByVid(79503255, "miniprogram_code_scan_suc_from_picpress_web", 1);
                            break;
                        default:
                            break;
                    }
                } else {
                    SS.addCommonRecordByVid(79503255, "miniprogram_code_scan_fail", 1);
                }
            }
        }).fail(new FailCallback<CgiError>() {
            // A failed resolution runs only gotoWx, not restoreScan.
            @Override
            public void onFail(CgiError error) {
                gotoWx.run();
            }
        });

        // Returns true as soon as resolution is requested, telling the caller not to restore
        // scanning itself, even though the outcome is still pending.
        return true;
    }
}
