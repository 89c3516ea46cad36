/*
 * Routes the text decoded from a scanned code to the matching action. Desktop-login keys go
 * through the login service with a busy window, the LISHI_BUY_AND_PAY_PATH payload goes to
 * LishiWxPayHelper, contact codes open contact screens, and other web addresses open in a web page
 * or are passed to WXSDKEngine. Instance methods use the Activity given to the constructor to
 * launch screens and finish itself, and a Handler whose pending message marks a login request in
 * flight. The static path starts at needGetUrlActionCodeWithCheck, which may first require a
 * permission and a SaaS login check. It then calls needGetUrlActionCode, which asks the open API
 * for an action code and either handles a Weixin contact through handleWechatUser or hands the
 * result to the caller's ScanHandler. Private predicates classify codes by prefix and query
 * parameters, both for that check and for usage reporting.
 */
package com.tencent.wework.login.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.moai.platform.osslog.OSSLOG_CloudServiceOutContact;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.JumpUtils;
import com.tencent.wework.common.utils.QBarUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.controller.ExternalWechatFromScanContactDetailActivity;
import com.tencent.wework.contact.model.ContactManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.redenvelopes.controller.BuyLishiFailedActivity;
import com.tencent.wework.enterprise.redenvelopes.model.LishiWxPayHelper;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.launch.core.AppBrandLaunchConfig;
import com.tencent.wework.login.R;
import com.tencent.wework.login.controller.LoginPcActivity;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.controller.QrScanResultActivity;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.wxtoken.util.TokenVerifyJumper;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserOrWeixinCallback;
import com.tencent.weworklocal.foundation.callback.ILoginByQrCodeCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.logic.LoginService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Contact;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.login.model.AccountHelper;

public class ScanHelper {
    private static final String TAG = "ScanHelper";

    private static ScanHelper sInstance;
    /**
     * Pending MSG_CODE_START_SCAN messages on this handler act as the busy flag for loginScan. No
     * handleMessage is defined, so when the message is delivered the busy window simply ends.
     */
    private Handler mHandler = null;
    /**
     * Used to launch screens, show dialogs and finish itself after several handleQrRecognized
     * branches; the code checks it for null before each finish call.
     */
    private Activity mContext = null;

    /**
     * For the first three login prefixes the key is everything after the prefix; the fourth is
     * also parsed as a URI and its key ends at the first '&'.
     */
    public static final String LOGIN_QR_PREFIX_1 = "http://wx.wework.qq.com/cgi-bin/crtx_auth?key=";
    public static final String LOGIN_QR_PREFIX_2 = "http://wx.wework.qq.com/cgi-bin/auth?key=";
    public static final String LOGIN_QR_PREFIX_3 = "http://wx.wework.qq.com/cgi-bin/error?key=";
    public static final String LOGIN_QR_PREFIX_4 = "https://gov.weixin.qq.com/login_pc?key=";
    public static final String WEIXIN_CHATROOM_QR_PREFIX = "http://weixin.qq.com/g/"; //微信群二维码
    public static final String WEIXIN_F2F_PAY_QR_PREFIX = "https://wx.tenpay.com/f2f";//微信收款二维码
    public static final String WEIXIN_PROFILE_QR_PREFIX_1 = "http://weixin.qq.com/r/"; //微信个人二维码
    public static final String WEIXIN_PROFILE_QR_PREFIX_2 = "https://weixin.qq.com/r/"; //微信个人二维码

    public static final String SASS_GROUP_INVITE_URL = "https://work.weixin.qq.com/wework_admin/external_room/join/exceed";

    /**
     * Matched with contains rather than startsWith, so the path may follow any host; the payload
     * is all text after the first occurrence.
     */
    public static final String LISHI_BUY_AND_PAY_PATH = "/wework_admin/hongbao_lishi_pay?param=";

    /**
     * Codes starting with this open a fixed web page instead of being processed here.
     */
    public static final String LOGIN_QR_JUMP_WX_SCAN = "https://open.weixin.qq.com/connect/confirm";
    public static final String OPEN_WORK_WEIXIN = "open.work.weixin.qq.com";
    /**
     * FRIEND_QR_PREFIX and PROFILE_QR_PREFIX hold the same text, so the SaaS predicates tell the
     * two profile kinds apart by the lvc and p2p_strcorpid query parameters, not by prefix.
     */
    public static final String FRIEND_QR_PREFIX = "https://work.weixin.qq.com/u/";         // 联系人的二维码
    public static final String WXAPP_URL_PREFIX = "https://mp.weixin.qq.com/a/~~";         // 小程序的Url
    private static final String WECHAT_PROFILE_QR_PREFIX = "https://u.wechat.com/";         // 微信联系人的二维码
    private static final String SASS_OUT_GROUP_QR_PREFIX = "https://work.weixin.qq.com/wework_admin/external_room/join/qrcode";//外部联系人的面对面入群
    private static final String SASS_INNER_GROUP_QR_PREFIX = "https://work.weixin.qq.com/m/";         // 内部成员群邀请二维码
    private static final String SASS_OUT_GROUP_QR_PREFIX2 = "https://c.weixin.com/g/";//外部群二维码
    private static final String WECHAT_INNER_GROUP_QR_PREFIX = "https://weixin.qq.com/g/"; //微信群二维码
    private static final String PROFILE_QR_PREFIX = "https://work.weixin.qq.com/u/";
    /**
     * Hosts for which isWXWORKURL returns true, which makes needGetUrlActionCode skip the server
     * lookup; the array is public and not final, so changing it anywhere changes that test.
     */
    public static String[] WXWORKURLS = {"work.weixin.qq.com", "mail.qq.com", "doc.qmail.com"};

    /**
     * Receives the final decoded text and type. The third argument is true when a SaaS check
     * failed, when permission was refused, or when handleWechatUser reported message 1; it is
     * false otherwise.
     */
    public interface ScanHandler{
        boolean handleDecode(String result, String type, boolean isCloudQrWithLiveEvent);
    }

    /**
     * The 'what' value of the delayed message that serves as the login busy flag; it is only
     * queried and removed, never handled.
     */
    interface MsgCode {
        int MSG_CODE_START_SCAN = 100;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the object must be built on a thread
     * that has one, such as the main thread.
     */
    public ScanHelper(Activity context) {
        mHandler = new Handler();
        mContext = context;
    }

    /**
     * True from setScanning(true) until the delayed message is delivered or removed, so a login
     * that never calls back stops blocking new scans after the delay.
     */
    private boolean isScanning() {
        return mHandler.hasMessages(MsgCode.MSG_CODE_START_SCAN);
    }

    /**
     * For example, setScanning(true) at time t keeps isScanning() true until t + 15000 ms unless
     * setScanning(false) runs first. Two true calls queue two messages, and one false call removes
     * both.
     */
    private void setScanning(boolean scanningStatus) {
        if (scanningStatus) {
            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_START_SCAN, 15 * 1000);
        } else {
            mHandler.removeMessages(MsgCode.MSG_CODE_START_SCAN);
        }
    }

    /**
     * Returns true when a login key was found and loginScan was called, when the fast-login page
     * was opened, or when a non-empty LISHI payload was sent. Any other text, including null,
     * returns false.
     */
    public boolean handleDecode(String qrCode) {

        WwLog.log(1, "scan", "handleDecode start");

        // At most one of key and lishiParam gets set, because the prefix branches below are
        // exclusive.
        String key = null;
        String lishiParam = null;
        boolean handled = false;
        if (qrCode != null) {

            // Example: LOGIN_QR_PREFIX_1 followed by abc gives key abc. A code equal to the bare
            // prefix gives an empty key and falls through to the non-login checks.
            if (qrCode.startsWith(LOGIN_QR_PREFIX_1)) {
                key = qrCode.substring(LOGIN_QR_PREFIX_1.length());
            } else if (qrCode.startsWith(LOGIN_QR_PREFIX_2)) {
                key = qrCode.substring(LOGIN_QR_PREFIX_2.length());
            } else if (qrCode.startsWith(LOGIN_QR_PREFIX_3)) {
                key = qrCode.substring(LOGIN_QR_PREFIX_3.length());
            } else if (qrCode.startsWith(LOGIN_QR_PREFIX_4)) {
                // For a code ending in key=K&saas_key=S, key is K and saasLoginCode is S. With no
                // saas_key parameter, getQueryParameter returns null and that null is passed on.
                Uri uri = Uri.parse(qrCode);
                key = qrCode.substring(LOGIN_QR_PREFIX_4.length()).split("&")[0];
                String saasLoginCode = uri.getQueryParameter("saas_key");
                // This call raises the busy flag, so the loginScan(key) reached below for the same
                // code normally returns early on isScanning().
                loginScan(key, saasLoginCode);
            } else if (qrCode.contains(LISHI_BUY_AND_PAY_PATH)) {
                // indexOf finds the first occurrence of the path; any later query text stays in
                // the payload unchanged.
                lishiParam = qrCode.substring(qrCode.indexOf(LISHI_BUY_AND_PAY_PATH) + LISHI_BUY_AND_PAY_PATH.length());
            }

            // An empty key means no login prefix matched or its key was empty; only then are the
            // fast-login and LISHI cases tried.
            if (TextUtils.isEmpty(key)) {
                if (qrCode.startsWith(LOGIN_QR_JUMP_WX_SCAN)) {
                    // 微信快速登录，用 html5 页面打开
                    CommonWebViewActivity.startWebActivity("", WwUtil.getValidUrl("http://wwlocal.qq.com/wework_admin/wechat_scan"));
                    handled = true;
                } else {
                    if (TextUtils.isEmpty(lishiParam) == false) {
                        // Only a non-zero result is acted on, by opening the failure screen with
                        // the error code and order id; success adds no UI here.
                        LishiWxPayHelper.sendLishiBuyAndPay(lishiParam, new LishiWxPayHelper.LishiBuyAndPayCallback() {
                            @Override
                            public void onLishiBuyResult(int errorCode, String orderId) {
                                if (errorCode != 0) {
                                    BuyLishiFailedActivity.startActivity(errorCode, orderId);
                                }
                            }
                        });

                        handled = true;
                    }
                }
            } else {
                // Reached for all four login prefixes with a non-empty key; for the first three
                // prefixes this is the only login call.
                loginScan(key);
                handled = true;
            }
        }
        WwLog.d("scan", "qrCode:", qrCode, "key:", key);
        return handled;
    }

    /**
     * Delegates with an empty SaaS code, which is passed unchanged to LoginPcActivity on success.
     */
    private void loginScan(String code) {
        loginScan(code, "");
    }

    /**
     * Drops the request while another login is inside its busy window or when code is null.
     * Otherwise it raises the flag before calling the service, so a repeat scan of the same code
     * during the wait is ignored.
     */
    private void loginScan(String code, String saasCode) {
        if (isScanning() || code == null) {
            WwLog.w(TAG, "loginScan return code: ", code
                    , " mIsTryLoginScan: ", isScanning()
                    , "saasCode", saasCode);
            return;
        }

        LoginService loginService = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getServiceManager().GetLoginService();
        setScanning(true);
        WwLog.d(TAG, "loginScan code: ", code);
        loginService.LoginByQrCode(code, 1, new ILoginByQrCodeCallback() {
            @Override
            public void onResult(int errorCode, int expire_time) {
                WwLog.d(TAG, "loginScan erro:", errorCode);
                // The flag is cleared first in both outcomes, so a new scan is accepted as soon as
                // a result arrives, even before the 15 s window ends.
                setScanning(false);
                if (errorCode == 0) {
                    // LoginPcActivity receives the code, the fixed value 2, the expire_time
                    // reported by the service, and the SaaS code.
                    LoginPcActivity.startLoginPcActivity(mContext, code, 2, expire_time, saasCode);
                } else {
                    // Failures show a toast whose text comes from interpretLoginErrorCode.
                    String desc = AccountHelper.interpretLoginErrorCode(errorCode, 0, 0, "");
                    ToastUtil.showToast(desc, 3);
                }
            }

        });
    }

    /**
     * 相机识别到二维码之后,根据不同类型的二维码进行不同的处理
     */
    public void handleQrRecognized(String qrStr) {
        // Null input does nothing. Strings that are not valid network URLs skip every branch and
        // go to QrScanResultActivity at the end.
        if (qrStr == null) {
            return;
        }
        if (WwUtil.isValidNetWorkUrl(qrStr)) {
            Uri uri = Uri.parse(qrStr);

            // Branch order matters: a string matching an earlier test never reaches a later one,
            // so a profile URL that also contains the LISHI path is treated as a profile.
            if (qrStr.startsWith(PROFILE_QR_PREFIX)) {
                // 成员的名片二维码
                if (AccountHelper.isProfileExist()) {
                    ContactService.getService().GetContactByCode(0, qrStr, new IGetUserByIdCallback() {
                        @Override
                        public void onResult(int errorCode, User[] info) {
                            if (errorCode == 0 && info != null && info[0] != null) {
                                ContactDetailActivity.start(mContext, info[0]);
                            }
                        }
                    });
                }
            } else if (qrStr.contains(LISHI_BUY_AND_PAY_PATH)) {
                // Extracts the payload the same way handleDecode does. The Activity finishes right
                // after the request is sent, without waiting for the pay result.
                String param = qrStr.substring(qrStr.indexOf(LISHI_BUY_AND_PAY_PATH) + LISHI_BUY_AND_PAY_PATH.length());
                if (StringUtil.isNullOrEmpty(param) == false) {
                    LishiWxPayHelper.sendLishiBuyAndPay(param, new LishiWxPayHelper.LishiBuyAndPayCallback() {
                        @Override
                        public void onLishiBuyResult(int errorCode, String orderId) {
                            if (errorCode != 0) {
                                BuyLishiFailedActivity.startActivity(errorCode, orderId);
                            }
                        }
                    });
                    if (mContext != null) {
                        mContext.finish();
                    }
                }
            } else if (qrStr.startsWith(WEIXIN_PROFILE_QR_PREFIX_1) || qrStr.startsWith(WEIXIN_PROFILE_QR_PREFIX_2)) {
                // 微信个人二维码
                StatisticsUtil.addCommonRecordByVid(78502730, "scan_wxProfile", 1);
                if (AccountHelper.isProfileExist()) {
                    ContactService.getService().GetContactByWXCode(qrStr, new IGetUserOrWeixinCallback() {
                        @Override
                        public void onResult(int errorCode, User user, byte[] weixin) {
                            // errorCode 0 with a user opens that user's detail and finishes the
                            // Activity. errorCode 0 without a user shows an information dialog
                            // whose button does nothing, and the Activity stays open.
                            if (errorCode == 0) {
                                if (user != null) {
                                    ContactDetailActivity.startByFriendType(mContext, user, 103);
                                    if (mContext != null) {
                                        mContext.finish();
                                    }
                                } else {
                                    DialogUtil.showCommonDialog(mContext,
                                            WwUtil.getString(R.string.qr_weixin_code_tips_msg),
                                            null,
                                            WwUtil.getString(R.string.common_ok),
                                            null,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int button) {

                                                }
                                            });
                                }
                            } else if (errorCode == 10006) {
                                // Error 10006 shows the token verify dialog and leaves the
                                // Activity open.
                                TokenVerifyJumper.showTokenVerifyDialog(mContext);
                            } else {
                                // 跳转微信
                                WwLog.e(TAG, "GetContactByWXCode error ", errorCode);
                                // Any other error asks checkJumpThirdPartyAppNotice about the
                                // code's host. Its return value is ignored here, and only the
                                // listener finishes the Activity.
                                JumpUtils.checkJumpThirdPartyAppNotice(mContext,
                                        uri.getHost(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (mContext != null) {
                                                    mContext.finish();
                                                }
                                            }
                                        });
                            }
                        }
                    });
                }
            } else if (qrStr.startsWith(WEIXIN_CHATROOM_QR_PREFIX)) {
                // The SDK call's boolean result is only logged; this branch and the next leave the
                // Activity open.
                boolean ok = WXSDKEngine.getSingleInstance().sendScanResultToWx(qrStr);
                WwLog.d(TAG, "sendScanResultToWx WEIXIN_CHATROOM", ok);
            } else if (qrStr.startsWith(WEIXIN_F2F_PAY_QR_PREFIX)) {
                boolean ok = WXSDKEngine.getSingleInstance().sendScanResultToWx(qrStr);
                WwLog.d(TAG, "sendScanResultToWx WEIXIN_F2F_PAY", ok);
            } else if (qrStr.startsWith(LOGIN_QR_JUMP_WX_SCAN)) {
                // 微信快速登录，用 html5 页面打开
                CommonWebViewActivity.startWebActivity(null, WwUtil.getValidUrl("http://wwlocal.qq.com/wework_admin/wechat_scan"));
                if (mContext != null) {
                    mContext.finish();
                }
            } else if (qrStr.startsWith("http://") || qrStr.startsWith("https://")) {
                WwLog.d(TAG, "handleDecode", qrStr);

                if (JumpUtils.checkJumpThirdPartyAppNotice(mContext,
                        uri.getHost(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mContext != null) {
                                    mContext.finish();
                                }
                            }
                        })) {
                    QBarUtil.startWebActivity(qrStr);
                    if (mContext != null) {
                        mContext.finish();
                    }
                }
            } else {
                // Reached by a valid network URL with some other scheme; the Activity is left
                // open.
                CommonWebViewActivity.startWebActivity(null, qrStr);
            }
        } else {
            QrScanResultActivity.start(mContext, qrStr);
        }
    }

    /**
     * 将扫码类型字符串转为整型类型
     */
    public static int convertScanType(String type) {
        // Example: QR_CODE gives 1, WX_CODE gives 3, and any other value gives 2, including null,
        // since TextUtils.equals treats null and a non-null string as different.
        if (TextUtils.equals(type, "QR_CODE")) {
            return 1;
        }
        if (TextUtils.equals(type, "WX_CODE")) {
            return 3;
        }

        return 2;
    }

    /**
     * Reports through handledRunnable.call with message 1 when the code was handled here and 0
     * when the caller should fall back; needGetUrlActionCode turns message 1 into a true third
     * argument for its ScanHandler. The connType 1 path, the no-profile path, error 10006 and
     * error 10002 all return without calling it.
     */
    public static void handleWechatUser(final Context context, String qrStr, ICommonCallback handledRunnable) {

        // With connType 1, a dialog is shown on the top Activity and the method returns before
        // even the empty-string check.
        if (EnterpriseManagerEngine.getCurrentCorpInfo().connType == 1) {
            DialogUtil.showCommonDialog(WwActivityManager.getInstance().getTopActivity(),
                    null,
                    WwUtil.getString(com.veltevio.wxwork.R.string.qr_scan_unsupported_add_out_friend_tips),
                    WwUtil.getString(R.string.common_ok),
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialog.dismiss();
                            }
                        }
                    });
            return;

        }

        // An empty code reports 0, so the caller's default handling still runs.
        if (TextUtils.isEmpty(qrStr)) {
            if (handledRunnable != null) {
                handledRunnable.call(0, 0, 0, null);
            }
            return;
        }

        // 微信个人二维码
        StatisticsUtil.addCommonRecordByVid(78502730, "scan_wxProfile", 1);
        if (AccountHelper.isProfileExist()) {
            WwLog.d(TAG, "handleWechatUser qrStr", qrStr);
            // The contact lookup waits for the SaaS login check. A failed check reports 1, so the
            // caller's handler gets true even though no contact was opened.
            LoginSaasManager.getInstance().checkSaasLoginWithSence(context,
                    1000,
                    new LoginSaasManager.ISaasLoginCallback() {
                        @Override
                        public void onResult(int code, int type, String msg, LoginSaasParm saasParm) {
                            if (code != 0) {
                                WwLog.w(TAG, "handleWechatUser not login saas return");

                                if (handledRunnable != null) {
                                    handledRunnable.call(1, 0, 0, null);
                                }
                            } else {
                                ContactService.getService().ScanContactByWXCode(qrStr, new IGetUserOrWeixinCallback() {
                                    @Override
                                    public void onResult(int errorCode, User user, byte[] weixin) {
                                        WwLog.d(TAG, "handleWechatUser errorCode", errorCode, "user", user, "weixin size", WwUtil.getLength(weixin));
                                        boolean done = false;
                                        if (errorCode == 0) {
                                            if (user != null) {
                                                ContactDetailActivity.startByFriendType(context, user, 103);
                                                done = true;
                                            } else if (weixin != null) {
                                                try {
                                                    Contact.WeixinInfoByQrcode weixinInfoByQrcode = Contact.WeixinInfoByQrcode.parseFrom(weixin);
                                                    ContactManager.buildUser(weixinInfoByQrcode, new IGetUserCallback() {
                                                        @Override
                                                        public void onResult(int uid, User user) {
                                                            ExternalWechatFromScanContactDetailActivity.start(context, user);
                                                        }
                                                    });

                                                    done = true;
                                                } catch (Exception e) {
                                                    WwLog.w(TAG, "handleWechatUser");
                                                }
                                            }

                                            // Example: errorCode 0 with both user and weixin null
                                            // leaves done false and shows the dialog, and clicking
                                            // its button reports 0.
                                            if (done) {
                                                if (handledRunnable != null) {
                                                    handledRunnable.call(1, 0, 0, null);
                                                }
                                            } else {
                                                DialogUtil.showCommonDialog(context,
                                                        WwUtil.getString(R.string.qr_weixin_code_tips_msg),
                                                        null,
                                                        WwUtil.getString(R.string.common_ok),
                                                        null,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int button) {
                                                                if (handledRunnable != null) {
                                                                    handledRunnable.call(0, 0, 0, null);
                                                                }
                                                            }
                                                        });

                                            }

                                        } else if (errorCode == 10006) {
                                            TokenVerifyJumper.showTokenVerifyDialog(context);
                                        } else {
                                            // 跳转微信
                                            WwLog.e(TAG, "ScanContactByWXCode error ", errorCode);

                                            // Error 10002 shows a permission dialog on the top
                                            // Activity and returns without reporting to
                                            // handledRunnable.
                                            if (errorCode == 10002) {
                                                DialogUtil.showCommonDialog(WwActivityManager.getInstance().getTopActivity(),
                                                        null,
                                                        WwUtil.getString(R.string.self_add_friend_no_permission_tips),
                                                        WwUtil.getString(R.string.common_ok),
                                                        null,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                                    dialog.dismiss();
                                                                }
                                                            }
                                                        });
                                                return;
                                            }


                                            // A true return reports 0 at once; the dialog listener
                                            // separately reports 1 when it is clicked.
                                            if (JumpUtils.checkJumpThirdPartyAppNotice(context,
                                                    Uri.parse(qrStr).getHost(),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                            if (handledRunnable != null) {
                                                                handledRunnable.call(1, 0, 0, null);
                                                            }
                                                        }
                                                    })) {
                                                if (handledRunnable != null) {
                                                    handledRunnable.call(0, 0, 0, null);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
        }
    }


    /**
     * Compares the parsed host against each WXWORKURLS entry, ignoring case. A null or empty url,
     * a parse failure, or a URL with no host gives false; because the host check sits inside the
     * loop, an empty host returns false on the first pass.
     */
    public static boolean isWXWORKURL(String url) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Throwable e) {
        }
        if (uri != null) {
            if (StringUtil.isNullOrEmpty(url)) {
                return false;
            }
            for (String wxworkDomain : WXWORKURLS) {
                if (TextUtils.isEmpty(uri.getHost())) {
                    return false;
                }
                if (uri.getHost().equalsIgnoreCase(wxworkDomain)) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * SaaS-type codes go through a permission check and a SaaS login check with scene 1000 before
     * the server lookup. All other codes go straight to needGetUrlActionCode.
     */
    public static void needGetUrlActionCodeWithCheck(Context context, String result, String ttype, ScanHandler defaultLer) {
        if (isSaasQrCodeUrl(result)) {
            WwLog.d(TAG, "needGetUrlActionCodeWithCheck isSaasQrCodeUrl, url=" + result);
            // When permission is off, the dialog's button hands the raw result to the ScanHandler
            // with true, and no server lookup is made.
            if (!EnterpriseManagerEngine.canScanSaasQrCode()) {
                WwLog.w(TAG, "needGetUrlActionCodeWithCheck out contact permission close");
                DialogUtil.showCommonDialog(context, WwUtil.getString(R.string.external_friend_no_permission_tips), null,
                        WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                defaultLer.handleDecode(result, ttype, true);
                            }
                        }
                );
                return;
            }

            LoginSaasManager.getInstance().checkSaasLoginWithSence(context,
                    1000,
                    new LoginSaasManager.ISaasLoginCallback() {
                        @Override
                        public void onResult(int code, int type, String msg, LoginSaasParm saasParm) {
                            // A failed SaaS login also passes the raw result on with true.
                            if (code != 0) {
                                WwLog.w(TAG, "needGetUrlActionCodeWithCheck not login saas, msg=" + msg);
                                defaultLer.handleDecode(result, ttype, true);
                            } else {
                                needGetUrlActionCode(context, result, ttype, defaultLer);
                                // Reporting runs only after a successful login check, so codes
                                // that are not SaaS-type are never reported here.
                                reportOssLogForScanCode(result);
                            }
                        }
                    }
            );
        } else {
            needGetUrlActionCode(context, result, ttype, defaultLer);
        }
    }

    /**
     * Reports at most one event, and the first matching category in this order wins.
     */
    private static void reportOssLogForScanCode(String qrCode) {
        if (isSaasProfileQrCode(qrCode) || isOhterLocalCorpProfileQrCode(qrCode)) {
            OSSLOG_CloudServiceOutContact.INSTANCE.scan_external_user_qrcode().report();
        } else if (isWechatProfileQrCode(qrCode)) {
            OSSLOG_CloudServiceOutContact.INSTANCE.scan_wechat_user_qrcode().report();
        } else if (isOutGroupQrCode(qrCode) || isWechatInnerGroupQrCode(qrCode) || isSaasInnerGroupQrCode(qrCode)) {
            OSSLOG_CloudServiceOutContact.INSTANCE.scan_external_group_qrcode().report();
        }
    }

    /**
     * Returns true only when a server lookup was started. It returns false when the server lacks
     * support for the Weixin code type, in which case nothing reaches the handler, or when no
     * lookup is needed, in which case the handler gets the text with false.
     */
    public static boolean needGetUrlActionCode(Context context, String result, String ttype, ScanHandler defaultLer) {
        // 如果返回二维码类型是wxCode 但是当前服务器版本不支持 则提示更新服务器
        if (!AppBrandLaunchConfig.isServerSupportAppBrand() && QBarUtil.isWxCodeType(ttype)){
            ToastUtil.showToast(R.string.server_version_not_support_for_scan_wx_code, Toast.LENGTH_SHORT);
            return false;
        }

        // Example: text starting with http whose host is not in WXWORKURLS needs a lookup; a
        // listed host, a non-http string or null goes straight to the handler. startsWith("http")
        // also matches https.
        boolean needsAction = (result != null && result.startsWith("http") && !ScanHelper.isWXWORKURL(result));
        if (!needsAction) {
            if (defaultLer != null) {
                defaultLer.handleDecode(result, ttype, false);
            }
        } else {
            OpenApiEngine.GetUrlActionCode(result, ttype, new OpenApiEngine.IGetUrlActionCodeCallback() {
                @Override
                public void onGetUrlActionCodeCallback(int errorCode, String resultType, String url, WwOpenapi.GetUrlActionCodeResp resp) {
                    WwLog.i(TAG, "LoginScannerActivity.onGetUrlActionCodeCallback", errorCode, resultType, url);
                    // On error or an empty response, the url returned by the callback is passed
                    // on, not the originally scanned text.
                    if (errorCode != 0) {
                        doHandleDecode(url, resultType, false);
                    } else {
                        if (resp == null) {
                            doHandleDecode(url, resultType, false);
                        } else {
                            // A non-empty resp.url replaces the callback url for both branches
                            // below.
                            if (!TextUtils.isEmpty(resp.url)) {
                                url = resp.url;
                            }
                            WwLog.i(TAG, "LoginScannerActivity.onGetUrlActionCodeCallback", "action", resp.action);
                            switch (resp.action) {
                                // Action 3 hands the code to handleWechatUser, whose message 1
                                // becomes true for the ScanHandler; every other action is passed
                                // on with false.
                                case 3: {
                                    // 微信联系人二维码
                                    final String useUrl = url;
                                    handleWechatUser(context, url, new ICommonCallback() {
                                        @Override
                                        public void call(int message, long lParam1, long lParam2, byte[] body) {
                                            String tmpUrl = useUrl;
                                            String tmpTtype = resultType;
                                            boolean handled = (message == 1);
                                            doHandleDecode(tmpUrl, tmpTtype, handled);
                                        }
                                    });
                                }
                                break;
                                default:
                                    doHandleDecode(url, resultType, false);
                            }
                        }
                    }
                }

                // Checks for a null ScanHandler on every callback path.
                private void doHandleDecode(String url, String resultType, boolean isCloudQrWithLiveEvent) {
                    if (defaultLer != null) {
                        defaultLer.handleDecode(url, resultType, isCloudQrWithLiveEvent);
                    }
                }
            });
        }
        return needsAction;
    }

    /**
     * Empty or null text is never a SaaS code; otherwise a match on any one of the six predicates
     * is enough.
     */
    private static boolean isSaasQrCodeUrl(String qrCode) {
        if (TextUtils.isEmpty(qrCode)) {
            return false;
        } else {
            return isSaasProfileQrCode(qrCode)
                    || isWechatProfileQrCode(qrCode)
                    || isWechatInnerGroupQrCode(qrCode)
                    || isOhterLocalCorpProfileQrCode(qrCode)
                    || isOutGroupQrCode(qrCode)
                    || isSaasInnerGroupQrCode(qrCode);
        }
    }

    /**
     * 判断是否是新版本联系人二维码
     */
    private static boolean isSaasProfileQrCode(@NonNull String qrCode) {
        // Matches a contact code with neither lvc nor p2p_strcorpid. isOhterLocalCorpProfileQrCode
        // requires lvc to be set, so the two never match the same code.
        try {
            Uri url = Uri.parse(qrCode);
            String strCorpId = url.getQueryParameter("p2p_strcorpid");
            String lvc = url.getQueryParameter("lvc");
            return qrCode.startsWith(FRIEND_QR_PREFIX) && TextUtils.isEmpty(lvc) && TextUtils.isEmpty(strCorpId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isWechatProfileQrCode(@NonNull String qrCode) {
        return qrCode.startsWith(WECHAT_PROFILE_QR_PREFIX);
    }

    /**
     * 判断是否是非本企业的SaaS联系人二维码
     *
     * 非本企业：1.非本租户，2.租户相同，但是不是本企业
     */
    private static boolean isOhterLocalCorpProfileQrCode(@NonNull String qrCode) {
        try {
            Uri url = Uri.parse(qrCode);
            String strCorpId = url.getQueryParameter("p2p_strcorpid");
            String lvc = url.getQueryParameter("lvc");
            // Example: a code with lvc set and p2p_strcorpid equal to getCurStrCorpId is rejected.
            // A different corp id matches unless isCrossDeployCorp is true for it, and a missing
            // p2p_strcorpid gives null, which differs from a non-null current id.
            String localCorpId = AccountHelper.getCurStrCorpId();
            return qrCode.startsWith(PROFILE_QR_PREFIX) && !TextUtils.isEmpty(lvc) &&
                    !TextUtils.equals(strCorpId, localCorpId) && !EnterpriseManagerEngine.isCrossDeployCorp(strCorpId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isOutGroupQrCode(@NonNull String qrCode) {
        return qrCode.startsWith(SASS_OUT_GROUP_QR_PREFIX) || qrCode.startsWith(SASS_OUT_GROUP_QR_PREFIX2);
    }

    private static boolean isSaasInnerGroupQrCode(@NonNull String qrCode) {
        return qrCode.startsWith(SASS_INNER_GROUP_QR_PREFIX);
    }

    private static boolean isWechatInnerGroupQrCode(@NonNull String qrCode) {
        return qrCode.startsWith(WECHAT_INNER_GROUP_QR_PREFIX);
    }

    /**
     * Does nothing when out-friend support is off in WwConfig or no profile exists. The SaaS test
     * only decides the needIsolate flag passed to the lookup.
     */
    public static void handleFriendQrCodeWithSaasCheck(Activity activity, String qrCode) {
        if (!WwConfig.IS_ENABLE_OUT_FRIEND || !AccountHelper.isProfileExist()) {
            return;
        }

        if (ScanHelper.isSaasQrCodeUrl(qrCode)) {
            WwLog.d(TAG, "checkFriendQrCodeNeedLoginSaas isSaasQrCodeUrl, url=" + qrCode);
            handleFriendQrcode(activity, qrCode, true);
        } else {
            handleFriendQrcode(activity, qrCode, false);
        }
    }

    private static void handleFriendQrcode(Activity activity, String qrCode, boolean needIsolate) {
        // needIsolate goes to GetContactByCode as its last argument.
        ContactService.getService().GetContactByCode(0, qrCode, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errorCode, User[] info) {
                if (errorCode == 0) {
                    if (info != null && info[0] != null) {
                        User user = info[0];
                        // When IsUserHiddenInArch is true, the detail opens at once; otherwise
                        // user info is loaded first and the detail opens from that callback. Both
                        // paths end in startContactDetailActivity.
                        if (DepartmentService.getDepartmentService().IsUserHiddenInArch(user)) {
                            startContactDetailActivity(user);
                        } else {
                            UserInfo.getUserInfoFromUser(user, (newUser, userInfo) -> {
                                WwLog.d(TAG, "initData", "onUserInfoUpdate", "mUserInfo", user.getExtraAttr(), "deptId", userInfo.getUserExtraAttribute());
                                startContactDetailActivity(user);
                            }, new UserSceneType(11, 0L), true);
                        }
                    } else {
                        WwLog.e(TAG, "GetContactByCode error in user null");
                    }
                } else if (errorCode == 10001) {
                    DialogUtil.showCommonDialog(activity,
                            null,
                            WwUtil.getString(R.string.qr_scan_out_contact_not_permit),
                            WwUtil.getString(R.string.common_ok),
                            null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                } else if (errorCode == 10002) {
                    DialogUtil.showCommonDialog(activity,
                            null,
                            WwUtil.getString(R.string.self_add_friend_no_permission_tips),
                            WwUtil.getString(R.string.common_ok),
                            null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                } else if (errorCode == 10004) {
                    DialogUtil.showCommonDialog(activity,
                            null,
                            WwUtil.getString(com.veltevio.wxwork.R.string.qr_scan_unsupported_add_out_friend_tips),
                            WwUtil.getString(R.string.common_ok),
                            null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                } else {
                    WwLog.e(TAG, "GetContactByCode error ", errorCode);
                }
            }

            private void startContactDetailActivity(User user) {
                // Starts from the application context rather than the Activity, then finishes the
                // Activity unless it is null or already finishing.
                ContactDetailActivity.startByFriendType(WwUtil.APPLICATION_CONTEXT, user, 103);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }, needIsolate);
    }
}
