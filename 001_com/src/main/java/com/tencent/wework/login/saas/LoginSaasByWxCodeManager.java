/*
 * Runs the WeChat-based SaaS login. loginSaasByWx shows a progress dialog and starts either a
 * WeChat auth-token request or a mini program launch; both paths end in
 * LoginSaasManager.loginSaasWithWxcode with the returned code. A foreground observer and
 * mLoginState track the user leaving for WeChat and coming back; if the user returns and no WeChat
 * callback follows within 3 seconds, a timeout ends the login. finishLogin is the single exit: it
 * dismisses the dialog and sends at most one result broadcast per login through
 * LoginSaasBroadcastReceiver. All state lives in one process-wide instance, and each loginSaasByWx
 * call resets it for the new attempt.
 */
package com.tencent.wework.login.saas;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.Constants;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.moai.platform.osslog.OSSLOG_CloudServiceLogin;
import com.tencent.wework.common.utils.AppStatusUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

public class LoginSaasByWxCodeManager {
    private static final String TAG = "LoginSaasByWxCodeManager";
    public static final String CUSTOM_APPID = "YOUR_MINI_PROGRAM_ID";
    public static final String CUSTOM_PATH = "pages/index/index?type=";

    /**
     * The state moves from INIT to JUMP_OUT when the app goes to the background, and from JUMP_OUT
     * to GO_BACK when it returns. It moves to WECHAT_CALLBACK when WeChat answers and to FINISH
     * when finishLogin runs; FINISH is left only when beforeGoToWechat resets it to INIT.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_JUMP_OUT = 1;
    public static final int STATE_GO_BACK = 2;
    public static final int STATE_WECHAT_CALLBACK = 3;
    public static final int STATE_FINISH = 4;


    /**
     * The instance is created when Holder is first initialized, which is on the first getInstance
     * call.
     */
    interface Holder {
        LoginSaasByWxCodeManager INSTANCE = new LoginSaasByWxCodeManager();
    }

    public static LoginSaasByWxCodeManager getInstance() {
        return LoginSaasByWxCodeManager.Holder.INSTANCE;
    }
    private LoginSaasParm mParm;
    /**
     * Stored by loginSaasByWx and used by the WeChat callbacks and the timeout to send the result
     * broadcast.
     */
    private Context mContext;
    private Dialog mProgressDialog;
    private int mActionType;
    private Observer<Boolean> mProcessObserver;
    private int mLoginState = STATE_INIT;

    public void loginSaasByWx(Context context, LoginSaasParm parm){
        mContext = context;
        mParm = parm;
        beforeGoToWechat(context);
        // Non-custom packages use the WeChat auth-token request, while custom packages launch the
        // mini program at CUSTOM_APPID with CUSTOM_PATH. mActionType records which path was taken,
        // for the broadcast.
        if (!WwUtil.IS_CUSTOM_PACKAGE) {
            WXSDKEngine.getSingleInstance().reqAuthToken(mWxRespCallback);
            mActionType = LoginSaasBroadcastReceiver.ACTION_TYPE_WECHAT_ORIGIN;

            OSSLOG_CloudServiceLogin.INSTANCE.click_cloud_service_wechat_auth_for_original().report();
        } else {
            WXSDKEngine.getSingleInstance().launchMiniProgramAfterWechatWakeUp(
                    LoginSaasByWxCodeManager.CUSTOM_APPID,
                    LoginSaasByWxCodeManager.CUSTOM_PATH, mWxLaunchAppCallBack);
            mActionType = LoginSaasBroadcastReceiver.ACTION_TYPE_WECHAT_APPLET;

            OSSLOG_CloudServiceLogin.INSTANCE.click_cloud_service_wechat_auth_for_applets().report();
        }
    }

    private void beforeGoToWechat(Context context){
        WwLog.i(TAG, "beforeGoToWechat");
        mProgressDialog = DialogUtil.showCustomProgressDialog(context, WwUtil.getString(R.string.login_saas_authorizing));
        mProgressDialog.show();

        mLoginState = STATE_INIT;
        // Cancels any timeout left from an earlier attempt and drops the earlier observer, so only
        // the new attempt is tracked.
        ThreadUtils.removeRunOnMainThread(mTimeOutTask);
        if (mProcessObserver != null) {
            AppStatusUtil.getForeGroundLiveData().removeObserver(mProcessObserver);
        }
        mProcessObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isForeground) {
                switch (mLoginState) {
                    case STATE_INIT:
                        if (!isForeground){
                            mLoginState = STATE_JUMP_OUT;
                        }
                        break;
                    case STATE_JUMP_OUT:
                        if (isForeground){
                            mLoginState = STATE_GO_BACK;
                            // Coming back from WeChat opens a 3000 ms window for its callback. The
                            // observer is then removed, since no later state change depends on it.
                            ThreadUtils.runOnMainThread(mTimeOutTask, 3000);

                            if (mProcessObserver != null) {
                                AppStatusUtil.getForeGroundLiveData().removeObserver(mProcessObserver);
                                mProcessObserver = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                WwLog.i(TAG, "onChanged sLoginState:"+mLoginState, "fore:"+isForeground);
            }
        };
        // observeForever keeps the observer active regardless of any lifecycle, so each exit path
        // removes it explicitly.
        AppStatusUtil.getForeGroundLiveData().observeForever(mProcessObserver);
    }

    private void onWechatCallback(){
        // A callback that arrives after finishLogin, for example after the timeout, leaves the
        // state at FINISH.
        if (mLoginState == STATE_FINISH) {
            WwLog.w(TAG, "onWechatCallback mLoginState == STATE_FINISH");
            return;
        }
        mLoginState = STATE_WECHAT_CALLBACK;

        if (mProcessObserver != null) {
            AppStatusUtil.getForeGroundLiveData().removeObserver(mProcessObserver);
            mProcessObserver = null;
        }
    }

    private void finishLogin(Context context, int errorCode, String errMsg){
        // The dialog is dismissed before the FINISH check, so even a repeated call closes a dialog
        // that is still showing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        // Returning here stops a login from broadcasting twice, for example when a late WeChat
        // result follows the timeout.
        if (mLoginState == STATE_FINISH) {
            WwLog.w(TAG, "finishLogin STATE_FINISH");
            return;
        }
        WwLog.i(TAG, "finishLogin errorCode:"+errorCode, "errMsg:"+errMsg);

        if (mProcessObserver != null) {
            AppStatusUtil.getForeGroundLiveData().removeObserver(mProcessObserver);
            mProcessObserver = null;
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        mLoginState = STATE_FINISH;
        ThreadUtils.removeRunOnMainThread(mTimeOutTask);
        LoginSaasBroadcastReceiver.sendLoginFinishBroadcast(context, errorCode, mParm, errMsg, mActionType);
    }

    /**
     * saas通路登录,使用微信code
     *
     * @param appId 微信appid
     * @param code  微信code
     */
    private void loginSaasWithWxcode(String appId, String code, LoginSaasManager.ILoginInnerCallback callback) {
        WwLog.i(TAG, "loginSaasWithWxcode", appId);
        // Example: the user returns from WeChat, 3 s pass, and the timeout sends code 4 and sets
        // FINISH. A code arriving afterwards gets error 2 here with no server call, and
        // finishLogin then drops it.
        if (mLoginState == STATE_FINISH) {
            callback.onResult(2, "finishLogin STATE_FINISH");
            return;
        }
        LoginSaasManager.getInstance().loginSaasWithWxcode(appId, code, mParm, callback);
    }

    private final WXSDKEngine.IWxRespCallback mWxRespCallback = new WXSDKEngine.IWxRespCallback() {

        @Override
        public void onWxAuthOK(String code) {
            WwLog.i(TAG, "onWxAuthOK", "login weixin finish");
            onWechatCallback();
            loginSaasWithWxcode(Constants.APP_ID, code, new LoginSaasManager.ILoginInnerCallback() {
                @Override
                public void onResult(int errorCode, String errMsg) {
                    finishLogin(mContext, errorCode, errMsg);
                }
            });
        }

        @Override
        public void onWxAuthFail(boolean isCancelled) {
            WwLog.i(TAG, "onWxAuthFail", "login weixin fail");
            onWechatCallback();
            // Both a cancel and any other auth failure are reported as code 2.
            finishLogin(mContext, 2, "weixin login process not finish");
        }
    };

    private final WXSDKEngine.IWxLaunchAppCallBack mWxLaunchAppCallBack = new WXSDKEngine.IWxLaunchAppCallBack() {

        @Override
        public void onLaunchAppResult(String code) {
            WwLog.i(TAG, "onLaunchAppResult", "login weixin");
            onWechatCallback();
            loginSaasWithWxcode("YOUR_WECHAT_APP_ID", code, new LoginSaasManager.ILoginInnerCallback() {
                @Override
                public void onResult(int errorCode, String errMsg) {
                    // The mini program path can leave the app in the background, so the task is
                    // moved to the front before the result is delivered.
                    if (AppStatusUtil.isAppInBackground()) {
                        WwUtil.tryMoveStackToFront(mContext);
                    }
                    finishLogin(mContext, errorCode, errMsg);
                }
            });
        }
    };

    private final Runnable mTimeOutTask = new Runnable() {
        @Override
        public void run() {
            WwLog.i(TAG, "mTimeOutTask", mLoginState);
            // Acts only if no WeChat callback has arrived. A timeout still pending when a new
            // login starts is removed by beforeGoToWechat.
            if (mLoginState == STATE_GO_BACK) {
                finishLogin(mContext, 4, "ERROR_FAILED_CALLBACK_TO_LATE");
            }
        }
    };
}
