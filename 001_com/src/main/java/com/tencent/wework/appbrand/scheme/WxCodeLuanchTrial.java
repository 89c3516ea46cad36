/*
 * Launches a trial mini-program from scanned text that starts with TRIAL_PREFIX and reports trial
 * failures in dialogs. Error URLs are recognised by TRIAL_ERROR_PRIFIX, and their errcode query
 * value picks the message string. Pressing OK in the dialog restarts scanning. The loader's
 * callback then shows such a dialog, starts an error page, or finishes the activity on success.
 */
package com.tencent.wework.appbrand.scheme;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.mm.api.FutureCallback;
import com.tencent.mm.api.IWxAppApi;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebLauncher;

public class WxCodeLuanchTrial implements IWxCodeLuanch {
    /**
     * Returns true when it has shown an error dialog. Returns false, showing nothing, when the
     * text is not an error URL.
     */
    private static boolean handleTrialError(Activity activity, String wxQr, final Runnable restoreScan) {
        if (wxQr.startsWith(Constants.TRIAL_ERROR_PRIFIX)) {
            Uri uri = Uri.parse(wxQr);
            String errcode = uri.getQueryParameter("errcode");

            String errMsg = WwUtil.getString(R.string.login_fail_unknow);

            // Any other code, or a missing errcode, keeps the generic failure message.
            if ("-6110003".equals(errcode)) {
                errMsg = WwUtil.getString(R.string.appbrand_trial_url_error_1);
            } else if ("-14000020".equals(errcode)) {
                errMsg = WwUtil.getString(R.string.appbrand_trial_url_error_2);
            } else if ("-14000021".equals(errcode)) {
                errMsg = WwUtil.getString(R.string.appbrand_trial_url_error_3);
            }

            BaseDialogUtil.showCommonDialog(activity, null, errMsg, WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != restoreScan) {
                        restoreScan.run();
                    }
                }
            });

            return true;
        }

        return false;
    }


    @Override
    public boolean jumpWxCodeScan(@NonNull final Activity activity, @NonNull String connectIdWithFine, @NonNull final String wxQr, boolean finish, final Runnable restoreScan, int reportScene) {
        // Returning false leaves text that is not a trial link to the caller.
        if (!wxQr.startsWith(Constants.TRIAL_PREFIX)) {
            return false;
        }
        if (handleTrialError(activity, wxQr, restoreScan)) {
            return true;
        }

        // 返回值表示请调用方不要进行异常恢复
        FutureCallback callback = new FutureCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                // Code 0 with an empty message shows a generic dialog. With a message, an intent
                // that JsWebLauncher builds from that message is started.
                if (errCode == 0) {
                    if (StringUtil.isNullOrEmpty(errMsg)) {
                        String errStr = WwUtil.getString(R.string.login_fail_unknow);
                        BaseDialogUtil.showCommonDialog(activity, null, errStr, WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (null != restoreScan) {
                                    restoreScan.run();
                                }
                            }
                        });
                        return;
                    }
                    Intent intent = JsWebLauncher.newCommonIntent(activity, "", errMsg);
                    activity.startActivity(intent);
                } else {
                    // For nonzero codes the message is checked as URL text. If it is not an error
                    // URL, nothing is shown.
                    handleTrialError(activity, errMsg, restoreScan);
                }
            }

            @Override
            public void onComplete() {
                // Success closes the scanning activity whatever the finish argument says.
                activity.finish();
            }
        };

        IWxAppApi.get().WxAppDebugPkgLoader_launch(activity, wxQr, true, callback);

        return true;
    }
}
