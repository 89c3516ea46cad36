/*
 * Signs the mobile client in to the cloud-service (saas) profile, either silently in the
 * background or after the user confirms in LoginSaasDialog, and approves or refuses a PC login by
 * QR key. Entry points first check feature flags and the current login state, then either answer
 * the caller at once or queue its callback in the shared MainSaasLoginCallback. That callback fans
 * one result out to every waiting caller, shows toasts and resets the in-progress flags. The login
 * itself fetches a login code, authenticates by phone or wx code, switches the current profile to
 * the first corp's vid and calls LoginForLocal. It then waits on a bitmask of follow-up data loads
 * before reporting.
 */
package com.tencent.wework.login.saas;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.moai.platform.osslog.OSSLOG_CloudServiceLogin;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.foundation.callback.ICommonLoginCallback;
import com.tencent.wework.foundation.callback.ILoginAuthErrorCallback;
import com.tencent.wework.foundation.logic.Application;
import com.tencent.wework.foundation.model.pb.GrandLogin;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.model.AccountHp;
import com.tencent.wework.login.model.CollectGroupHelper;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.common.utils.AccountUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICloudServiceLoginGetCodeCallback;
import com.tencent.weworklocal.foundation.callback.IConversationListCallback;
import com.tencent.weworklocal.foundation.callback.IConvertCloudServiceIdsCallback;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.logic.LoginService;
import com.tencent.weworklocal.foundation.logic.LoginServiceDispacher;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.pb.LocalJNI;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.friends.model.FriendDataHelper;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class LoginSaasManager {
    public static final String TAG = "LoginSaasManager";

    /**
     * Stored in LoginSaasParm.type and passed back as the result type. TYPE_LOGIN_SLIENCE marks
     * silent and recovery logins, for which MainSaasLoginCallback shows no toast.
     */
    public static final int TYPE_LOGIN_SLEF_ACTIVE = 1;
    public static final int TYPE_LOGIN_SLEF_PASSIVE = 2;
    public static final int TYPE_LOGIN_FOR_PC = 3;
    public static final int TYPE_LOGIN_SLIENCE = 4;

    public static final String WECHAT_PKG_NAME = "com.tencent.mm";
    /**
     * Passed as the phone argument to loginSaasWithPhone by autoLoginSaasWithoutPhone.
     */
    public static final String AUTO_LOGIN_PHONE_NUM = "local_no_mobile";

    public static final String KEY_ACTION_TYPE = "action_type";
    public static final String KEY_LOGIN_PARM = "login_parm";
    public static final String KEY_ERR_MSG = "msg";
    public static final String KEY_ERROR_CODE = "error_code";

    /**
     * At most one choose dialog is kept. A new request dismisses one that is showing, and
     * MainSaasLoginCallback.onResult drops the reference when a result arrives.
     */
    private LoginSaasDialog mLoginSaasDialog = null;
    /**
     * Only one PC authorisation dialog is kept; its own result callback clears this field.
     */
    private LoginSaasForPCDialog mLoginSaasForPCDialog = null;

    //正在主动、被动登录
    private boolean mIsInLoginProcess = false;

    /**
     * Set when autoLoginSaas starts a silent login and cleared only in
     * MainSaasLoginCallback.onResult. While it is set, showSaasLoginChooseDialog refuses manual
     * logins and further autoLoginSaas calls only queue their callbacks. mIsInLoginProcess plays
     * the same role for dialog logins.
     */
    private boolean mIsAutoLoginingSaas = false;

    /**
     * Result codes carried to ISaasLoginCallback. Within this file only 0, 1 and 2 are produced; 3
     * matters to MainSaasLoginCallback, where it suppresses the failure toast.
     */
    public interface LoginSaasErrorCode {
        //登录成功
        int ERROR_NONE = 0;
        //用户手动关闭
        int ERROR_USER_CLOSE = 1;
        //登录失败
        int ERROR_FAILED = 2;
        //用户手动关闭，不提示
        int ERROR_USER_CLOSE_NO_HINT = 3;
        //总超时失败
        int ERROR_FAILED_CALLBACK_TO_LATE = 4;
    }

    /**
     * The single aggregator handed to every LoginSaasDialog and every silent login, so all callers
     * waiting on one login receive that one result.
     */
    private MainSaasLoginCallback mSaasLoginCallback = new MainSaasLoginCallback();

    /**
     * Collects the callbacks of everyone waiting on the current login, delivers the final result
     * to all of them in one pass, then resets the manager's login state.
     */
    class MainSaasLoginCallback implements ISaasLoginCallback {

        /**
         * Keyed by each request's LoginSaasParm, so every callback later receives its own
         * request's type. The map is emptied after every result.
         */
        private HashMap<LoginSaasParm, ISaasLoginCallback> mCallbackMap = new HashMap<>();

        private MainSaasLoginCallback() {
        }

        /**
         * A parm already present as a key, by the map's key equality, keeps its first callback and
         * the new one is dropped. A null callback may be stored; delivery skips it.
         */
        public void addSubCallback(LoginSaasParm loginSaasParm, ISaasLoginCallback callback) {
            if (mCallbackMap.containsKey(loginSaasParm)) {
                return;
            }

            mCallbackMap.put(loginSaasParm, callback);
        }

        @MainThread
        @Override
        public void onResult(int resultCode, int resultType, String msg, LoginSaasParm parm) {
            WwLog.i(TAG, "mSaasLoginCallback onResult", resultCode, resultType, msg, parm);
            // Silent logins get no toast. For other logins, success shows the success toast and
            // any failure except ERROR_USER_CLOSE_NO_HINT shows the failure toast. Example: a
            // dialog closed with code 3 shows nothing, while code 2 shows the failure toast.
            if (LoginSaasManager.TYPE_LOGIN_SLIENCE != resultType) {
                if (LoginSaasErrorCode.ERROR_NONE == resultCode) {
                    ToastUtil.showSuccessImageToast(WwUtil.getString(R.string.cloud_service_open_tips_dialog_suc));
                } else if (LoginSaasErrorCode.ERROR_USER_CLOSE_NO_HINT != resultCode) {
                    ToastUtil.showFailedImageToastNewIcon(WwUtil.getString(R.string.cloud_service_open_tips_dialog_failed));
                }
            }

            // Account listeners are notified and the cloud-service tips upgraded before any
            // waiting callback is called.
            if (LoginSaasErrorCode.ERROR_NONE == resultCode) {
                notifyLoginSaasSuc(parm);
                LoginSaasTipsManager.upgradeCloundService();
            }

            // Each waiting callback gets its own key's type rather than resultType. For example, a
            // PC request queued behind a manual login still sees TYPE_LOGIN_FOR_PC.
            Iterator iter = mCallbackMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                ISaasLoginCallback value = (ISaasLoginCallback) entry.getValue();
                if (value == null) {
                    continue;
                }
                LoginSaasParm key = (LoginSaasParm) entry.getKey();
                value.onResult(resultCode, key.type, msg, key);
            }

            // The real-name prompt is posted 1500 ms later on the main thread. It is driven by the
            // parm of the login that finished, not by the parms of queued requests.
            if (parm.needCheckRealName && resultCode == LoginSaasErrorCode.ERROR_NONE) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        UserInfo userInfo = AccountHelper.getLoginUserInfo(null);
                        FriendsAddManager.realNameCheck(WwActivityManager.getInstance().getTopActivity(), userInfo, 0,
                                R.string.real_name_auth_check_dialog_content, com.tencent.wework.login.R.string.do_check);
                    }
                }, 1500);
            }
            // State is reset only after every callback has run. Both flags are cleared before the
            // recovery autoLoginSaas call below, so that call is not swallowed by its own
            // in-progress guards.
            mCallbackMap.clear();
            mIsInLoginProcess = false;
            mIsAutoLoginingSaas = false;
            mLoginSaasDialog = null;

            //手动登陆失败，恢复自动登陆态
            if (parm.halfLogin2RealLogin && resultCode != LoginSaasErrorCode.ERROR_NONE) {
                WwLog.i(TAG, "mSaasLoginCallback 手动登录失败需要恢复自动登录态", resultCode, resultType, msg);
                autoLoginSaas(new ISaasLoginCallback() {
                    @Override
                    public void onResult(int resultCode, int resultType, String msg, LoginSaasParm parm) {
                        if (resultCode != LoginSaasErrorCode.ERROR_NONE) {
                            WwLog.e(TAG, "mSaasLoginCallback 恢复自动登录态失败！！！");
                        }
                    }
                }, true);
            }

        }
    }

    private LoginSaasManager() {
    }

    /**
     * Lazy holder: interface fields are implicitly static, so INSTANCE is built once, when Holder
     * is first initialized by getInstance().
     */
    interface Holder {
        LoginSaasManager INSTANCE = new LoginSaasManager();
    }

    public static LoginSaasManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 弹窗
     *
     * @param activeActivity 触发的activity
     * @param sence          触发的场景
     */
    @MainThread
    public void checkSaasLoginWithSence(Context activeActivity, int sence, ISaasLoginCallback callback) {
        // Active request: the title depends on the scene, and the two empty strings fill the slots
        // the passive overload takes from tips.title and tips.imageUrl. The last argument asks for
        // real-name checking only in out-contact scenes.
        LoginSaasParm parm = new LoginSaasParm(TYPE_LOGIN_SLEF_ACTIVE, sence, getDialogTitleBySence(sence), WwUtil.getString(R.string.login_saas_dialog_content),
                "", "", getNeedCheckRealNameBySence(sence));
        showSaasLoginChooseDialog(activeActivity, parm, callback);
    }

    /**
     * 与checkSaasLoginWithSence区别，checkSaasLoginWithSence为主动弹出提示框，该函数具备上述能力分场景
     * 该函数为被动弹起，在tips场景触发，不具备分场景能力
     */
    @MainThread
    public void checkSaasLoginWithSence(Context activeActivity, WwRichmessage.CloudServiceOpenTips tips, boolean needCheckRealName, ISaasLoginCallback callback) {
        // The scene comes from the tip's iconType, or is forced to 1000 when needCheckRealName is
        // set; that flag only steers the scene here. The last constructor argument, which the
        // active overload fills from getNeedCheckRealNameBySence, is true only for iconType 3.
        LoginSaasParm parm = new LoginSaasParm(TYPE_LOGIN_SLEF_PASSIVE, getSenceByPasiveLoginType(tips.iconType, needCheckRealName),
                WwUtil.getString(R.string.login_saas_dialog_title, new Object[]{StringUtil.utf8String(tips.type)}),
                WwUtil.getString(R.string.login_saas_dialog_content),
                StringUtil.utf8String(tips.title), StringUtil.utf8String(tips.imageUrl), tips.iconType == 3);
        showSaasLoginChooseDialog(activeActivity, parm, callback);
    }

    /**
     * Checks run in order, so a meeting scene never reaches the voip check. Scenes 1300 and 3 get
     * a title with no service name, and every unmatched scene falls back to the out-contact title.
     */
    private String getDialogTitleBySence(int sence) {
        if (LoginSaasParm.belong2Meeting(sence)) {
            return WwUtil.getString(R.string.login_saas_dialog_title, WwUtil.getString(R.string.cloud_service_metting));
        } else if (LoginSaasParm.belong2Voip(sence)) {
            return WwUtil.getString(R.string.login_saas_dialog_title, WwUtil.getString(R.string.cloud_service_voip));
        } else if (sence == 1400) {
            return WwUtil.getString(R.string.login_saas_dialog_title, WwUtil.getString(R.string.cloud_live_app_welcome_topbar_title));
        } else if (sence == 1300 || sence == 3) {
            return WwUtil.getString(R.string.login_saas_dialog_title_for_pc_not_login);
        } else {
            return WwUtil.getString(R.string.login_saas_dialog_title, WwUtil.getString(R.string.cloud_service_out_contact));
        }
    }

    /**
     * 是否需要校验实名认证
     */
    private boolean getNeedCheckRealNameBySence(int sence) {
        return LoginSaasParm.belong2OutContact(sence);
    }

    /**
     * 判断是否需要进行saas登录
     */
    @MainThread
    private void showSaasLoginChooseDialog(Context activeActivity, LoginSaasParm parm, ISaasLoginCallback callback) {
        // Each guard below ends the call. Closed service and account switching answer ERROR_NONE,
        // so callers carry on. A blocked scene answers ERROR_FAILED after its notice dialog, a
        // login that is already sufficient answers ERROR_NONE, and a running silent login answers
        // ERROR_FAILED.
        WwLog.i(TAG, "[CloudServiceOpenTips] showSaasLoginChooseDialog", parm);
        if (!CloudServiceUtil.isCouldServiceOpen()) {
            WwLog.i(TAG, "[CloudServiceOpenTips] showSaasLoginChooseDialog cloud service close");
            if (callback != null) {
                callback.onResult(LoginSaasErrorCode.ERROR_NONE, parm.type, "cloud service close", parm);
            }
            return;
        }

        // Reported as success, not failure, so the caller proceeds without a cloud login while the
        // account switch is underway.
        if (EnterpriseService.getInstance().isSwitchingAccount()) {
            WwLog.w(TAG, "isSwitchingAccount 切换登录中，不能触发云服务登录，否则会出现登录异常");
            if (callback != null) {
                callback.onResult(LoginSaasErrorCode.ERROR_NONE, parm.type, "isSwitchingAccount 切换登录中，不能触发云服务登录，否则会出现登录异常", parm);
            }
            return;
        }

        // needAbandenLogin has already shown its explanatory dialog when it returns true.
        if (needAbandenLogin(activeActivity, parm.sence)) {
            WwLog.i(TAG, "[CloudServiceOpenTips] showSaasLoginChooseDialog needAbandenLogin");
            if (callback != null) {
                callback.onResult(LoginSaasErrorCode.ERROR_FAILED, parm.type, "needAbandenLogin", parm);
            }
            return;
        }


        // In this code needHalfLogin is true only for an inner scene with no cloud login at all.
        // Such a request is handed to autoLoginSaas, which answers this callback, and the method
        // returns.
        if (needHalfLogin(parm.sence)) {
            WwLog.w(TAG, "[CloudServiceOpenTips] needHalfLogin但是却没有半登录态，重新走autoLoginSaas");
            autoLoginSaas(callback);
            if (LoginSaasParm.belong2Inner(parm.sence)) {
                WwLog.w(TAG, "[CloudServiceOpenTips] 补走autoLoginSaas，belong2Inner return");
                return;
            }
        }

        // Example: scene 1002 never needs a full login, so it is answered ERROR_NONE here at once.
        if (!needRealLoginSaas(parm.sence)) {
            WwLog.i(TAG, "[CloudServiceOpenTips] showSaasLoginChooseDialog not needRealLoginSaas");
            if (callback != null) {
                callback.onResult(LoginSaasErrorCode.ERROR_NONE, parm.type, "already login", parm);
            }
            return;
        }

        // A manual request that arrives while the silent login runs is refused, not queued.
        if (mIsAutoLoginingSaas) {
            WwLog.w(TAG, "[CloudServiceOpenTips] showSaasLoginChooseDialog 手动登录时正在自动登录，忽略此次主动授权");
            if (callback != null) {
                callback.onResult(LoginSaasErrorCode.ERROR_FAILED, parm.type, "auto logining, igonre", parm);
            }
            return;
        }

        // From here the callback is queued. It fires once, when the current dialog reports through
        // mSaasLoginCallback.
        mIsInLoginProcess = true;
        mSaasLoginCallback.addSubCallback(parm, callback);

        // A dialog that has sent the user to another login page is left alone. This request waits
        // for that page's result instead of restarting it.
        if (mLoginSaasDialog != null && mLoginSaasDialog.isJump2OhterLoginPage()) {
            WwLog.i(TAG, "[CloudServiceOpenTips] showSaasLoginChooseDialog isJump2OhterLoginPage, can not restart");
            return;
        }

        // A visible dialog from an earlier request is replaced. The earlier request's callback
        // stays queued and is answered by the new dialog's result.
        if (mLoginSaasDialog != null && mLoginSaasDialog.isShowing()) {
            mLoginSaasDialog.dismiss();
        }

        //主动拉起弹窗
        mLoginSaasDialog = new LoginSaasDialog(activeActivity, parm, mSaasLoginCallback);
        mLoginSaasDialog.show();
    }

    /**
     * Only when ww255SaasServiceLoginOptimization is on are the listed voip and meeting scenes
     * blocked; each shows its notice in a common dialog and returns true. Other scenes, and all
     * scenes with the flag off, return false. Example: scene 1104 shows the
     * cloud_service_voip_not_allow_multi text and returns true, while scene 1002 returns false.
     */
    private boolean needAbandenLogin(Context activeActivity, int sence) {
        if (!WwUtil.IWWUTIL_DELEGATE.ww255SaasServiceLoginOptimization()) {
            return false;
        }

        String msg = "";
        switch (sence) {
            case 105:
            case 1105: {
                msg = WwUtil.getString(R.string.cloud_service_voip_not_allow_add_out_member);
                break;
            }
            case 1104: {
                msg = WwUtil.getString(R.string.cloud_service_voip_not_allow_multi);
                break;
            }
            case 1102: {
                msg = WwUtil.getString(R.string.cloud_service_voip_not_allow_start);
                break;
            }
            case 203: {
                msg = WwUtil.getString(R.string.cloud_service_meeting_not_allow_add_out_member);
                break;
            }
            case 1203: {
                msg = WwUtil.getString(R.string.cloud_service_meeting_not_allow_add_out_member);
                break;
            }
            case 205:
            case 1205: {
                msg = WwUtil.getString(R.string.cloud_service_meeting_not_allow_share);
                break;
            }
            case 1207: {
                msg = WwUtil.getString(R.string.cloud_service_meeting_not_allow_enter_out);
                break;
            }
            default:
                break;
        }
        if (!TextUtils.isEmpty(msg)) {
            DialogUtil.showCommonDialog(activeActivity, "", msg, WwUtil.getString(com.tencent.wework.login.R.string.common_ok), "");
            return true;
        }

        return false;
    }

    /**
     * 是否需要完整登录
     */
    private boolean needRealLoginSaas(int sence) {
        // Decision order: scene 1002 never needs it, and an existing full login needs nothing
        // more. Without the optimization flag, any other state needs a full login. With the flag,
        // a half login is enough except for outer scenes. Example: half logged in with the flag
        // on, an inner scene gets false and no dialog is shown.
        if (sence == 1002) {
            return false;
        }

        if (isSaasRealLogin()) {
            return false;
        }

        if (!WwUtil.IWWUTIL_DELEGATE.ww255SaasServiceLoginOptimization()) {
            return true;
        }

        if (isSaasHalfLogin()) {
            return LoginSaasParm.belong2Outer(sence);
        } else {
            return true;
        }
    }

    /**
     * 是否需要半登录
     */
    private boolean needHalfLogin(int sence) {
        //开启任一能力都需要登录
        if (WwUtil.IWWUTIL_DELEGATE.ww255SaasServiceLoginOptimization() ||
                WwUtil.IWWUTIL_DELEGATE.isRendaCloudServiceLogin()
        ) {
            // True only when either flag is on, no cloud profile is logged in and the scene is
            // inner. With both flags off the result is false.
            if (!isSaasLogin()) {
                return LoginSaasParm.belong2Inner(sence);
            }
        }
        return false;
    }

    /**
     * 静默执行saas登录，并执行回调
     * 注意：任何地方都建议使用该入口，避免多次自动登录
     */
    @MainThread
    public void autoLoginSaas(ISaasLoginCallback callback) {
        // Asks for a half login unless isRendaCloudServiceLogin is true, in which case the silent
        // login asks for a full one.
        autoLoginSaas(callback, !WwUtil.IWWUTIL_DELEGATE.isRendaCloudServiceLogin());
    }

    @MainThread
    private void autoLoginSaas(ISaasLoginCallback callback, boolean halfLogin) {
        WwLog.i(TAG, "[CloudServiceOpenTips] autoLoginSaas", halfLogin);

        // Silent request with scene 1; this parm becomes the map key for the caller's callback.
        LoginSaasParm parm = new LoginSaasParm(TYPE_LOGIN_SLIENCE, 1, halfLogin);

        if (!CloudServiceUtil.isCouldServiceOpen()) {
            WwLog.i(TAG, "[CloudServiceOpenTips] autoLoginSaas cloud service close");
            if (callback != null) {
                callback.onResult(LoginSaasErrorCode.ERROR_NONE, parm.type, "cloud service close", parm);
            }
            return;
        }

        // Any existing login, half or full, satisfies a silent request.
        if (isSaasLogin()) {
            WwLog.w(TAG, "[CloudServiceOpenTips] autoLoginSaas isSaasLogin");
            if (callback != null) {
                callback.onResult(LoginSaasErrorCode.ERROR_NONE, parm.type, "already login", parm);
            }
            return;
        }

        // The callback is queued before the in-progress checks. A caller arriving during a manual
        // or silent login is then answered by that login's result instead of starting another.
        mSaasLoginCallback.addSubCallback(parm, callback);

        if (mIsInLoginProcess) {
            WwLog.w(TAG, "[CloudServiceOpenTips] autoLoginSaas mIsInLoginProcess");
            return;
        } else if (mIsAutoLoginingSaas) {
            WwLog.w(TAG, "[CloudServiceOpenTips] autoLoginSaas loginning, not login again");
            return;
        }

        // Only MainSaasLoginCallback.onResult clears this flag, and the chain below reports into
        // that callback on every path it takes.
        mIsAutoLoginingSaas = true;
        //被动自动触发登录
        autoLoginSaasWithoutPhone(parm, mSaasLoginCallback);
    }

    /**
     * 无需手机号码登陆
     */
    private void autoLoginSaasWithoutPhone(LoginSaasParm parm, ISaasLoginCallback callback) {
        // Chains three async steps. It requests a login code, then converts the current local vid
        // to its cloud vid. Last, it runs loginSaasWithPhone with AUTO_LOGIN_PHONE_NUM as the
        // phone, the first step's code as the captcha and the converted vid.
        WwLog.log(Log.INFO, TAG, "autoLoginSaasWithoutPhone：" + parm);

        // Holds the outer instance, because inside the anonymous callbacks below "this" names the
        // callback object.
        LoginSaasManager manager = this;

        //1. 登陆saas 云落地
        DepartmentService.getDepartmentService().
                CloudServiceLoginGetCode((errcode, errmsg, smsCode) -> {
                    // A failed code request is reported to the caller as ERROR_FAILED, and the
                    // chain stops.
                    if (errcode != 0 && callback != null) {
                        WwLog.log(Log.INFO, TAG, "CloudServiceLoginGetCode fail code = " + errcode + " errmsg " + errmsg + " smsCode: " + smsCode);
                        callback.onResult(LoginSaasErrorCode.ERROR_FAILED, parm.type, "CloudServiceLoginGetCode fail", parm);
                        return;
                    }

                    //转换当前vid，获取saas的vid
                    final long currentVid = AccountUtil.getCurrentVid();
                    // A one-element vid array goes in, so only the first element of cloud_vids is
                    // read back.
                    DepartmentService.getDepartmentService().ConvertCloudServiceIds(1, new long[]{currentVid}, new IConvertCloudServiceIdsCallback() {
                        @Override
                        public void onResult(int errcode, long[] local_vids, long[] cloud_vids) {
                            long saasVid = 0;
                            // If the result array is null or empty, the exception is caught and
                            // saasVid stays 0; the login still goes ahead with that value.
                            try {
                                saasVid = cloud_vids[0];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            WwLog.i(TAG, "autoLoginSaasWithoutPhone", currentVid, saasVid);

                            // loginSaasWithPhone requests another login code of its own. The code
                            // passed here arrives there as the captcha argument.
                            manager.loginSaasWithPhone("", AUTO_LOGIN_PHONE_NUM, smsCode, parm, saasVid, new ILoginInnerCallback() {
                                @Override
                                public void onResult(int errCode, String errMsg) {
                                    WwLog.log(Log.INFO, TAG, "autoLoginSaasWithoutPhone, " + errCode + ", " + errmsg);
                                    if (callback != null) {
                                        callback.onResult(errCode, parm.type, errMsg, parm);
                                    }
                                }
                            });
                        }
                    });


                }, true);
    }

    /**
     * 显示pc是否可以登录的弹窗
     */
    @MainThread
    public void showAuthPCDialog(Context activeActivity, WwRichmessage.CloudServicePCLoginTips cloudServicePCLoginTips, ISaasLoginCallback callback) {
        //1. 检查当前是否正在登录中
        if (mIsInLoginProcess) {
            WwLog.i(TAG, "[CloudServiceOpenTips] showAuthPCDialog loginning, not show dialog again");
            LoginSaasParm parm = new LoginSaasParm(TYPE_LOGIN_FOR_PC, 1300);
            mSaasLoginCallback.addSubCallback(parm, new ISaasLoginCallback() {
                @Override
                public void onResult(int resultCode, int resultType, String msg, LoginSaasParm parm) {
                    onLoginFinishNotifyPc(resultCode, parm, cloudServicePCLoginTips, callback);
                }
            });
            return;
        }

        //2. 检查是否登录
        if (needRealLoginSaas(1300)) {
            //未登录
            WwLog.i(TAG, "[CloudServiceOpenTips] showAuthPCDialog saas not login, login first");
            // Without a full login, the manual dialog runs first for scene 1300, which gets the
            // PC-specific title in getDialogTitleBySence. Its outcome then decides whether the PC
            // login is allowed or refused.
            checkSaasLoginWithSence(activeActivity, 1300, new ISaasLoginCallback() {
                @Override
                public void onResult(int resultCode, int resultType, String msg, LoginSaasParm parm) {
                    onLoginFinishNotifyPc(resultCode, parm, cloudServicePCLoginTips, callback);
                }
            });
            return;
        }

        //3. show
        if (mLoginSaasForPCDialog != null && mLoginSaasForPCDialog.isShowing()) {
            mLoginSaasForPCDialog.dismiss();
        }

        // Already fully logged in, so the user is asked directly. This dialog reports through its
        // own callback, not mSaasLoginCallback, so none of the aggregator's toasts or state resets
        // apply.
        String title = WwUtil.getString(R.string.login_saas_dialog_title_for_pc);
        String content = WwUtil.getString(R.string.login_saas_dialog_content_for_pc);
        LoginSaasParm parm = new LoginSaasParm(TYPE_LOGIN_FOR_PC, 1300, title, content, "", "");

        //主动拉起弹窗
        mLoginSaasForPCDialog = new LoginSaasForPCDialog(activeActivity, parm, cloudServicePCLoginTips, new ISaasLoginCallback() {
            @Override
            public void onResult(int resultCode, int resultType, String msg, LoginSaasParm parm) {
                WwLog.i(TAG, "[CloudServiceOpenTips] showAuthPCDialog onResult", resultCode, resultType, msg);
                if (resultCode == LoginSaasErrorCode.ERROR_NONE) {
                    // Only success shows a toast here, with 1500 passed as its duration.
                    ToastUtil.showToast(WwUtil.getString(R.string.cloud_service_open_tips_dialog_suc), 1500);
                }

                if (callback != null) {
                    callback.onResult(resultCode, resultType, msg, parm);
                }

                mLoginSaasForPCDialog = null;
            }
        });

        mLoginSaasForPCDialog.show();
        WwLog.i(TAG, "[CloudServiceOpenTips] showAuthPCDialog show");
    }

    /**
     * PC授权登录结束之后，回调通知PC端是否可以登录
     */
    private void onLoginFinishNotifyPc(int resultCode, LoginSaasParm parm, WwRichmessage.CloudServicePCLoginTips cloudServicePCLoginTips, ISaasLoginCallback callback) {
        WwLog.i(TAG, "[CloudServiceOpenTips] showAuthPCDialog login finish, code", resultCode);
        // Success also reports a log event before approving. Any non-zero code, including a user
        // close, refuses the PC login.
        if (resultCode == LoginSaasErrorCode.ERROR_NONE) {
            OSSLOG_CloudServiceLogin.INSTANCE.mobile_auth_for_both_client().report();
            allowPcLogin(new String(cloudServicePCLoginTips.loginKey), parm, callback);
            return;
        }

        //失败回调即拒绝
        disAllowPcLogin(new String(cloudServicePCLoginTips.loginKey), parm, callback);
    }

    /**
     * 异步拉取外部联系人列表，等待数据更新
     */
    private void loadExternalContactDataAsync(ILoginInnerCallback innerCallback, LoginSaasParm parm, int loginCode) {
        // Clears the pending-work mask on the shared parm. Each later step sets its bit before it
        // starts and clears it with XOR when done; innerCallback fires once the mask is back to 0.
        parm.mask = 0;
        if (parm.isHalfLogin) {//半登录不必等待拉列表
            innerCallback.onResult(loginCode, "innerLogin code:" + loginCode);
            return;
        }

        // A failed login is reported at once with its own code, without waiting for any data.
        if (loginCode != LoginSaasErrorCode.ERROR_NONE) {
            innerCallback.onResult(loginCode, "innerLogin code:" + loginCode);
            return;
        }
        // Bits used: 2 for the out-contact list, 4 for the external folder, 1 for the collect
        // group (scene 1001 only) and 8 for the real-name refresh. Example: scene 1001 needing
        // real-name starts at 15. If the folder finishes first the mask is 11, then 9 after
        // contacts and 8 after the group, and the real-name timer takes it to 0 and fires the
        // callback.
        parm.mask |= MASK_OUT_CONTACT_LIST;
        //1. 拉取外部联系人列表同步完成
        com.tencent.wework.friends.model.FriendDataHelper.getGroupOutContactList(4, new FriendDataHelper.IGroupedOutContactListCallback() {
            @Override
            public void onGetGroupedOutContactList(int errCode, HashMap<String, List<ContactItem>> mapGroupContactList, String msg) {
                WwLog.w(TAG, "mGroupedOutContactListCallback -> onGetGroupedOutContactList:", errCode, mapGroupContactList != null);
                WwLog.i(TAG, "[CloudServiceOpenTips] waitingForExternalContactDataReady out contact delay");
                parm.mask ^= MASK_OUT_CONTACT_LIST;
                tryCallback(innerCallback, loginCode, parm.mask);
            }
        });

        //2. 我的外部客户列表同步完成
        parm.mask |= MASK_EXTERNAL_FOLDER;
        // Completes after updateExteranlFolder's 500 ms main-thread hop, whatever errorCode it
        // carries.
        updateExteranlFolder(new IConversationListCallback() {
            @Override
            public void onResult(int errorCode, Conversation[] conversations) {
                WwLog.i(TAG, "[CloudServiceOpenTips] waitingForExternalContactDataReady updateExteranlFolder onResult");
                parm.mask ^= MASK_EXTERNAL_FOLDER;
                tryCallback(innerCallback, loginCode, parm.mask);
            }
        });

        if (parm.sence == 1001) {//3. 群发群数据加载完毕
            parm.mask |= MASK_COLLECT_GROUP;
            LoginSaasManager manager = this;
            // The listener is a Kotlin function returning Unit, hence the explicit Unit.INSTANCE.
            CollectGroupHelper.INSTANCE.addWaitForCollectGroupListener(() -> {
                WwLog.i(TAG, "[CloudServiceOpenTips] waitingForExternalContactDataReady addWaitForCollectGroupListener onResult");
                parm.mask ^= MASK_COLLECT_GROUP;
                manager.tryCallback(innerCallback, loginCode, parm.mask);
                return Unit.INSTANCE;
            });
        }

        if (parm.needCheckRealName) {//4.需要做实名认证
            parm.mask |= MASK_REAL_NAME_CHECK;
            // Two 2500 ms main-thread delays: the first runs before the login user info is
            // refreshed, the second after it. This step therefore holds the callback back for
            // about 5 s.
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    WwLog.i(TAG, "[CloudServiceOpenTips] waitingFor realname auth finish");
                    AccountHelper.updateLoginUserInfo(null, true);
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            parm.mask ^= MASK_REAL_NAME_CHECK;
                            tryCallback(innerCallback, loginCode, parm.mask);
                        }
                    }, 1000 * 2 + 500);
                }
            }, 1000 * 2 + 500);//延后实名认证检测
        }

        // Final check once every request has started, for the case where each bit set above was
        // already cleared by then.
        tryCallback(innerCallback, loginCode, parm.mask);
    }

    /**
     * Called after each finished step. Only a call that sees a mask of 0 reports, and a null
     * innerCallback makes every call do nothing.
     */
    private void tryCallback(ILoginInnerCallback innerCallback, int loginCode, int mask) {
        WwLog.d(TAG, "[CloudServiceOpenTips] tryCallback", loginCode, mask);
        if (mask == 0 && innerCallback != null) {
            innerCallback.onResult(loginCode, "innerLogin code:" + loginCode);
        }
    }

    /**
     * Distinct single bits, so XOR on a bit that is set clears exactly that one step.
     */
    private static int MASK_COLLECT_GROUP = 1;
    private static int MASK_OUT_CONTACT_LIST = 2;
    private static int MASK_EXTERNAL_FOLDER = 4;
    private static int MASK_REAL_NAME_CHECK = 8;

    /**
     * 尝试恢复云服务登录态
     */
    public void recoveryLoginSaas() {
        // The static flag keeps two recoveries from running at once. It is set here and cleared
        // in the login callback or when recovery stops early.
        if (AccountHp.sIsEnterpriseStartLogin || !WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            WwLog.log(Log.INFO, TAG, "cannot recoveryLoginSaas " + AccountHp.sIsEnterpriseStartLogin + ", " + WwUtil.IWWUTIL_DELEGATE.ww248CloudService());
            return;
        }
        AccountHp.setEnterpriseStartLogin(true);
        //1. 检查是否已登录
        GrandLogin.CorpInfoList list = AccountHp.getGrandLoginService().GetCorpInfoList();
        // An early exit must clear the flag again, as this one does. A null or empty list, a null
        // first entry or vid 0 all mean there is no cloud profile to restore.
        if (list == null || list.corps == null || list.corps.length == 0 || list.corps[0] == null || list.corps[0].vid == 0) {
            WwLog.log(Log.INFO, TAG, "recoveryLoginSaas GetCorpInfoList empty");
            AccountHp.setEnterpriseStartLogin(false);
            return;
        }

        //2. 切换当前账号
        long saasVid = list.corps[0].vid;
        // The first corp's vid becomes the current profile and is refreshed before its saved
        // half-login flag is read below, so that flag belongs to this profile.
        Application.getInstance().GetProfileManager().GetGrandProfileService().ChangeCurrentProfile(saasVid);
        Application.getInstance().GetProfileManager().RefreshCurrentProfile();

        //3. 恢复登录态
        boolean halfLogin = false;
        // Without an existing profile, halfLogin stays false and recovery attempts a full login.
        if (IAccount.get().isProfileExist()) {
            halfLogin = com.tencent.wework.common.utils.AccountUtil.getIsHalfLogin();
            WwLog.log(Log.INFO, TAG, "recoveryLoginSaas get origin bHalfLogin: " + halfLogin);
        }
        // Example: a saved half login with the optimization flag off ends here without logging in.
        // With the flag on, the half login is restored.
        if (halfLogin && !WwUtil.IWWUTIL_DELEGATE.ww255SaasServiceLoginOptimization()) {
            WwLog.log(Log.INFO, TAG, "recoveryLoginSaas 旧后台情况下，半登录态不用恢复");
            AccountHp.setEnterpriseStartLogin(false);
            return;
        }

        // Scene 2, silent type. Passing errCode 0 to loginSaas goes straight to the profile switch
        // and LoginForLocal, with no code fetch or authentication. This path bypasses
        // mSaasLoginCallback, so there are no toasts, no queued callbacks and no flag reset.
        LoginSaasParm parm = new LoginSaasParm(TYPE_LOGIN_SLIENCE, 2, halfLogin);
        loginSaas(parm, 0, new ILoginInnerCallback() {
            @Override
            public void onResult(int errCode, String errMsg) {

                WwLog.log(Log.INFO, TAG, "recoveryLoginSaas: " + errCode + " ,errMsg, " + errMsg);

                if (errCode == 0) {//按照原来的profile的半登录态来恢复
                    OSSLOG_CloudServiceLogin.INSTANCE.mobile_auto_login_cloud_service().report();
                    //通知登录态改变
                    notifyLoginSaasSuc(parm);
                }

                // Cleared on success and failure alike, so a later recovery can run.
                AccountHp.setEnterpriseStartLogin(false);
            }
        });
    }

    /**
     * 通知云登录成功
     */
    private void notifyLoginSaasSuc(LoginSaasParm parm) {
        // Both message codes are passed on as they are. halfLogin2RealLogin goes along with the
        // second message.
        AccountHelper.notifyAccountMsg(23, -1);
        IAccount.get().notifyAccountMsg(1, -1, parm.halfLogin2RealLogin);
    }

    public static boolean isSaasLogin() {
        return com.tencent.wework.common.utils.AccountUtil.isCurrentProfileLogin();
    }

    /**
     * Half and real login split isSaasLogin into two exclusive cases; with no logged-in profile,
     * both are false.
     */
    public static boolean isSaasHalfLogin() {
        return isSaasLogin() && com.tencent.wework.common.utils.AccountUtil.getIsHalfLogin();
    }

    public static boolean isSaasRealLogin() {
        return isSaasLogin() && !com.tencent.wework.common.utils.AccountUtil.getIsHalfLogin();
    }


    /**
     * Needs both the configured ability and an installed package named WECHAT_PKG_NAME.
     */
    public static boolean supportWxlogin() {
        return WwConfig.hasWeChatAbility() && WwUtil.isApkExist(WECHAT_PKG_NAME);
    }

    /**
     * Loads the conversations for the single key from getExternalFolder, then handles the result
     * on the main thread after a 500 ms delay, passing the service's own errorCode and array
     * along.
     */
    public static void updateExteranlFolder(IConversationListCallback callback) {
        ConversationService.getService().GetConversationListByKey(getExternalFolder(), (errorCode, conversations) -> {
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    handleUpdateExternalFolder(callback, errorCode, conversations);
                }
            }, 500);
        });
    }

    private static void handleUpdateExternalFolder(IConversationListCallback callback, int errorCode, Conversation[] conversations) {
        // The folder conversation is shown only when the request succeeded with a non-null first
        // entry, and only while the cloud service, its out-contact option and the current cloud
        // profile login are all active. Either way, the callback receives the unchanged result.
        if (errorCode == 0 && conversations.length > 0 && conversations[0] != null
                && EnterpriseManagerEngine.isCloudServiceOpenOutContact() && CloudServiceUtil.isCouldServiceOpen()
                && CloudServiceUtil.isCurrentSaasProfileLogin()

        ) {
            ConversationService.getService().ShowConversation(conversations[0]);
            if (callback != null) {
                callback.onResult(errorCode, conversations);
            }
            return;
        }

        if (callback != null) {
            callback.onResult(errorCode, conversations);
        }
    }

    /**
     * Builds a fresh one-element key list on each call with the fixed type 7 and remoteId 11002,
     * so a caller that changes it affects no other caller.
     */
    public static LocalJNI.ConversationKeyList getExternalFolder() {
        LocalJNI.ConversationKeyList conversationKeyList = new LocalJNI.ConversationKeyList();
        conversationKeyList.converationKeyList = new LocalJNI.ConversationKey[1];
        conversationKeyList.converationKeyList[0] = new LocalJNI.ConversationKey();
        conversationKeyList.converationKeyList[0].type = 7;
        conversationKeyList.converationKeyList[0].remoteId = 11002l;
        return conversationKeyList;
    }

    /**
     * errCode carries LoginSaasErrorCode values; the login paths shown report 0 or ERROR_FAILED.
     */
    public interface ILoginInnerCallback {
        void onResult(int errCode, String msg);
    }

    ///////////////////////////** 手机号码登录 **//////////////////////////////
    public void loginSaasWithPhone(final String prefix, final String phone, String captcha,
                                   @NonNull final LoginSaasParm parm, long saasVid, final ILoginInnerCallback callback) {
        // callback must be non-null, because the failure path calls it directly. A half login is
        // dropped first when this is a full-login request. Then a login code is fetched and sent
        // with phone, captcha and saasVid to doLoginCheckCaptcha, whose error code goes into
        // loginSaas, which fails at once on non-zero.
        WwLog.i(TAG, "loginSaasWithPhone", prefix, phone, captcha, parm);

        tryLogtoutHalfLogin(parm);

        //1. 登陆saas 云落地
        DepartmentService.getDepartmentService().
                CloudServiceLoginGetCode(new ICloudServiceLoginGetCodeCallback() {
                    @Override
                    public void onResult(int errcode, String errmsg, String smsCode) {
                        if (errcode != 0) {
                            WwLog.log(Log.INFO, TAG, "CloudServiceLoginGetCode fail code = " + errcode + "errmsg " + errmsg);
                            callback.onResult(LoginSaasErrorCode.ERROR_FAILED, "CloudServiceLoginGetCode fail");
                            return;
                        }

                        //2. 通过会话验证码登录
                        AccountHp.doLoginCheckCaptcha(prefix, phone, captcha, false, smsCode, saasVid, new ILoginAuthErrorCallback() {
                            @Override
                            public void onResult(int errCode, String errmsg, com.tencent.wework.foundation.model.pb.LocalJNI.LoginAuthError loginAuthError) {
                                WwLog.log(Log.INFO, TAG, "doLoginCheckCaptcha, " + errCode + ", " + errmsg);
                                loginSaas(parm, errCode, callback);
                            }
                        });

                    }
                });
    }

    ///////////////////////////** wx登录 **//////////////////////////////
    public void loginSaasWithWxcode(String appid, String code, @NonNull final LoginSaasParm parm, final ILoginInnerCallback callback) {
        // Same flow as loginSaasWithPhone, with doWxCodeLogin authenticating by appid and code.
        // callback must be non-null here too.
        WwLog.i(TAG, "loginSaasWithWxcode", appid, code, parm);

        tryLogtoutHalfLogin(parm);

        //1. 登陆saas 云落地
        DepartmentService.getDepartmentService().
                CloudServiceLoginGetCode(new ICloudServiceLoginGetCodeCallback() {
                    @Override
                    public void onResult(int errCode, String errmsg, String smsCode) {
                        if (errCode != 0) {
                            WwLog.log(Log.INFO, TAG, "CloudServiceLoginGetCode fail code = " + errCode + "errmsg " + errmsg);
                            callback.onResult(LoginSaasErrorCode.ERROR_FAILED, "CloudServiceLoginGetCode fail");
                            return;
                        }

                        //2. 通过微信登录
                        AccountHp.doWxCodeLogin(appid, code, false, smsCode, new ILoginAuthErrorCallback() {
                            @Override
                            public void onResult(int errCode, String errmsg, com.tencent.wework.foundation.model.pb.LocalJNI.LoginAuthError loginAuthError) {
                                WwLog.log(Log.INFO, TAG, "doWxCodeLogin, " + errCode + ", " + errmsg);
                                loginSaas(parm, errCode, callback);
                            }
                        });
                    }
                });
    }

    private void tryLogtoutHalfLogin(LoginSaasParm parm) {
        // Only a full-login request on a half-logged-in profile logs out first.
        // halfLogin2RealLogin then makes loginSaas unload the profile, and makes
        // MainSaasLoginCallback restore a silent half login if this attempt fails.
        if (isSaasHalfLogin() && !parm.isHalfLogin) {
            WwLog.i(TAG, "tryLogtoutHalfLogin 手动登录前先退出半登录态");
            AccountHelper.grandProfileLogout();
            parm.halfLogin2RealLogin = true;
        }
    }

    ///////////////////////////** 登录 **//////////////////////////////
    private void loginSaas(LoginSaasParm parm, int errCode, ILoginInnerCallback innerCallback) {
        // A non-zero errCode from the authentication step skips everything and ends in the
        // ERROR_FAILED report at the bottom.
        if (errCode == 0) {
            GrandLogin.CorpInfoList list = AccountHp.getGrandLoginService().GetCorpInfoList();
            if (list != null && list.corps.length > 0) {
                // Only the first corp is used. When leaving a half login, switching to profile 0
                // and refreshing unloads the old profile before the real one is loaded.
                if (parm.halfLogin2RealLogin) {
                    WwLog.log(Log.INFO, TAG, "loginSaas, : 半登录->完整登录，需要profile unload一次");
                    Application.getInstance().GetProfileManager().GetGrandProfileService().ChangeCurrentProfile(0);
                    Application.getInstance().GetProfileManager().RefreshCurrentProfile();
                }

                long saasVidExpect = list.corps[0].vid;
                Application.getInstance().GetProfileManager().GetGrandProfileService().ChangeCurrentProfile(saasVidExpect);
                Application.getInstance().GetProfileManager().RefreshCurrentProfile();
                // resetCorpInfo runs only when the switched-to profile exists.
                if (IAccount.get().isProfileExist()) {
                    Application.getInstance().GetProfileManager().GetCurrentProfile().resetCorpInfo();
                }

                //3. 登陆saas，传递当前保存的状态
                com.tencent.wework.foundation.logic.LoginService saasService = LoginServiceDispacher.getSaasService();
                // The pad-login-self setting is copied from the local login service to the cloud
                // one before logging in.
                boolean padLoginSelf = LoginService.getService().getPadLoginSelf();
                WwLog.log(Log.INFO, TAG, "loginSaas, vid: " + saasVidExpect, "padLoginSelf:" + padLoginSelf);
                saasService.SetIpadLoginSelf(padLoginSelf);
                try {
                    // isHalfLogin decides whether LoginForLocal performs a half or a full login.
                    saasService.LoginForLocal("", "", parm.isHalfLogin, new ICommonLoginCallback() {
                        @Override
                        public void onLogin(int loginResult, int errorMsgId, int errCode, String errMsg) {
                            WwLog.log(Log.INFO, TAG, "Login, serverCode: " + loginResult + ", localCode: " + errorMsgId + ", step: " + errCode + ", errMsg: " + errMsg);
                            // Example: loginResult 0 with errorMsgId 5 gives code 2; only a double
                            // zero counts as success going into the data wait.
                            int code = (loginResult == 0 && errorMsgId == 0) ? 0 : 2;
                            loadExternalContactDataAsync(innerCallback, parm, code);
                        }

                    });
                    // Returning here leaves the failure report below for cases where no login
                    // started: non-zero errCode, a null or empty corp list, or LoginForLocal
                    // throwing.
                    return;
                } catch (Throwable e) {
                    WwLog.e(TAG, "loginSaas err", e.getMessage());
                }
            }
        }

        //失败
        if (innerCallback != null) {
            innerCallback.onResult(LoginSaasErrorCode.ERROR_FAILED, "loginSaas fail");
        }
    }

    /**
     * pc 扫码登录，同意
     */
    public void allowPcLogin(String key, LoginSaasParm parm, ISaasLoginCallback callback) {
        WwLog.i(TAG, "[CloudServicePCLoginTips] allowPcLogin");
        // Without a full login, the cloud state is not synced and success is reported anyway.
        // callback must be non-null on every path.
        if (needRealLoginSaas(1300)) {
            WwLog.i(TAG, "[CloudServicePCLoginTips] allowPcLogin 非全登录态不同步saas登录态");
            callback.onResult(LoginSaasErrorCode.ERROR_NONE, TYPE_LOGIN_FOR_PC, "非全登录态不同步saas登录态", parm);
            return;
        }

        // Two QR steps on the same key: step 1 runs first, and only if it returns 0 does step 2
        // approve. The approval's result becomes ERROR_NONE or ERROR_FAILED.
        LoginServiceDispacher.getSaasService().LoginByQrCode(key, 1, new ICommonLoginCallback() {
            @Override
            public void onLogin(int loginResult, int errorMsgId, int errCode, String errMsg) {
                WwLog.i(TAG, "[CloudServicePCLoginTips] 开始登录 servercode = ", loginResult, "localCode = ", errorMsgId);
                if (loginResult == 0) {
                    LoginServiceDispacher.getSaasService().LoginByQrCode(key, 2, new ICommonLoginCallback() {
                        @Override
                        public void onLogin(int loginResult, int errorMsgId, int errCode, String errMsg) {
                            WwLog.i(TAG, "[CloudServicePCLoginTips] 同意登录 servercode = ", loginResult, "localCode = ", errorMsgId);
                            if (loginResult == 0) {
                                callback.onResult(LoginSaasErrorCode.ERROR_NONE, TYPE_LOGIN_FOR_PC, errMsg, parm);
                            } else {
                                callback.onResult(LoginSaasErrorCode.ERROR_FAILED, TYPE_LOGIN_FOR_PC, errMsg, parm);
                            }
                        }
                    });
                } else {
                    WwLog.i(TAG, "[CloudServicePCLoginTips] 开始登录 失败 servercode = ", loginResult, "localCode = ", errorMsgId);
                    callback.onResult(LoginSaasErrorCode.ERROR_FAILED, TYPE_LOGIN_FOR_PC, errMsg, parm);
                }
            }
        });

    }

    /**
     * pc 扫码登录，拒绝
     */
    public void disAllowPcLogin(String key, LoginSaasParm parm, ISaasLoginCallback callback) {
        WwLog.i(TAG, "[CloudServicePCLoginTips] disAllowPcLogin");
        //用当前vid的会话发送一条消息
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(AccountHelper.getVid());
        if (conversationItem != null) {
            MessageManager.sendMessage(conversationItem.getConversation(), new WwRichmessage.TextMessage(), 2982, null, null);
        }

        // Step 1, then step 3 on the key. Whatever either step returns, the caller is told
        // ERROR_USER_CLOSE.
        LoginServiceDispacher.getSaasService().LoginByQrCode(key, 1, new ICommonLoginCallback() {
            @Override
            public void onLogin(int loginResult, int errorMsgId, int errCode, String errMsg) {
                WwLog.i(TAG, "[CloudServicePCLoginTips] 开始登录 servercode = ", loginResult, "localCode = ", errorMsgId);
                if (loginResult == 0) {
                    LoginServiceDispacher.getSaasService().LoginByQrCode(key, 3, new ICommonLoginCallback() {
                        @Override
                        public void onLogin(int loginResult, int errorMsgId, int errCode, String errMsg) {
                            WwLog.i(TAG, "[CloudServicePCLoginTips] 拒绝登录 servercode = ", loginResult, "localCode = ", errorMsgId);
                            callback.onResult(LoginSaasErrorCode.ERROR_USER_CLOSE, TYPE_LOGIN_FOR_PC, "user refuse", parm);
                        }
                    });
                } else {
                    WwLog.i(TAG, "[CloudServicePCLoginTips] 开始登录 失败 servercode = ", loginResult, "localCode = ", errorMsgId);
                    callback.onResult(LoginSaasErrorCode.ERROR_USER_CLOSE, TYPE_LOGIN_FOR_PC, "user refuse", parm);
                }
            }
        });


    }


    ///////////////////**** 登录成功回调 ****////////////////////
    public interface ISaasLoginCallback {
        /**
         * type receives a TYPE_LOGIN_* value; for queued callbacks it is the type of the caller's
         * own parm.
         */
        void onResult(int resultCode, int type, String msg, LoginSaasParm parm);
    }

    /**
     * needCheckRealName overrides the icon and yields 1000, the same scene as iconType 3. Unknown
     * icon types map to scene 0. Example: iconType 2 without the flag gives 100.
     */
    private int getSenceByPasiveLoginType(int iconType, boolean needCheckRealName) {
        if (needCheckRealName) {
            return 1000;
        }
        switch (iconType) {
            case 1:
                return 200;
            case 2:
                return 100;
            case 3:
                return 1000;
            default:
                return 0;
        }
    }

}
