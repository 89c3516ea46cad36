/*
 * Shows the signed-in member's card for a selected enterprise and runs the steps that finish a
 * login. Before this screen or the main screen opens, the user may be sent through certificate
 * login (fingerprint or gesture verification) and an admin-required gesture lock. The static entry
 * points first refuse to stack a duplicate of this screen. They then either start the certificate
 * flow or go straight to handleLoginSuccess. The certificate flow configures the SDK, may delete
 * and re-create the cert when a password-change flag is stored, and picks the next screen from the
 * result code. On the instance side, initData reads the selected entity from the enterprise
 * manager engine, initView fills the card, the Enter button or a returned gesture result completes
 * login, and the back button logs out.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.sharedpreference.SPManager;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonInfoCardView;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.launch.UpgradeManager;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.launch.WwGlobalEvent;
import com.tencent.wework.login.controller.LoginConfigFingerPrintActivity;
import com.tencent.wework.login.controller.LoginSuperFingerPrintActivity;
import com.tencent.wework.login.controller.LoginVerifyFingerPrintActivity;
import com.tencent.wework.login.controller.SuperWxAuthActivity;
import com.tencent.wework.login.model.CertHelperKt;
import com.tencent.wework.login.model.CertResult;
import com.tencent.wework.login.model.CertResultCodeConstant;
import com.tencent.wework.login.model.CertSdkWrapper;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.push.PushManager;
import com.tencent.wework.setting.controller.SettingGestureActivity;
import com.tencent.wework.setting.controller.SettingGesturePwdActivity;
import com.tencent.wework.setting.model.GesturePasswordManager;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.wework.setting.views.fingerprint.FingerprintFactory;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;

import moai.oss.OssDefine;

import org.jetbrains.annotations.Nullable;

public class LocalNormalEnterpriseInfoActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {
    private static final String TAG = "LocalNormalEnterpriseInfoActivity";
    private TopBarView mTopBarView;
    private CommonInfoCardView mCorpCardView;
    private ConfigurableTextView mEnterButtonView;
    /**
     * Read from the engine's selected entity in initData. Every configBriefInfo method checks it
     * for null again and finishes the activity when it is missing.
     */
    private EnterpriseEntity mEnterpriseEntity;
    /**
     * The four member fields are copied from the entity's staff info in initData. They stay null
     * when brief info or staff info is absent, and the card then receives null for those lines.
     */
    private String mMemberMobile = null;
    private String mMemberMail = null;
    private String mMemberPosition = null;
    private String mMemberHeadUrl = null;

    public static class RequestCode {
        /**
         * Used both when launching the gesture screens from handleGestureLock and when matching
         * their result in onActivityResult.
         */
        public static final int REQUEST_CODE_GESTRURE_BY_ADMIN = 1;
    }

    /**
     * Returns without doing anything if this screen is already on top. When the delegate supports
     * certificate login and no CA login has happened yet, it starts the certificate flow with the
     * given request code. In every other case, login completes at once through handleLoginSuccess.
     */
    public static void start(Activity activity, int requestCode) {
        if (WwActivityManager.getInstance().getTopActivity() instanceof LocalNormalEnterpriseInfoActivity) {
            WwLog.i(TAG,"duplicate activity");
            return;
        }

        if (WwUtil.IWWUTIL_DELEGATE.isSupportWw230CaLogin() && !CertHelperKt.hasCALogined()) {
            LoginSuperFingerPrintActivity.Companion.Param param = new LoginSuperFingerPrintActivity.Companion.Param();
            param.setRequestCode(requestCode);
            startCaLogin(activity, param);
        } else {
            handleLoginSuccess(activity);
        }
    }

    private static void startCaLogin(final Activity activity, final LoginSuperFingerPrintActivity.Companion.Param param) {
        // The gesture password is marked as passed before the SDK is configured. initData and
        // handleLoginSuccess set the same flag again later.
        GesturePasswordManager.getInstance().setGesturePwdPassed(true);
        final String caSdkConf = WwUtil.IWWUTIL_DELEGATE.getCaSdkConf();
        Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
        final String accountName = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo().accountName;
        // The corp id is decoded from the current profile's UTF-8 brief info. The account name
        // comes from the local login info. Both are reused if the cert has to be deleted and the
        // SDK configured again.
        final String corpId = StringUtil.getStringFromUTF8ByteString(profile.GetCorpBriefInfo().strCorpid);
        // The callback gets the SDK init result. If the need-change-password flag is stored in the
        // "keyCert" preferences (default false), the param is marked to reset the gesture and the
        // cert is deleted first. Otherwise the result goes straight to screen selection.
        CertSdkWrapper.getInstance().initConfig(caSdkConf, corpId, accountName, WwUtil.APPLICATION_CONTEXT, 0, result -> {
            SharedPreferences sp = SPManager.getSp("keyCert");
            boolean isNeedChangePwd = sp.getBoolean(CertHelperKt.getNeeChangepwdPrefix(), false);
            if (isNeedChangePwd) {
                param.setResetGesture(true);
                deleteCert(activity, param, caSdkConf, accountName, corpId);
            } else {
                startCaLoginActivity(activity, param, result);
            }
        });
    }

    /**
     * Runs as an async chain: delete the cert, run initConfig again with the same config, corp id
     * and account, then pass that second init result to finishDeleteCert. The result of the delete
     * itself is not inspected.
     */
    private static void deleteCert(Activity activity, LoginSuperFingerPrintActivity.Companion.Param param, String caSdkConf, String accountName, String corpId) {
        CertHelperKt.deleteCert(result -> CertSdkWrapper.getInstance().initConfig(caSdkConf, corpId, accountName, WwUtil.APPLICATION_CONTEXT, 0, result1 -> finishDeleteCert(activity, param, result1)));
    }

    private static void finishDeleteCert(Activity activity, LoginSuperFingerPrintActivity.Companion.Param param, CertResult result) {
        // The need-change-password flag is cleared with a synchronous commit, so the next
        // startCaLogin takes the normal branch instead of deleting the cert again.
        SPManager.getSp("keyCert").edit().putBoolean(CertHelperKt.getNeeChangepwdPrefix(), false).commit();
        startCaLoginActivity(activity, param, result);
    }

    /**
     * Picks the next screen from the SDK result code. Cert not found goes to handleNoCert. OK goes
     * to fingerprint verification only when the stored CA login type is 1; otherwise gesture
     * verification runs with hasCreateCert true. Any other code goes to fingerprint setup.
     * Example: an OK result with no stored type reads the default 2, so verifyGesture runs and
     * this method starts no intent.
     */
    private static void startCaLoginActivity(Activity activity, LoginSuperFingerPrintActivity.Companion.Param param, CertResult result) {
        // The global flag is set before any branch, including the branches that return early.
        WwGlobalEvent.isStartingCaLogin = true;
        Intent intent;
        if (result.getResultCode() == CertResultCodeConstant.SAR_CERT_NOT_FOUNT.getResultCode()) {
            intent = handleNoCert(activity, param);
            if (intent == null) return;
        } else if (result.getResultCode() == CertResultCodeConstant.SAR_OK.getResultCode()) {
            SharedPreferences sharedPreferences = SPManager.getSp("keyCert");
            int caLoginType = sharedPreferences.getInt(CertHelperKt.getSPCALoginTypePrefix(), 2);
            if (1 != caLoginType) {
                param.setHasCreateCert(true);
                LoginSuperFingerPrintActivity.Companion.verifyGesture(activity, param);
                return;
            }
            intent = LoginSuperFingerPrintActivity.Companion.createIntent(activity, param, LoginVerifyFingerPrintActivity.class);
        } else {
            intent = LoginSuperFingerPrintActivity.Companion.createIntent(activity, param, LoginConfigFingerPrintActivity.class);
        }

        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * When fingerprint hardware is detected, returns the fingerprint-setup intent. Otherwise it
     * starts gesture verification itself with hasCreateCert false and returns null, which makes
     * the caller return without starting anything.
     */
    @Nullable
    private static Intent handleNoCert(Activity activity, LoginSuperFingerPrintActivity.Companion.Param param) {
        if (FingerprintFactory.createInstance().isHarewareDetected()) {
            return LoginSuperFingerPrintActivity.Companion.createIntent(activity, param, LoginConfigFingerPrintActivity.class);
        } else {
            param.setHasCreateCert(false);
            LoginSuperFingerPrintActivity.Companion.verifyGesture(activity, param);
            return null;
        }
    }

    private static void startEnterpriseInfoActivity(Activity activity, int requestCode) {
        WwLog.d(TAG, "start", "requestCode", requestCode);
        ArrayList<EnterpriseEntity> enterpriseList = EnterpriseService.getInstance().getLoginInfoEnterpriseList();
        // A null or empty login-info list skips this screen and completes login directly.
        if (WwUtil.isEmpty(enterpriseList)) {
            WwLog.i(TAG, "start", "enterpriseList size", WwUtil.getSize(enterpriseList));
            handleLoginSuccess(activity);
        } else {
            // Only the first enterprise in the list is shown. obtainIntent also stores it as the
            // engine's selected entity, which is where initData reads it from.
            final Intent intent = obtainIntent(activity, enterpriseList.get(0), true);
            intent.setClass(activity, LocalNormalEnterpriseInfoActivity.class);
            WwUtil.startActivitySafely(activity, requestCode, intent);
        }
    }


    /**
     * Runs the same duplicate check and routing as the two-argument start, but also sets login
     * type 4 on the param for the certificate flow.
     */
    public static void start(Activity activity, EnterpriseEntity entity, int requestCode) {
        if (WwActivityManager.getInstance().getTopActivity() instanceof LocalNormalEnterpriseInfoActivity) {
            WwLog.i(TAG,"duplicate activity");
            return;
        }

        if (WwUtil.IWWUTIL_DELEGATE.isSupportWw230CaLogin() && !CertHelperKt.hasCALogined()) {
            LoginSuperFingerPrintActivity.Companion.Param param = new LoginSuperFingerPrintActivity.Companion.Param();
            param.setRequestCode(requestCode);
            param.setLoginType(4);
            startCaLogin(activity, param);
        } else {
            handleLoginSuccess(activity);
        }
    }

    /**
     * Has two side effects: it stores the entity as the engine's selected one, and it records the
     * last login type derived from the local login info. It returns an intent for
     * NormalEnterpriseInfoActivity, adding FLAG_ACTIVITY_CLEAR_TOP only when clearTopFlag is true.
     */
    public static Intent obtainIntent(Context mContext, EnterpriseEntity entity, boolean clearTopFlag) {
        EnterpriseManagerEngine.getSingleInstance().setSelectedApplyEnterpriseEntity(entity);

        Intent intent = new Intent(mContext, NormalEnterpriseInfoActivity.class);
        if (clearTopFlag) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        WwLoginKeys.LocalLoginInfo localLoginInfo = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo();
        LoginModeUtil.LoginType loginType = getLoginType(localLoginInfo);

        LoginModeUtil.setLastLoginType(loginType);

        return intent;
    }

    /**
     * Maps the stored integer: 1 gives Weixin, 2 account, 3 SMS, 4 third-party. Null login info is
     * read as 0, which, like any other unmatched value, gives TYPE_UNKNOWN.
     */
    private static LoginModeUtil.LoginType getLoginType(WwLoginKeys.LocalLoginInfo localLoginInfo) {
        LoginModeUtil.LoginType loginType = LoginModeUtil.LoginType.TYPE_UNKNOWN;

        int iLoginType = localLoginInfo != null ? localLoginInfo.loginType : 0;

        switch (iLoginType) {
            case 1:
                loginType = LoginModeUtil.LoginType.TYPE_WEIXIN;
                break;

            case 2:
                loginType = LoginModeUtil.LoginType.TYPE_ACCOUNT;
                break;

            case 3:
                loginType = LoginModeUtil.LoginType.TYPE_SMS;
                break;

            case 4:
                loginType = LoginModeUtil.LoginType.TYPE_THIRD;
                break;
            default:
                break;
        }
        return loginType;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);

        setContentView(R.layout.sdk_local_normal_enterprise_info_layout);

        return null;
    }

    @Override
    public void bindView() {
        super.bindView();

        mTopBarView = findViewById(com.tencent.wework.enterprisemgr.R.id.top_bar_view);
        mCorpCardView = findViewById(R.id.enterprise_info_card);
        mCorpCardView.setBackGroundColor(com.tencent.wework.enterprisemgr.R.color.white);
        mEnterButtonView = findViewById(R.id.enter_button);
        // The Enter button checks the admin gesture lock first. Login completes here only when no
        // gesture screen was launched; otherwise onActivityResult completes it.
        mEnterButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!handleGestureLock(LocalNormalEnterpriseInfoActivity.this)) {
                    handleEnterBtnClick();
                }
            }
        });
    }

    /**
     * Returns true after launching a gesture screen when all three hold: third-device lock is off,
     * the delegate supports admin unlock, and the gesture has not yet been verified by admin. With
     * no stored gesture password the setup screen opens; otherwise the gesture password screen
     * opens. Both screens get arg_from_page 2. Returns false if any condition fails, so the caller
     * goes on.
     */
    private static boolean handleGestureLock(Activity activity) {
        if (!SettingEngine.getInstance().getThirdDeviceLockEnable()
                && WwUtil.IWWUTIL_DELEGATE.isSupportWw240AdminUnlock()
                && !CertHelperKt.hasVerifyGestureByAdmin()) {
            if (SharedPreferenceUtil.isGesturePwdEmpty()) {
                Intent intent = SettingGestureActivity.createIntent(0);
                intent.putExtra("arg_from_page", 2);
                WwUtil.startActivitySafely(activity, RequestCode.REQUEST_CODE_GESTRURE_BY_ADMIN, intent);
            } else {
                Intent intent = SettingGesturePwdActivity.createIntent(512);
                intent.putExtra("arg_from_page", 2);
                WwUtil.startActivitySafely(activity, RequestCode.REQUEST_CODE_GESTRURE_BY_ADMIN, intent);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WwLog.log(android.util.Log.INFO, TAG, "requestCode: " + requestCode + ", resultCode: " + resultCode);
        // A cancelled or failed result is ignored, so the Enter button stays enabled and the user
        // can tap it again.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RequestCode.REQUEST_CODE_GESTRURE_BY_ADMIN:
                // Gesture lock is turned on in the current profile's settings before login
                // completes. handleEnterBtnClick then runs the full handleLoginSuccess sequence,
                // including the gesture-lock check.
                Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().SetGestureEnable(true);
                handleEnterBtnClick();
                break;
        }
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // Depends on the entity having been stored earlier through obtainIntent or the engine. If
        // none is found, the activity finishes right away.
        mEnterpriseEntity = EnterpriseManagerEngine.getSingleInstance().getSelectedApplyEnterpriseEntity();
        if (checkInValidate()) {
            finish();
            return;
        }

        if (mEnterpriseEntity.getBriefInfo() != null && mEnterpriseEntity.getBriefInfo().staffInfo != null) {
            mMemberMobile = mEnterpriseEntity.getBriefInfo().staffInfo.phone;
            mMemberMail = mEnterpriseEntity.getBriefInfo().staffInfo.corpMail;
            mMemberPosition = mEnterpriseEntity.getBriefInfo().staffInfo.corpPosition;
            mMemberHeadUrl = mEnterpriseEntity.getBriefInfo().staffInfo.headImage;
            // Avatar fallback in two steps. A blank head image is replaced by the URL for the
            // account's vid. If that is still blank and the last login type is Weixin, the URL for
            // vid 0 is used instead. Example: an empty staff image with an empty vid URL after a
            // Weixin login ends with the vid 0 URL.
            if (TextUtil.isNullOrEmptyWithTrim(mMemberHeadUrl)) {
                mMemberHeadUrl = ConfigFactory.getWxLocalInfoAvatarUrlByVid(AccountHelper.getVid());
            }
            if (TextUtil.isNullOrEmptyWithTrim(mMemberHeadUrl)
                    && LoginModeUtil.getLastLoginType() == LoginModeUtil.LoginType.TYPE_WEIXIN.ordinal()) {
                mMemberHeadUrl = ConfigFactory.getWxLocalInfoAvatarUrlByVid(0L);
            }
            WwImgLoaderManager.getInstance().downLoadAvatarUrlAndUploadAvatar(mMemberHeadUrl);
        }
        // The gesture flag is set whether or not staff info was present.
        GesturePasswordManager.getInstance().setGesturePwdPassed(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void initView() {
        super.initView();
        initTopBarView();
        updateCorpCardView();
    }

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.enterprisemgr.R.drawable.top_bar_back_blue, null);
        mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);

        mTopBarView.setBackgroundColor(getResources().getColor(com.tencent.wework.enterprisemgr.R.color.white));

        mTopBarView.setOnButtonClickedListener(this);

        adjustSystemStatusBar(null, WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.white), true);
    }

    /**
     * Each config method below checks the entity again and may call finish, so the card is filled
     * only as far as the entity allows.
     */
    private void updateCorpCardView() {
        mCorpCardView.setShareIconVisibility(false);
        mCorpCardView.setPhotoImage(mMemberHeadUrl, R.drawable.contact_avatar_default, false);
        configBriefInfoSubTitle3();
        configBriefInfoTitle();
        configBriefInfoSubTitle1();
        configBriefInfoSubTitle2();
        configBriefInfoSubTitle4();
        configBriefInfoSubTitle5();
        mCorpCardView.resetMargin();
    }

    /**
     * The title shows the English name only when English mode is on and an English name exists;
     * otherwise it shows the Chinese name. The question icon appears when the staff real name is
     * null or empty.
     */
    private void configBriefInfoTitle() {
        if (checkInValidate()) {
            finish();
            return;
        }
        mCorpCardView.setTitleRightArrowVisible(false);
        String briefInfoTitle;
        if (mEnterpriseEntity.isEnglishMode() && !StringUtil.isNullOrEmpty(mEnterpriseEntity.getStaffEnglishName())) {
            briefInfoTitle = mEnterpriseEntity.getStaffEnglishName();
        } else {
            briefInfoTitle = mEnterpriseEntity.getStaffChineseName();
        }
        mCorpCardView.setTitle(briefInfoTitle);
        mCorpCardView.setQusIconVisible(StringUtil.isNullOrEmpty(mEnterpriseEntity.getStaffRealName()));
    }

    /**
     * This line shows whichever name the title did not use. In English mode with an English name
     * present, that is the Chinese name; otherwise it is the English name, which may be empty.
     */
    private void configBriefInfoSubTitle1() {
        if (checkInValidate()) {
            finish();
            return;
        }
        if (mEnterpriseEntity.isEnglishMode() && !StringUtil.isNullOrEmpty(mEnterpriseEntity.getStaffEnglishName())) {
            mCorpCardView.setSubTitle1(mEnterpriseEntity.getStaffChineseName());
        } else {
            mCorpCardView.setSubTitle1(mEnterpriseEntity.getStaffEnglishName());
        }
    }

    private void configBriefInfoSubTitle2() {
        if (checkInValidate()) {
            finish();
            return;
        }
        // When the entity reports this staff attribute mask, the position line is blanked instead
        // of shown. Mail and mobile follow the same pattern, each with its own mask.
        if (!mEnterpriseEntity.hasStaffInfoAttrMask(2097152)) {
            mCorpCardView.setSubTitle2(mMemberPosition);
        } else {
            mCorpCardView.setSubTitle2("");
        }
    }

    private void configBriefInfoSubTitle3() {
        if (checkInValidate()) {
            finish();
            return;
        }

        // Falls back to the corp full name only when the short name is null or empty. The check
        // does not trim, so a short name of only spaces is kept.
        String dep =  mEnterpriseEntity.getCorpShortName();
        if (TextUtil.isNullOrEmptyWithoutTrim(dep)) {
            dep = mEnterpriseEntity.getCorpFullName();
        }

        // In government mode the corp name is not used. This line shows the login user's main unit
        // party name instead, and if that is empty, it fetches the user by enterprise vid. When
        // there is no login user, subtitle 3 is left unset.
        if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment()) {
            String departname = "";
            User loginUser = AccountHelper.getLoginUser();
            if (loginUser != null) {
                if (loginUser.getMainUnitInfo() != null) {
                    byte[] raw = loginUser.getMainUnitInfo().partyName;
                    if (raw != null) {
                        departname = StringUtil.utf8String(raw);
                    }
                }

                if (!TextUtils.isEmpty(departname)) {
                    mCorpCardView.setSubTitle3(departname);
                } else {
                    WwLog.log(android.util.Log.INFO, TAG,
                            "loginUser.getRemoteId(): " + loginUser.getRemoteId() +
                                    ", EnterpriseVid: " + mEnterpriseEntity.getEnterpriseVid());
                    // Fetch the user to read the department name from its main unit info
                    DepartmentService.getDepartmentService().GetUserByIdWithScene(new long[]{mEnterpriseEntity.getEnterpriseVid()},
                            7, 0L, "", new IGetUserByIdCallback() {
                                @Override
                                public void onResult(int ret, User[] users) {
                                    WwLog.i(TAG, "nativeRefreshUserByIdWithScene errorCode: " +
                                            ret + " users is null: " + (users == null) +
                                            " users size: " + (users == null ? 0 : users.length));

                                    // Sets the line only when the call returns 0 and at least one
                                    // user comes back. Only the first user's party name is used.
                                    // The callback sets the subtitle directly, whenever it
                                    // arrives.
                                    if (ret == 0 && users.length > 0) {
                                        final User user = users[0];
                                        if (user.getMainUnitInfo() != null && user.getMainUnitInfo().partyName != null) {
                                            mCorpCardView.setSubTitle3(StringUtil.utf8String(user.getMainUnitInfo().partyName));
                                        }
                                    }
                                }
                            }, false);
                }
            }
        } else {
            mCorpCardView.setSubTitle3(dep);
        }
        // The arrow and the icon are set in every branch, without waiting for the async department
        // lookup.
        mCorpCardView.setSubTitle3ArrowVisible(false);
        int resIdDrawable = 0;
        // A verified corp gets the verified icon. An unverified corp with brief info and an
        // unauthorised licence gets the question icon. Otherwise 0 is passed, meaning no icon.
        if (EnterpriseManagerEngine.isCorpVerified(mEnterpriseEntity)) {
            resIdDrawable = com.tencent.wework.enterprisemgr.R.drawable.enterprise_verifyed_icon;
        } else if (mEnterpriseEntity.getBriefInfo() != null && !mEnterpriseEntity.getBriefInfo().bAuthedLicence) {
            resIdDrawable = R.drawable.enterprise_qus_icon;
        }
        mCorpCardView.setmSubtitle3TextViewDrawable(resIdDrawable);
    }

    private void configBriefInfoSubTitle4() {
        if (checkInValidate()) {
            finish();
            return;
        }
        if (!mEnterpriseEntity.hasStaffInfoAttrMask(1048576)) {
            mCorpCardView.setSubTitle4(mMemberMail);
        } else {
            mCorpCardView.setSubTitle4("");
        }
    }

    private void configBriefInfoSubTitle5() {
        if (checkInValidate()) {
            finish();
            return;
        }
        if (!mEnterpriseEntity.hasStaffInfoAttrMask(262144)) {
            mCorpCardView.setSubTitle5(mMemberMobile);
        } else {
            mCorpCardView.setSubTitle5("");
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View topBarView, int buttonId) {
        // Only the first left button is handled; it is the back arrow set up in initTopBarView.
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            handleTopLeftBackClick();
        }
    }

    private void handleTopLeftBackClick() {
        // Logout gets the switch-account flag. Once it reports completion, the account message (2,
        // -1) is sent, all activities are cleared, and the login screen starts from this activity.
        EnterpriseService.doLogout(new ILogoutCallback() {
            @Override
            public void onLogout() {
                AccountHelper.notifyAccountMsg(2, -1);
                WwActivityManager.getInstance().clearAllActivities();
                WeworkUtil.startLoginActivity(LocalNormalEnterpriseInfoActivity.this, false);
            }
        }, LoginModeUtil.isSwitchAccountLogin());
    }

    private void handleEnterBtnClick() {
        handleLoginSuccess(this);
        // The button is disabled and dimmed after login completes, so a second tap cannot run the
        // sequence again.
        mEnterButtonView.setEnabled(false);
        SuperWxAuthActivity.setButtonAlpha(mEnterButtonView, false);
    }


    /**
     * The order of the completion steps matters. First the login is reported with zero and null
     * arguments, the switch-account flag is cleared, and the login and wake-up events are
     * reported. Then the keyboard is hidden, the languages are synced, the update check is
     * scheduled, and push registers in the background. Last, the gesture flag is set and the main
     * activity opens, unless an admin gesture screen is launched instead.
     */
    public static void handleLoginSuccess(Activity activity) {
        WwLog.log(android.util.Log.INFO, TAG, "handleEnterBtnClick");
        // Reports the login to EnterpriseService with zero codes and null data.
        EnterpriseService.handleLoginSuccess(0, 0, null, null);

        LoginModeUtil.clearSwitchAccountFlag();

        OssDefine.LOGIN.report();
        OssDefine.WAKEUP.report();

        DepartmentService.getDepartmentService().ReportWakeUp();

        WwUtil.hideSoftInput(activity);

        // Both the app language and the SaaS language take the same current value.
        SettingEngine.setAppLanguage(WeworkUtil.getAppLanguageValue());
        SettingEngine.setSaasAppLanguage(WeworkUtil.getAppLanguageValue());
        // The update check runs on the main thread after 1000 ms. IS_AUTO_CHECKING_UPDATE is set
        // before the server check and reset only in the checkUpgrade callback, so calls made while
        // a check is running skip it.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!WwUtil.IS_AUTO_CHECKING_UPDATE) {
                    WwUtil.IS_AUTO_CHECKING_UPDATE = true;
                    UpgradeManager.checkUpdateServer(new ICommonResultCallback() {
                        @Override
                        public void onResult(int result) {
                            Threads.runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    UpgradeManager.checkUpgrade(false, isChecked -> WwUtil.IS_AUTO_CHECKING_UPDATE = false);
                                }
                            });
                        }
                    });
                }
            }
        }, 1000L);

        // Push registration runs off the main thread and does not block opening the main screen.
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                PushManager.register();
            }
        });

        EnterpriseService.handleLoginEnterRealCorpReport();

        // The flag is set before handleGestureLock runs. If that method launches a gesture screen,
        // the main activity is not opened here; it opens later, after the gesture flow returns.
        GesturePasswordManager.getInstance().setGesturePwdPassed(true);
        if (!handleGestureLock(activity)) {
            WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(false));
        }
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * Returns true, and logs an error, only when no entity was selected. Callers treat true as the
     * cue to finish the activity.
     */
    private boolean checkInValidate() {
        if (mEnterpriseEntity == null) {
            WwLog.e(TAG, "checkInValidate mEnterpriseEntity not valid");
            return true;
        }

        return false;
    }

}
