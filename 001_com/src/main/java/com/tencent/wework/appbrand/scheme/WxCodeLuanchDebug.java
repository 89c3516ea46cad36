/*
 * Launches a debug mini-program package from scanned text, but only if the text has the expected
 * prefix and the current profile is logged in. Results go to failsafeCallback, either straight
 * from these checks or later from the loader's callback.
 */
package com.tencent.wework.appbrand.scheme;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.tencent.mm.api.FutureCallback;
import com.tencent.mm.api.IWxAppApi;
import com.tencent.wecomponent.MK;
import com.tencent.wework.login.api.IAccount;

import java.net.HttpURLConnection;

public class WxCodeLuanchDebug implements IWxCodeLuanch {
    /**
     * Must be assigned before jumpWxCodeScan runs, because both early-exit paths call it directly.
     */
    public FutureCallback failsafeCallback;
    @Override
    public boolean jumpWxCodeScan(@NonNull final Activity activity, @NonNull String connectIdWithFine, @NonNull final String wxQr, boolean finish, final Runnable restoreScan, int reportScene) {
        // Rejected text is reported with code 404 and the method returns false, leaving recovery
        // to the caller.
        if (!wxQr.startsWith(Constants.WXA_URL_PREFIX)) {
            failsafeCallback.onError(HttpURLConnection.HTTP_NOT_FOUND, "bad url:" + wxQr);
            return false;
        }
        if (!MK.service(IAccount.class).isCurrentProfileLogin()) {
            failsafeCallback.onError(102, "user not login");
            return false;
        }

        IWxAppApi.get().WxAppDebugPkgLoader_launch(activity, wxQr, false, new FutureCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                // Error 511 restarts scanning instead of being reported. Every other error code is
                // forwarded.
                if (511 == errCode) {
                    if (null != restoreScan) {
                        restoreScan.run();
                    }
                } else {
                    failsafeCallback.onError(errCode, errMsg);
                }
            }

            @Override
            public void onComplete() {
                failsafeCallback.onComplete();
            }
        });

        return true;
    }
}
