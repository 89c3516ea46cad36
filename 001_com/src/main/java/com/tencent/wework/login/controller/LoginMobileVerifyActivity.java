/*
 * Runs an identity check screen that shows an enterprise and the member already tied to a phone
 * number, then lets the user prove ownership through a phone-number dialog or register or bind
 * instead. obtainIntent packs the launch extras and initData reads them back, parses the corp data
 * bytes and picks an enterprise through refreshData. The login button opens
 * InternationalPhoneInputDialog, whose onDialogClick callback calls
 * EnterpriseService.verifyCorpInfo. onActivityResult feeds back a chosen enterprise or
 * international code. mFromSource is read once from the intent and decides button labels, the back
 * action and where each success leads.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.wework.common.controller.InternationalCodeEngine;
import com.tencent.wework.common.controller.InternationalCodeSelectorActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.model.CountryNumberData;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.InternationalPhoneInputDialog;
import com.tencent.wework.common.views.InternationalPhoneInputDialogListener;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.controller.EnterpriseCreateActivity;
import com.tencent.wework.enterprisemgr.controller.EnterpriseListActivity;
import com.tencent.wework.enterprisemgr.controller.EnterpriseRegisterInfoActivity;
import com.tencent.wework.enterprisemgr.controller.LoginEnterpriseListActivity;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.login.R;
import com.tencent.wework.setting.controller.SettingAccountActivity;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.callback.ILoginCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;

/**
 * Serves as its own click, top-bar and phone-dialog listener, so every user action on this page
 * comes back through this instance.
 */
public class LoginMobileVerifyActivity extends SuperActivity implements View.OnClickListener,
        InternationalPhoneInputDialogListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "LoginMobileVerifyActivity";

    private TopBarView mTopBarView = null;
    private TextView mEnterpriseNameView = null;
    private ConfigurableTextView mExistAccountTextView = null;
    private PhotoImageView mExistAccountAvatar = null;
    private TextView mLoginButton = null;
    private TextView mRegisterButton = null;

    private InternationalPhoneInputDialog mInternationalPhoneInputDialog = null;

    private EnterpriseEntity mEnterpriseEntity = null;

    /**
     * Read from the intent. Value 1 sends registration to EnterpriseCreateActivity, any other
     * value to EnterpriseRegisterInfoActivity, and value 2 chooses the mobile_login statistic
     * keys.
     */
    private int mLoginType = 0;

    /**
     * 0.默认来源
     * 1.来自设置界面的修改手机
     * 2.登录页面
     * 3.来自帐号设置（App内）的修改手机
     */

    private int mFromSource = 0;
    /**
     * Serialized GrandLogin.CorpInfoList bytes. They are parsed in refreshData and passed
     * unchanged to the enterprise picker.
     */
    private byte[] mCorpData = null;
    /**
     * Error code 35 stops the verify dialog from opening for sources other than the two
     * modify-phone flows.
     */
    private int mLoginErrorCode = 0;

    private String mEnterpriseName = null;
    private String mExistAccountName = null;
    private String mExistAccountUrl = null;
    private String mExistAccountPhone = null;
    /**
     * Together with mExistAccountPhone, identifies the number being checked. This pair is sent to
     * verifyCorpInfo and freshUserLogin and is bound by handleRegisterClick.
     */
    private String mExistInternationalCode = "";

    /**
     * Only used when mLoginType is 1, as the mail passed to EnterpriseCreateActivity.
     */
    private String mInputCorpMail = "";

    /**
     * Extra keys shared by obtainIntent and initData, so both sides must use the same constants.
     */
    static class IntentData {
        public static final String EXTRA_KEY_FROM_SOURCE = "extra_key_from_source";
        public static final String EXTRA_KEY_LOGIN_TYPE = "extra_key_login_type";
        public static final String EXTRA_KEY_CORP_DATA = "extra_key_corp_data";
        public static final String EXTRA_KEY_LOGIN_ERROR_CODE = "extra_key_login_error_code";
        public static final String EXTRA_KEY_EXIST_ACCOUNT_PHONE = "extra_key_exist_account_phone";
        public static final String EXTRA_KEY_INTERNATIONAL_CODE = "extra_key_international_code";
        public static final String EXTRA_KEY_INPUT_EMAIL = "extra_key_input_email";

        private IntentData() {
        }
    }

    /**
     * Values for mFromSource. The default 0 is not listed here and behaves like 2. Sources 1 and 3
     * are treated alike except after a successful verify.
     */
    public interface SourceType {
        int SOURCE_FROM_MODIFY_PHONE_FROM_NORMAL = 1;
        int SOURCE_FROM_LOGIN = 2;
        int SOURCE_FROM_MODIFY_PHONE_FROM_ACCOUNT_SETTING_PAGE = 3;
    }

    /**
     * Tells the two results apart in onActivityResult.
     */
    public static class RequestCode {
        public static final int REQUEST_CODE_SELECT_ENTERPRISE = 1;
        public static final int REQUEST_CODE_SELECT_INTERNATIONAL_CODE = 2;
    }

    /**
     * The intent is built on the application context, which is why FLAG_ACTIVITY_NEW_TASK is
     * added: Android requires it to start an activity from a non-activity context. Any exception
     * while adding extras is logged and the intent is still returned.
     */
    public static Intent obtainIntent(final int sourceType, final int loginType, final String internationalCode, final String existAccountPhone, final String inputEmail, final byte[] corpData, final int loginErrorCode) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, LoginMobileVerifyActivity.class);
        try {
            intent.putExtra(IntentData.EXTRA_KEY_FROM_SOURCE, sourceType);
            intent.putExtra(IntentData.EXTRA_KEY_LOGIN_TYPE, loginType);
            intent.putExtra(IntentData.EXTRA_KEY_CORP_DATA, corpData);
            intent.putExtra(IntentData.EXTRA_KEY_EXIST_ACCOUNT_PHONE, existAccountPhone);
            intent.putExtra(IntentData.EXTRA_KEY_INTERNATIONAL_CODE, internationalCode);
            intent.putExtra(IntentData.EXTRA_KEY_INPUT_EMAIL, inputEmail);
            intent.putExtra(IntentData.EXTRA_KEY_LOGIN_ERROR_CODE, loginErrorCode);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            WwLog.e(TAG, e);
        }
        return intent;
    }

    /**
     * Returns true for sources 0 and 2 and false for the two modify-phone sources.
     */
    @Override
    public boolean isLoginActivity() {
        return mFromSource != SourceType.SOURCE_FROM_MODIFY_PHONE_FROM_NORMAL
                && mFromSource != SourceType.SOURCE_FROM_MODIFY_PHONE_FROM_ACCOUNT_SETTING_PAGE;
    }

    /**
     * LEFT_BUTTON1 is the back icon with its background cleared. LEFT_BUTTON2 carries only the
     * title text, with no icon. Only LEFT_BUTTON1 clicks are acted on in
     * onTopBarViewButtonClicked.
     */
    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, "");
        mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
                WwUtil.getString(R.string.login_verfiy_indentity));
        mTopBarView.setBackgroundColor(getResources().getColor(R.color.white));
        mTopBarView.setOnButtonClickedListener(this);
    }

    /**
     * Copies the name, member and avatar chosen by refreshData into the views.
     */
    private void refreshExistAccountView() {
        mEnterpriseNameView.setText(mEnterpriseName);
        mExistAccountTextView.setText(mExistAccountName);
        mExistAccountAvatar.setContact(mExistAccountUrl);
    }

    private void initButtonView() {
        mLoginButton.setOnClickListener(this);
        mRegisterButton.setOnClickListener(this);
    }

    /**
     * Either blocks with a notice or opens the phone input dialog. The dialog's confirm, cancel
     * and code-picker buttons report back through onDialogClick.
     */
    private void doLoginClick() {
        /** 来源不是修改手机，且登录错误码要求微信登录，则弹出提示信息*/
        if (mFromSource != SourceType.SOURCE_FROM_MODIFY_PHONE_FROM_NORMAL &&
                mFromSource != SourceType.SOURCE_FROM_MODIFY_PHONE_FROM_ACCOUNT_SETTING_PAGE &&
                mLoginErrorCode == 35) {

            // The notice has only a close button with an empty listener. The method returns
            // without opening the phone dialog.
            DialogUtil.showCommonDialog(this,
                    null,
                    WwUtil.getString(R.string.enterprise_identity_verify_virtual_corp_need_wechat_login),
                    WwUtil.getString(R.string.common_close),
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    });
            return;
        }

        // Runs on every click, before the dialog and its default country data are created.
        InternationalCodeEngine.INSTANCE.initData(this);
        // Each click builds a new dialog and replaces the field. onDialogClick and
        // onActivityResult act on whichever dialog the field holds.
        mInternationalPhoneInputDialog = new InternationalPhoneInputDialog(this);
        mInternationalPhoneInputDialog
                .config(getString(R.string.enterprise_identity_verify),
                        getString(R.string.enterprise_identity_dialog_content),
                        CountryNumberData.newDefaultInstance(),
                        getString(R.string.login_verify_str),
                        getString(R.string.common_cancel), this);
        // A failure to show is logged and not rethrown. The soft keyboard request below still
        // runs.
        try {
            mInternationalPhoneInputDialog.show();
        } catch (Exception e) {
            WwLog.w(TAG, "doLoginClick err:", e);
        }
        WwUtil.showSoftInput(mInternationalPhoneInputDialog.getPhoneInputEditText());
    }

    /**
     * viewID 1 starts verification, 2 dismisses the dialog and 3 opens the country code picker.
     * Only the number is compared with the existing phone. For example, if the existing phone is
     * 13800000000 and the user types 13800000000, a toast appears and no request is sent, whatever
     * code was chosen.
     */
    @Override
    public void onDialogClick(final int viewID, final String internationalCode,
                              final String phoneNumber) {
        switch (viewID) {
            case 1:
                /**  如果输入的号码与已有帐号的号码相同，则提示不允许*/
                if (StringUtil.isStringsEqual(mExistAccountPhone, phoneNumber)) {
                    ToastUtil.showLongToastAtMainThread(R.string.enterprise_identity_verify_not_allow_my_phone);
                    return;
                }
                // The progress dialog is shown before the asynchronous call and dismissed first
                // thing in the callback, whatever the result.
                DialogUtil.showProgress(this,
                        WwUtil.getString(R.string.enterprise_identity_verifying));

                WwLog.d(TAG, "verifyCorpInfo()", mEnterpriseEntity.getEnterpriseId(), mExistInternationalCode, mExistAccountPhone, internationalCode, phoneNumber);

                // Sends the selected enterprise's id, the existing code and phone, and the newly
                // typed code and phone. mEnterpriseEntity comes from refreshData.
                EnterpriseService.verifyCorpInfo(mEnterpriseEntity.getEnterpriseId(),
                        mExistInternationalCode, mExistAccountPhone,
                        internationalCode, phoneNumber,
                        new ILoginCallback() {

                            @Override
                            public void onLogin(int retCode, int clientTick,
                                                int serverTick) {
                                WwLog.d(TAG, "verifyCorpInfo()->onLogin:", retCode, clientTick, serverTick);
                                DialogUtil.dissmissProgress(LoginMobileVerifyActivity.this);
                                // The input dialog stays open on failure, so after a failure
                                // toast the user can edit the number and retry. On success, source
                                // 1 opens the enterprise list without finishing this page. Source
                                // 3 returns to account settings. Sources 0 and 2 finish the login
                                // and close.
                                if (retCode == 0) {
                                    if (mFromSource == SourceType.SOURCE_FROM_MODIFY_PHONE_FROM_NORMAL) {
                                        gotoEnterpriseListPage();
                                        return;
                                    }
                                    if (mFromSource == SourceType.SOURCE_FROM_MODIFY_PHONE_FROM_ACCOUNT_SETTING_PAGE) {
                                        backToSettingAccount();
                                        return;
                                    }
                                    EnterpriseService.handleWXLoginFinish(LoginMobileVerifyActivity.this);
                                    mInternationalPhoneInputDialog.dismiss();
                                    finish();
                                } else if (retCode == 34) {
                                    ToastUtil.showLongToastAtMainThread(R.string.enterprise_identity_verify_limited);
                                } else if (retCode == 36) {
                                    ToastUtil.showLongToastAtMainThread(R.string.enterprise_identity_verify_fail_need_member);
                                } else {
                                    ToastUtil.showLongToastAtMainThread(R.string.enterprise_identity_verify_fail);
                                }
                            }
                        });
                break;
            case 2:
                mInternationalPhoneInputDialog.dismiss();
                break;
            // The picked code comes back through onActivityResult under
            // REQUEST_CODE_SELECT_INTERNATIONAL_CODE and is set on the open dialog.
            case 3:
                // 获取国际码
                startActivityForResult(InternationalCodeSelectorActivity
                        .obtainIntent(LoginMobileVerifyActivity.this,
                                1), RequestCode.REQUEST_CODE_SELECT_INTERNATIONAL_CODE);
                break;
        }
    }


    /**
     * Starts the list with a plain intent and no flags.
     */
    private void gotoEnterpriseListPage() {
        WwLog.d(TAG, "gotoEnterpriseListPage()", mFromSource);
        Intent intent = new Intent(this, EnterpriseListActivity.class);
        startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing SettingAccountActivity in the task to the front
     * and removes the activities above it. The success event is dispatched with zero arguments,
     * and then this page finishes.
     */
    private void backToSettingAccount() {
        WwLog.d(TAG, "backToSettingAccount()", mFromSource);
        Intent intent = new Intent(LoginMobileVerifyActivity.this,
                SettingAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        WwUtil.getEventCenter().dispatchEvent("mobile_phone_number_modify_success", 0, 0, 0, null);
        finish();
    }

    /**
     * 来自修改手机时绑定已有号码，否则提示注册新的帐号
     */
    private void handleRegisterClick() {
        WwLog.d(TAG, "handleRegisterClick()", mExistAccountPhone, mLoginType);
        if (mFromSource == SourceType.SOURCE_FROM_MODIFY_PHONE_FROM_NORMAL
                || mFromSource == SourceType.SOURCE_FROM_MODIFY_PHONE_FROM_ACCOUNT_SETTING_PAGE) {
            Common.PhoneItem phoneItem = new Common.PhoneItem();
            // String.getBytes uses the platform default charset for both fields.
            phoneItem.internationalCode = mExistInternationalCode.getBytes();
            phoneItem.phoneNumber = mExistAccountPhone.getBytes();

            DepartmentService.getDepartmentService().ModifyMobileNumber(phoneItem, new ICommonResultWithMessageCallback() {
                @Override
                public void onResult(int errorCode, String description) {
                    if (errorCode == 0) {
                        Toast.makeText(WwUtil.APPLICATION_CONTEXT, getString(R.string.tip_modify_mobile_success), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.showToast(description, getString(R.string.tip_modify_mobile_fail), 3);
                    }
                }
            });
            backToSettingAccount();
            return;
        }
        DialogUtil.showCommonDialog(this, null,
                WwUtil.getString(R.string.login_verify_tips_dialog_content),
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            doRegisterFroNewAccount();
                        }
                    }
                });
    }

    /**
     * Calls freshUserLogin with the login type and the existing number. On failure it reports a
     * statistic, shows the login_fail dialog and stays on this page. On success it reports,
     * notifies account message 12, opens the guide page and finishes.
     */
    private void doRegisterFroNewAccount() {
        WwLog.d(TAG, "doRegisterFroNewAccount()", mExistAccountPhone, mLoginType);
        EnterpriseService.freshUserLogin(mLoginType, mExistInternationalCode, mExistAccountPhone, new ILoginCallback() {

            @Override
            public void onLogin(int retCode, int clientTick, int serverTick) {
                WwLog.d(TAG, "doRegisterClick()-- onLogin():", retCode);
                // The statistic key depends only on mLoginType. For example, a failure with type 2
                // reports 40238 under mobile_login, and any other type reports 40161 under
                // wx_login. The success branch below follows the same pattern with 40239 and
                // 40158.
                if (retCode != 0) {
                    // 添加登录错误的统计项
                    StatisticsUtil.addLoginErrorMinReport(
                            mLoginType == 2 ? 40238 : 40161,
                            78502494,
                            "weixin_login_fail",
                            1,
                            mLoginType == 2 ? "mobile_login" : "wx_login",
                            serverTick, retCode, "failed");
                    DialogUtil.showCommonDialog(LoginMobileVerifyActivity.this,
                            null,
                            WwUtil.getString(com.veltevio.wxwork.R.string.login_fail),
                            WwUtil.getString(R.string.common_ok),
                            null);
                    return;
                }

                StatisticsUtil.addLoginErrorMinReport(
                        mLoginType == 2 ? 40239 : 40158,
                        78502494,
                        "weixin_login_success",
                        1,
                        mLoginType == 2 ? "mobile_login" : "wx_login",
                        serverTick, retCode, "succ");
                AccountHelper.notifyAccountMsg(12, -1);
                goEnterpriseEmptyGuidePage();
                finish();
            }
        });
    }

    /**
     * Type 1 opens enterprise creation with the mail typed earlier. Any other type opens the
     * register info page with the existing code and phone.
     */
    private void goEnterpriseEmptyGuidePage() {
        if (mLoginType == 1) {
            EnterpriseCreateActivity.start(this, false, mInputCorpMail);
        } else {
            EnterpriseRegisterInfoActivity.start(this, 1, true, true, mExistInternationalCode, mExistAccountPhone, 0);
        }
    }

    /**
     * Missing int extras default to 0 and missing string extras come back null. refreshData(0)
     * then selects the first enterprise in the list.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        if (getIntent() != null) {
            mLoginType = getIntent().getIntExtra(IntentData.EXTRA_KEY_LOGIN_TYPE, 0);
            mExistAccountPhone = getIntent().getStringExtra(IntentData.EXTRA_KEY_EXIST_ACCOUNT_PHONE);
            mLoginErrorCode = getIntent().getIntExtra(IntentData.EXTRA_KEY_LOGIN_ERROR_CODE, 0);
            mExistInternationalCode = getIntent().getStringExtra(IntentData.EXTRA_KEY_INTERNATIONAL_CODE);
            mFromSource = getIntent().getIntExtra(IntentData.EXTRA_KEY_FROM_SOURCE, 0);
            mCorpData = getIntent().getByteArrayExtra(IntentData.EXTRA_KEY_CORP_DATA);

            mInputCorpMail = getIntent().getStringExtra(IntentData.EXTRA_KEY_INPUT_EMAIL);
            WwLog.d(TAG, "initData ", mLoginType, mFromSource, mExistAccountPhone, mInputCorpMail);
        }

        refreshData(0);
    }

    /**
     * Picks the enterprise to show and caches its name and member. An enterpriseId of 0 or less
     * selects the first entry. A positive id scans the list, and the last entity with that id
     * wins. If none matches, mEnterpriseEntity keeps its earlier value. For example, with ids [10,
     * 20] and enterpriseId 20, the second entity is chosen.
     */
    private void refreshData(final long enterpriseId) {
        GrandLogin.CorpInfoList corpInfoList = null;
        // Any Throwable from parsing, for example when mCorpData is null, is swallowed.
        // corpInfoList then stays null and is passed on as is.
        try {
            corpInfoList = GrandLogin.CorpInfoList.parseFrom(mCorpData);
        } catch (Throwable e) {

        }
        ArrayList<EnterpriseEntity> list = EnterpriseService.getInstance().getMyEnterpriseList(4, corpInfoList);
        if (list != null && list.size() > 0) {
            if (enterpriseId <= 0) {
                mEnterpriseEntity = list.get(0);
            } else {
                for (EnterpriseEntity enterpriseEntity : list) {
                    if (enterpriseId == enterpriseEntity.getEnterpriseId()) {
                        mEnterpriseEntity = enterpriseEntity;
                    }
                }
            }
            if (mEnterpriseEntity != null) {
                mEnterpriseName = mEnterpriseEntity.getEnterpriseName();
            }
            // Without staff info, the name and avatar are cleared so the previous enterprise's
            // member is not left on screen.
            if (mEnterpriseEntity.getBriefInfo().staffInfo != null) {
                mExistAccountName = mEnterpriseEntity.getBriefInfo().staffInfo.name;
                mExistAccountUrl = mEnterpriseEntity.getBriefInfo().staffInfo.headImage;
            } else {
                mExistAccountName = null;
                mExistAccountUrl = null;
            }
            // When the list is null or empty, this branch is skipped and the views keep what they
            // showed before.
            refreshExistAccountView();
        } else {
            WwLog.w(TAG, "getMyEnterpriseList is null!");
        }
    }

    /**
     * The layout is set on the activity before the base implementation runs, and the base's return
     * value is passed through.
     */
    @Override
    public View initLayout(LayoutInflater from) {
        setContentView(R.layout.login_mobile_verify_layout);
        return super.initLayout(from);
    }

    /**
     * The enterprise name is made clickable here to open the picker. The two buttons get their
     * listeners in initButtonView.
     */
    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
        mEnterpriseNameView = (TextView) findViewById(R.id.enterprise_name);
        mExistAccountTextView = (ConfigurableTextView) findViewById(R.id.account_exist_name);
        mExistAccountAvatar = (PhotoImageView) findViewById(R.id.account_exist_avatar);
        mLoginButton = (TextView) findViewById(R.id.login_button);
        mRegisterButton = (TextView) findViewById(R.id.register_button);
        mEnterpriseNameView.setOnClickListener(this);
    }

    /**
     * For the modify-phone sources, the buttons are relabelled so the login button means
     * verify-to-get and the register button means bind.
     */
    @Override
    public void initView() {
        initTopBarView();
        initButtonView();
        if (mFromSource == SourceType.SOURCE_FROM_MODIFY_PHONE_FROM_NORMAL
                || mFromSource == SourceType.SOURCE_FROM_MODIFY_PHONE_FROM_ACCOUNT_SETTING_PAGE) {
            mLoginButton.setText(R.string.bind_mobile_verify_to_get);
            mRegisterButton.setText(R.string.bind_mobile_verify_to_bind);
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            doLogout();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.enterprise_name) {
            openEnterpriseSelectPage();
        } else if (id == R.id.login_button) {
            doLoginClick();
        } else if (id == R.id.register_button) {
            handleRegisterClick();
        }

    }

    /**
     * Passes the current enterprise id, 4 and the raw corp data to the picker. The choice returns
     * through REQUEST_CODE_SELECT_ENTERPRISE.
     */
    private void openEnterpriseSelectPage() {
        Intent intent = LoginEnterpriseListActivity.obtainIntent(this, mEnterpriseEntity.getEnterpriseId(), 4, mCorpData);
        startActivityForResult(intent, RequestCode.REQUEST_CODE_SELECT_ENTERPRISE);
    }


    /**
     * Any result other than RESULT_OK leaves the displayed data unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RequestCode.REQUEST_CODE_SELECT_ENTERPRISE:
                if (resultCode != RESULT_OK) { // 结果不对则不会跟新值不会更新显示数据，就只是显示旧数据
                    return;
                }
                // A result without the extra yields 0, which makes refreshData select the first
                // enterprise again.
                final long enterpriseId = data.getLongExtra("extra_key_selected_enterprise_id", 0);
                handlerEnterpriseChanged(enterpriseId);

                break;
            case RequestCode.REQUEST_CODE_SELECT_INTERNATIONAL_CODE:
                if (resultCode == RESULT_OK) { // 结果不对则不会跟新值不会更新显示数据，就只是显示旧数据
                    final CountryNumberData countryNumberData = CountryNumberData.newInstance(data);
                    mInternationalPhoneInputDialog.setInternationalCode(countryNumberData);
                }
                break;

        }
    }

    /**
     * Reloads the data for the chosen enterprise through refreshData.
     */
    private void handlerEnterpriseChanged(final long enterpriseId) {
        WwLog.d(TAG, "handlerEnterpriseChanged() enterpriseId=", enterpriseId);
        refreshData(enterpriseId);
    }

    /**
     * For the modify-phone sources, back simply closes the page. Otherwise the user is logged out
     * asynchronously, and only in the callback is account message 2 sent, the login screen started
     * and this page finished.
     */
    private void doLogout() {
        if (mFromSource == SourceType.SOURCE_FROM_MODIFY_PHONE_FROM_NORMAL
                || mFromSource == SourceType.SOURCE_FROM_MODIFY_PHONE_FROM_ACCOUNT_SETTING_PAGE) {
            finish();
            return;
        }
        EnterpriseService.doLogout(new ILogoutCallback() {

            @Override
            public void onLogout() {
                AccountHelper.notifyAccountMsg(2, -1);
                WeworkUtil.startLoginActivity(LoginMobileVerifyActivity.this, false);
                finish();
            }
        });
    }

}
