/*
 * Adds PC login confirmation on top of LoginSaasDialog by keeping the PC login tips message.
 * Closing the dialog denies the PC login, and the single button, which the parent routes to
 * pcLogin when the parm type is 3, allows it. Both paths pass the tip's login key as a String to
 * LoginSaasManager together with the parm and callback, then dismiss.
 */
package com.tencent.wework.login.saas;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class LoginSaasForPCDialog extends LoginSaasDialog {
    public static final String TAG = "LoginSaasForPCDialog";

    private WwRichmessage.CloudServicePCLoginTips mCloudServicePCLoginTips;
    public LoginSaasForPCDialog(@NonNull Context context, LoginSaasParm parm, WwRichmessage.CloudServicePCLoginTips cloudServicePCLoginTips, LoginSaasManager.ISaasLoginCallback callback) {
        super(context, parm, callback);
        // Assigned after super() returns; it is read only in the click handlers, which run after
        // construction.
        mCloudServicePCLoginTips = cloudServicePCLoginTips;
    }

    @Override
    protected void closeBtnClick() {
        WwLog.i(TAG, "[CloudServicePCLoginTips] pcLogin closeBtnClick");
        LoginSaasManager.getInstance().disAllowPcLogin(new String(mCloudServicePCLoginTips.loginKey), mParm, mCallback);
        dismiss();
    }

    @Override
    protected void pcLogin() {
        WwLog.i(TAG, "[CloudServicePCLoginTips] pcLogin");
        LoginSaasManager.getInstance().allowPcLogin(new String(mCloudServicePCLoginTips.loginKey), mParm, mCallback);
        dismiss();
    }
}
