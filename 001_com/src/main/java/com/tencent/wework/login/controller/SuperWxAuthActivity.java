/*
 * Drives the login screens: WX authorization, SMS code login, account/password and adDomainLogin
 * login, third-party app or web login, and the forget-password flow. Each path calls a
 * LocalLoginEngine method with a callback, and the callback either opens the next screen (bind
 * account, enterprise list or enterprise info) or hands the result codes to handleLoginErrorCode.
 * That method records the user's vid, corpid, account and corp name in fields, then picks a
 * follow-up screen or dialog from the server code. Subclasses supply the UI through the empty
 * hooks such as updateAuthBtnStatus, handleWxAuthFail, onLoginSuccess and
 * onLoginConfigRefreshSucceed. Those hooks are called again as each flow starts, succeeds or
 * fails. A bound remote service or a web page can also return a login code, which re-enters
 * through on3rdAppAuthFinish.
 */
package com.tencent.wework.login.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.veltevio.wxwork.wxapi.Constants;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.android.support.util.PhoneNumberUtil;
import com.tencent.pb.common.util.CryptorUtils;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.qmui.widget.dialog.QMUIDialog;
import com.tencent.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.tencent.wework.apihost.WWAPIHelper;
import com.tencent.wework.common.config.FeatureSwitchConfig;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.InternationalCodeEngine;
import com.tencent.wework.common.controller.InternationalCodeSelectorActivity;
import com.tencent.wework.common.model.CountryNumberData;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AppStatusUtil;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.UrlFormatter;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLinkify;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.utils.linkify.LinkTouchMovementMethod;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.InternationalPhoneInputDialog;
import com.tencent.wework.common.views.InternationalPhoneInputDialogListener;
import com.tencent.wework.common.views.LoginSuperActivity;
import com.tencent.wework.common.views.WWProgressDialog;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.common.web.JsWebFragment;
import com.tencent.wework.enterprise.attendance.controller.AttendanceFaceAddFragment;
import com.tencent.wework.enterprise.attendance.controller.AttendanceFacePrivacyFragment;
import com.tencent.wework.enterprisemgr.controller.LocalLoginEnterpriseListActivity;
import com.tencent.wework.enterprisemgr.controller.LocalNormalEnterpriseInfoActivity;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.launch.UpgradeManager;
import com.tencent.wework.launch.WwGlobalEvent;
import com.tencent.wework.launch.wxapp.DownloadAppUtils;
import com.tencent.wework.login.R;
import com.tencent.wework.login.model.CertHelperKt;
import com.tencent.wework.login.model.LastLoginModel;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.msg.views.span.SpanConstants;
import com.tencent.wework.setting.controller.LoginServerSettingActivity;
import com.tencent.weworklocal.IWeworkLocalInterface;
import com.tencent.weworklocal.foundation.callback.IADDomainLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLogin3rdAppCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserInfoByWxCodeCallback;
import com.tencent.weworklocal.foundation.callback.ILoginForgetPasswordInfoCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.GrandProfileService;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;
import java.util.List;

import unnamed.LoginProto;

/**
 * Base activity for login screens; it receives WX auth results and third-party app results through
 * the two callback interfaces it implements.
 */
public class SuperWxAuthActivity extends LoginSuperActivity
        implements WXSDKEngine.IWxRespCallback, WWAPIHelper.I3rdAppRespCallback {
    private static final String TAG = "SuperWxAuthActivity";
    /**
     * Set while a WX or third-party login is in flight; onWxAuthOK uses it with mCode to spot a
     * second delivery of the same code.
     */
    protected boolean mLogining = false;
    /**
     * Passed as the first argument to the engine's WX and SMS calls and to the plain account
     * login.
     */
    protected boolean mIsAddAccount = true;
    /**
     * Last WX auth code accepted by onWxAuthOK; starts empty, so the first real code never matches
     * it.
     */
    private String mCode = "";
    /**
     * Created with the activity, so it posts to that thread's looper; checkLoginType uses it to
     * show its dialog from the domain refresh callback.
     */
    private Handler mHandler = new Handler();
    /**
     * Cleared only after domain info exists, so the first config refresh waits for a resume that
     * has DomainInfo.
     */
    private boolean isFirstIn = true;
    private static final String LOCAL_H5_LOGIN_FOLDER = "localH5Login";
    public static final String LOCAL_H5_LOGIN_PATH = "file:///android_asset/localH5Login/";
    /**
     * True from do3rdLocalH5Login until the next successful on3rdAppAuthFinish; while set, the
     * positive button of an error dialog reopens the bundled page.
     */
    private boolean mIsLocalH5Login = false;
    protected boolean mIsSkipEnterpriseInfoConfirmActivity = false;
    /**
     * mVid, mCorpId, mAccount and mCorpName hold the user context of the latest login error;
     * handleLoginErrorCode fills them, and the face, password and verify screens read them.
     */
    private byte[] mCorpData;
    private long mVid;
    private long mCorpId;
    private String mAccount;
    private String mCorpName;
    /**
     * Account typed into the account login; saved as the last login name on success and offered to
     * forget-password from the error dialog.
     */
    private String currentLoginName;

    @Override
    public Boolean isStatusBarLightColor() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set after a web login page is launched, so returning to this screen resets the login
        // button once instead of leaving it busy.
        if (mOnResumeSetLoginButtonLoginingState) {
            updateAuthBtnStatus(false);
            mOnResumeSetLoginButtonLoginingState = false;
        }
        // Without domain info the refresh is not attempted, and isFirstIn stays true for a later
        // resume.
        if (DomainInfo.get() == null) {
            return;
        }
        if (isFirstIn) {
            isFirstIn = false;
            // 刷新配置
            checkLoginType(LoginModeUtil.LoginType.TYPE_UNKNOWN, new OnCheckLoginTypeListener() {
                @Override
                public void callback(boolean success, int errCode) {
                    onLoginConfigRefreshSucceed();
                }
            });
        }

    }

    protected Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        // Subscribes to the login event channel; onDestroy removes the same event name, and
        // onTPFEvent handles the sub-types.
        WwUtil.getEventCenter().registerEventListener(this, new String[]{"wework.login.event"});
    }

    @Override
    public void onDestroy() {
        WwUtil.getEventCenter().unregisterEventListener(new String[]{"wework.login.event"}, this);
        // mBoundContext is whichever context bindService succeeded on, so the unbind uses that
        // same context; it is null when nothing was bound.
        if (mBoundContext != null) {
            mBoundContext.unbindService(sc);
            mBoundContext = null;
            weworkLocalInterfaceImpl = null;
        }
        super.onDestroy();
    }

    @Override
    public void onTPFEvent(String eventType, int subType, int ret, int seq, Object msg) {
        // Sub-type 21 resets the login button, 22 closes this screen, and 20 treats msg as a
        // third-party login code and starts the code login, as a successful app result would.
        if ("wework.login.event".equals(eventType)) {
            switch (subType) {
                case 21:
                    updateAuthBtnStatus(false);
                    break;
                case 22:
                    finish();
                    break;
                case 20:
                    mOnResumeSetLoginButtonLoginingState = false;
                    updateAuthBtnStatus(true);
                    on3rdAppAuthFinish(0, (String) msg);
                    break;
            }
        }
    }

    @Override
    public void onWxAuthOK(String code) {
        // A new login, an empty code, or a code different from the last one starts handling; the
        // same code arriving again while a login runs goes to the failure hook instead. Example:
        // two deliveries of "abc" during one login run handleWxAuthOK once, then handleWxAuthFail.
        if (!mLogining || StringUtil.isNullOrEmpty(code) || !StringUtil.isStringsEqual(code, mCode)) {
            mLogining = true;
            mCode = code;
            handleWxAuthOK(code);
        } else {
            handleWxAuthFail();
        }
    }

    @Override
    public void onWxAuthFail(boolean cancelAuth) {
        // Clears the in-flight flag so the next code delivered is accepted.
        mLogining = false;
        handleWxAuthFail();
    }

    /**
     * Hook for subclasses to restore their UI after a WX auth failure or rejection.
     */
    protected void handleWxAuthFail() {
    }

    /**
     * Starts WX auth only when the network is up and the server config supports WX login; each
     * refusal calls handleWxAuthFail so the subclass can restore its UI.
     */
    protected void handleWeixinLogin() {
        if (!checkNetWorkConnected(true)) {
            handleWxAuthFail();
            return;
        }
        if (!LoginModeUtil.getWeiXinLoginType().isSupport()) {
            showError(getString(R.string.login_login_unsupport_wechat));
            handleWxAuthFail();
        } else {
            // Returns false when the WX client cannot be opened; the button is then reset as well.
            boolean openWXSuccess = WXSDKEngine.getSingleInstance().reqAuthToken(this); // 用于获取code的auth调用
            if (!openWXSuccess) {
                showError(WwUtil.getString(R.string.login_tips_wx_invalid_installed));
                handleWxAuthFail();
                updateAuthBtnStatus(false);
            }
        }
    }

    protected void handleWxAuthOK(String code) {
        // The engine exchanges the code using the RSA public key from ConfigFactory; the
        // callback's type field selects the response format: 1 is the plain WX response, any other
        // value is the sid response.
        updateAuthBtnStatus(true);
        LocalLoginEngine.localLoginWithWxCodeRsa(mIsAddAccount, Constants.APP_ID, code, ConfigFactory.getRSAPublicKey(),
                new IGetUserInfoByWxCodeCallback() {
                    @Override
                    public void onResult(int serverCode, int errcode, String errmsg, int step, byte[] wxInfoRsp, byte[] sidWxInfoRsp, int type) {
                        if (type == 1) {
                            handleNormalWxLogin(serverCode, errcode, errmsg, step, wxInfoRsp);
                        } else {
                            handleSidWxLogin(serverCode, errcode, errmsg, step, sidWxInfoRsp);
                        }
                    }
                });
    }

    private void handleSidWxLogin(int serverCode, int errcode, String errmsg, int step, byte[] wxInfoRsp) {
        // A non-zero server code or a missing payload skips parsing and goes straight to the error
        // handler with no user.
        if (serverCode == 0 && wxInfoRsp != null) {
            try {
                LoginProto.WxSidLoginRsp wxSidLoginRsp = LoginProto.WxSidLoginRsp.parseFrom(wxInfoRsp);
                // ret 1 means the WX identity needs an account bound first; the raw response goes
                // to the bind screen with extra_type 2, marking the sid format.
                if (wxSidLoginRsp.ret == 1) {
                    Intent intent = LocalLoginInitialBindAccountActivity.obtainIntent(SuperWxAuthActivity.this);
                    intent.putExtra("extra_wx_info_rsp", wxInfoRsp);
                    intent.putExtra("extra_type", 2);
                    LocalLoginInitialBindAccountActivity.start(SuperWxAuthActivity.this, intent, RequestCode.REQUEST_CODE_WX_LOGIN_BIND_ACCOUNT);
                } else {
                    // The avatar URL is stored under vid 0, since this response selects a sid and
                    // not a single vid.
                    ConfigFactory.setWxLocalInfoAvatarUrlByVid(0, new String(GrandProfileService.parseSidWeixinLoginRsp(wxInfoRsp).avatarInfo.url));

                    // With exactly one enterprise under the sid, handleSingleEntity selects it and
                    // the list screen is skipped; otherwise the list opens with request code 1.
                    if (handleSingleEntity(GrandProfileService.parseSidWeixinLoginRsp(wxInfoRsp).sid)) return;
                    startActivityForResult(LocalLoginEnterpriseListActivity.obtainIntent(SuperWxAuthActivity.this, 4, GrandProfileService.parseSidWeixinLoginRsp(wxInfoRsp).sid), 1);
                }
                updateAuthBtnStatus(false);
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
                // A payload that fails to parse is reported through the normal error path with the
                // same codes.
                handleLoginErrorCode(serverCode, errcode, step, errmsg, null, "", "");
            }
        } else {
            handleLoginErrorCode(serverCode, errcode, step, errmsg, null, "", "");
        }
    }

    /**
     * Returns true only when the sid has exactly one enterprise, after starting its selection
     * asynchronously; with zero or several it returns false and the caller shows the list.
     */
    private boolean handleSingleEntity(long sid) {
        // 处理单个企业的情况
        final List<EnterpriseEntity> enterpriseEntityList = EnterpriseService.getInstance().getSidEnterpriseList(sid);

        if (enterpriseEntityList.size() == 1) {
            // Kept in fields so the error path can show the account and corp name if the selection
            // fails.
            mAccount = enterpriseEntityList.get(0).getEnterpriseAccount();
            mCorpName = enterpriseEntityList.get(0).getCorpShortName();
            EnterpriseService.getInstance().selectEnterpriseVid(SuperWxAuthActivity.this, sid,
                    enterpriseEntityList.get(0).getEnterpriseVid(), enterpriseEntityList.get(0).getEnterpriseId(),
                    mAccount, mCorpName, (serverCode, errcode, step, errmsg, user) -> {
                        if (serverCode == 0 && errcode == 0) {
                            LocalNormalEnterpriseInfoActivity.start(SuperWxAuthActivity.this, enterpriseEntityList.get(0), RequestCode.REQUEST_CODE_ENTERPRISE_INFO);
                            updateAuthBtnStatus(false);
                        } else {
                            handleLoginErrorCode(serverCode, errcode, step, errmsg, user, mAccount, mCorpName);
                        }
                    });
            return true;
        }
        return false;
    }

    private void handleNormalWxLogin(int serverCode, int errcode, String errmsg, int step, byte[] wxInfoRsp) {
        if (serverCode == 0 && wxInfoRsp != null) {
            LoginProto.WxAuthCodeRsp wxAuthCodeRsp = GrandProfileService.parseLocalWxAuthCodeRsp(wxInfoRsp);
            // ret 1 opens account binding with extra_type 1; ret 2 carries login data that is used
            // at once; any other ret goes to the error handler with the original codes.
            if (wxAuthCodeRsp.ret == 1) {
                Intent intent = LocalLoginInitialBindAccountActivity.obtainIntent(SuperWxAuthActivity.this);
                intent.putExtra("extra_wx_info_rsp", wxInfoRsp);
                intent.putExtra("extra_type", 1);
                LocalLoginInitialBindAccountActivity.start(SuperWxAuthActivity.this, intent, RequestCode.REQUEST_CODE_WX_LOGIN_BIND_ACCOUNT);
            } else if (wxAuthCodeRsp.ret == 2) {
                LoginProto.WxLoginInfo localLoginInfo = wxAuthCodeRsp.loginInfo;
                // The login result arrives later in loginWithWxLoginDataCallback; the avatar URL
                // is stored under the vid from the response meanwhile.
                LocalLoginEngine.loginWithWxLoginData(SuperWxAuthActivity.this, localLoginInfo, loginWithWxLoginDataCallback);

                String avatarUrl = new String(wxAuthCodeRsp.avatarInfo.url);
                ConfigFactory.setWxLocalInfoAvatarUrlByVid(localLoginInfo.vid, avatarUrl);
            } else {
                handleLoginErrorCode(serverCode, errcode, step, errmsg, null, "", "");
            }
            updateAuthBtnStatus(false);
        } else {
            handleLoginErrorCode(serverCode, errcode, step, errmsg, null, "", "");
        }
    }

    /**
     * Completes WX login with the data from a ret-2 response; success runs onLoginSuccess, then
     * the enterprise info screen or, when the skip flag is set, its login-success handling
     * directly.
     */
    ICommonLoginWithUserInfoCallback loginWithWxLoginDataCallback = new ICommonLoginWithUserInfoCallback() {
        @Override
        public void onLogin(int serverCode, int errcode, int step, String errmsg, Common.UserInfo user) {
            WwLog.log(Log.INFO, TAG, "loginWithWxLoginData callback serverCode:" + serverCode + ",localCode:" + errcode + ",step:" + step + ",errMsg:" + errmsg);
            if (serverCode == 0 && errcode == 0) {
                onLoginSuccess();
                // 根据配置决定是否跳过企业信息确认页
                if (mIsSkipEnterpriseInfoConfirmActivity) {
                    LocalNormalEnterpriseInfoActivity.handleLoginSuccess(SuperWxAuthActivity.this);
                } else {
                    LocalNormalEnterpriseInfoActivity.start(SuperWxAuthActivity.this, RequestCode.REQUEST_CODE_WX_LOGIN_ENTERPRISE_INFO);
                }
                updateAuthBtnStatus(false);
            } else {
                handleLoginErrorCode(serverCode, errcode, step, errmsg, user, "", "");
            }
        }
    };

    protected void onLoginSuccess() {
    }

    /**
     * Turns the keys returned for a third-party code into WX login data (sk1, tgt and vid) and
     * logs in with them; the in-flight flag is cleared whatever the outcome.
     */
    protected ICommonLogin3rdAppCallback mLoginBy3rdAppCodeCallback = new ICommonLogin3rdAppCallback() {
        @Override
        public void onLogin(int serverCode, int errcode, int step, String errmsg, WwLoginKeys.LoginKeys loginKey) {
            WwLog.i("mLoginBy3rdAppCodeCallback.onLogin serverCode", serverCode, "localCode", errcode, "step", step, "errMsg", errmsg);
            mLogining = false;
            if (serverCode == 0 && errcode == 0) {
                LoginProto.WxLoginInfo localLoginInfo = new LoginProto.WxLoginInfo();
                localLoginInfo.sk1 = loginKey.sk1;
                localLoginInfo.tgt = loginKey.tgt;
                localLoginInfo.vid = loginKey.vid;
                LocalLoginEngine.loginWithWxLoginData(SuperWxAuthActivity.this, localLoginInfo, loginWith3rdAppLoginCallback);
            } else {
                handleLoginErrorCode(serverCode, errcode, step, errmsg, null, "", "");
            }
        }
    };

    /**
     * Final step of a third-party login; success opens the enterprise info screen with
     * REQUEST_CODE_ENTERPRISE_INFO.
     */
    protected ICommonLoginWithUserInfoCallback loginWith3rdAppLoginCallback = (serverCode, errcode, step, errmsg, user) -> {
        WwLog.log(Log.INFO, TAG, "loginWith3rdAppLoginCallback serverCode:" + serverCode + ",localCode:" + errcode + ",errMsg:" + errmsg);
        if (serverCode == 0 && errcode == 0) {
            LocalNormalEnterpriseInfoActivity.start(SuperWxAuthActivity.this, RequestCode.REQUEST_CODE_ENTERPRISE_INFO);
            updateAuthBtnStatus(false);
        } else {
            handleLoginErrorCode(serverCode, errcode, step, errmsg, user, "", "");
        }
    };

    /**
     * Shared by the account login, the face screens and skip-mobile, which all end in
     * checkNextLoginStatus or login; success also saves currentLoginName as the last login name.
     */
    public ICommonLoginWithUserInfoCallback loginWithAccountAndPasswordCallback = new ICommonLoginWithUserInfoCallback() {
        @Override
        public void onLogin(int serverCode, int errcode, int step, String errmsg, Common.UserInfo user) {
            WwLog.log(Log.INFO, TAG, "loginWithAccountAndPasswordCallback serverCode:" + serverCode + ",localCode:" + errcode + ",errMsg:" + errmsg);
            if (serverCode == 0 && errcode == 0) {
                LocalNormalEnterpriseInfoActivity.start(SuperWxAuthActivity.this, RequestCode.REQUEST_CODE_ENTERPRISE_INFO);
                LoginModeUtil.setLastLoginName(currentLoginName);
                updateAuthBtnStatus(false);
            } else {
                handleLoginErrorCode(serverCode, errcode, step, errmsg, user, "", "");
            }
        }
    };

    @Override
    public void on3rdAppAuthFinish(int resultCode, String result) {
        WwLog.i(TAG, "Request login from 3rd app finish:", resultCode, result);

        // Any progress shown while the app, service or page was working is removed first.
        dismissProgress();
        // Only result code 0 with a non-empty code starts a login; anything else just resets the
        // button.
        if (resultCode == 0 && !TextUtils.isEmpty(result)) {
            mLogining = true;
            updateAuthBtnStatus(true);
            LocalLoginEngine.localLoginBy3rdAppCode(SuperWxAuthActivity.this, result, mLoginBy3rdAppCodeCallback);
            // A login started from the bundled page shows its own progress and clears the flag, so
            // later error dialogs no longer reopen the page.
            if (mIsLocalH5Login) {
                mIsLocalH5Login = false;
                showProgress(WwUtil.getString(R.string.login_waiting));
            }
        } else {
            updateAuthBtnStatus(false);
        }
    }

    /**
     * A non-zero vid switches to the profile for that vid and the corpid in the local login info,
     * and refreshes it before the enterprise screen opens; vid 0 keeps the current profile.
     */
    protected void onLoginBy3rdAppCode(int serverCode, String err_msg, String email, long vid) {
        WwLog.log(Log.INFO, TAG, "onLoginBy3rdAppCode serverCode:" + serverCode + ",errMsg:" + err_msg + ",name:" + email + ",vid:" + vid);
        if (serverCode == 0) {
            if (0 != vid) {
                WwLoginKeys.LocalLoginInfo loginInfo = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo();
                Application.getInstance().GetProfileManager().ChangeProfileByVidAndCorpId(vid, loginInfo.domainsInfo.corpid);
                Application.getInstance().GetProfileManager().RefreshCurrentProfile();
            }

            LocalNormalEnterpriseInfoActivity.start(SuperWxAuthActivity.this, RequestCode.REQUEST_CODE_ENTERPRISE_INFO);
            updateAuthBtnStatus(false);
        } else {
            // The server code is passed as both server and local code, with step 0.
            handleLoginErrorCode(serverCode, serverCode, 0, err_msg, null, "", "");
        }
    }

    /**
     * Hook for subclasses to show the login button as busy (true) or idle (false).
     */
    protected void updateAuthBtnStatus(boolean isLogining) {
    }

    protected void updateAuthBtnStatus(boolean isWxLoginLogining, boolean isSmsLoginLogining) {
    }

    /**
     * First SMS step: requests a code for the phone; on server code 0 the second step screen opens
     * with the layout height, country code and phone passed through.
     */
    protected void handleSmsLoginStep1(String phonenumber, String countrycode, int contentViewWrapperHeight) {
        updateAuthBtnStatus(true);
        LocalLoginEngine.smsLoginGetAuthCode(mIsAddAccount, countrycode, phonenumber, new ICommonLoginCallback() {
            @Override
            public void onLogin(int serverCode, int errcode, int step, String errmsg) {
                if (serverCode == 0) {
                    Intent intent = LoginSmsStep2Activity.createIntent(SuperWxAuthActivity.this, contentViewWrapperHeight, countrycode, phonenumber);
                    startActivity(intent);

                    updateAuthBtnStatus(false);
                } else {
                    handleLoginErrorCode(serverCode, errcode, step, errmsg, null, "", "");
                }
            }
        });
    }

    /**
     * Second SMS step: verifies the code and picks the next screen from the sid switch.
     */
    protected void handleSmsLoginStep2(String phonenumber, String countrycode, String smsCode) {
        updateAuthBtnStatus(true);
        WwLog.log(Log.INFO, TAG, "handleSmsLoginStep2");
        LocalLoginEngine.smsLoginVerifyAuthCode(mIsAddAccount, SuperWxAuthActivity.this, phonenumber, countrycode,
                smsCode, new ICommonLoginWithUserInfoCallback() {
                    @Override
                    public void onLogin(int serverCode, int errcode, int step, String errmsg, Common.UserInfo user) {
                        WwLog.log(Log.INFO, TAG, "handleSmsLoginStep2 smsLoginVerifyAuthCode, serverCode:" + serverCode + ", localCode:" + errcode);
                        if (serverCode == 0 && errcode == 0) {
                            if (WwUtil.IWWUTIL_DELEGATE.isSupportWw210Sid()) {
                                // user.gid is used as the sid; when a single enterprise is
                                // selected the method returns here, skipping
                                // onSmsLoginStep2Succeed, and the selection callback resets the
                                // button.
                                if (handleSingleEntity(user.gid)) return;

                                Intent intent = LocalLoginEnterpriseListActivity.obtainIntent(SuperWxAuthActivity.this, 4, user.gid);
                                startActivityForResult(intent, 1);
                            } else {
                                LocalNormalEnterpriseInfoActivity.start(SuperWxAuthActivity.this, RequestCode.REQUEST_CODE_ENTERPRISE_INFO);
                            }
                            onSmsLoginStep2Succeed();

                            updateAuthBtnStatus(false);
                        } else {
                            handleLoginErrorCode(serverCode, errcode, step, errmsg, user, "", "");
                        }
                    }
                });
    }

    protected void onSmsLoginStep2Succeed() {
    }

    /**
     * Reads the delegate's new-device auth switch.
     */
    protected boolean isSupportWw240BAuthIDCode() {
        return WwUtil.IWWUTIL_DELEGATE.isSupportWw240NewDeviceAuth();
    }

    /**
     * Fills a zero vid from the current profile's login service and a zero corpid from the local
     * login info, then shows the face privacy screen.
     */
    protected void handleAuthFace(long vid, long cropId) {
        if (vid == 0) {
            vid = Application.getInstance().GetProfileManager().GetCurrentProfile().
                    getServiceManager().GetLoginService().getCurrentLoginVid();
        }

        if (cropId == 0) {
            cropId = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo().domainsInfo.corpid;
        }
        // Agreement continues the login with the account callback; refusal logs out the current
        // profile. The callback returns a value, so null is returned.
        AttendanceFacePrivacyFragment.Companion.start(this, vid, cropId, false, isPrivacySure -> {
            if (isPrivacySure) {
                LocalLoginEngine.checkNextLoginStatus(loginWithAccountAndPasswordCallback);
            } else {
                EnterpriseService.getInstance().logoutCurrentProfile();
            }
            return null;
        });
    }

    /**
     * Same defaulting as handleAuthFace, for the face-capture screen; a captured face continues
     * the login, otherwise the profile is logged out.
     */
    protected void handleAddFace(long vid, long cropId) {
        if (vid == 0) {
            vid = Application.getInstance().GetProfileManager().GetCurrentProfile().
                    getServiceManager().GetLoginService().getCurrentLoginVid();
        }

        if (cropId == 0) {
            cropId = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo().domainsInfo.corpid;
        }
        AttendanceFaceAddFragment.Companion.start(this, vid, cropId, false, isFaceAdded -> {
            if (isFaceAdded) {
                LocalLoginEngine.checkNextLoginStatus(loginWithAccountAndPasswordCallback);
            } else {
                EnterpriseService.getInstance().logoutCurrentProfile();
            }
            return null;
        });
    }

    protected void handleSkipMobile() {
        // Continues the login past the mobile step, with its result going to the account callback.
        LocalLoginEngine.checkNextLoginStatus(true, loginWithAccountAndPasswordCallback);
    }

    protected void handleAccountLogin(String email, String pwd) {
        updateAuthBtnStatus(true);
        currentLoginName = email;
        // A positive auth type sends the credentials through adDomainLogin with the RSA public
        // key; otherwise the plain engine login is used.
        if (LoginModeUtil.getAccountLoginType().getAuthType() > 0) {
            LocalLoginEngine.adDomainLogin(email, pwd, null, ConfigFactory.getRSAPublicKey(), new IADDomainLoginCallback() {
                @Override
                public void onLogin(int serverCode, int errcode, int step, byte[] errmsg, byte[] payLoad) {
                    if (serverCode == 0 && errcode == 0) {
                        try {
                            // The payload holds login data plus a third token, which is copied
                            // onto the login data before the WX-data login runs.
                            LoginProto.AdLoginRsp adLoginRsp = LoginProto.AdLoginRsp.parseFrom(payLoad);
                            if (adLoginRsp != null) {
                                LoginProto.WxLoginInfo loginInfo = adLoginRsp.loginInfo;
                                loginInfo.thirdToken = adLoginRsp.thirdToken;

                                LocalLoginEngine.loginWithWxLoginData(SuperWxAuthActivity.this,
                                        loginInfo, loginWithADLoginDataCallback);
                                // Remembers which name logged in under this vid.
                                LastLoginModel.INSTANCE.save(String.valueOf(loginInfo.vid), currentLoginName);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // Any failure while parsing or logging in is reported with the
                            // original codes and an empty message.
                            handleLoginErrorCode(serverCode, errcode, step, "", null, "", "");
                        }
                    } else {
                        // The error text arrives as UTF-8 bytes and is turned into a display
                        // message from the codes before the error handler runs.
                        String msg = StringUtil.getStringFromUTF8ByteString(errmsg);
                        String errorInfo = LocalLoginEngine.getLoginErrorInfo(serverCode, errcode, step, msg);
                        handleLoginErrorCode(serverCode, errcode, step, errorInfo, null, "", "");
                    }
                }
            });
        } else {
            LocalLoginEngine.login(mIsAddAccount, this, email, pwd, loginWithAccountAndPasswordCallback);
        }
    }

    /**
     * Completes the adDomainLogin; success opens enterprise info with the WX request code and
     * saves the typed name.
     */
    ICommonLoginWithUserInfoCallback loginWithADLoginDataCallback = new ICommonLoginWithUserInfoCallback() {
        @Override
        public void onLogin(int serverCode, int errcode, int step, String errmsg, Common.UserInfo user) {
            WwLog.log(Log.INFO, TAG, "loginWithADLoginDataCallback callback serverCode:" + serverCode + ",localCode:" + errcode + ",step:" + step + ",errMsg:" + errmsg);
            if (serverCode == 0 && errcode == 0) {
                LocalNormalEnterpriseInfoActivity.start(SuperWxAuthActivity.this, RequestCode.REQUEST_CODE_WX_LOGIN_ENTERPRISE_INFO);
                LoginModeUtil.setLastLoginName(currentLoginName);
                updateAuthBtnStatus(false);
            } else {
                handleLoginErrorCode(serverCode, errcode, step, errmsg, user, "", "");
            }
        }
    };

    /**
     * Static so other screens can use it; a user with neither mobile nor email gets the plain
     * bind-phone screen, otherwise the screen is pre-filled with code, phone and mail.
     */
    public static void handleLoginErrorNeedBindMobileCallback(Context context, Common.UserInfo user, Handler handler) {
        String mobile = "";
        String codeCode = "";
        String email = "";
        if (user != null) {
            mobile = StringUtil.utf8String(user.mobile);
            codeCode = StringUtil.utf8String(user.internationCode);
            email = StringUtil.utf8String(user.emailaddr);
        }
        boolean hasMobile = !TextUtils.isEmpty(mobile);
        WwLog.i(TAG, "handleLoginErrorNeedBindMobileCallback hasPhoneNumber", hasMobile, mobile, codeCode);
        // 既没绑定手机号码也没绑定企业邮箱
        if(!hasMobile && TextUtils.isEmpty(email)){
            context.startActivity(
                    LoginBindPhoneActivity.createIntent(context));
        } else{
            LoginBindPhoneAuthActivity.Companion.Param param = new LoginBindPhoneAuthActivity.Companion.Param();
            param.setInternationalCode(codeCode);
            param.setPhone(mobile);
            param.setMail(email);
            // Any email switches the bind type to mail even when a mobile is also present;
            // otherwise the param's own default type is kept.
            if(!TextUtils.isEmpty(email)){ // 绑定企业邮箱
                param.setBindType(LoginBindPhoneActivity.BindType.BIND_MAIL);
            }
            context.startActivity(
                    LoginBindPhoneActivity.createIntent(context, param));
        }
    }

    /**
     * 处理登录错误码
     *
     * @return false 表示错误未能识别
     */
    public boolean handleLoginErrorCode(int serverCode, int errcode, int step, String errMsg, Common.UserInfo user, String account, String corpName) {
        // The temporary profile is cleared first, so no follow-up screen reuses a half-finished
        // login.
        Application.getInstance().GetProfileManager().clearTemporaryProfile();

        // 收集用户信息
        if (user != null) {
            mVid = user.uin;
            mCorpId = user.corpid;
        }
        if (!StringUtil.isNullOrEmpty(account)) {
            mAccount = account;
        }
        if (!StringUtil.isNullOrEmpty(corpName)) {
            mCorpName = corpName;
        }

        boolean shouldBindAccount = false;
        WwLog.log(Log.INFO, TAG, "handleLoginErrorCode serverCode:" + serverCode + ",localCode:" + errcode + ",step:" + step + ",errMsg:" + errMsg
                + ",mVid:" + mVid + ",mCorpId:" + mCorpId);
        // Each known server code opens its follow-up screen or dialog and counts as recognized;
        // the rest fall to the generic message below.
        if (serverCode == 156) {
            handleUnlockResetPwd();
            shouldBindAccount = true;
        } else if (serverCode == 173) { // 人脸未授权
            handleAuthFace(mVid, mCorpId);
            shouldBindAccount = true;
        } else if (serverCode == 174) { // 人脸未录入
            handleAddFace(mVid, mCorpId);
            shouldBindAccount = true;
        } else if (needSafeVerify(serverCode)) {
            loginNeedAuthMobile(user, serverCode);
            shouldBindAccount = true;
        } else if (serverCode == 153) {
            String name = null;
            if (null != user && null != user.name) {
                name = new String(user.name);
            }

            Intent intent = LoginSafeVerifyInfoActivity.createIntent(SuperWxAuthActivity.this,
                    LoginSafeVerifyInfoActivity.SafeVerifyType.TYPE_FAIL.ordinal(), errMsg, name);
            startActivity(intent);

            shouldBindAccount = true;
        } else if (serverCode == 152) {// 触发校验同事手机号
            handleVerifyColleagueMobile();
            shouldBindAccount = true;
        } else if (serverCode == 150) {
            // 150 and 170 both open password initialization; 170 passes expire as true.
            changePasswordFirstTime(false, user);
            shouldBindAccount = true;
        } else if (serverCode == 170) {
            changePasswordFirstTime(true, user);
            shouldBindAccount = true;
        } else if (serverCode == 166 || serverCode == 172) {
            handleLoginErrorNeedBindMobileCallback(this, user, mHandler);
            shouldBindAccount = true;
        } else if (serverCode == 167) {
            WwUtil.startActivitySafely(
                    LoginSafeVerifyInfoActivity.createIntent(SuperWxAuthActivity.this, true,
                            mAccount, mCorpName, user));
            shouldBindAccount = true;
        } else if (serverCode == 168) {
            LocalLoginPasswordInitializationActivity.start(SuperWxAuthActivity.this,
                    LocalLoginPasswordInitializationActivity.obtainIntent(SuperWxAuthActivity.this, "", true), RequestCode.REQUEST_CODE_MODIFY_PASSWORD);
            shouldBindAccount = true;
        } else if (serverCode == 169) {
            WwUtil.startActivitySafely(
                    LoginSidAuthVidPwdActivity.obtainIntent(SuperWxAuthActivity.this, mAccount,
                            mCorpName));
            shouldBindAccount = true;
        } else if (serverCode == 176) {
            showLoginConfigChangeError();
            shouldBindAccount = true;
        } else if (serverCode == 177) {
            showDownloadDialog(AccountHelper.interpretLoginErrorCode(serverCode, errcode, step, errMsg));
            shouldBindAccount = true;
        } else if (serverCode == 24) {
            WwGlobalEvent.showForceDisableDialog(this, R.string.login_error_by_tgt_invalid_tips, null);
            shouldBindAccount = true;
        } else {
            // The message is recognized unless it equals the unknown-failure string. Example:
            // serverCode 2 with a known message shows the forget-password dialog and returns true.
            String loginErrorInfo = AccountHelper.interpretLoginErrorCode(serverCode, errcode, step, errMsg);
            showLoginError(loginErrorInfo, serverCode);
            if (!WwUtil.getString(com.veltevio.wxwork.R.string.login_fail_unknow).equals(loginErrorInfo)) {
                shouldBindAccount = true;
            }
        }
        // Codes in these lists count as recognized whatever the branch above decided; any other
        // non-zero code shows the disaster notice check. Example: 157 goes through showLoginError
        // yet always returns true, while 2 triggers the notice check. Server code 0 skips this
        // block.
        if (serverCode != 0) {
            if (serverCode == 166 || serverCode == 170
                    || (serverCode >= 150 && serverCode <= 153)
                    || (serverCode >= 156 && serverCode <= 157)
                    || (serverCode >= 172 && serverCode <= 174)) {
                shouldBindAccount = true;
            } else {
                AccountHelper.checkAndShowDisasterNotice();
            }
        }
        updateAuthBtnStatus(false);
        return shouldBindAccount;
    }

    /**
     * Offers a download of the app when the domain info has download URLs; otherwise shows the
     * message with OK only.
     */
    private void showDownloadDialog(String loginErrorInfo) {
        WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();
        if (domainsInfo != null && domainsInfo.appDownloadUrl != null) {
            WwLoginKeys.DomainsInfo.APPDownloadURL downUrl = domainsInfo.appDownloadUrl;
            String androidDownloadUrl = downUrl.androidDownloadUrl;
            String localAndroidDownloadUrl = downUrl.localAndroidDownloadUrl;
            DialogUtil.showCommonDialog(this
                    , null
                    , loginErrorInfo
                    , getString(com.veltevio.wxwork.R.string.btn_download_url)
                    , getString(R.string.common_cancel)
                    , (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // The saved file name is the MD5 of the local download URL plus
                            // ".apk", so the same URL always maps to the same file name.
                            DownloadAppUtils.appName = CryptorUtils.md5(localAndroidDownloadUrl) + ".apk";
                            DownloadAppUtils.canCancelable = true;
                            DownloadAppUtils.getInstance().downloadapk(
                                    androidDownloadUrl,
                                    localAndroidDownloadUrl,
                                    null,
                                    0
                            );
                        }
                    });
        } else {
            DialogUtil.showCommonDialog(this
                    , null
                    , loginErrorInfo
                    , getString(R.string.common_ok)
                    , null
                    , (dialog, which) -> {
                    });
        }
    }

    /**
     * Tells the user the login type changed; OK re-fetches the domain config and then runs
     * onLoginConfigRefreshSucceed.
     */
    protected void showLoginConfigChangeError() {
        DialogUtil.showCommonDialog(this, null, getString(R.string.reminder),
                getString(R.string.login_type_changed), 32767,
                getString(R.string.common_ok), null, false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkLoginType(LoginModeUtil.LoginType.TYPE_UNKNOWN, new OnCheckLoginTypeListener() {
                            @Override
                            public void callback(boolean success, int errCode) {
                                onLoginConfigRefreshSucceed();
                            }
                        });
                    }
                });
    }

    protected DialogInterface.OnClickListener mShowErrorDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            WwLog.i(TAG, "mShowErrorDialogListener onClick, mIsLocalH5Login", mIsLocalH5Login, " which", which);
            if (mIsLocalH5Login && which == DialogInterface.BUTTON_POSITIVE) {
                WwLoginKeys.DomainsInfo domainsInfo = Application.getInstance().GetSettingManager().getDomainsInfo();
                // The bundled page is reopened with back disabled only when the corpid is positive
                // and its asset folder holds index.html; otherwise only a log line is written.
                if (domainsInfo != null && domainsInfo.corpid > 0 && isLocalLoginFileExist(String.valueOf(domainsInfo.corpid))) {
                    do3rdLocalH5Login(domainsInfo.corpid, true);
                } else {
                    WwLog.i(TAG, "mShowErrorDialogListener onClick, domainsInfo ", domainsInfo == null ? "null" : domainsInfo.corpid);
                }
            }
        }
    };

    /**
     * Picks a dialog by server code: 157 offers a password reset, 159 clears device data, 164
     * handles an old client version, 2 and 171 offer forget-password, and all others show a plain
     * error.
     */
    protected void showLoginError(String errMsg, int serverCode) {
        if (serverCode == 157) {
            DialogUtil.showCommonDialog(this, getString(com.veltevio.wxwork.R.string.login_fail),
                    errMsg, getString(R.string.login_password_reset), getString(R.string.common_cancel),
                    (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            onResetPasswordViewClicked();
                            // Clears the subclass's input after reset is chosen.
                            clearInput();
                        }
                    });
        } else if (serverCode == 159) {
            deviceCleared(com.veltevio.wxwork.R.string.login_fail, errMsg);
        } else if (serverCode == 164) {
            WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();
            // With a minimum version check in the domain info the upgrade flow runs; without it a
            // plain error is shown.
            if (domainsInfo != null && domainsInfo.minPermitVerCheck != null) {
                UpgradeManager.handleClientVerLow(this);
            } else {
                DialogUtil.showCommonDialog(mContext,
                        getString(com.veltevio.wxwork.R.string.login_fail),
                        errMsg,
                        WwUtil.getString(R.string.common_ok),
                        null,
                        mShowErrorDialogListener);
            }
        } else if (serverCode == 2 || serverCode == 171) {
            // For 171 forget-password is the positive button and cancel the negative; for 2 OK is
            // positive and forget-password negative. Each case reacts only to its forget-password
            // button.
            boolean showForgetPassword = serverCode == 171;
            if (WeworkUtil.isSupportForgetPwd()) {
                String title = getString(com.veltevio.wxwork.R.string.login_fail);
                String positiveText = showForgetPassword ? getString(R.string.login_password_forget) : getString(R.string.common_ok);
                String negativeText = showForgetPassword ? getString(R.string.common_cancel) : getString(R.string.login_password_forget);
                DialogUtil.showCommonDialog(this, title,
                        errMsg, positiveText, negativeText,
                        (dialog, which) -> {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    if (!showForgetPassword) {
                                        onForgetPwdViewClicked(currentLoginName);
                                    }
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    if (showForgetPassword) {
                                        onForgetPwdViewClicked(currentLoginName);
                                    }
                                    break;
                            }
                        });
            } else {
                // Without forget-password support, a plain error is shown.
                showError(com.veltevio.wxwork.R.string.login_fail, errMsg);
            }
        } else {
            DialogUtil.showCommonDialog(mContext,
                    getString(com.veltevio.wxwork.R.string.login_fail),
                    errMsg,
                    WwUtil.getString(R.string.common_ok),
                    null,
                    mShowErrorDialogListener);
        }
    }

    /**
     * Hook for subclasses after the login config is reloaded.
     */
    protected void onLoginConfigRefreshSucceed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // On pads the default back handling runs; elsewhere back moves the task to the
                // background, or goes to the home page when that fails or throws.
                if (WwUtil.isPad()) {
                    return super.onKeyDown(keyCode, event);
                }

                // Sets the inherited mBackToFinish flag before the task is moved.
                mBackToFinish = true;
                try {
                    if (!moveTaskToBack(true)) {
                        WwUtil.goToHomePage(this);
                    }
                } catch (Throwable e) {
                    WwUtil.goToHomePage(this);
                    WwLog.log(Log.WARN, TAG, "onKeyDown moveTaskToBack: ", e);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A login that needs the account's phone verified first opens the safe verify screen with the
     * account's bound phone and mail; screens that know the typed password hand it on as well.
     */
    protected void loginNeedAuthMobile(Common.UserInfo info, int type) {
        boolean isBind = false;
        String internationalCode = "";
        String phone = "";
        String userId = "";
        String emailAddress = "";
        if (info != null) {
            // attr is tested against one fixed bit to fill the bind flag; with no user, all values
            // stay empty and the flag false.
            isBind = WwUtil.hasBit(info.attr, 1073741824L);
            internationalCode = new String(info.internationCode);
            phone = new String(info.mobile);
            userId = new String(info.name);
            emailAddress = new String(info.emailaddr);
        }
        // Uses the TYPE_START screen type, and the received server code is passed through as the
        // verify type.
        startActivity(LoginSafeVerifyInfoActivity.createIntent(this,
                LoginSafeVerifyInfoActivity.SafeVerifyType.TYPE_START.ordinal(), isBind, internationalCode, phone, emailAddress, userId, type, ""));
    }

    /**
     * Server codes that require safe verification via the bound phone.
     */
    private boolean needSafeVerify(int serverCode) {
        return serverCode == 151 ||
                serverCode == 175 ||
                serverCode == 152;
    }

    /**
     * Hook for subclasses to clear their input fields.
     */
    protected void clearInput() {
    }

    /**
     * Picks a forget-password path: unsupported config shows a tip, a positive auth type opens the
     * third-party reset URL, and otherwise the remembered account decides between the choose-type
     * screen and a server lookup.
     */
    protected void onForgetPwdViewClicked(String rememberedAccount) {
        if (!WeworkUtil.isSupportForgetPwd()) {
            showError(com.tencent.wework.login.R.string.common_tips,
                    getString(R.string.login_config_failed_no_pub_key));
            return;
        }
        if (WwUtil.IWWUTIL_DELEGATE.getAuthType() > 0) {
            String url = WwUtil.IWWUTIL_DELEGATE.getThirdResetPwdUrl();
            // A blank URL shows the delegate's auth error text instead.
            if (!TextUtil.isNullOrEmptyWithTrim(url)) {
                JsWebActivity.startWebActivityForAuth(getString(R.string.login_password_forget)
                        , UrlFormatter.complementWebUrl(url));
            } else {
                String defFail = WwUtil.IWWUTIL_DELEGATE.getAuthErrMsg();
                DialogUtil.showCommonDialog(this, getString(R.string.common_tips), defFail, WwUtil.getString(R.string.common_ok), null);
            }
        } else {
            // With no account, a server-side account search opens if the feature switch allows it;
            // otherwise the user is told to enter an account.
            if (StringUtil.isNullOrEmpty(rememberedAccount)) {
                if (!FeatureSwitchConfig.isSupportFindAccountByServerConfig()) {
                    DialogUtil.showCommonDialog(this, getString(R.string.common_tips),
                            getString(R.string.login_forget_password_empty_account_tips),
                            WwUtil.getString(R.string.common_ok), null);
                } else {
                    Intent intent = LoginForgetPasswordChooseTypeActivity.createIntent(this, true);
                    startActivity(intent);
                }
            } else {
                LocalLoginEngine.loginForgetPasswordInfo(rememberedAccount, new ILoginForgetPasswordInfoCallback() {
                    @Override
                    public void onResult(int serverCode, int errCode, int step, String errMsg, byte[] payload) {
                        if (serverCode == 0 && errCode == 0) {
                            LoginProto.ForgetPwdInfoRsp forgetPwdInfoRsp = null;
                            try {
                                // A parse failure leaves the response null, which
                                // noMobileAndNoEmail treats as no contact, leading to the info
                                // finish screen.
                                forgetPwdInfoRsp = LoginProto.ForgetPwdInfoRsp.parseFrom(payload);
                            } catch (Throwable e) {
                            }
                            if (noMobileAndNoEmail(forgetPwdInfoRsp)) {
                                Intent intent = LoginForgetPasswordFinishActivity.createIntent(SuperWxAuthActivity.this, LoginForgetPasswordFinishActivity.EnterType.TYPE_INFO);
                                SuperWxAuthActivity.this.startActivity(intent);
                                SuperWxAuthActivity.this.overridePendingTransition(com.tencent.wework.login.R.anim.common_slide_bottom_in, com.tencent.wework.login.R.anim.persistent);
                                return;
                            }
                            // A mobile or email account has a code sent straight away; other
                            // account types open the choose-type screen with the raw payload.
                            if (handleMobileOrEmailForgetPwd(forgetPwdInfoRsp, rememberedAccount)) {
                                return;
                            }

                            Intent intent = LoginForgetPasswordChooseTypeActivity.createIntent(SuperWxAuthActivity.this, rememberedAccount, payload);
                            SuperWxAuthActivity.this.startActivity(intent);
                        } else {
                            // A failed lookup falls back to the same account search or an error
                            // tip, by the same feature switch.
                            if (!FeatureSwitchConfig.isSupportFindAccountByServerConfig()) {
                                DialogUtil.showCommonDialog(SuperWxAuthActivity.this, SuperWxAuthActivity.this.getString(R.string.common_tips),
                                        SuperWxAuthActivity.this.getString(R.string.login_forget_password_error_account_tips),
                                        WwUtil.getString(R.string.common_ok), null);
                            } else {
                                Intent intent = LoginForgetPasswordChooseTypeActivity.createIntent(SuperWxAuthActivity.this, true);
                                SuperWxAuthActivity.this.startActivity(intent);
                            }
                            return;
                        }
                    }
                });
            }
        }
    }

    /**
     * True when the response is missing or both mobile and email are empty.
     */
    private boolean noMobileAndNoEmail(LoginProto.ForgetPwdInfoRsp forgetPwdInfoRsp) {
        if (forgetPwdInfoRsp == null) {
            return true;
        }
        String mobile = new String(forgetPwdInfoRsp.mobile);
        String email = new String(forgetPwdInfoRsp.email);
        return StringUtil.isNullOrEmpty(mobile) && StringUtil.isNullOrEmpty(email);
    }

    /**
     * Filled by handleMobileOrEmailForgetPwd and read again inside its callback to build the
     * verify screen.
     */
    String mInternationalCode, mMobile, mEmail;

    private boolean handleMobileOrEmailForgetPwd(LoginProto.ForgetPwdInfoRsp forgetPwdInfoRsp, String rememberedAccount) {
        int accountType = forgetPwdInfoRsp.type;
        // Only type 1 (mobile) and type 2 (email) are handled here; any other type returns false
        // so the caller opens the choose-type screen.
        if (accountType != 1
                && accountType != 2) {
            return false;
        }
        if (accountType == 1) {
            // For a mobile account the typed account is the phone number and the international
            // code comes from the response.
            mInternationalCode = new String(forgetPwdInfoRsp.internationCode);
            mMobile = rememberedAccount;
        } else {
            mEmail = rememberedAccount;
        }
        // Requests a verify code for the account with the RSA key; success opens the code screen,
        // failure shows the server message or a generic failure text.
        LocalLoginEngine.loginForgetPasswordGetAuthCodeInRememberAccount(accountType, mInternationalCode, mMobile, mEmail, new String(forgetPwdInfoRsp.userid), ConfigFactory.getRSAPublicKey(), new ICommonLoginCallback() {
            @Override
            public void onLogin(int serverCode, int errCode, int step, String errMsg) {
                if (serverCode == 0 && errCode == 0) {
                    Intent intent = LoginForgetPasswordVerifyCodeActivity.createIntent(SuperWxAuthActivity.this, new String(forgetPwdInfoRsp.userid), accountType, mInternationalCode, mMobile, mEmail);
                    startActivity(intent);
                } else {
                    showError(com.tencent.wework.login.R.string.common_tips, StringUtil.isNullOrEmpty(errMsg) ? getString(com.tencent.wework.login.R.string.common_operate_fail) : errMsg);
                }
            }
        });
        // Returns true once the request is sent, before its result, so the caller stops.
        return true;
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }

    protected void onResetPasswordViewClicked() {
        LoginResetPasswordActivity.start(this);
    }

    protected void onLoginConfigClicked() {
        onLoginConfigClicked(true);
    }

    /**
     * The flag is sent under the isConfigByOrgDomain key; the window is forced out of full screen
     * before the config screen opens for REQUEST_CODE_REFRESH_DOMAININSO.
     */
    protected void onLoginConfigClicked(boolean isShowTitleBar) {
        Intent intent = LoginConfigActivity.createIntent(this);
        intent.putExtra("isConfigByOrgDomain", isShowTitleBar);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        WwUtil.startActivitySafely(this, RequestCode.REQUEST_CODE_REFRESH_DOMAININSO, intent);
    }

    /**
     * Connection to the third-party login service; once connected and the binder converts, it asks
     * for a login code at once.
     */
    ServiceConnection sc = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            WwLog.w(TAG, "onServiceConnected start...");
            weworkLocalInterfaceImpl = IWeworkLocalInterface.Stub.asInterface(service);
            if (weworkLocalInterfaceImpl == null) {
                WwLog.w(TAG, "onServiceConnected service is null");
                return;
            }

            requestLoginCode();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            WwLog.w(TAG, "onServiceDisconnected");
            // Clearing the interface makes the next do3rdAppLogin bind again instead of calling a
            // dead binder.
            weworkLocalInterfaceImpl = null;
        }
    };

    /**
     * Shows progress, calls the remote service off the main thread, then returns the code on the
     * main thread through on3rdAppAuthFinish as result 0; a RemoteException reports result -1 and
     * a generic failure.
     */
    private void requestLoginCode() {
        showProgress(WwUtil.getString(R.string.logining));
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    final String code = weworkLocalInterfaceImpl.requestLoginCode();
                    WwLog.w(TAG, "onServiceConnected", code);
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            on3rdAppAuthFinish(0, code);
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            on3rdAppAuthFinish(-1, null);
                            showError(com.veltevio.wxwork.R.string.login_fail, WwUtil.getString(com.veltevio.wxwork.R.string.login_fail_unknow));
                        }
                    });
                }
            }
        });
    }

    private IWeworkLocalInterface weworkLocalInterfaceImpl = null;
    private Context mBoundContext = null;

    private String getAuth3rdAppPackageName() {
        return WwUtil.IWWUTIL_DELEGATE.getAuth3rdAppPackageName();
    }

    private String getAuth3rdAppServiceActionName() {
        return WwUtil.IWWUTIL_DELEGATE.getAuth3rdAppServiceActionName();
    }

    private boolean hasConfig3rdAppDownloadUrl() {
        return !TextUtils.isEmpty(get3rdAppDownloadUrl());
    }

    /**
     * Reads the downloadurl query parameter from the third login schema; a schema without it
     * yields no URL, so no download is offered.
     */
    private String get3rdAppDownloadUrl() {
        return Uri.parse(LoginModeUtil.getThirdLoginType().getSchema()).getQueryParameter("downloadurl");
    }

    /**
     * A schema starting with "http" (so https as well) opens as a web page; anything else is
     * treated as an app scheme. An empty schema only shows a toast.
     */
    public void handle3rdAppLogin() {
        String schema = LoginModeUtil.getThirdLoginType().getSchema();
        WwLog.i(TAG, "handle3rdAppLogin", "scheme", schema);
        if (TextUtils.isEmpty(schema)) {
            ToastUtil.showToast("scheme is empty", Toast.LENGTH_SHORT);
            return;
        }
        if (schema.startsWith("http")) {
            do3rdH5Login(schema);
        } else {
            do3rdAppLogin(schema);
        }
    }

    private void do3rdH5Login(String schema) {
        JsWebFragment.Param param = new JsWebFragment.Param();
        param.urlString = schema;
        // 隐藏部分右上角菜单项
        param.hidenRightMenuId = new int[]{2000, 2001, 2002};
        Intent intent = JsWebActivity.obtainIntent(this, param);
        // from type 13 and the pending-resume flag make returning to this screen reset the login
        // button.
        intent.putExtra("extra_from_type", 13);
        startActivity(intent);
        mOnResumeSetLoginButtonLoginingState = true;
    }

    private boolean mOnResumeSetLoginButtonLoginingState = false;

    public void do3rdLocalH5Login(long corpid, boolean isForbidBack) {
        // Skips the page when already logged in, unless a third-party auth login is running.
        if (WwUtil.isLogined() && !AppStatusUtil.is3rdAuthLogining()) {
            WwLog.i(TAG, "isLogined, stop do3rdLocalH5Login");
            return;
        }
        WwLog.i(TAG, "do3rdLocalH5Login corpid : ", corpid);
        mIsLocalH5Login = true;
        JsWebFragment.Param param = new JsWebFragment.Param();
        param.urlString = String.format("%s%d%s", LOCAL_H5_LOGIN_PATH, corpid, "/index.html");
        Intent intent = JsWebActivity.obtainIntent(this, param);
        intent.putExtra("extra_from_type", 13);
        intent.putExtra("extra_local_h5_login", true);
        intent.putExtra("extra_forbid_back", isForbidBack);
        startActivityForResult(intent, RequestCode.REQUEST_CODE_LOCAL_H5_LOGIN);
        mOnResumeSetLoginButtonLoginingState = true;
    }

    /**
     * Checks for index.html in the corpid's folder under localH5Login in the app assets; any
     * exception while listing is logged and counts as absent.
     */
    public static boolean isLocalLoginFileExist(String corpid) {
        AssetManager assetManager = WwUtil.APPLICATION_CONTEXT.getAssets();
        try {
            for (String folder : assetManager.list(LOCAL_H5_LOGIN_FOLDER)) {
                if (folder.equals(corpid)) {
                    for (String file : assetManager.list(LOCAL_H5_LOGIN_FOLDER + "/" + corpid)) {
                        if (file.equals("index.html")) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            WwLog.e(TAG, "isAssetsFileExist exception : ", ex.getMessage());
            return false;
        }
        return false;
    }

    private void do3rdAppLogin(String schema) {
        final String pkgName = getAuth3rdAppPackageName();
        final String actionName = getAuth3rdAppServiceActionName();

        WwLog.i(TAG, "do3rdAppLogin", "pkgName", pkgName, "actionName", actionName);
        // Chooses one of four actions: open an app by scheme, bind a login service, offer a
        // download, or show a tip.
        final int activity = 1;
        final int service = 2;
        final int download = 3;
        final int tips = 4;
        int doWhat;
        // Without a package and service action, the scheme is opened when some activity handles
        // it; otherwise a download URL leads to download, and a tip is the last resort.
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(actionName)) {
            if (WwUtil.isSchemeActivitySupported(schema)) {
                doWhat = activity;
            } else if (hasConfig3rdAppDownloadUrl()) {
                doWhat = download;
            } else {
                doWhat = tips;
            }
        } else {
            // With both names set, a service is used only when the package is installed and the
            // action is supported; otherwise the download or tip fallback applies.
            if (WwUtil.isApkExist(pkgName)) {
                if (WwUtil.isActionServiceSupported(actionName)) {
                    doWhat = service;
                } else if (hasConfig3rdAppDownloadUrl()) {
                    doWhat = download;
                } else {
                    doWhat = tips;
                }
            } else {
                if (hasConfig3rdAppDownloadUrl()) {
                    doWhat = download;
                } else {
                    doWhat = tips;
                }
            }
        }

        WwLog.i(TAG, "do3rdAppLogin", "doWhat", doWhat);
        final String appName = LoginModeUtil.getThirdLoginType().getAppName();
        switch (doWhat) {
            case activity:
                WwLog.log(Log.INFO, TAG, "Request 3rd app to login:" + schema);
                if (TextUtils.isEmpty(schema)) {
                    return;
                }
                // A scheme without a colon gets one appended, so "abc" becomes "abc:" before the
                // app is opened.
                if (!schema.contains(":")) {
                    schema = schema + ":";
                }

                showProgress(WwUtil.getString(R.string.logining));
                WWAPIHelper.open3rdAppForLogin(schema, SuperWxAuthActivity.this);

                break;

            case service:
                // An already connected service is asked for a code directly; otherwise binding
                // starts and the connection callback asks.
                if (weworkLocalInterfaceImpl != null) {
                    requestLoginCode();
                } else {
                    final Intent intent = new Intent();
                    intent.setPackage(pkgName);
                    intent.setAction(actionName);
                    boolean ret = bindService(intent, sc, BIND_AUTO_CREATE);
                    // Records the bound context so onDestroy can unbind with it; if the activity
                    // bind fails, the application context is tried and recorded on success.
                    mBoundContext = ret ? this : null;
                    WwLog.i(TAG, "do3rdAppLogin bindService ret", ret);
                    if (!ret) {
                        if (getApplicationContext().bindService(intent, sc, BIND_AUTO_CREATE)) {
                            mBoundContext = getApplicationContext();
                        }
                        WwLog.i(TAG, "do3rdAppLogin bindService using ApplicationContext ret", ret);
                    }
                }
                break;

            case download:
                DialogUtil.showCommonDialog(SuperWxAuthActivity.this, null,
                        WwUtil.getString(com.veltevio.wxwork.R.string.no_install_app_tip, appName, appName),
                        WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialog.dismiss();
                                        break;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        final Intent intent = new Intent();
                                        // Opens the download URL from the schema in a viewer with
                                        // a VIEW intent.
                                        Uri content_url = Uri.parse(get3rdAppDownloadUrl());
                                        intent.setData(content_url);
                                        intent.setAction("android.intent.action.VIEW");
                                        startActivity(intent);
                                        break;
                                }
                            }
                        });
                updateAuthBtnStatus(false);

                break;

            case tips:
                DialogUtil.showCommonDialog(SuperWxAuthActivity.this, null,
                        WwUtil.getString(com.veltevio.wxwork.R.string.no_install_app_tip, appName, appName),
                        WwUtil.getString(R.string.common_ok), null);
                updateAuthBtnStatus(false);

                break;
        }
    }

    protected void changePasswordFirstTime(boolean expire) {
        changePasswordFirstTime(expire, null);
    }

    @Override
    public void changePasswordFirstTime(boolean expire, Common.UserInfo userInfo) {
        // Marks the password change before opening password initialization, with the old password
        // from getOldPasswordFirstTime.
        CertHelperKt.markChangePwd();
        LocalLoginPasswordInitializationActivity.start(
                SuperWxAuthActivity.this,
                LocalLoginPasswordInitializationActivity
                        .obtainIntentGetStChangePassword(SuperWxAuthActivity.this, getOldPasswordFirstTime(),
                                expire, userInfo), RequestCode.REQUEST_CODE_MODIFY_PASSWORD);
    }

    /**
     * Subclasses return the typed password; the base returns empty.
     */
    protected String getOldPasswordFirstTime() {
        return "";
    }

    /**
     * Tells the user the password must be reset; OK opens password initialization with an empty
     * old password.
     */
    protected void handleUnlockResetPwd() {
        DialogUtil.showCommonDialog(this, getString(R.string.common_tips),
                getString(R.string.login_need_reset_pwd_tips),
                getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent changeIntent = LocalLoginPasswordInitializationActivity.obtainIntent(SuperWxAuthActivity.this, "");
                            LocalLoginPasswordInitializationActivity.start(SuperWxAuthActivity.this, changeIntent, RequestCode.REQUEST_CODE_MODIFY_PASSWORD);
                        }
                    }
                });
    }

    interface OnCheckLoginTypeListener {
        void callback(boolean ycLogin, int errCode);
    }

    /**
     * Refreshes the domain config and reports through the listener whether loginType is supported;
     * the result code is passed along.
     */
    protected void checkLoginType(final LoginModeUtil.LoginType loginType, final OnCheckLoginTypeListener listener) {
        LocalLoginEngine.refreshDomain(true, new LocalLoginEngine.IFetchDomainsCallback() {

            @Override
            public void onResult(int serverCode, int localCode, int step, WwLoginKeys.DomainsInfo domainsInfo) {
                // Codes 161 to 163 show a risk dialog on the handler's thread; the negative button
                // (continue to login) reports success with code 0 and the positive (cancel) only
                // resets the button. No result is reported in the cancel case.
                if (serverCode == 163
                        || serverCode == 162
                        || serverCode == 161) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showCommonDialog(SuperWxAuthActivity.this, getString(R.string.login_err_safe_risk)
                                    , getString(R.string.login_err_corp_cer_expire)
                                    , getString(R.string.common_cancel)
                                    , getString(R.string.login_err_continue_to_login)
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    listener.callback(true, 0);
                                                    break;
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    updateAuthBtnStatus(false);
                                                    break;
                                            }
                                        }
                                    });
                        }
                    });
                    return;
                }

                // 154 and 155 always report unsupported with their code; any other code asks
                // LoginModeUtil whether the type is supported.
                if (serverCode == 155) {
                    listener.callback(false, serverCode);
                } else if (serverCode == 154) {
                    listener.callback(false, serverCode);
                } else {
                    boolean support = LoginModeUtil.isSupportLoginType(loginType);
                    listener.callback(support, serverCode);
                }
            }
        });
    }

    protected boolean isAnXin() {
        // Compares the app type case-insensitively with "ANXIN".
        return "ANXIN".equalsIgnoreCase(WwUtil.APP_TYPE);
    }

    /**
     * Menu with server settings, which reloads config on return, and forget-password for the given
     * account.
     */
    protected void showAnXinMoreDialog(final String account) {
        new QMUIDialog.MenuDialogBuilder(this)
                .addItem(new QMUIDialogMenuItemView.TextItemView(this, getString(R.string.login_setting)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LoginServerSettingActivity.start(SuperWxAuthActivity.this, LoginServerSettingActivity.obtainIntent(SuperWxAuthActivity.this), RequestCode.REQUEST_CODE_REFRESH_DOMAININSO);
                    }
                })
                .addItem(new QMUIDialogMenuItemView.TextItemView(this, getString(R.string.login_password_forget)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onForgetPwdViewClicked(account);
                    }
                })
                .create().show();
    }

    /**
     * Does nothing without network or with a blank domain name; otherwise the button is disabled
     * and progress shown until the fetch returns.
     */
    protected void saveOrgDomain(String orgDomainName, ConfigurableTextView saveOrgDomainBtn,
                                 final OnSaveOrgDomainListener listener) {
        if (!checkNetWorkConnected(true)) {
            return;
        }

        if (TextUtil.isNullOrEmptyWithTrim(orgDomainName)) {
            return;
        }
        WwUtil.hideSoftInput(this);
        ViewUtil.setViewEnable(saveOrgDomainBtn, false);
        showProgress(WwUtil.getString(R.string.common_waiting));
        LocalLoginEngine.fetchDomainByAgencyName(true, orgDomainName, new LocalLoginEngine.AgencyCallback() {
            @Override
            public void onCallback(final int resultCode, final String msg) {
                dismissProgress();
                ViewUtil.setViewEnable(saveOrgDomainBtn, true);
                // On 0 the listener runs; -1001 shows a dialog with the server text or a default;
                // other codes show the text as a toast.
                if (resultCode == 0) {
                    if (null != listener) {
                        listener.success();
                    }
                } else {
                    if (-1001 == resultCode) {
                        String errMsg = msg;
                        if (StringUtil.isNullOrEmpty(errMsg)) {
                            errMsg = getString(R.string.login_org_domain_common_error_tips);
                        }
                        DialogUtil.showCommonDialog(SuperWxAuthActivity.this, getString(R.string.reminder),
                                errMsg, SuperWxAuthActivity.this.getString(R.string.common_ok), null);
                    } else {
                        ToastUtil.showLongToastAtMainThread(msg);
                    }
                }
            }
        });
    }

    interface OnSaveOrgDomainListener {
        void success();
    }

    /**
     * Asks for a colleague's phone in a dialog that starts with the default country code; a
     * failure in show is ignored.
     */
    private void handleVerifyColleagueMobile() {
        InternationalCodeEngine.INSTANCE.initData(this);
        mInternationalPhoneInputDialog = new InternationalPhoneInputDialog(this);
        mInternationalPhoneInputDialog.config(
                getString(R.string.login_safe_verify_identity_verify),
                getString(R.string.login_safe_verify_identity_verify_tips),
                CountryNumberData.newDefaultInstance(),
                getString(R.string.login_verify_str),
                getString(R.string.common_cancel),
                phoneInputListener
        );
        try {
            mInternationalPhoneInputDialog.show();
        } catch (Exception ex) {
        }
        WwUtil.showSoftInput(mInternationalPhoneInputDialog.getPhoneInputEditText());
    }

    private InternationalPhoneInputDialog mInternationalPhoneInputDialog = null;

    /**
     * Button 1 verifies, 2 closes the dialog, 3 opens the country code picker, whose result fills
     * the dialog in onActivityResult.
     */
    InternationalPhoneInputDialogListener phoneInputListener = new InternationalPhoneInputDialogListener() {

        @Override
        public void onDialogClick(int which, String internationalCode, String mobile) {
            switch (which) {
                case 1:
                    // An invalid number only shows a toast and the dialog stays open.
                    if (!PhoneNumberUtil.isPhoneNumber(internationalCode, mobile)) {
                        ToastUtil.showLongToastAtMainThread(com.tencent.wework.login.R.string.phonenumber_format_error_tips);
                        return;
                    }
                    showProgress(getString(com.tencent.wework.login.R.string.common_waiting));
                    // The number is sent as "+", code and mobile joined; code "44" with mobile
                    // "7000000000" becomes "+447000000000".
                    LocalLoginEngine.loginSafeVerifyAuthUserIDCode("+" + internationalCode + mobile, new ICommonLoginWithUserInfoCallback() {
                        @Override
                        public void onLogin(int serverCode, int errcode, int step, String errmsg, Common.UserInfo user) {
                            dismissProgress();
                            if (errcode == 0 && serverCode == 0) {
                                ToastUtil.showImageToast(getString(com.tencent.wework.login.R.string.login_safe_verify_verify_success), com.tencent.wework.login.R.drawable.icon_success);
                                // On success the enterprise info screen opens with request code 0;
                                // local error -2032 opens the fail screen with the user's name.
                                LocalNormalEnterpriseInfoActivity.start(SuperWxAuthActivity.this, 0);
                            } else if (errcode == -2032) {
                                String name = null;
                                if (null != user && null != user.name) {
                                    name = new String(user.name);
                                }

                                Intent intent = LoginSafeVerifyInfoActivity.createIntent(SuperWxAuthActivity.this,
                                        LoginSafeVerifyInfoActivity.SafeVerifyType.TYPE_FAIL.ordinal(), errmsg, name);
                                startActivity(intent);
                            } else {
                                ToastUtil.showLongToastAtMainThread(StringUtil.isNullOrEmpty(errmsg) ?
                                        getString(com.tencent.wework.login.R.string.login_safe_verify_verify_code_error) : errmsg);
                            }
                        }
                    });
                    break;
                case 2:
                    mInternationalPhoneInputDialog.dismiss();
                    break;

                case 3: {
                    startActivityForResult(InternationalCodeSelectorActivity.obtainIntent(SuperWxAuthActivity.this,
                            1), RequestCode.REQUEST_CODE_SELECT_INTERNATIONAL_CODE);
                }
                break;
            }
        }
    };

    /**
     * Full opacity when there is input, 0.4 otherwise; a null view is ignored.
     */
    public static void setButtonAlpha(ConfigurableTextView view, boolean hasInput) {
        if (view == null) {
            return;
        }
        if (hasInput) {
            view.setAlpha(1);
        } else {
            view.setAlpha(0.4f);
        }
    }

    /**
     * Shows progress, deletes the root and internal data directories on a background thread, then
     * returns to the main thread to close progress and show the error.
     */
    public void deviceCleared(final int titleResId, final String msg) {
        final WWProgressDialog progress = WWProgressDialog.getProgressDialog(
                this, WwUtil.getString(R.string.logout_device_clear_progress), null);
        try {
            progress.show();
        } catch (Throwable e) {
        }

        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isOK = FileUtil.delDir(new File(FileUtil.getRootDirPath()));
                    WwLog.log(Log.INFO, TAG, "deviceCleared delDir Path: " + FileUtil.getRootDirPath() + ":"
                            + isOK);
                } catch (Throwable e) {
                    WwLog.log(Log.WARN, TAG, "deviceCleared delDir getRootDirPath: ", e);
                }

                // Each directory has its own try, so a failure on the first still lets the second
                // be deleted.
                try {
                    boolean isOK = FileUtil.delDir(new File(FileUtil.getInternal()));
                    WwLog.log(Log.INFO, TAG, "deviceCleared delDir Path: " + FileUtil.getInternal() + ":" + isOK);
                } catch (Throwable e) {
                    WwLog.log(Log.WARN, TAG, "deviceCleared delDir getInternal: ", e);
                }

                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            showError(titleResId, msg);
                        } catch (Throwable e) {
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the one used for the enterprise list; OK enables gestures, marks
            // admin gesture verification and opens the main screen, any other result marks it
            // unverified.
            case 1: {
                if (resultCode == RESULT_OK) {
                    Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().SetGestureEnable(true);
                    CertHelperKt.markVerifyGestureByAdmin(true);
                    // 验证手势成功就进入主页
                    WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(false));
                } else {
                    CertHelperKt.markVerifyGestureByAdmin(false);
                }
            }
            break;
            case RequestCode.REQUEST_CODE_REFRESH_DOMAININSO: {
                if (resultCode == RESULT_OK) {
                    // After a config change, pads restart the login screen and phones run the
                    // refresh hook on the main thread.
                    if (WwUtil.isPad()) {
                        WeworkUtil.startLoginActivity(this, true, true);
                    } else {
                        Threads.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                onLoginConfigRefreshSucceed();
                            }
                        });
                    }
                }
            }
            break;

            case RequestCode.REQUEST_CODE_SELECT_INTERNATIONAL_CODE: {
                if (resultCode == RESULT_OK) {
                    // Puts the picked country code into the open verify dialog.
                    mInternationalPhoneInputDialog.setInternationalCode(
                            CountryNumberData.newInstance(data));
                }
            }
            break;
            case RequestCode.REQUEST_CODE_LOCAL_H5_LOGIN:
                if (resultCode == RESULT_OK) {
                    WwLog.i(TAG, "onActivityResult from JsWebFragment is ok, loginConfigRefresh");
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoginConfigRefreshSucceed();
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    /**
     * Makes the privacy name in the read-and-agree text a link that opens the privacy license
     * page.
     */
    protected void initReadAndAgreeTV(TextView textView) {
        String privacy = WwUtil.getString(R.string.login_notice_privacy);
        String tips = WwUtil.getString(R.string.notice_read, privacy);
        SpannableString spsTips = new SpannableString(tips);
        String privacyLicensePrefix = tips.split(privacy)[0];
        final int securityProtocolStartIndex = privacyLicensePrefix.length();
        textView.setText(WwLinkify.setSpanWithAction(
                spsTips,
                securityProtocolStartIndex,
                securityProtocolStartIndex + privacy.length(),
                WwUtil.getColor(R.drawable.text_gray_with_press_color),
                SpanConstants.LINKIFY_SPAN_BACK_COLOR_SENDOR,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonWebViewActivity
                                .startWebActivityOnlyOpen(
                                        WwUtil.getString(R.string.login_notice_privacy),
                                        WwUtil.getLoginPrivacyLicense(), true, true);
                    }
                }));
        textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
    }

    /**
     * Request codes for the results this screen starts; the enterprise list uses the literal 1
     * instead, and onActivityResult handles that separately.
     */
    public interface RequestCode {
        int REQUEST_CODE_MODIFY_PASSWORD = 100;
        int REQUEST_CODE_ENTERPRISE_INFO = 101;
        int REQUEST_CODE_SERVER_SETTING = 102;
        int REQUEST_CODE_WX_LOGIN_BIND_ACCOUNT = 103;
        int REQUEST_CODE_WX_LOGIN_ENTERPRISE_INFO = 104;
        int REQUEST_CODE_WX_LOGIN_GET_RSA = 105;
        int REQUEST_CODE_PWD_LOGIN_GET_RSA = 106;
        int REQUEST_CODE_FORGET_PWD_GET_RSA = 107;
        int REQUEST_CODE_REFRESH_DOMAININSO = 108;
        int REQUEST_CODE_SELECT_INTERNATIONAL_CODE = 109;
        int REQUEST_CODE_AUTH_FACE = 110;
        int REQUEST_CODE_LOCAL_H5_LOGIN = 111;
    }

    /**
     * These values equal the ret values handleNormalWxLogin checks, where 1 leads to account
     * binding and 2 to login.
     */
    public static final int LOCAL_WX_LOGIN_UNBIND = 1;
    public static final int LOCAL_WX_LOGIN_BIND = 2;
}
