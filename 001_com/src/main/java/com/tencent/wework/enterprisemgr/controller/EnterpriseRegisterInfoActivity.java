/*
 * Runs a registration screen that collects a phone number and a company email address, asks
 * EnterpriseService for a captcha, and routes the user by the result code. initData reads the
 * launch extras written by start, bindView wires the views and restores the last chosen country
 * code, and initView sets the titles and the first enabled state of the enter button. Every edit
 * in either field goes through the shared MyTextWatcher to updateActionBtnStatus. The enter
 * button, or an IME action on the email field, validates input, disables the button and sends the
 * request; mGetCaptchaCallback re-enables it and picks the next page.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.wework.common.controller.InternationalCodeSelectorActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.model.CountryNumberData;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ClearableEditText;
import com.tencent.wework.common.views.InternationalPhoneNumberLineView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.login.controller.LoginVeryfyStep2Activity;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;

/**
 *
 * 注册企业时填写手机号和邮箱的页面
 */
public class EnterpriseRegisterInfoActivity extends SuperActivity implements View.OnClickListener,
        View.OnFocusChangeListener, InternationalPhoneNumberLineView.InternationalPhoneNumberLineViewListener,
        TopBarView.IOnButtonClickedListener {
    private final String TAG = "EnterpriseRegisterInfoActivity";

    /**
     * Separator layout checked by MyTextWatcher's parsing: a space at index 3 and another at index
     * SECOND_SEPARATOR_POSITION + 1 = 8, as in "138 1234 5678".
     */
    private static final int FIRST_SEPARATOR_POSITION = 3;
    private static final int SECOND_SEPARATOR_POSITION = 7;
    private static final char SEPARATOR = ' ';
    private static final String EMPTY_STRING = "";

    private TopBarView mTopBarView = null;
    private TextView mPageTitleView = null;
    private TextView mPageSubTitleView = null;

    /**
     * Hidden by initContentView for mobile-login registration, where the number comes from the
     * launch extras instead.
     */
    private InternationalPhoneNumberLineView mInternationalPhoneNumberView = null;
    private ClearableEditText mCorpMaileEditText = null;

    private TextView mEnterButtonView = null;
    private TextWatcher mWatcher = null;
    /**
     * When true, the top-bar back button logs out and the hardware back key sends the task to the
     * background instead of closing this page.
     */
    private boolean mBackToLogin = false;
    /**
     * Only forwarded to the captcha verification page in gotoWaitCaptchaPage.
     */
    private boolean mIsFromLoginPage = false;
    private String mMemberHeadUrl = null;
    /**
     * Overwritten in initData; decides whether the phone field is shown, validated and read, or
     * whether the email alone enables the button.
     */
    private int mLoginType = LoginType.LOGIN_BY_WX;
    /**
     * Area code and number start as launch extras; with LOGIN_BY_WX they are replaced from the
     * phone view on each valid enter click. getStringExtra yields null when the extra is absent,
     * so these may be null.
     */
    private String mInputAreaCode = "";
    private String mInputMobile = "";
    /**
     * One-shot flags so each statistics record is sent at most once per activity instance; the
     * mobile branch of updateActionBtnStatus reuses hasMobileInputReported for its email-fill
     * record.
     */
    private boolean hasMobileInputReported = false;
    private boolean hasEmailInputReported = false;
    private boolean hasInputFillReported = false;

    /**
     * Matched in onActivityResult to recognise the country selector's result.
     */
    private static final int REQUEST_CODE_COUNTRY_SELECT = 1;
    private int mOptType = OperationType.OPERATION_REGISTER; // 0 注册
    /**
     * Preference key under which onActivityResult stores the chosen country code and bindView
     * reads it back, defaulting to "86".
     */
    private static final String SP_KEY_LAST_SELECTED_INTERNATIONAL_CODE = "sp_key_last_selected_international_code";

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    public static class MsgCode {
        public static final int MSG_CODE_DATA_FETCH = 0x101;
    }

    /**
     * Extra keys shared by start, which writes them, and initData, which reads them back.
     */
    public static class IntentData {
        public static final String EXTRA_LOGIN_TYPE = "extra_login_type";
        // 验证页面返回退出是否回到登录页面
        public static final String EXTRA_BACK_TO_LOGIN = "extra_back_to_login";
        // 是否是从登录页面输入验证一直到这个页面
        public static final String EXTRA_FROM_LOGIN_PAGE = "extra_from_login_page";
        // 来自电话登录的国际区号
        public static final String EXTRA_INPUT_AREA_CODE = "extra_input_area_code";
        // 来自电话登录的手机号
        public static final String EXTRA_INPUT_MOBILE = "extra_input_mobile";
        /**
         * Read in initData with OPERATION_REGISTER as the default.
         */
        public static final String EXTRA_OPERATION_TYPE = "extra_operation_type";
    }

    /**
     * OPERATION_REGISTER is the only value; initContentView compares mOptType against it.
     */
    public interface OperationType {
        int OPERATION_REGISTER = 0;
    }


    /**
     * Login route that brought the user here; mobile login already carries a number, so only the
     * email is collected.
     */
    public interface LoginType {
        // 微信登录虚拟企业
        int LOGIN_BY_WX = 0;
        // 手机登录虚拟企业
        int LOGIN_BY_MOBILE = 1;
    }


    /**
     * Packs every argument into the intent under the IntentData keys, so initData can restore the
     * same state when this page is created.
     */
    public static void start(Context context, int loginType, boolean backToLogin,
                             boolean isFromLoginPage, String inputAreaCode, String mobile, int optType) {
        Intent intent = new Intent(context, EnterpriseRegisterInfoActivity.class);
        intent.putExtra(IntentData.EXTRA_LOGIN_TYPE, loginType);
        intent.putExtra(IntentData.EXTRA_BACK_TO_LOGIN, backToLogin);
        intent.putExtra(IntentData.EXTRA_FROM_LOGIN_PAGE, isFromLoginPage);
        intent.putExtra(IntentData.EXTRA_INPUT_AREA_CODE, inputAreaCode);
        intent.putExtra(IntentData.EXTRA_INPUT_MOBILE, mobile);
        intent.putExtra(IntentData.EXTRA_OPERATION_TYPE, optType);
        context.startActivity(intent);
    }

    /**
     * Sets the layout through setContentView and returns null rather than a view.
     */
    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        super.initLayout(layoutInflater);
        setContentView(com.veltevio.wxwork.R.layout.sdk_virtual_complete_profile_layout);
        return null;
    }

    /**
     * Looks up the views, restores the cached country code into the phone view, and attaches one
     * MyTextWatcher to both the phone and email fields so an edit in either re-evaluates the enter
     * button. The email field also swaps its divider drawable on focus and routes IME actions to
     * the enter-button path.
     */
    @Override
    public void bindView() {
        super.bindView();
        mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
        mPageTitleView = (TextView) findViewById(R.id.verify_title);
        mPageSubTitleView = (TextView) findViewById(com.tencent.wework.login.R.id.verify_sub_title);
        mCorpMaileEditText = (ClearableEditText) findViewById(com.veltevio.wxwork.R.id.et_corp_mail);
        mInternationalPhoneNumberView = (InternationalPhoneNumberLineView) findViewById(com.tencent.wework.login.R.id.international_phone_number_view);
        // 获取缓存的 国际区号:
        String lastSelectedCode = ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                .getString(SP_KEY_LAST_SELECTED_INTERNATIONAL_CODE, "86");
        mInternationalPhoneNumberView.getController().setDataAndUpdateView(CountryNumberData.newInstanceByCode(lastSelectedCode));
        mInternationalPhoneNumberView.getController().setListener(this);
        mInternationalPhoneNumberView.getController().getPhoneNumberEditText().setOnFocusChangeListener(this);
        mEnterButtonView = (TextView) findViewById(com.veltevio.wxwork.R.id.enter_button);
        mEnterButtonView.setOnClickListener(this);
        // A single watcher instance serves both fields, since afterTextChanged only recomputes the
        // button state and never reads which field changed.
        mWatcher = new MyTextWatcher(this);
        mInternationalPhoneNumberView.getController().getPhoneNumberEditText().addTextChangedListener(mWatcher);
        mInternationalPhoneNumberView.getController().setOnFoucsChange();

        mCorpMaileEditText.addTextChangedListener(mWatcher);
        mCorpMaileEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isHasFocus) {
                if (isHasFocus) {
                    mCorpMaileEditText.setBackgroundResource(R.drawable.login_input_verify_edittext_divider_selected);
                } else {
                    mCorpMaileEditText.setBackgroundResource(R.drawable.login_input_verify_edittext_divider_normal);
                }
            }
        });
        mCorpMaileEditText.setOnEditorActionListener(mCorpMailEditorActionListener);
    }

    /**
     * Restores the values packed by start; a missing extra falls back to LOGIN_BY_WX (0), false,
     * OPERATION_REGISTER or null. Without an intent the field initialisers stay in force.
     */
    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        if (getIntent() != null) {
            mLoginType = getIntent().getIntExtra(IntentData.EXTRA_LOGIN_TYPE, 0);
            mBackToLogin = getIntent().getBooleanExtra(IntentData.EXTRA_BACK_TO_LOGIN, false);
            mIsFromLoginPage = getIntent().getBooleanExtra(IntentData.EXTRA_FROM_LOGIN_PAGE, false);
            mInputAreaCode = getIntent().getStringExtra(IntentData.EXTRA_INPUT_AREA_CODE);
            mInputMobile = getIntent().getStringExtra(IntentData.EXTRA_INPUT_MOBILE);
            mOptType = getIntent().getIntExtra(IntentData.EXTRA_OPERATION_TYPE, OperationType.OPERATION_REGISTER);
        }
        mMemberHeadUrl = AccountHelper.getLoginUserHeadUrl();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Sets up the top bar, then the titles and phone visibility, and finally computes the button
     * state, so the button starts disabled while the required fields are empty.
     */
    @Override
    public void initView() {
        super.initView();

        initTopBarView();
        initContentView();
        updateActionBtnStatus();
    }

    /**
     * Only the pair OPERATION_REGISTER with LOGIN_BY_MOBILE hides the phone input and uses the
     * mobile titles; any other combination, including WX login, shows the phone input with the
     * default register titles.
     */
    private void initContentView() {
        int titleId;
        int subTitleId;
        if (mOptType == OperationType.OPERATION_REGISTER && mLoginType == LoginType.LOGIN_BY_MOBILE) {
            titleId = R.string.common_register_ww;
            subTitleId = R.string.login_mobile_register_subtitle;
            mInternationalPhoneNumberView.setVisibility(View.GONE);
        } else {
            titleId = R.string.common_register;
            subTitleId = R.string.login_register_subtitle;
        }
        mPageTitleView.setText(titleId);
        mPageSubTitleView.setText(subTitleId);
    }

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, 0);
        mTopBarView.setBackgroundColor(getResources().getColor(R.color.white));
        mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(R.string.login_complete_profile_title));
        mTopBarView.setOnButtonClickedListener(this);
    }

    /**
     * Only LEFT_BUTTON1, the back arrow, is handled; LEFT_BUTTON2 carries the title text set in
     * initTopBarView.
     */
    @Override
    public void onTopBarViewButtonClicked(View topBarView, int id) {
        if (id == TopBarView.ButtonID.LEFT_BUTTON1) {
            handleTopLeftBackClick();
        }
    }

    /**
     * Hides the keyboard, records a statistic for WX login, then logs out when mBackToLogin is
     * set, or otherwise uses the normal back handling.
     */
    private void handleTopLeftBackClick() {
        WwLog.d(TAG, "handleTopLeftBackClick():", mBackToLogin);
        WwUtil.hideSoftInput(this);
        if (mLoginType == LoginType.LOGIN_BY_WX) {
            StatisticsUtil.addCommonRecordByVid(78502815, "bg_enter_return", 1);
        }
        if (mBackToLogin) {
            doLogout();
        } else {
            onBackClick();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.veltevio.wxwork.R.id.enter_button) {
            handleEnterBtnClick();
        }
    }

    private boolean mEnterBtnClick = false;

    /**
     * Validates before requesting a captcha. With WX login the phone number must be non-empty and
     * pass checkPhoneNumber, and it is then copied with its country code into mInputAreaCode and
     * mInputMobile. In both routes the space-stripped email must be non-empty and the raw field
     * text must pass checkEmailAddress, or a format toast is shown and nothing is sent.
     */
    private void handleEnterBtnClick() {
        WwLog.d(TAG, "handleEnterBtnClick()", mEnterBtnClick, mLoginType);
        // The email field's editor action calls this method directly, so this guard keeps an IME
        // Done or Enter from sending a request while the button is disabled.
        if (!mEnterButtonView.isEnabled()) {
            return;
        }
        if (mLoginType == LoginType.LOGIN_BY_WX) {
            if (TextUtils.isEmpty(mInternationalPhoneNumberView.getController().getPhoneNumber()) || !StringUtil.checkPhoneNumber((mInternationalPhoneNumberView.getController().getPhoneNumber()))) {
                ToastUtil.showToast(R.string.phonenumber_format_error_tips, Toast.LENGTH_SHORT);
                return;
            }
            // Only the WX route reads the phone view; with mobile login the values from the launch
            // extras are sent unchanged.
            mInputAreaCode = mInternationalPhoneNumberView.getController().getSelectedCountryCode();
            mInputMobile = mInternationalPhoneNumberView.getController().getPhoneNumber();
        }
        if (TextUtils.isEmpty(getFormatEmail()) || !StringUtil.checkEmailAddress(mCorpMaileEditText.getText().toString())) {
            ToastUtil.showToast(R.string.email_format_error_tips, Toast.LENGTH_SHORT);
            return;
        }

        if (mLoginType == LoginType.LOGIN_BY_MOBILE) {
            StatisticsUtil.addCommonRecordByVid(78502731, "phone_login_mail_confirm", 1);
        } else {
            StatisticsUtil.addCommonRecordByVid(78502815, "bg_enter_next", 1);
        }
        gotoNextStep();
    }

    // 进行下一步操作
    private void gotoNextStep() {
        // 获取验证码
        getVerifyCode(mInputAreaCode, mInputMobile, getFormatEmail());
    }


    // 获取验证码
    private void getVerifyCode(String areaCode, String mobile, String email) {
        // Requires a network connection and a non-empty area code and email; the mobile number
        // itself is not checked here. In the mobile route a missing area-code extra leaves
        // mInputAreaCode null, which shows the retry toast.
        if (NetworkUtil.isNetworkConnected()) {
            if (StringUtil.isNullOrEmpty(areaCode) || StringUtil.isNullOrEmpty(email)) {
                ToastUtil.showToast(R.string.operate_exception_retry_later, Toast.LENGTH_SHORT);
            } else {
                showProgress(WwUtil.getString(R.string.submit_doing));
                // Disabling the button blocks a second request while one is pending;
                // mGetCaptchaCallback turns it back on through updateActionBtnStatus.
                mEnterButtonView.setEnabled(false);
                WwLog.d(TAG, "GetCaptcha", areaCode, mobile, email);
                EnterpriseService.doGetCaptcha(mobile, areaCode, email, mGetCaptchaCallback);
            }
        } else {
            // 没有连到网络上
            ToastUtil.showToast(R.string.login_verify_fail_net_error, Toast.LENGTH_SHORT);
        }
    }

    // 进入创建企业页面
    private void gotoCorpCreatePage() {
        // Opens the company-creation page with the space-stripped email and false as its first
        // flag; this page stays open beneath it.
        WwLog.d(TAG, "gotoCorpCreatePage()", getFormatEmail());
        if (mLoginType == LoginType.LOGIN_BY_MOBILE) {
            StatisticsUtil.addCommonRecordByVid(78502731, "phone_login_personal_show", 1);
        }
        EnterpriseCreateActivity.start(this, false, getFormatEmail());
    }


    // 跳转到填写验证码页面
    private void gotoWaitCaptchaPage(boolean isBindMail) {
        // Picks the verification mode passed to LoginVeryfyStep2Activity: isBindMail true gives
        // 15, false with mobile login gives 21, false with WX login gives 16. Every case passes
        // the same area code, number, email and mIsFromLoginPage.
        String email = getFormatEmail();
        if (!isBindMail) {
            if (mLoginType == LoginType.LOGIN_BY_MOBILE) {
                startActivity(LoginVeryfyStep2Activity.obtainIntent(this, 21,
                        mInputAreaCode, mInputMobile, email, false, mIsFromLoginPage));
            } else {
                StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_mail", 1);
                startActivity(LoginVeryfyStep2Activity.obtainIntent(this, 16,
                        mInputAreaCode, mInputMobile, email, false, mIsFromLoginPage));
            }
        } else {
            startActivity(LoginVeryfyStep2Activity.obtainIntent(this, 15,
                    mInputAreaCode, mInputMobile, email, false, mIsFromLoginPage));
        }
    }


    /**
     * With mBackToLogin set, the back key moves the task to the background instead of finishing
     * the page. If moveTaskToBack returns false or throws, the home page is opened instead, and
     * the key is still reported as handled. Other keys, or a false flag, go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        if (mBackToLogin == true) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                try {
                    if (!moveTaskToBack(true)) {
                        WwUtil.goToHomePage(this);
                    }
                } catch (Throwable e) {
                    WwUtil.goToHomePage(this);
                    WwLog.w("login", "onKeyDown moveTaskToBack: ", e);
                }
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Asks EnterpriseService to log out; once the callback fires it posts an account message,
     * opens the login screen and closes this page.
     */
    private void doLogout() {
        EnterpriseService.doLogout(new ILogoutCallback() {
            @Override
            public void onLogout() {
                AccountHelper.notifyAccountMsg(2, -1);
                WeworkUtil.startLoginActivity(EnterpriseRegisterInfoActivity.this, false);
                EnterpriseRegisterInfoActivity.this.finish();
            }
        });
    }

    /**
     * Returns the selected country code, or "86" when the phone view has not been bound yet.
     */
    private String getInternationalArea() {
        return null != mInternationalPhoneNumberView ? mInternationalPhoneNumberView.getController().getSelectedCountryCode() : "86";
    }

    /**
     * Trims the phone text and removes every space inside it, so "138 1234 5678" becomes
     * "13812345678". An empty field or an unbound view gives the empty string.
     */
    private String getFormatPhoneNumber() {
        String phoneNumber = EMPTY_STRING;
        if (null != mInternationalPhoneNumberView) {
            Editable editable = mInternationalPhoneNumberView.getController().getPhoneNumberEditText().getText();
            if (editable.length() > 0) {
                phoneNumber = mInternationalPhoneNumberView.getController().getPhoneNumberEditText().getText().toString().trim();
                if (StringUtil.isNullOrEmpty(phoneNumber)) {
                    phoneNumber = EMPTY_STRING;
                } else {
                    phoneNumber = phoneNumber.replace(" ", "");
                }
            }
        }
        return phoneNumber;
    }

    private String getFormatEmail() {
        String email = EMPTY_STRING;
        if (null != mCorpMaileEditText) {
            email = mCorpMaileEditText.getText().toString();
            if (StringUtil.isNullOrEmpty(email)) {
                email = EMPTY_STRING;
            } else {
                email = email.replace(" ", "");
            }
        }
        return email;
    }

    /**
     * Handles the captcha reply. It always dismisses the progress and recomputes the button state
     * first, so the button is usable again whatever the outcome. Error code 0 finishes the virtual
     * company login and closes this page. Codes 38 and 47 open the captcha page without mail
     * binding, 46 opens it with binding, 39 opens company creation, 40 shows a dialog and 33 opens
     * the identity chooser. Code 52 opens the recommendation page, and any other code shows a
     * failure toast.
     */
    private ICommonLoginCallback mGetCaptchaCallback = new ICommonLoginCallback() {
        @Override
        public void onLogin(int errorCode, int errorCodeLocal, int step, String localizedMessage) {
            WwLog.d(TAG, "mGetCaptchaCallback GetCaptcha error:", errorCode, " localCode:", errorCodeLocal, " step: ", step, " gid: ", AccountHelper.getGid());
            dismissProgress();
            updateActionBtnStatus();
            if (errorCode != 0) {
                if (errorCode == 38 || errorCode == 47) {
                    gotoWaitCaptchaPage(false);
                } else if (errorCode == 46) {
                    gotoWaitCaptchaPage(true);
                } else if (errorCode == 39) {
                    gotoCorpCreatePage();
                } else if (errorCode == 40) {
                    // 提示邮箱已被绑定
                    DialogUtil.showCommonDialog(EnterpriseRegisterInfoActivity.this,
                            null, WwUtil.getString(R.string.login_get_verify_email_already_bind),
                            WwUtil.getString(R.string.common_ok), null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                } else if (errorCode == 33) {
                    // 跳转到身份选择页面
                    WwUtil.hideSoftInput(EnterpriseRegisterInfoActivity.this);
                    EnterpriseService.getInstance().jumpToIdentityChooserPage(1,
                            mInputAreaCode, mInputMobile, getFormatEmail(), errorCode);
                    // Only this branch and the success branch close this page; the other
                    // navigations leave it on the back stack.
                    EnterpriseRegisterInfoActivity.this.finish();  // 进入下一页需要关闭当前页
                } else if (errorCode == 52) {
                    // 可能存在推荐企业, 进入推荐企业信息页
                    GrandLogin.VirtualRecommCorpVidInfo info = EnterpriseService.getInstance().getRoomRecommCorpInfo();
                    // Without recommended-company info the same failure toast as an unknown code
                    // is shown and nothing is opened.
                    if (info == null) {
                        ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed), 3);
                        return;
                    }
                    StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_group_suggestion", 1);
                    startActivity(RoomInviteRecommCorpInfoActivity.obtainIntent(EnterpriseRegisterInfoActivity.this, 2,
                            info, null, "", mInputAreaCode, mInputMobile, getFormatEmail()));
                } else {
                    // 获取验证码失败，提示用户重试
                    ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed), 3);
                }
            } else {
                // 获取验证码成功，完成虚拟企业登录
                WwUtil.hideSoftInput(EnterpriseRegisterInfoActivity.this);
                EnterpriseService.handleVirtualCorpWXLoginFinish(EnterpriseRegisterInfoActivity.this, getFormatEmail());
                EnterpriseRegisterInfoActivity.this.finish();
            }
        }
    };

    /**
     * Treats IME Next, IME Done or a hardware Enter on the email field as a click on the enter
     * button and consumes the event; any other action returns false so default handling proceeds.
     */
    private TextView.OnEditorActionListener mCorpMailEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            if (i == EditorInfo.IME_ACTION_NEXT
                    || i == EditorInfo.IME_ACTION_DONE
                    || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // 处理回车事件
                handleEnterBtnClick();
                return true;
            }
            return false;
        }
    };

    /**
     * Static nested class holding the activity through a WeakReference, so the listener registered
     * on the edit fields does not by itself keep the activity reachable.
     */
    static class MyTextWatcher implements TextWatcher {
        private WeakReference<EnterpriseRegisterInfoActivity> mWeakInstance = null;

        public MyTextWatcher(EnterpriseRegisterInfoActivity activity) {
            mWeakInstance = new WeakReference<EnterpriseRegisterInfoActivity>(activity);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Once the activity has been collected the edit is ignored.
            EnterpriseRegisterInfoActivity activity = mWeakInstance.get();
            if (activity != null) {
                activity.updateActionBtnStatus();
            }
        }

        /**
         * Checks a spaced number against the "3 4 4" layout: -1 for null; 1 if a space sits
         * anywhere other than index 3 or 8; 2 if index 3 exists and is not a space; 3 if index 8
         * exists and is not a space; 4 if it is longer than 13 characters; otherwise 0. Example:
         * "138 1234 5678" has length 13, spaces at 3 and 8, and returns 0.
         */
        private int parsePhoneNumber(String phoneNumber) {

            int ret = -1;
            if (phoneNumber == null) {
                return ret;
            }
            ret = 0;

            // Misplaced spaces are reported before the separator positions are checked, so "13
            // 81234" returns 1 even though index 3 is not a space either.
            if (getOneInvalidSeparatorIndex(phoneNumber) != -1) {
                return 1;
            }

            // The length check makes sure index 3 exists; a short prefix such as "138" passes with
            // 0.
            if (phoneNumber.length() > FIRST_SEPARATOR_POSITION) {
                if (phoneNumber.charAt(FIRST_SEPARATOR_POSITION) != SEPARATOR) {
                    return 2;
                }
            }

            // 第二个分隔符位于第一个分隔符之后的 4 位数字之后
            if (phoneNumber.length() > SECOND_SEPARATOR_POSITION + 1) {
                if (phoneNumber.charAt(SECOND_SEPARATOR_POSITION + 1) != SEPARATOR) {
                    return 3;
                }
            }

            // 8 + 4 + 1 = 13 is the full length of three digits, a space, four digits, a space and
            // four digits; anything longer returns 4.
            if (phoneNumber.length() > SECOND_SEPARATOR_POSITION + 1
                    + 4 + 1) {
                return 4;
            }

            return ret;
        }

        /**
         * Scans left to right and returns the first index that holds a space other than the
         * allowed positions 3 and 8, or -1 when there is none or the text is null; "13 8" gives 2.
         */
        private int getOneInvalidSeparatorIndex(String text) {
            if (text == null) {
                return -1;
            }

            int length = text.length();
            for (int i = 0; i < length; i++) {
                if (i == FIRST_SEPARATOR_POSITION) {
                    continue;
                }
                if (i == SECOND_SEPARATOR_POSITION + 1) {
                    continue;
                }
                char c = text.charAt(i);
                if (SEPARATOR == c) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Opens the country selector with REQUEST_CODE_COUNTRY_SELECT; the chosen code comes back
     * through onActivityResult.
     */
    @Override
    public void onCountrySelectorClick() {
        startActivityForResult(InternationalCodeSelectorActivity.obtainIntent(this, REQUEST_CODE_COUNTRY_SELECT), REQUEST_CODE_COUNTRY_SELECT);
    }

    /**
     * Registered only on the phone field in bindView, and it does nothing but log.
     */
    @Override
    public void onFocusChange(View view, boolean isHasFocus) {
        WwLog.v(TAG, "onFocusChange");
    }

    /**
     * On RESULT_OK, builds the country data from the returned intent, shows it in the phone view
     * and stores its code under the preference key, so bindView restores it next time. A cancelled
     * result or any other request code leaves the selection unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_COUNTRY_SELECT: {
                if (resultCode == RESULT_OK) {
                    CountryNumberData cid = CountryNumberData.newInstance(data);
                    mInternationalPhoneNumberView.getController().setDataAndUpdateView(cid);
                    // 缓存最后选择的国际区号:
                    ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                            .setString(SP_KEY_LAST_SELECTED_INTERNATIONAL_CODE, cid.getCode());
                }
            }
            break;
        }
    }

    /**
     * With mobile login the button is enabled when the space-stripped email is non-empty. With WX
     * login the phone field must also hold at least one character; the raw length is used, so
     * spaces alone count here and are only rejected later by handleEnterBtnClick. Along the way
     * each statistics record is sent the first time its condition holds.
     */
    private void updateActionBtnStatus() {
        // 按钮状态更新可能抛出异常, 直接保护
        try {
            boolean enable = false;
            if (mLoginType == LoginType.LOGIN_BY_MOBILE) {
                enable = !StringUtil.isNullOrEmpty(getFormatEmail());
                if (!hasMobileInputReported && enable) {
                    hasMobileInputReported = true;
                    StatisticsUtil.addCommonRecordByVid(78502731, "phone_login_mail_fill", 1);
                }
            } else {
                boolean hasEmail = !StringUtil.isNullOrEmpty(getFormatEmail());
                boolean hasPhoneNumber = mInternationalPhoneNumberView.getController().getPhoneNumberEditText().getText().length() > 0;
                if (!hasMobileInputReported && hasPhoneNumber) {
                    hasMobileInputReported = true;
                    StatisticsUtil.addCommonRecordByVid(78502815, "bg_enter_phone", 1);
                }
                if (!hasEmailInputReported && hasEmail) {
                    hasEmailInputReported = true;
                    StatisticsUtil.addCommonRecordByVid(78502815, "bg_enter_email", 1);
                }
                if (!hasInputFillReported && hasPhoneNumber && hasEmail) {
                    hasInputFillReported = true;
                    // Sent once, the first time both fields hold text together, independent of the
                    // two single-field records above.
                    StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_registration_filled", 1);
                }
                enable = !StringUtil.isNullOrEmpty(getFormatEmail()) && mInternationalPhoneNumberView.getController().getPhoneNumberEditText().getText().length() > 0;
            }

            if (mEnterButtonView != null) {
                mEnterButtonView.setEnabled(enable);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

}
