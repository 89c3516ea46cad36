/*
 * Declares the account and login service: the logged-in user's identity and corp data, enterprise
 * lists, verify and scan screens, and account notifications. Callers reach the implementation
 * through the static get(). The @ImplApi annotation names that class only as a string, so this
 * module holds no compile-time reference to it. Several screens come in pairs: a start method
 * launches the screen directly, while an obtainIntent_ or get…Intent method builds an Intent for
 * the caller to launch. Asynchronous work such as refreshMyEnterpriseList, doGetCaptcha and
 * doWxCodeLogin returns void and reports through a callback parameter.
 */
package com.tencent.wework.login.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ILoginCallback;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.model.pb.Security;

import java.util.ArrayList;
import java.util.List;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.IGetEnterpriseListCallback;

@ImplApi(name = "com.tencent.wework.login.plugin.AccountApiImpl")
public interface IAccount extends IApi {

    /**
     * Calls MK.service with IAccount.class and returns its result; use IAccount.get() rather than
     * constructing the named implementation class.
     */
    static IAccount get() {
        return MK.service(IAccount.class);
    }

    long getCorpId();

    long getVid();

    long getCurrentVid();

    /**
     * Three separate role checks on the current user; nothing here declares that one implies
     * another, so test the exact role a feature needs.
     */
    boolean isCurrentUserEnterpriseCreator();

    boolean isCurrentUserEnterpriseSubAdmin();

    boolean isCurrentUserEnterpriseAdmin();

    /**
     * 是否属于我的通讯录中的人员
     */
    boolean isCurrentEnterpriseUser(User user);

    long getTencentPartnerRootDepartmentId();

    long getGid();

    long getEnterpriseOwnerVid();

    List<Common.OnlineInfo> getOnlineInfoList();
    /**
     * These two return Activity classes, not Intents, so the caller builds and launches its own
     * Intent for the login scanner or QR scanner screen.
     */
    Class getLoginScannerActivityClass();

    Class getQrScannerActivityClass();

    /**
     * The overloads widen step by step: first an optional IUserInfoUpdate callback, then an
     * isDbData flag; getLoginUserInfoNoforceRefresh takes the same two arguments as the widest
     * form.
     */
    UserInfo getLoginUserInfo();

    UserInfo getLoginUserInfo(UserInfo.IUserInfoUpdate iUserInfoUpdate);

    UserInfo getLoginUserInfo(UserInfo.IUserInfoUpdate iUserInfoUpdate, boolean isDbData);

    UserInfo getLoginUserInfoNoforceRefresh(UserInfo.IUserInfoUpdate iUserInfoUpdate, boolean isDbData);

    User getLoginUser();

    boolean isLoginUserDepartment(Department department);

    String getLoginUserName();

    String getLoginUserNameFromUser();

    /**
     * showAliasName lets the caller choose whether an alias may be shown; the no-argument form
     * leaves that choice to the implementation.
     */
    String getLoginUserName(boolean showAliasName);

    boolean isLoginUserHasRealName();

    String getLoginUserHeadUrl();

    String getLoginUserMobile();

    long getLoginUserId();

    /**
     * 更新用户数据
     */
    UserInfo updateLoginUserInfo(UserInfo.IUserInfoUpdate iUserInfoUpdate);

    /**
     * Mirrors the getLoginUserInfo overloads by adding the isDbData flag.
     */
    UserInfo updateLoginUserInfo(UserInfo.IUserInfoUpdate iUserInfoUpdate, boolean isDbData);

    /**
     * Pair each add with a removeAccountMsgListener call on the same instance, tied to the owner's
     * lifecycle.
     */
    void addAccountMsgListener(AccountMsgListener accountMsgListener);

    void removeAccountMsgListener(AccountMsgListener accountMsgListener);

    void checkWechatAuthorization();

    void checkWechatAuthorization(final Context context, final boolean imFriendAvatar);

    void logoutCurrentProfile();

    void clearLoginUserInfo();

    GrandLogin.WxInfo updateWxInfo();

    void showForceDisableDialog(final Activity activity, final int pcDwReason, final String pcId);

    String getWxNickPhotoUrl();

    String getWxNickName();

    boolean isProfileExist();

    CustomSlashInfo checkAndGetAvailableImage();

    /**
     * Start the verify activity with parameters.
     *
     * @param context   Context to start
     * @param enterType EnterType for VerifyActivity
     */
    void startVeryfyActivity(Context context, int enterType, String phpone);

    /**
     * Start LoginVeryfyStep1Activity with parameters.
     *
     * @param context   Context to start
     * @param enterType EnterType for the activity， one of LoginVeryfyStep1Activity.EnterType's values
     */
    void startLoginVeryfyStep1Activity(final Context context, final int enterType, final boolean isFromLogin);

    /**
     * Adds isNewTask to the three-argument form above; note the argument order, with isNewTask
     * placed before isFromLogin.
     */
    void startLoginVeryfyStep1Activity(Context context, int enterType, boolean isNewTask, boolean isFromLogin);

    /**
     * obtain<br>
     *
     * @param context    Context to start
     * @param enterType  Step 2 verify scene
     * @param formLogin  Whether to call by LoginActivity
     * @return Intent with assigned class name
     */
    Intent obtainIntent_LoginVeryfyStep2Activity(Context context,
                                                 int enterType, String webKey, String phpone, String email,
                                                 boolean formLogin, boolean isNewTask);

    /**
     * Adds isCreateCorpSuccess and createCorpId to the seven-argument overload; createCorpId is a
     * long, matching getCorpId.
     */
    Intent obtainIntent_LoginVeryfyStep2Activity(Context context,
                                                          int enterType, String webKey, String phpone, String email,
                                                          boolean formLogin, boolean isNewTask, boolean isCreateCorpSuccess, long createCorpId);

    String get_login_get_verify_email_already_bind();

    String get_receipt_info_edit_personal_mobile_empty_dialog_content();


    /**
     * obtain intent for login mobile verify activity
     */
    Intent obtainIntent_LoginMobileVerifyActivity(int sourceFromType, String webKey, String phone,
                                                  String email, byte[] accontTicket, int flag);

    /**
     * Adds an int appId before webKey; accontTicket is passed as a raw byte array.
     */
    Intent obtainIntent_LoginMobileVerifyActivity(int sourceFromType, int appId, String webKey, String phone,
                                                  String email, byte[] accontTicket, int flag);


    /**
     * Returns nothing; the result reaches preLoginMobileDialog. doCheckCaptchaByConfirmedCorp
     * below takes the same phone, areaCode and userScene, plus the captcha and a long appId, and
     * answers through an ILoginCallback.
     */
    void doGetCaptcha(String phone, String areaCode, String userScene, ICommonLoginCallback preLoginMobileDialog);


    void doCheckCaptchaByConfirmedCorp(long appId, String phone, String areaCode, String captcha, String userScene, ILoginCallback iLoginCallback);


    /**
     * jump to identity chooser page
     */
    void jumpToIdentityChooserPage(final int corpid, String phone, String email, String captcha, int fromPage);

    boolean startScanner(final Activity context);

    /**
     * start QRScannerActivity
     */
    void startScan_QRScannerActivity(Context context, String title, boolean fromFriendScan, boolean isImportantMsg, OnQrScanResultListener listener);

    /**
     * obtain intent for QRScannerActivity
     */
    Intent obtainQRScannerIntent(int fromPage, String title, OnQrScanResultListener listener);

    /**
     * start LoginScannerActivity
     */
    boolean startScannerFromFriend(final Activity context, LoginScannerActivity_Params params, boolean fromAvatarScan);

    /**
     * obtain intent for LoginScannerActivity
     */
    Intent obtainIntent_LoginScannerActivity(Activity context, LoginScannerActivity_Params params);

    void handleWXLoginFinish(Activity activity);

    void isBeenSpamBlock(String channel);

    void setGlobalUserInfoUpdateCallback(UserInfo.IUserInfoUpdate iUserInfoUpdate);

    void doLogOut(Context context);

    /**
     * The no-argument form returns a List and the type forms return an ArrayList; the widest form
     * also takes a GrandLogin.CorpInfoList.
     */
    List<EnterpriseEntity> getMyEnterpriseList();

    ArrayList<EnterpriseEntity> getMyEnterpriseList(int type);

    ArrayList<EnterpriseEntity> getMyEnterpriseList(int type, GrandLogin.CorpInfoList corpInfoList);

    /**
     * Asynchronous counterpart: returns nothing and hands errCode, strErrMsg and the enterprise
     * list to IGetEnterpriseListCallback.onResult.
     */
    void refreshMyEnterpriseList(IGetEnterpriseListCallback callback);

    String getCurrentSt();

    EnterpriseEntity getCurrentEnterpriseEntity();

    long getRootDepartmentId();

    void initAppAccount();

    void initNoficationObserver();

    /**
     * Starts the screen directly; getLoginIntent below takes the same flags and returns the Intent
     * for the caller to launch.
     */
    boolean startLoginActivity(Context context, boolean isNew, boolean isMultiLogon);

    Intent getLoginIntent(Context context, boolean isNewTask, boolean isMultiLogon);

    /**
     * Paired with getIsUserHardCodeUrl below.
     */
    void setIsUseHardCodeUrl(boolean isUseHardCodeUrl);

    boolean getIsUserHardCodeUrl();

    Intent obtainIntent_SimpleWxAuthActivity(Context context, boolean isNew);

    Intent obtainIntent_SimpleWxBindActivity(Context context);

    /**
     * Returns nothing; the outcome of logging in with wxCode reaches iCommonLoginCallback.
     */
    void doWxCodeLogin(String wxCode, String type, ICommonLoginCallback iCommonLoginCallback);

    void onRtxLogin(final String nickName, boolean sendToChat, final Context activity);

    boolean isGrandLogin();

    boolean isLoginWxAuthActivity(Activity activity);

    boolean isLoginByWx();

    boolean isCloudDiskThumbEnable();

    boolean isAppPushClosed();

    /**
     * Maps an error code, its type and the scene it came from to a String.
     */
    String interpretLoginErrorCode(int errorCode, int errorType, int scene);

    boolean isLoginThirdPartAuthActivity(final Activity activity);

    boolean isLoginThirdPartAuthStep2Activity(final Activity activity);

    Intent obtainIntent_LoginThirdPartAuthActivity(Context context, Security.VerifyInfo verifyInfo, boolean isNewTask);

    /**
     * verifyType takes a LoginThirdPartAuthStep2Activity_VerifyType code, EMAIL (1) or MOBILE (2),
     * and account holds the matching address or number.
     */
    Intent obtainIntent_LoginThirdPartAuthStep2Activity(Context context, int verifyType, String account);

    boolean isEnterpriseOpenApiModeForbiddenEdit();

    boolean isEnterpriseOpen3rdApiModeForbiddenEdit();

    boolean isCurrentLoginUserTencentPartner();

    boolean isEnterpriseOpenRtxMode();

    /**
     * 创建多终端登录页面 Intent
     */
    Intent obtainIntent_LoginMultiTerminalActivity(final Context context, final String scanResult, final int fromPage, final int enterpriseChecked, final int onlineNum, final ArrayList<LoginMultiTerminalActivity_ItemData> pcDescs);

    /**
     * 判断当前账号是否来源于 profile 账号列表
     */
    boolean isCurrentProfileLogin();

    /**
     * The Object data overload lets a message carry a payload, which receivers must cast back to
     * its real type; notifyAccountPcMsg below carries a terminal id and an online flag instead.
     */
    void notifyAccountMsg(int type, int msgCode);

    void notifyAccountMsg(int type, int msgCode, Object data);

    /**
     * 发出通知
     *
     * @param type
     * @param terminalId
     * @param isOnline
     */
    void notifyAccountPcMsg(int type, int terminalId, boolean isOnline);

    /***
     * 判断当前账号是否已经绑定过手机号码
     */
    boolean isMobilePhoneAvailable();

    /**
     * 跳转到登录页面
     */
    boolean startLoginActivity(Context activity, boolean isNew, boolean isMultiLogin, int fromPage);

    void CustomSlashPageHelper_reportClicked();

    /**
     * Starts the PC login screen; getStartIntent_LoginPcActivity takes the same result, fromPage
     * and enterpriseChecked and returns an Intent instead, with no Activity needed.
     */
    boolean startLoginPcActivity(Activity activity, String result, int fromPage, int enterpriseChecked);

    Intent getStartIntent_LoginPcActivity(final String result, final int fromPage, final int enterpriseChecked);

    boolean isPcOnLine();

    boolean isFrameworkSortNoAZ();
}
