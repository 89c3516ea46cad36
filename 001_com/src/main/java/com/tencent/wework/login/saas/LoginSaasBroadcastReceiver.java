/*
 * Delivers the result of a SaaS login back to whoever started it, through an in-process
 * LocalBroadcastManager broadcast. A caller registers a one-shot receiver with
 * regLoginSaasBroadcastReceiver. A login screen or manager later calls sendLoginFinishBroadcast
 * with an error code, parameters, message and action type. onReceive passes those to the callback,
 * unregisters itself and reports analytics. The extra keys written by the sender must match the
 * ones read in onReceive.
 */
package com.tencent.wework.login.saas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.moai.platform.osslog.OSSLOG_CloudServiceLogin;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.foundation.logic.Application;
import com.tencent.wework.setting.model.SettingEngine;

public class LoginSaasBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "LoginSaasBroadcastReceiver";
    public static final String LOGIN_SAAS_BROADCAST_ACTION = "com.tencent.weworklocal.LOGIN_SAAS_BROADCAST_ACTION";
    /**
     * Action types tell onReceive which success event to report; any value other than
     * ACTION_TYPE_PHONE is counted as a WeChat login.
     */
    public static final int ACTION_TYPE_PHONE = 0;
    public static final int ACTION_TYPE_WECHAT_ORIGIN = 1;
    public static final int ACTION_TYPE_WECHAT_APPLET = 2;

    private LoginSaasManager.ISaasLoginCallback mCallback;
    /**
     * Only logged by onReceive; it has no effect on what the callback receives.
     */
    private int mType;

    LoginSaasBroadcastReceiver(LoginSaasManager.ISaasLoginCallback callback, int type){
        mCallback = callback;
        mType = type;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action != null && action.equals(LOGIN_SAAS_BROADCAST_ACTION)) {
            WwLog.i(TAG, "[CloudServiceOpenTips] LoginSaasBroadcastReceiver onReceiver," +
                    "type", mType,
                    "callback", mCallback);
            // A broadcast without an error_code extra is treated as success, since getIntExtra
            // falls back to 0.
            int code = intent.getIntExtra("error_code", 0);
            String msg = intent.getStringExtra("msg");
            LoginSaasParm parm = intent.getParcelableExtra("login_parm");
            // With no parameters in the intent, the callback still gets type 1 together with a
            // null parm, so it must accept null.
            int parmType = (parm != null) ? parm.type : 1;
            mCallback.onResult(code, parmType, msg, parm);
            // Unregistering after the first matching broadcast makes each registration one-shot; a
            // second login needs a new regLoginSaasBroadcastReceiver call.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

            // Runs after every result, success or not: the app language is copied into the SaaS
            // setting and the current profile's settings are uploaded.
            SettingEngine.setSaasAppLanguage(WeworkUtil.getAppLanguageValue());
            Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().UploadToServer();

            int actionType = intent.getIntExtra("action_type", ACTION_TYPE_PHONE);
            if (code == 0) {
                if (actionType == ACTION_TYPE_PHONE) {
                    //手机登录
                    OSSLOG_CloudServiceLogin.INSTANCE.mobile_auth_succeed().report();
                } else {
                    //微信登录
                    OSSLOG_CloudServiceLogin.INSTANCE.wechat_auth_succeed().report();
                }
            }
        }
    }

    public static void regLoginSaasBroadcastReceiver(Context context , LoginSaasManager.ISaasLoginCallback callback, int type){
        WwLog.i(TAG, "[CloudServiceOpenTips] regLoginSaasBroadcastReceiver," +
                "type", type,
                "callback", callback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LoginSaasBroadcastReceiver.LOGIN_SAAS_BROADCAST_ACTION);
        // A new receiver is created on every call, so registering twice before a result delivers
        // that result to both callbacks.
        LoginSaasBroadcastReceiver receiver = new LoginSaasBroadcastReceiver(callback, type);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    public static void sendLoginFinishBroadcast(Context context, int code, LoginSaasParm parm, String msg, int actionType){
        Intent intent = new Intent();
        intent.setAction(LoginSaasBroadcastReceiver.LOGIN_SAAS_BROADCAST_ACTION);
        intent.putExtra("error_code", code);
        intent.putExtra("login_parm", parm);
        intent.putExtra("msg", msg);
        intent.putExtra("action_type", actionType);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
