/*
 * Builds and runs a settings screen for the signed-in account. It has rows for login name,
 * password change, WeChat binding, mobile number, gesture or third-party lock, face record and
 * device management. Setup runs in stages: initData loads the user info and corp summary, bindView
 * looks up the rows, and initView fills them through initItemView, which reads the results of
 * both. Row clicks pass through onClick into separate flows, and some of them start activities for
 * a result so that onActivityResult can reload user and corp data and redraw the WeChat row.
 * onResume fetches the face record, whose file id then decides whether the face row adds a face or
 * shows the existing one.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.config.FeatureSwitchConfig;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.UrlFormatter;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.enterprise.attendance.controller.AttendanceFaceAddFragment;
import com.tencent.wework.enterprise.attendance.controller.AttendanceFaceDetailActivity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.login.controller.LocalLoginEngine;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.setting.model.DeviceHelper;
import com.tencent.wework.setting.model.GesturePasswordManager;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.setting.views.fingerprint.FingerprintFactory;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.AttendanceService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * The activity is its own row click listener, top bar listener and user info update receiver, so
 * all three kinds of callback run on this instance and share its fields.
 */
public class SettingLocalAccountActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate {
    private static final String TAG = "SettingAccountActivity";
    protected View mAboveWechat;
    protected CommonItemView mDeviceList;
    protected CommonItemView mFaceAndGesturePwd;
    protected CommonItemView mLocalFace;
    protected CommonItemView mLocalLoginAccount;
    protected CommonItemView mLocalLoginPassword;
    protected CommonItemView mLocalMobile;
    protected CommonItemView mLocalWx;
    protected TextView mWechatTips;
    /**
     * Corp summary read from the current profile. It may be null, and onClick and updateView then
     * log and skip. It is reloaded after a successful bind, a user info update and results for
     * request codes 1 and 2.
     */
    private GrandLogin.CorpBriefInfo corpBriefInfo;
    /**
     * Id of the recorded face file, set only by getUserFaceInfo. Null or empty means no face is
     * recorded, and the face row then opens the add-face flow instead of the detail page.
     */
    private String mFaceFileId;
    /**
     * Set in initItemView and false until that runs.
     */
    private boolean onlySupportThirdAppLogin;
    private TopBarView mTopBarView;
    private UserInfo mUserInfo = null;

    /**
     * Request codes for startActivityForResult. The calls and onActivityResult use the literal
     * numbers rather than these constants, so the values must be kept equal by hand.
     */
    public static class RequsetCode {
        public static final int TO_EDIT_USER_INFO = 1;
        public static final int TO_ENTER_GESTURE_SETTING = 3;
        public static final int TO_UN_BIND_WX = 2;
    }
    /**
     * Red-point keys this screen may show. initData hands the array to the superclass field
     * mSuperSettingCanShowRedItem.
     */
    protected String[] mSettingCanShowRedItem = {"rp.setting.mobile"};

    /**
     * Left button 1 carries the back icon and left button 2 carries only the title text.
     * onTopBarViewButtonClicked acts on button 1 alone.
     */
    private void initTopBarView() {
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_back, 0);
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.veltevio.wxwork.R.string.setting_account_safety);
        this.mTopBarView.setOnButtonClickedListener(this);
    }

    /**
     * Needs mUserInfo and corpBriefInfo from initData and the row views from bindView, because it
     * dereferences all of them.
     */
    protected void initItemView() {
        List<LoginModeUtil.LoginType> supportLoginTypeList = LoginModeUtil.getSupportLoginTypeList(LoginModeUtil.LoginType.TYPE_UNKNOWN);
        boolean support = LoginModeUtil.getThirdLoginType().isSupport();
        // True only when third-party login is supported and is the sole login type. Account,
        // password, mobile, the divider above WeChat and the tips are then hidden.
        this.onlySupportThirdAppLogin = support && supportLoginTypeList.size() == 1;
        // One Drawable instance is reused as the arrow on every row that opens another page.
        Drawable drawable = getResources().getDrawable(com.veltevio.wxwork.R.drawable.setting_next_normal);
        this.mLocalLoginAccount.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_account));
        this.mLocalLoginAccount.setButtonTwo(LocalLoginEngine.getLoginName());
        this.mLocalLoginAccount.setVisibility(this.onlySupportThirdAppLogin ? View.GONE : View.VISIBLE);
        this.mLocalLoginPassword.setContentInfo(WwUtil.getString(com.veltevio.wxwork.R.string.login_password));
        this.mLocalLoginPassword.setButtonOne(drawable);
        this.mLocalLoginPassword.setButtonTwo(WwUtil.getString(com.veltevio.wxwork.R.string.login_password_modification));
        this.mLocalLoginPassword.setOnClickListener(this);
        this.mLocalLoginPassword.setVisibility(this.onlySupportThirdAppLogin ? View.GONE : View.VISIBLE);
        this.mLocalWx.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_account_weixin));
        this.mLocalWx.setButtonOne(drawable);
        // A missing corp summary is treated like an unbound account: the row reads "not bound" and
        // shows the detail arrow.
        if (this.corpBriefInfo == null || !this.corpBriefInfo.isLocalBindWx) {
            this.mLocalWx.setButtonTwo(WwUtil.getString(com.tencent.wework.setting.R.string.common_not_bind_str));
            this.mLocalWx.showDetailIcon(true);
        } else {
            // When bound, the row shows the nickname and hides the arrow. updateView may show the
            // arrow later if the server switch allows unbinding.
            this.mLocalWx.setButtonTwo(new String(this.corpBriefInfo.wxNickName));
            this.mLocalWx.showDetailIcon(false);
        }
        this.mLocalWx.setOnClickListener(this);
        // The tips visibility is set again below with the third-party-only rule, and that later
        // call wins.
        ViewUtil.setViewVisibility(this.mLocalWx, WwConfig.hasWeChatAbility());
        ViewUtil.setViewVisibility(this.mWechatTips, WwConfig.hasWeChatAbility());
        this.mLocalMobile.setContentInfo(getString(com.veltevio.wxwork.R.string.common_mobile));
        this.mLocalMobile.setButtonOne(drawable);
        // The mobile number comes from mUserInfo, so a null user info from initData would fail
        // here.
        this.mLocalMobile.setButtonTwo(this.mUserInfo.mMobile);
        this.mLocalMobile.setOnClickListener(this);
        this.mLocalMobile.setVisibility(this.onlySupportThirdAppLogin ? View.GONE : View.VISIBLE);
        this.mAboveWechat.setVisibility(this.onlySupportThirdAppLogin ? View.GONE : View.VISIBLE);
        // The WeChat tips show only with the WeChat row, and not when third-party login is the
        // only login type.
        this.mWechatTips.setVisibility(!this.onlySupportThirdAppLogin && WwConfig.hasWeChatAbility() ? View.VISIBLE : View.GONE);
        this.mFaceAndGesturePwd.setContentInfo(FingerprintFactory.getGesturePasswordText());
        this.mFaceAndGesturePwd.setButtonOne(drawable);
        this.mFaceAndGesturePwd.setOnClickListener(this);
        this.mLocalFace.setContentInfo(WwUtil.getString(com.veltevio.wxwork.R.string.attendance_face_title));
        this.mLocalFace.setButtonTwo(WwUtil.getString(com.veltevio.wxwork.R.string.attendance_face_not_recorded));
        this.mLocalFace.setButtonOne(drawable);
        this.mLocalFace.setOnClickListener(this);
        // The face item is shown only when face verification is supported and the corp has it enabled
        ViewUtil.setViewVisibility(this.mLocalFace, WwUtil.IWWUTIL_DELEGATE.isSupportWw240FaceSecondaryVerification() && EnterpriseManagerEngine.getCurrentCorpInfo().bOpenFace);
        this.mDeviceList.setContentInfo(WwUtil.getString(com.veltevio.wxwork.R.string.setting_device_manager));
        this.mDeviceList.setRightIconDrawable(drawable);
        this.mDeviceList.setOnClickListener(this);
    }

    /**
     * Closes the screen without setting a result.
     */
    private void doBackClicked() {
        finish();
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        // Cached user info, which onUserInfoUpdate and onActivityResult replace later.
        this.mUserInfo = AccountHelper.getLoginUserInfo(this);
        this.corpBriefInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().GetCorpBriefInfo();
        this.mSuperSettingCanShowRedItem = this.mSettingCanShowRedItem;
        // Only an empty cached device list triggers a request. A non-empty list is reused without
        // refreshing.
        if (DeviceHelper.getInstance().getDeviceList().size() == 0) {
            DeviceHelper.getInstance().requestDeviceList();
        }
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // The layout is set directly, and null is returned rather than an inflated view.
        setContentView(com.veltevio.wxwork.R.layout.setting_local_account_activity_layout);
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause marks the account red point as read, even if the user opened nothing.
        markRedRead("rp.setting.account");
    }

    @Override
    public void bindView() {
        super.bindView();
        // These ids must exist in the layout set in initLayout. A missing id gives null, and
        // initItemView fails when it dereferences it.
        this.mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        this.mLocalLoginAccount = (CommonItemView) findViewById(com.veltevio.wxwork.R.id.setting_local_account_account);
        this.mLocalLoginPassword = (CommonItemView) findViewById(com.veltevio.wxwork.R.id.setting_local_account_password);
        this.mLocalWx = (CommonItemView) findViewById(com.veltevio.wxwork.R.id.setting_local_account_wechat);
        this.mLocalMobile = (CommonItemView) findViewById(com.veltevio.wxwork.R.id.setting_local_account_mobile);
        this.mWechatTips = (TextView) findViewById(com.veltevio.wxwork.R.id.account_local_account_wechat_tips);
        this.mFaceAndGesturePwd = (CommonItemView) findViewById(com.veltevio.wxwork.R.id.setting_account_face_gesture_password);
        this.mLocalFace = (CommonItemView) findViewById(com.veltevio.wxwork.R.id.setting_account_face);
        this.mDeviceList = (CommonItemView) findViewById(com.veltevio.wxwork.R.id.setting_account_device);
        this.mAboveWechat = findViewById(com.veltevio.wxwork.R.id.common_item_divider_above_wechat);
    }

    @Override
    public void initView() {
        super.initView();
        initTopBarView();
        initItemView();
        // Device row visibility is decided after initItemView, which attaches the row's click
        // listener either way.
        if (SettingEngine.getInstance().isDeviceManagerEnable()) {
            this.mDeviceList.setVisibility(View.VISIBLE);
        } else {
            this.mDeviceList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The outer switch handles the device, face and gesture rows. Every other id falls to the
        // inner switch, and ids matching neither are ignored.
        switch (view.getId()) {
            case com.veltevio.wxwork.R.id.setting_account_device:
                DeviceListActivity.start(this);
                return;
            case com.veltevio.wxwork.R.id.setting_account_face:
                // For example, a face result of "a:b" stores id "b", so a click opens the detail
                // page for "b". Before the face fetch returns, the id is null and the add flow
                // starts.
                if (StringUtil.isNullOrEmpty(this.mFaceFileId)) {
                    goToAddFace();
                    return;
                } else {
                    AttendanceFaceDetailActivity.Companion.startAttendanceFaceDetail(this, AccountHelper.getVid(), this.mFaceFileId);
                    return;
                }
            case com.veltevio.wxwork.R.id.setting_account_face_gesture_password:
                // If a third-party device lock is on, it is verified first in a web page, and
                // result code 3 is handled in onActivityResult. If not, the user sets a gesture
                // password when none is stored, and otherwise the existing gesture settings open.
                if (SettingEngine.getInstance().getThirdDeviceLockEnable()) {
                    startActivityForResult(JsWebActivity.obtainVerifyIntent(this, GesturePasswordManager.get3rdH5VerifyUrl("verify_lock"), false), 3);
                    return;
                } else if (SharedPreferenceUtil.isGesturePwdEmpty()) {
                    startActivity(SettingGestureConfigActivity.createIntentForSetPsw());
                    return;
                } else {
                    startActivity(SettingGesturePwdActivity.createIntent(64));
                    return;
                }
            default:
                switch (view.getId()) {
                    case com.veltevio.wxwork.R.id.setting_local_account_mobile:
                        goEditMobile();
                        return;
                    case com.veltevio.wxwork.R.id.setting_local_account_password:
                        onModifyPassword();
                        return;
                    case com.veltevio.wxwork.R.id.setting_local_account_wechat:
                        // A null corp summary is logged and the click does nothing; this check
                        // guards the field reads below.
                        if (this.corpBriefInfo == null) {
                            WwLog.e(TAG, "onClick setting_local_account_wechat corpBriefInfo==null ");
                            return;
                        } else if (!this.corpBriefInfo.isLocalBindWx) {
                            // When not bound, the click starts the bind flow. On errorCode 0 the
                            // corp summary is reloaded and the row is redrawn. On failure, a
                            // non-empty server message is shown in a dialog, and otherwise a
                            // generic bind-failure toast appears.
                            EnterpriseService.getInstance().localDoBindWeixin(this, new ICommonLoginCallback() {

                                @Override
                                public void onLogin(int errorCode, int localCode, int step, String errorMessage) {
                                    WwLog.log(4, SettingLocalAccountActivity.TAG, "localDoBindWeixin errorCode:" + errorCode + ",localCode:" + localCode + ",step:" + step);
                                    if (errorCode == 0) {
                                        // Reloaded before updateView so that the row shows the new
                                        // nickname.
                                        SettingLocalAccountActivity.this.corpBriefInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().GetCorpBriefInfo();
                                        // The view update is posted to the main thread because it
                                        // touches views from inside the login callback.
                                        Threads.runOnMainThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                SettingLocalAccountActivity.this.updateView();
                                            }
                                        });
                                    } else if (!StringUtil.isNullOrEmpty(errorMessage)) {
                                        DialogUtil.showCommonDialog(SettingLocalAccountActivity.this, null, errorMessage, WwUtil.getString(com.veltevio.wxwork.R.string.common_ok), null, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                dialogInterface.dismiss();
                                            }
                                        });
                                    } else {
                                        // The AtMainThread variant lets the toast be raised from
                                        // the callback without posting it.
                                        ToastUtil.showLongToastAtMainThread(com.veltevio.wxwork.R.string.bind_fail);
                                    }
                                }
                            });
                            return;
                        } else {
                            // When already bound, the unbind page opens only if the server config
                            // shows the button; otherwise the click does nothing.
                            if (FeatureSwitchConfig.isShowButtonByServerConfig()) {
                                openModifyConfirmActivity();
                                return;
                            }
                            return;
                        }
                    default:
                        return;
                }
        }
    }

    private void goEditMobile() {
        // The corp config can be null, and the mobile number is then treated as editable.
        Corpinfo.CorpConfig corpInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();
        // The number is editable unless the corp's nonEditableId list contains 6. The SMS setting
        // then chooses between the SMS confirm flow and the local edit page.
        if (corpInfo == null || !WwUtil.contain(corpInfo.nonEditableId, 6)) {
            if (SettingEngine.getInstance().isOpenSms()) {
                WwUtil.startActivitySafely(this, PhoneNumberModifyConfirmActivity.obtainIntent(this, 2));
            } else {
                WwUtil.startActivitySafely(this, LocalPhoneNumberModifyActivity.obtainIntent(this));
            }
        } else {
            // The toast puts the mobile field's name into the shared "unable to edit, disabled by
            // manager" message.
            ToastUtil.showToast(WwUtil.getString(com.veltevio.wxwork.R.string.setting_mine_info_unable_to_edit_for_manager_disable, new Object[]{WwUtil.getString(com.veltevio.wxwork.R.string.setting_mobile)}), Toast.LENGTH_SHORT);
        }
    }

    private void openModifyConfirmActivity() {
        // Request code 2 makes onActivityResult reload user and corp data so the row reflects an
        // unbind.
        startActivityForResult(UnbindWXActivity.obtainIntent(this), 2);
    }

    private void goEditUserInfo(int editType) {
        Intent intent = new Intent(this, UserInfoEditActivity.class);
        intent.putExtra("extra_key_edit_type", editType);
        intent.putExtra("extra_key_edit_mobile", this.mUserInfo.mMobile);
        startActivityForResult(intent, 1);
    }

    /**
     * Redraws only the WeChat row from corpBriefInfo. When bound, the arrow follows the same
     * server switch that decides in onClick whether unbinding opens. When not bound, the arrow
     * always shows. A null summary is logged and the row is left as it is.
     */
    protected void updateView() {
        if (this.corpBriefInfo == null) {
            WwLog.e(TAG, "updateView corpBriefInfo==null ");
        } else if (this.corpBriefInfo.isLocalBindWx) {
            this.mLocalWx.setButtonTwo(new String(this.corpBriefInfo.wxNickName));
            if (FeatureSwitchConfig.isShowButtonByServerConfig()) {
                this.mLocalWx.showDetailIcon(true);
            } else {
                this.mLocalWx.showDetailIcon(false);
            }
        } else {
            this.mLocalWx.setButtonTwo(WwUtil.getString(com.tencent.wework.setting.R.string.common_not_bind_str));
            this.mLocalWx.showDetailIcon(true);
        }
    }

    @Override
    public void onUserInfoUpdate(User user, UserInfo userInfo) {
        WwLog.w(TAG, "update");
        // Replaces the cached user info and reloads the corp summary, then redraws the WeChat row
        // and the mobile text; the other rows keep their values.
        this.mUserInfo = userInfo;
        this.corpBriefInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().GetCorpBriefInfo();
        updateView();
        this.mLocalMobile.setButtonTwo(this.mUserInfo.mMobile);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides any soft keyboard left open by a page that returned here.
        WwUtil.hideSoftInput(this.mTopBarView);
        // Asks for the login user info again on each resume with the flag set. The return value is
        // not used here.
        AccountHelper.getLoginUserInfo(this, true);
        // The face record is fetched only when face verification is supported, the same first
        // condition that decides whether the face row is visible.
        if (WwUtil.IWWUTIL_DELEGATE.isSupportWw240FaceSecondaryVerification()) {
            getUserFaceInfo();
        }
    }

    private void getUserFaceInfo() {
        // Requests the face record for the current user's vid in the current corp. The callback
        // then sets mFaceFileId and the face row text.
        AttendanceService.getService().getUserFace(new long[]{AccountHelper.getVid()}, AccountHelper.getCorpId(), true, (code, result) -> {
            // The face file id is the value of the first "key:value" pair in the result
            try {
                // For example, "x:y,z:w" yields "y". A result with no colon such as "xy" throws on
                // index 1, and a null result throws on split; both are caught and leave the id
                // null.
                this.mFaceFileId = result.split(",")[0].split(":")[1];
            } catch (Exception e) {
                this.mFaceFileId = null;
            }
            if (!StringUtil.isNullOrEmpty(this.mFaceFileId)) {
                this.mLocalFace.setButtonTwo(WwUtil.getString(com.veltevio.wxwork.R.string.attendance_face_recorded));
            } else {
                this.mLocalFace.setButtonTwo(WwUtil.getString(com.veltevio.wxwork.R.string.attendance_face_not_recorded));
            }
        });
    }

    /**
     * Starts the add-face flow for the current user and corp. A true result opens the detail page
     * with a null file id, and mFaceFileId is fetched again on the next onResume. A false result
     * does nothing.
     */
    private void goToAddFace() {
        AttendanceFaceAddFragment.Companion.start(this, AccountHelper.getVid(), AccountHelper.getCorpId(), true, new Function1<Boolean, Unit>() {

            @Override
            public Unit invoke(Boolean added) {
                if (!added.booleanValue()) {
                    return null;
                }
                AttendanceFaceDetailActivity.Companion.startAttendanceFaceDetail(SettingLocalAccountActivity.this, AccountHelper.getVid(), null);
                return null;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Codes 1 and 2 reload user and corp data whatever the resultCode, so a cancelled edit or
        // unbind still redraws the WeChat row.
        switch (requestCode) {
            case 1:
            case 2:
                this.mUserInfo = AccountHelper.getLoginUserInfo(this);
                this.corpBriefInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().GetCorpBriefInfo();
                updateView();
                return;
            case 3:
                // RESULT_OK: the third-party lock was verified.
                if (resultCode == Activity.RESULT_OK) {
                    startActivity(SettingGestureConfigActivity.createIntent());
                    return;
                }
                // Any result other than RESULT_OK, such as a cancel, leaves the screen unchanged.
                return;
            default:
                return;
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        // Only the back button is handled; clicks on the title and other buttons are ignored.
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            doBackClicked();
        }
    }

    /**
     * Chooses among three outcomes. The in-app password screen opens only when auth-type password
     * changes are supported, the auth type is not 1, and third-party login is off or account login
     * is on. In every other case a configured third-party URL opens in a web page if it is
     * non-blank, and otherwise a dialog shows the auth error message. For example, with support
     * on, auth type 2, third-party login on and account login off, the web page or the dialog is
     * chosen.
     */
    private void onModifyPassword() {
        if (!FeatureSwitchConfig.isSupportAuthTypeModifyPassword()) {
            String thirdModifyPwdUrl = WwUtil.IWWUTIL_DELEGATE.getThirdModifyPwdUrl();
            // A URL of only whitespace counts as empty and leads to the error dialog.
            if (!TextUtil.isNullOrEmptyWithTrim(thirdModifyPwdUrl)) {
                CommonWebViewActivity.startWebActivity(getString(com.veltevio.wxwork.R.string.setting_detail_password_modification), UrlFormatter.complementWebUrl(thirdModifyPwdUrl));
                return;
            }
            DialogUtil.showCommonDialog(this, getString(com.veltevio.wxwork.R.string.common_tips), WwUtil.IWWUTIL_DELEGATE.getAuthErrMsg(), WwUtil.getString(com.veltevio.wxwork.R.string.common_ok), null);
        } else if (WwUtil.IWWUTIL_DELEGATE.getAuthType() != 1 && (!LoginModeUtil.getThirdLoginType().isSupport() || LoginModeUtil.getAccountLoginType().isSupport())) {
            PasswordModificationActivity.start(this);
        } else {
            String thirdModifyPwdUrl2 = WwUtil.IWWUTIL_DELEGATE.getThirdModifyPwdUrl();
            if (!TextUtil.isNullOrEmptyWithTrim(thirdModifyPwdUrl2)) {
                CommonWebViewActivity.startWebActivity(getString(com.veltevio.wxwork.R.string.setting_detail_password_modification), UrlFormatter.complementWebUrl(thirdModifyPwdUrl2));
                return;
            }
            DialogUtil.showCommonDialog(this, getString(com.veltevio.wxwork.R.string.common_tips), WwUtil.IWWUTIL_DELEGATE.getAuthErrMsg(), WwUtil.getString(com.veltevio.wxwork.R.string.common_ok), null);
        }
    }

    private boolean isSupportWechatLogin() {
        return LoginModeUtil.getWeiXinLoginType().isSupport() && WwConfig.hasWeChatAbility();
    }

    @Override
    public void refreshRedPoint() {
    }
}
