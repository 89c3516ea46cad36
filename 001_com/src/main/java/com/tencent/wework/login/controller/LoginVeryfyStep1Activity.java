/*
 * Collects a phone number or email address as the first verification step and asks
 * EnterpriseService for a verification code. For one entry type it sends a claim mail instead. The
 * entry type read from the intent in initData drives most behaviour: which input row and titles
 * updateView shows, which field gets the keyboard, which backend call getVerifyCode makes, and how
 * the three result callbacks branch. Edits flow through the text watchers into
 * updateActionBtnStatus, then handleActionBtnClick leads to getVerifyCode. Its callbacks open
 * LoginVeryfyStep2Activity, jump to another page and finish, or show an inline tip or toast. With
 * country code 86 a watcher keeps the phone field in 3-4-4 form with spaces, and
 * getFormatPhoneNumber strips them again before sending.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.InternationalPhoneNumberLineView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.controller.EnterpriseRegisterInfoActivity;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.model.IGetEnterpriseListCallback;
import com.tencent.wework.enterprisemgr.utils.EnterpriseUtils;
import com.tencent.wework.login.R;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ILoginCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录验证第一步，输入手机号
 */

public class LoginVeryfyStep1Activity extends SuperActivity implements View.OnClickListener, View.OnFocusChangeListener,
        InternationalPhoneNumberLineView.InternationalPhoneNumberLineViewListener, TopBarView.IOnButtonClickedListener {
    /**
     * Separator put into Chinese phone numbers; the phone watcher accepts a space only at index 3
     * or 8 and removes spaces anywhere else.
     */
    private static final char SEPARATOR = ' ';
    private static final String TAG = "LoginVeryfyStep1Activity";
    /**
     * Preference key for the last country code picked in the selector; bindView reads it with "86"
     * as default and onActivityResult writes it after each successful pick.
     */
    private static final String SP_KEY_LAST_SELECTED_INTERNATIONAL_CODE = "sp_key_last_selected_international_code";
    private final int VERIFY_CODE_TIMER_TICKER_DUARATION = 60;
    private View mRootView = null;
    private TopBarView mTopbar = null;
    /**
     * Email input; updateView makes it visible only for entry types 9, 11 and 14 and hides it for
     * every other type.
     */
    private EditText mEmailInputEditText = null;
    private Button mActionBtn = null;
    private TextView mVerifyTitle = null;
    private TextView mVerifySubTitle = null;
    /**
     * Inline error text; setErrMsgTipsState shows or hides it together with mInputErrMsgTv2.
     */
    private TextView mInputErrMsgTv = null;
    private TextView mInputErrMsgTv2 = null;
    /**
     * mWatcher listens to the email field and mMobileNumberTextWatcher to the phone field; both
     * are created in initData and attached in initView.
     */
    private TextWatcher mWatcher = null;
    private TextWatcher mMobileNumberTextWatcher = null;
    private InternationalPhoneNumberLineView mInternationalPhoneNumberView = null;
    private TextView mSearchByEmail = null;
    private View mDivider = null;
    private static final String EMPTY_STRING = "";
    /**
     * Entry type from the intent (default 8); updateView, setSoftInputState, handleActionBtnClick,
     * getVerifyCode and the result callbacks all branch on it.
     */
    private int mEnterType = 0;
    /**
     * When true, the top bar back button starts the login screen before this one finishes.
     */
    private boolean mBackToLogin = false;
    /**
     * True for entry types 9, 7 and 11; the callbacks and gotoNextStep use it to choose between
     * the email and the phone value and between email- and phone-worded tips.
     */
    private boolean mIsInputEmail = false;
    /**
     * Passed on to LoginVeryfyStep2Activity as is.
     */
    private boolean mIsFromLoginPage = false;

    /**
     * Index of the first separator; with the second one at index 8 a full number looks like "138
     * 1234 5678", 13 characters long.
     */
    private static final int FIRST_SEPARATOR_POSITION = 3;
    private static final int SECOND_SEPARATOR_POSITION = 7;
    /**
     * Ties onActivityResult to the country selector started in onCountrySelectorClick.
     */
    private static final int REQUEST_CODE_COUNTRY_SELECT = 1;
    /**
     * Keeps the phone-login fill report to at most one per activity instance.
     */
    private boolean hasMobileInputReported = false;
    /**
     * 手机登录获取验证码
     */
    private ILoginCallback mMobileLoginCallback = new ILoginCallback() {

        // Result of doLoginGetCaptcha, which getVerifyCode uses only for types 3 and 2. Progress
        // is dismissed and the button re-enabled first, so the screen is usable whatever the
        // outcome. Only code 38 moves on to the code input step. Any other code shows a failure
        // toast and files an error report carrying that code.
        @Override
        public void onLogin(int errorType, int extype, int vid) {
            WwLog.d(TAG, "MobileLogin GetCaptcha error:", errorType, vid);
            dismissProgress();
            resetGetBtnState();
            if (errorType == 38) {
                gotoNextStep();
            } else {
                ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed), 3);
                StatisticsUtil.addSimpleErrorReport(78502494, "mobile_login_fail", 1, "mobile_login", "getcaptcha", 0, errorType, "failed");
            }
        }
    };

    /**
     * 搜索企业获取验证码回调
     */
    private IGetEnterpriseListCallback mSearchCorpGetCaptchaCallback = new IGetEnterpriseListCallback() {

        // Result of doGetCaptchaBySearchCorp for types 10 and 11. With code 0, a non-empty
        // enterprise list opens the search result page and closes this screen, and a null or empty
        // list shows an inline tip worded for email or phone. Code 38 moves on to step 2, 43 and
        // 40 show their own inline tips, and any other code shows a toast.
        @Override
        public void onResult(int errorcode, String errmsg, ArrayList<EnterpriseEntity> entitys) {
            WwLog.d(TAG, "SearchCorpCheckCaptchaCallback onResult():", errorcode);
            dismissProgress();
            if (errorcode == 0) {
                if (entitys != null && entitys.size() > 0) {
                    WwUtil.hideSoftInput(LoginVeryfyStep1Activity.this);
                    EnterpriseService.jumpToEnterpriseSearchResultView(LoginVeryfyStep1Activity.this, entitys);
                    finish();
                } else {
                    int tipsResId = mIsInputEmail ? R.string.login_verify_empty_corp_by_email
                            : R.string.login_verify_empty_corp_by_phone;
                    setErrMsgTipsState(true, tipsResId);
                }
            } else {
                if (errorcode == 38) {
                    gotoNextStep();
                } else if (errorcode == 43) {
                    int tipsResId = mIsInputEmail ? R.string.login_verify_joined_corp_by_email
                            : R.string.login_verify_joined_corp_by_phone;
                    setErrMsgTipsState(true, tipsResId);
                } else if (errorcode == 40) {
                    setErrMsgTipsState(true, R.string.login_get_verify_email_already_bind);
                } else {
                    ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed), 3);
                }
            }
        }
    };

    /**
     * 手机绑定回调
     */
    private ICommonLoginCallback mMobileBindCallback = new ICommonLoginCallback() {
        // Result of doGetCaptcha for the bind types and type 15; progress and button are reset
        // first, as in the login callback. For code 0 with email input, the keyboard is hidden,
        // EnterpriseService.handleWXLoginFinish completes the login and this screen closes.
        @Override
        public void onLogin(int errorType, int extype, int vid, String reserved) {
            WwLog.d(TAG, "MobileBind GetCaptcha error:", errorType);
            dismissProgress();
            resetGetBtnState();

            if (errorType == 0) { //绑定成功
                if (mIsInputEmail) { //邮箱绑定成功，自动登录
                    WwUtil.hideSoftInput(LoginVeryfyStep1Activity.this);
                    EnterpriseService.handleWXLoginFinish(LoginVeryfyStep1Activity.this);
                    finish();
                } else { // 手机绑定成功，根据是否有企业信息，执行跳转逻辑
                    // After a phone bind, the login completes when the service reports that a corp
                    // can be created or the user's enterprise list is non-empty. Otherwise, type
                    // 15 goes to the profile completion page, search types 8 and 9 get an inline
                    // tip, and other types see nothing.
                    List<EnterpriseEntity> partEnterprise = EnterpriseService.getInstance().getMyEnterpriseList();
                    // Inline no-result tips are shown only for the search entry types 8 and 9.
                    boolean isShowErrMsg = (mEnterType == EnterType.ENTER_TYPE_SEARCH_CORP_INFO_BY_PHONE || mEnterType == EnterType.ENTER_TYPE_SEARCH_CORP_INFO_BY_EMAIL);
                    if (EnterpriseService.getInstance().canCreateCrop() || ((partEnterprise != null && partEnterprise.size() > 0))) { //当前已经拿到了用户所在企业信息
                        if (mEnterType == EnterType.ENTER_TYPE_FIND_VIRTUAL_CORP_INFO_BY_PHONE) {
                            EnterpriseUtils.handleLoginCorpFindReport(2);
                        }
                        WwUtil.hideSoftInput(LoginVeryfyStep1Activity.this);
                        EnterpriseService.handleWXLoginFinish(LoginVeryfyStep1Activity.this);
                        finish();
                    } else { //没有企业信息
                        if (mEnterType == EnterType.ENTER_TYPE_FIND_VIRTUAL_CORP_INFO_BY_PHONE) {
                            gotoProfileCompletePage();
                        } else {
                            int tipsResId = mIsInputEmail ? R.string.login_verify_empty_corp_by_email
                                    : R.string.login_verify_empty_corp_by_phone;
                            if (isShowErrMsg) {
                                setErrMsgTipsState(true, tipsResId);
                            }
                        }
                    }
                }
            } else if (errorType == 39) {
                // 搜索无结果
                if (mEnterType == EnterType.ENTER_TYPE_FIND_VIRTUAL_CORP_INFO_BY_PHONE) {
                    // Code 39 is treated like the empty-enterprise case above: type 15 opens
                    // profile completion, types 8 and 9 show a tip, others stay silent.
                    gotoProfileCompletePage();
                } else {
                    int tipsResId = mIsInputEmail ? R.string.login_verify_empty_corp_by_email
                            : R.string.login_verify_empty_corp_by_phone;
                    boolean isShowErrMsg = (mEnterType == EnterType.ENTER_TYPE_SEARCH_CORP_INFO_BY_PHONE || mEnterType == EnterType.ENTER_TYPE_SEARCH_CORP_INFO_BY_EMAIL);
                    if (isShowErrMsg) {
                        setErrMsgTipsState(true, tipsResId);
                    }
                }

            } else if (errorType == 38 || errorType == 46 || errorType == 47) {
                // 跳转到下一步
                if (mEnterType == EnterType.ENTER_TYPE_FIND_VIRTUAL_CORP_INFO_BY_PHONE && errorType == 46) {
                    // For type 15 only code 46 is reported before moving on; codes 38 and 47 go
                    // straight to gotoNextStep.
                    EnterpriseUtils.handleLoginCorpFindReport(2);
                }
                gotoNextStep();
            } else if (errorType == 40) {
                // 已被其它用户绑定
                DialogUtil.showCommonDialog(LoginVeryfyStep1Activity.this, null, WwUtil.getString(R.string.login_get_verify_email_already_bind), WwUtil.getString
                        (R.string.common_ok), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing the dialog with OK puts the focus and keyboard back on the
                        // matching field, so another value can be entered.
                        setSoftInputState(true);
                    }
                });
            } else if (errorType == 33) {
                WwUtil.hideSoftInput(LoginVeryfyStep1Activity.this);
                // Code 33 opens the identity chooser with type 2 for phone login (3) and 1 for all
                // other types. It passes the country code, the phone number and, for email input,
                // the email, then closes this screen.
                int identityType = 1;
                if (EnterType.ENTER_TYPE_PHONE_LOGIN == mEnterType) {
                    identityType = 2;
                }
                EnterpriseService.getInstance().jumpToIdentityChooserPage(identityType, mInternationalPhoneNumberView.getController()
                        .getSelectedCountryCode(), getFormatPhoneNumber(), mIsInputEmail ? getFormatEmail() : "", errorType);
                finish();
            } else {
                ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed), 3);
            }
        }
    };

    /**
     * 输入事件处理
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // IME next or done, or a hardware Enter key, runs the same path as the action button;
            // event is null for plain IME actions, hence the null check. Returning true consumes
            // the action.
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
                    || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                handleActionBtnClick();

                return true;
            }
            return false;
        }
    };

    @Override
    public void onCountrySelectorClick() {
        // Selector mode 0 for the find types 10 and 11 and 1 for all others; the pick comes back
        // in onActivityResult under REQUEST_CODE_COUNTRY_SELECT.
        int type = 1;
        if (mEnterType == EnterType.ENTER_TYPE_FIND_CORP_INFO_BY_PHONE || mEnterType == EnterType.ENTER_TYPE_FIND_CORP_INFO_BY_EMAIL) {
            type = 0;
        } else {
            type = 1;
        }

        startActivityForResult(InternationalCodeSelectorActivity.obtainIntent(this, type), REQUEST_CODE_COUNTRY_SELECT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is applied; a cancelled selection keeps the current country.
        if (requestCode == REQUEST_CODE_COUNTRY_SELECT && resultCode == RESULT_OK) {
            CountryNumberData countryData = CountryNumberData.newInstance(data);
            mInternationalPhoneNumberView.getController().setDataAndUpdateView(countryData);
            // Rewrites the phone field without spaces, so separators added while "86" was selected
            // do not remain under another country; for "86" the watcher can add them again.
            mInternationalPhoneNumberView.getController().getPhoneNumberEditText().setText(getFormatPhoneNumber());
            // Saved so the next instance starts with this code in bindView.
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(SP_KEY_LAST_SELECTED_INTERNATIONAL_CODE, countryData.getCode());
        }
    }

    /**
     * Extra keys written by startLoginVeryfyStep1Activity and read back in initData.
     */
    public static class IntentData {
        public static final String EXTRA_ENTER_TYPE = "extra_enter_type";
        public static final String EXTRA_BACK_TO_LOGIN = "extra_back_to_login";
        public static final String EXTRA_FROM_LOGIN_PAGE = "extra_from_login_page";
    }

    /**
     * Values for EXTRA_ENTER_TYPE. Types 2 and 4 still have their own layouts in updateView, and
     * any value without a case there gets the default complement-phone layout.
     */
    public static class EnterType {
        @Deprecated
        public static final int ENTER_TYPE_PHONE_REGISTER = 2; // 目前此字段废弃
        @Deprecated
        public static final int ENTER_TYPE_CHANGE_PHONE = 4;
        public static final int ENTER_TYPE_PHONE_LOGIN = 3; // 手机登录
        /**
         * 完善手机
         */
        public static final int ENTER_TYPE_COMPLEMENT_PHONE = 1;
        /**
         * 验证手机
         */
        public static final int ENTER_TYPE_CONFIRM_PHONE = 6;
        /**
         * 验证邮箱
         */
        public static final int ENTER_TYPE_CONFIRM_EMAIL = 7;

        /**
         * 登陆页 根据手机找企业id入口
         */
        public static final int ENTER_TYPE_SEARCH_CORP_INFO_BY_PHONE = 8;

        /**
         * 登录页 根据邮箱找企业id入口
         */
        public static final int ENTER_TYPE_SEARCH_CORP_INFO_BY_EMAIL = 9;

        /**
         * 登录的主页面查看手机号找企业id入口
         */
        public static final int ENTER_TYPE_FIND_CORP_INFO_BY_PHONE = 10;

        /**
         * 登录的主页面查看email找企业id入口
         */
        public static final int ENTER_TYPE_FIND_CORP_INFO_BY_EMAIL = 11;

        /**
         * Has no case in updateView, so it uses the default layout; since isRegister is true for
         * it and it is not an email type, getVerifyCode requests the code through doGetCaptcha
         * with the phone number.
         */
        public static final int ENTER_TYPE_CONFIRM_PHONE_FROM_LOGIN = 12;

        /**
         * 企业邮箱登录
         */
        public static final int ENTER_TYPE_CONFIRM_EMAIL_FROM_LOGIN = 13;

        /**
         * 企业认领
         */
        public static final int ENTER_TYPE_FETCH_CORP = 14;

        /**
         * 手机登录，查看是否有关联企业微信
         */
        public static final int ENTER_TYPE_FIND_VIRTUAL_CORP_INFO_BY_PHONE = 15;

        /**
         * 企业邮箱登录时，查看是否有关联的企业微信
         */
        public static final int ENTER_TYPE_FIND_VIRTUAL_CORP_INFO_BY_EMAIL = 16;

        /**
         * 找回密码，通过手机子号找回密码情况下,回到登录页，在确认推荐企业手机号
         */
        public static final int ENTER_TYPE_PERSONAL_CONFIRM_RECOMM_CORP_PHONE_FROM_LOGIN = 17;

        /**
         * 找回密码，通过企业邮箱找回密码，回到登录页，确认推荐企业邮箱
         **/
        public static final int ENTER_TYPE_PERSONAL_CONFIRM_RECOMM_CORP_EMAIL_FROM_LOGIN = 18;

        /**
         * 企业邮箱登录，通过手机验证码登录
         **/
        public static final int ENTER_TYPE_QYH_CONFIRM_RECOMM_CORP_PHONE_FROM_LOGIN = 19;

        /**
         * 企业邮箱登录，通过邮箱登录
         **/
        public static final int ENTER_TYPE_QYH_CONFIRM_RECOMM_CORP_EMAIL_FROM_LOGIN = 20;

        /**
         * 通过个人邮箱登录，找企业微信
         */
        public static final int ENTER_TYPE_MOBILE_LOGIN_FIND_VIRTUAL_CORP_INFO_BY_EMAIL = 21;
        /**
         * 从企业创建界面进入
         */
        public static final int ENTER_TYPE_FROM_ENTERPRISE_CREATE_PAGE = 22;
    }

    /**
     * Leaves out the from-login flag, so initData reads mIsFromLoginPage as false.
     */
    public static void startLoginVeryfyStep1Activity(Context context, int enterType, boolean backToLogin) {
        Intent intent = new Intent(context, LoginVeryfyStep1Activity.class);
        intent.putExtra(IntentData.EXTRA_ENTER_TYPE, enterType);
        intent.putExtra(IntentData.EXTRA_BACK_TO_LOGIN, backToLogin);
        context.startActivity(intent);
    }

    /**
     * Also sets EXTRA_FROM_LOGIN_PAGE, which initData stores and gotoNextStep forwards to step 2.
     */
    public static void startLoginVeryfyStep1Activity(Context context, int enterType, boolean backToLogin, boolean isFromLogin) {
        Intent intent = new Intent(context, LoginVeryfyStep1Activity.class);
        intent.putExtra(IntentData.EXTRA_ENTER_TYPE, enterType);
        intent.putExtra(IntentData.EXTRA_BACK_TO_LOGIN, backToLogin);
        intent.putExtra(IntentData.EXTRA_FROM_LOGIN_PAGE, isFromLogin);
        context.startActivity(intent);
    }

    public boolean isChineseMobile() {
        // True only when the selected country code is "86"; the phone watcher formats the number
        // only in that case.
        return mInternationalPhoneNumberView != null && "86".equalsIgnoreCase(mInternationalPhoneNumberView.getController().getSelectedCountryCode());
    }

    /**
     * Returns the live editable of the phone field, so the watcher changes the text in place.
     * Returns null when the view, its controller or the field is missing, and the watcher then
     * does nothing.
     */
    private Editable getPhoneEditableText() {
        if (mInternationalPhoneNumberView != null && mInternationalPhoneNumberView.getController() != null && mInternationalPhoneNumberView.getController()
                .getPhoneNumberEditText() != null) {
            return mInternationalPhoneNumberView.getController().getPhoneNumberEditText().getEditableText();
        }

        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // Without the extra the screen behaves as the phone search entry (8).
        mEnterType = getIntent().getIntExtra(IntentData.EXTRA_ENTER_TYPE, EnterType.ENTER_TYPE_SEARCH_CORP_INFO_BY_PHONE);
        // Type 14 also uses the email field, but it is not counted here; handleActionBtnClick
        // gives it its own branch.
        mIsInputEmail = mEnterType == EnterType.ENTER_TYPE_SEARCH_CORP_INFO_BY_EMAIL
                || mEnterType == EnterType.ENTER_TYPE_CONFIRM_EMAIL || mEnterType == EnterType.ENTER_TYPE_FIND_CORP_INFO_BY_EMAIL;
        mBackToLogin = getIntent().getBooleanExtra(IntentData.EXTRA_BACK_TO_LOGIN, false);
        mIsFromLoginPage = getIntent().getBooleanExtra(IntentData.EXTRA_FROM_LOGIN_PAGE, false);

        // Both watchers hold this activity only through a WeakReference.
        mWatcher = new MyTextWatcher(this);
        mMobileNumberTextWatcher = new MyMobileNumberTextWatcher(this);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.login_verify_step1_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        mRootView = findViewById(R.id.login_verify_step1_layout_root_view);
        mActionBtn = (Button) findViewById(R.id.action_btn);
        mEmailInputEditText = (EditText) findViewById(R.id.input_phone);
        mTopbar = (TopBarView) findViewById(R.id.topbar);

        mVerifyTitle = (TextView) findViewById(R.id.verify_title);
        mVerifySubTitle = (TextView) findViewById(R.id.verify_sub_title);
        mInputErrMsgTv = (TextView) findViewById(R.id.input_phone_errmsg_tv);
        mInputErrMsgTv2 = (TextView) findViewById(R.id.input_phone_errmsg_tv2);
        mEmailInputEditText.setOnFocusChangeListener(this);

        mInternationalPhoneNumberView = (InternationalPhoneNumberLineView) findViewById(R.id.international_phone_number_view);
        // Restores the last chosen country code, or "86" when none was saved, which also enables
        // phone formatting.
        String lastSelectCode = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(SP_KEY_LAST_SELECTED_INTERNATIONAL_CODE, "86");
        mInternationalPhoneNumberView.getController().setDataAndUpdateView(CountryNumberData.newInstanceByCode(lastSelectCode));
        mInternationalPhoneNumberView.getController().setListener(this);
        mInternationalPhoneNumberView.getController().getBottomDivider().setVisibility(View.GONE);
        // Focus changes on both inputs go to onFocusChange, which restyles the divider or the
        // email background.
        mInternationalPhoneNumberView.getController().getPhoneNumberEditText().setOnFocusChangeListener(this);
        mInternationalPhoneNumberView.getController().setOnFoucsChange();
        mDivider = findViewById(R.id.divider);

        mSearchByEmail = (TextView) findViewById(R.id.search_by_email);

        mSearchByEmail.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        mRootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the background hides the keyboard; returning false lets the touch
                // continue to be handled as usual.
                WwUtil.hideSoftInput(v);
                return false;
            }
        });
        mActionBtn.setOnClickListener(this);
        mTopbar.setOnButtonClickedListener(this);
        mEmailInputEditText.addTextChangedListener(mWatcher);
        mInternationalPhoneNumberView.getController().setTextWatcher(mMobileNumberTextWatcher);
        mEmailInputEditText.setOnEditorActionListener(mEditorActionListener);
        mInternationalPhoneNumberView.getController().setOnEditorActionListener(mEditorActionListener);
        // Focuses the field that matches the entry type and opens the keyboard as soon as the
        // screen is set up.
        setSoftInputState(true);

        // updateView returns true only for types 10 and 11, which use the colored top bar; the
        // status bar color is chosen to match.
        if (updateView()) {
            adjustSystemStatusBar(true, WwUtil.getColor(R.color.top_bar_bacground_color));
        } else {
            adjustSystemStatusBar(true, WwUtil.getColor(R.color.white), true);
        }

        // Top margin equal to the status bar height keeps the content from being drawn under it.
        ViewUtil.adjustMargin(mRootView, -1, WwUtil.getStatusBarHeight(), -1, -1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets up the back button style, top bar label, title, hint and the visible input from
     * mEnterType. Returns whether the colored top bar style was used.
     */
    private boolean updateView() {

        boolean updated = false;
        if (mEnterType == EnterType.ENTER_TYPE_FIND_CORP_INFO_BY_PHONE
                || mEnterType == EnterType.ENTER_TYPE_FIND_CORP_INFO_BY_EMAIL) {
            mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
            mTopbar.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundColor(WwUtil.getColor(R.color.top_bar_bacground_color));
            updated = true;
        } else {
            mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, null);
            mTopbar.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
            mTopbar.setBackgroundColor(getResources().getColor(R.color.white));
            updated = false;
        }

        // The subtitle is hidden for every entry type.
        mVerifySubTitle.setVisibility(View.GONE);
        switch (mEnterType) {
            case EnterType.ENTER_TYPE_COMPLEMENT_PHONE:
                mEmailInputEditText.setVisibility(View.GONE);
                mInternationalPhoneNumberView.setVisibility(View.VISIBLE);
                mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.login_complement_phone);
                mVerifyTitle.setText(R.string.login_verify_complement_phone);
                break;
            case EnterType.ENTER_TYPE_PHONE_REGISTER:
                mEmailInputEditText.setVisibility(View.GONE);
                mInternationalPhoneNumberView.setVisibility(View.VISIBLE);
                mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.login_register_by_phone);
                mVerifyTitle.setText(R.string.login_input_phone);
                break;
            case EnterType.ENTER_TYPE_PHONE_LOGIN:
                mEmailInputEditText.setVisibility(View.GONE);
                mInternationalPhoneNumberView.setVisibility(View.VISIBLE);
                mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.login_login_by_phone);
                mVerifyTitle.setText(R.string.login_login_by_phone);
                break;
            case EnterType.ENTER_TYPE_CHANGE_PHONE:
                mEmailInputEditText.setVisibility(View.GONE);
                mInternationalPhoneNumberView.setVisibility(View.VISIBLE);
                mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.login_change_phone);
                mVerifyTitle.setText(R.string.login_input_phone);
                break;
            // Types 8 and 10 show the "search by email" link; onClick then opens type 9 or 11.
            case EnterType.ENTER_TYPE_SEARCH_CORP_INFO_BY_PHONE:
            case EnterType.ENTER_TYPE_FIND_CORP_INFO_BY_PHONE:
                mEmailInputEditText.setVisibility(View.GONE);
                mInternationalPhoneNumberView.setVisibility(View.VISIBLE);
                mInternationalPhoneNumberView.getController().getPhoneNumberEditText().setHint(R.string.hint_search_crop_by_phone);
                mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.login_search_corpinfo);
                mVerifyTitle.setText(R.string.login_search_corp_by_phone);
                mSearchByEmail.setVisibility(View.VISIBLE);
                break;
            case EnterType.ENTER_TYPE_SEARCH_CORP_INFO_BY_EMAIL:
            case EnterType.ENTER_TYPE_FIND_CORP_INFO_BY_EMAIL:
                mEmailInputEditText.setVisibility(View.VISIBLE);
                mEmailInputEditText.setHint(R.string.hint_search_crop_by_email);
                mInternationalPhoneNumberView.setVisibility(View.GONE);
                mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.login_search_corpinfo);
                mVerifyTitle.setText(R.string.login_search_corp_by_email);
                mSearchByEmail.setVisibility(View.GONE);
                break;
            case EnterType.ENTER_TYPE_FIND_VIRTUAL_CORP_INFO_BY_PHONE:
                mEmailInputEditText.setVisibility(View.GONE);
                mInternationalPhoneNumberView.setVisibility(View.VISIBLE);
                mInternationalPhoneNumberView.getController().getPhoneNumberEditText().setHint(R.string.hint_search_crop_by_phone);
                mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.login_search_corpinfo);
                mVerifyTitle.setText(R.string.login_search_corp_by_phone);
                mSearchByEmail.setVisibility(View.GONE);
                break;
            // The claim type reuses the email field and relabels the action button.
            case EnterType.ENTER_TYPE_FETCH_CORP:
                mEmailInputEditText.setVisibility(View.VISIBLE);
                mEmailInputEditText.setHint(R.string.hint_search_crop_by_email);
                mInternationalPhoneNumberView.setVisibility(View.GONE);
                mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.login_confirm_by_email);
                mVerifyTitle.setText(R.string.fetch_corp_by_email);
                mActionBtn.setText(R.string.fetch_mail_str);
                mSearchByEmail.setVisibility(View.GONE);
                break;
            // Covers types without a case, such as 6, 7, 12 or 22, with the complement-phone
            // layout.
            default:
                mEmailInputEditText.setVisibility(View.GONE);
                mInternationalPhoneNumberView.setVisibility(View.VISIBLE);
                mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.login_complement_phone);
                mVerifyTitle.setText(R.string.login_verify_complement_phone);
                break;
        }

        return updated;
    }

    /**
     * Called after every edit of either field by the two watchers.
     */
    private void updateActionBtnStatus() {
        // Reported only for phone login, and only the first time the number becomes non-empty.
        if (!hasMobileInputReported && mEnterType == EnterType.ENTER_TYPE_PHONE_LOGIN && !StringUtil.isNullOrEmpty(getFormatPhoneNumber())) {
            // 电话号码输入上报
            hasMobileInputReported = true;
            StatisticsUtil.addCommonRecordByVid(78502731, "phone_login_fill", 1);
        }

        // Enabled when either field has text; the phone value is measured after spaces are
        // stripped, so a field holding only separators counts as empty.
        boolean enable = (mEmailInputEditText.getText().length() > 0) || (!StringUtil.isNullOrEmpty(getFormatPhoneNumber()));
        mActionBtn.setEnabled(enable);
        // Any edit clears a tip left by an earlier request.
        setErrMsgTipsState(false, 0);
    }

    // 发送验证码
    private void sendValidCode() {
        // Reached from handleActionBtnClick for every type that is not an email search or claim
        // type; the phone value is sent without spaces.
        getVerifyCode(getFormatPhoneNumber());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // search_by_email starts a new instance for email input (9 when coming from 8, otherwise
        // 11) without closing this one.
        if (id == R.id.action_btn) {
            handleActionBtnClick();
        } else if (id == R.id.search_by_email) {
            startLoginVeryfyStep1Activity(this, mEnterType == EnterType.ENTER_TYPE_SEARCH_CORP_INFO_BY_PHONE ?
                    EnterType.ENTER_TYPE_SEARCH_CORP_INFO_BY_EMAIL : EnterType.ENTER_TYPE_FIND_CORP_INFO_BY_EMAIL, false);
        }
    }

    /**
     * Shared by the action button and the keyboard action. Nothing is sent while offline.
     */
    private void handleActionBtnClick() {
        WwLog.d(TAG, "handleActionBtnClick()", mEnterType);
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.login_verify_fail_net_error, Toast.LENGTH_SHORT);
            return;
        }
        // Email search types check the address with StringUtil.checkEmailAddress first; an invalid
        // one only shows a toast.
        if (mEnterType == EnterType.ENTER_TYPE_SEARCH_CORP_INFO_BY_EMAIL || mEnterType == EnterType.ENTER_TYPE_FIND_CORP_INFO_BY_EMAIL) {
            String email = getFormatEmail();

            if (!StringUtil.checkEmailAddress(email)) {
                ToastUtil.showToast(R.string.email_format_error_tips, Toast.LENGTH_SHORT);
                return;
            }

            getVerifyCode(email);
        } else if (mEnterType == EnterType.ENTER_TYPE_FETCH_CORP) {
            String email = getFormatEmail();
            if (!StringUtil.checkEmailAddress(email)) {
                ToastUtil.showToast(R.string.email_format_error_tips, Toast.LENGTH_SHORT);
                return;
            }

            getFetchCorpMail(email);
        } else {
            sendValidCode();
        }
    }

    /**
     * A blank address returns without a request. The callback shows a long toast on the main
     * thread for any non-zero code, and the success dialog for 0.
     */
    private void getFetchCorpMail(String email) {
        WwLog.d(TAG, "getFetchCorpMail()", email);
        if (StringUtil.isNullOrEmpty(email)) {
            return;
        }

        EnterpriseService.getInstance().sendClaimCorpMail(email, new ICommonResultCallback() {
            @Override
            public void onResult(int wxErrorCode) {
                WwLog.d(TAG, "getFetchCorpMail()->onResult:", wxErrorCode);

                if (wxErrorCode != 0) {
                    ToastUtil.showLongToastAtMainThread(R.string.send_claim_mail_failed);
                } else {
                    showSendClaimMailSuccDialog();
                }
            }
        });
    }

    /**
     * Informational dialog with only an OK button and no click listener.
     */
    private void showSendClaimMailSuccDialog() {
        DialogUtil.showCommonDialog(this, WwUtil.getString(R.string.send_claim_mail_succ_dialog_title),
                WwUtil.getString(R.string.send_claim_mail_succ_dialog_content),
                WwUtil.getString(R.string.common_ok),
                null,
                null);
    }

    /**
     * Returns the phone digits without separators, e.g. "138 1234 5678" becomes "13812345678".
     * Returns "" when the field is empty or holds only whitespace.
     */
    private String getFormatPhoneNumber() {
        if (mInternationalPhoneNumberView == null || mInternationalPhoneNumberView.getController().getPhoneNumberEditText().getText().length() <= 0) {
            return EMPTY_STRING;
        }

        final String originNumber = mInternationalPhoneNumberView.getController().getPhoneNumberEditText().getText().toString().trim();
        if (StringUtil.isNullOrEmpty(originNumber)) {
            return EMPTY_STRING;
        }

        return originNumber.replace(" ", "");
    }

    /**
     * Returns the trimmed address with inner spaces removed, or "" when the field is missing or
     * blank.
     */
    private String getFormatEmail() {
        if (mEmailInputEditText == null) {
            return EMPTY_STRING;
        }

        final String originEmail = mEmailInputEditText.getText().toString().trim();
        if (StringUtil.isNullOrEmpty(originEmail)) {
            return EMPTY_STRING;
        }

        return originEmail.replace(" ", "");
    }

    private void gotoNextMailStep(String email) {
        StatisticsUtil.addCommonRecordByVid(78502641, "findCorp_mobileToMail", 1);
        LoginVeryfyCorpMailActivity.startVeryfyActivity(this, mEnterType, email);
    }

    /**
     * Opens step 2 either with the email (country code and phone empty) or with the country code
     * and phone. This screen is not finished here, so back returns to it, and the login and
     * captcha events in onTPFEvent can close it later.
     */
    private void gotoNextStep() {
        if (mIsInputEmail) {
            String formatEmail = getFormatEmail();
            startActivity(LoginVeryfyStep2Activity.obtainIntent(this, mEnterType, "", "", formatEmail, false, mIsFromLoginPage));
        } else {
            final String phoneNumber = getFormatPhoneNumber();
            if (mEnterType == EnterType.ENTER_TYPE_PHONE_LOGIN) {
                StatisticsUtil.addCommonRecordByVid(78502731, "phone_login_code_show", 1);
            }
            startActivity(LoginVeryfyStep2Activity.obtainIntent(this, mEnterType, mInternationalPhoneNumberView.getController().getSelectedCountryCode(),
                    phoneNumber, "", false, mIsFromLoginPage));
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode(String phoneNumber) {
        // Returns early when offline or when the value is empty. Otherwise it shows progress,
        // clears the tip and disables the button; the login and bind callbacks enable it again.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.login_verify_fail_net_error, Toast.LENGTH_SHORT);
            return;
        }
        if (StringUtil.isNullOrEmpty(phoneNumber)) {
            return;
        }
        showProgress(WwUtil.getString(R.string.submit_doing));

        setErrMsgTipsState(false, 0);

        mActionBtn.setEnabled(false);
        final String num = phoneNumber;

        WwLog.d(TAG, "GetCaptcha", num, mEnterType);

        // isRegister is false only for types 3 and 2; those use the login captcha call, all other
        // types a bind or search call.
        boolean isRegister = false;
        if (mEnterType == EnterType.ENTER_TYPE_PHONE_LOGIN || mEnterType == EnterType.ENTER_TYPE_PHONE_REGISTER) {
            isRegister = false;
        } else {
            isRegister = true;
        }

        // Types 10 and 11 are checked before isRegister, which is true for them and would
        // otherwise send them to doGetCaptcha.
        if (mEnterType == EnterType.ENTER_TYPE_FIND_CORP_INFO_BY_PHONE) {
            EnterpriseService.doGetCaptchaBySearchCorp(
                    mInternationalPhoneNumberView.getController().getSelectedCountryCode(), num, "", mSearchCorpGetCaptchaCallback);
        } else if (mEnterType == EnterType.ENTER_TYPE_FIND_CORP_INFO_BY_EMAIL) {
            // For type 11 the value is the email address; it goes in the third argument with an
            // empty country code and phone.
            EnterpriseService.doGetCaptchaBySearchCorp("", "", num, mSearchCorpGetCaptchaCallback);
        } else {
            // Type 15 is checked before isRegister; it reports find_phone and requests the code
            // with the phone and country code.
            if (mEnterType == EnterType.ENTER_TYPE_FIND_VIRTUAL_CORP_INFO_BY_PHONE) {
                StatisticsUtil.addCommonRecordByVid(78502731, "find_phone", 1);
                EnterpriseService.doGetCaptcha(num, mInternationalPhoneNumberView.getController().getSelectedCountryCode(), "", mMobileBindCallback);
            } else if (isRegister) {
                if (mIsInputEmail) { // 邮箱绑定
                    // An email bind passes the value as the third argument with empty phone and
                    // country.
                    EnterpriseService.doGetCaptcha("", "", num, mMobileBindCallback);
                } else {
                    EnterpriseService.doGetCaptcha(num, mInternationalPhoneNumberView.getController().getSelectedCountryCode(), "", mMobileBindCallback);
                }
            } else {
                // Reached only for types 3 and 2; the result goes to mMobileLoginCallback.
                EnterpriseService.doLoginGetCaptcha(mInternationalPhoneNumberView.getController().getSelectedCountryCode(), num, mMobileLoginCallback);
            }
        }
    }

    /**
     * Used by type 15 when no enterprise is found; it logs the number, files the find_none report
     * and opens the register info page.
     */
    private void gotoProfileCompletePage() {
        WwLog.d(TAG, "gotoProfileCompletePage():", mInternationalPhoneNumberView.getController().getSelectedCountryCode(), getFormatPhoneNumber());
        StatisticsUtil.addCommonRecordByVid(78502731, "find_none", 1);
        EnterpriseRegisterInfoActivity.start(this, 0, false, true, "", "", 0);
    }

    /**
     * 设置软键盘的弹出关闭状态
     */
    private void setSoftInputState(boolean isShow) {
        // Email types 7, 9, 11 and 14 focus the email field; every other type focuses the phone
        // field.
        if (mEnterType == EnterType.ENTER_TYPE_CONFIRM_EMAIL || mEnterType == EnterType.ENTER_TYPE_SEARCH_CORP_INFO_BY_EMAIL
                || mEnterType == EnterType.ENTER_TYPE_FIND_CORP_INFO_BY_EMAIL
                || mEnterType == EnterType.ENTER_TYPE_FETCH_CORP) {
            if (isShow) {
                mEmailInputEditText.requestFocus();
                WwUtil.showSoftInput(mEmailInputEditText, InputMethodManager.SHOW_IMPLICIT, true);
            } else {
                WwUtil.hideSoftInput(mEmailInputEditText);
            }
        } else {
            if (isShow) {
                mInternationalPhoneNumberView.getController().getPhoneNumberEditText().requestFocus();
                WwUtil.showSoftInput(mInternationalPhoneNumberView.getController().getPhoneNumberEditText());
            } else {
                WwUtil.hideSoftInput(mInternationalPhoneNumberView.getController().getPhoneNumberEditText());
            }
        }
    }

    /**
     * The tip is shown only when isShowing is true and srcId is positive; a call with false or 0
     * hides both views. The text of mInputErrMsgTv2 is never changed here.
     */
    private void setErrMsgTipsState(boolean isShowing, int srcId) {
        if (isShowing && srcId > 0) {
            mInputErrMsgTv.setText(srcId);
            mInputErrMsgTv.setVisibility(View.VISIBLE);
            ViewUtil.setViewVisible(mInputErrMsgTv2);
        } else {
            mInputErrMsgTv.setVisibility(View.GONE);
            ViewUtil.setViewGone(mInputErrMsgTv2);
        }
    }

    /**
     * Called by the login and bind callbacks once a request has finished.
     */
    private void resetGetBtnState() {
        mActionBtn.setEnabled(true);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        // The keyboard is hidden for any top bar button, but only LEFT_BUTTON1, the back button
        // set in updateView, closes the screen.
        WwUtil.hideSoftInput(view);
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            WwLog.d(TAG, "onTopBarViewButtonClicked()", mBackToLogin);
            if (mBackToLogin) {
                // The login screen is started before finish, so the user lands there instead of on
                // the previous screen.
                WeworkUtil.startLoginActivity(this, false);
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregistration in onDestroy, which uses the same event names.
        WwUtil.getEventCenter().registerEventListener(this, new String[]{"wework.login.event", "wework.msg.captcha.event"});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        WwUtil.getEventCenter().unregisterEventListener(new String[]{"wework.login.event", "wework.msg.captcha.event"}, this);
    }

    @Override
    public void onTPFEvent(String event, int msgCode, int arg1, int arg2, Object obj) {
        // A login event with code 1 or 2 closes this screen; other values are ignored.
        if ("wework.login.event".equals(event)) {
            switch (msgCode) {
                case 1:
                case 2: {
                    finish();
                    break;
                }
                default:
                    break;
            }
        } else if ("wework.msg.captcha.event".equals(event)) {
            // 验证码事件
            switch (msgCode) {
                // A captcha event with code 1 closes this screen.
                case 1: {
                    finish();
                    break;
                }
            }
        }
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        WwLog.v(TAG, "onFocusChange");
        // Focus on the phone field switches the shared divider between two fixed colors; the email
        // field instead swaps its own background drawable between selected and normal.
        if (v == mInternationalPhoneNumberView.getController().getPhoneNumberEditText()) {
            if (hasFocus) {
                mDivider.setBackgroundColor(0xFF4D7199);
            } else {
                mDivider.setBackgroundColor(0xFFD8D8D8);
            }
        } else if (v == mEmailInputEditText) {
            if (hasFocus) {
                mEmailInputEditText.setBackgroundResource(R.drawable.login_input_verify_edittext_divider_selected);
            } else {
                mEmailInputEditText.setBackgroundResource(R.drawable.login_input_verify_edittext_divider_normal);
            }
        }
    }

    /**
     * Watcher for the email field; after every change it refreshes the action button through
     * updateActionBtnStatus. It keeps the activity only through a WeakReference, so the watcher
     * alone does not keep the activity alive.
     */
    static class MyTextWatcher implements TextWatcher {
        private WeakReference<LoginVeryfyStep1Activity> mWeakInstance = null;

        public MyTextWatcher(LoginVeryfyStep1Activity instance) {
            this.mWeakInstance = new WeakReference<LoginVeryfyStep1Activity>(instance);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Null once the activity has been collected; the change is then ignored.
            LoginVeryfyStep1Activity instance = mWeakInstance.get();
            if (instance != null) {
                instance.updateActionBtnStatus();
            }
        }

        private int parsePhoneNumber(final String text) {
            if (text == null) {
                return -1;
            }

            final int invalidSeparator = getOneInvalidSeparatorIndex(text);
            if (invalidSeparator != -1) {
                return REMOVE_A_CHARACTER;
            }

            if (text.length() > FIRST_SEPARATOR_POSITION && text.charAt(FIRST_SEPARATOR_POSITION) != SEPARATOR) {
                return INSERT_A_CHARACTER_FIRST;
            }

            if (text.length() > 8 && text.charAt(8) != SEPARATOR) {
                return INSERT_A_CHARATER_SECOND;
            }

            if (text.length() > 13) {
                return REMOVE_A_CHARACTER_FROM_END;
            }

            return CORRECT_FORMAT;
        }

        private int getOneInvalidSeparatorIndex(final String text) {
            if (text == null) {
                return -1;
            }

            for (int i = 0; i < text.length(); i++) {
                if (i != FIRST_SEPARATOR_POSITION && i != 8 && text.charAt(i) == SEPARATOR) {
                    return i;
                }
            }

            return -1;
        }
    }

    /**
     * Result codes of parsePhoneNumber; each one names a single correction that
     * MyMobileNumberTextWatcher.onTextChanged applies to the field.
     */
    final static int CORRECT_FORMAT = 0;
    final static int REMOVE_A_CHARACTER = 1;
    final static int INSERT_A_CHARACTER_FIRST = 2;
    final static int INSERT_A_CHARATER_SECOND = 3;
    final static int REMOVE_A_CHARACTER_FROM_END = 4;

    /**
     * 输入的手机号改变时，按 3-4-4 格式插入分隔空格
     */
    static class MyMobileNumberTextWatcher implements TextWatcher {
        /**
         * Weak reference to the activity, as in MyTextWatcher.
         */
        private WeakReference<LoginVeryfyStep1Activity> mWeakInstance = null;

        public MyMobileNumberTextWatcher(LoginVeryfyStep1Activity instance) {
            this.mWeakInstance = new WeakReference<LoginVeryfyStep1Activity>(instance);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            WwLog.d(TAG, "MyMobileNumberTextWatcher", "onTextChanged: " + s + ", " + start + ", " + before + ", " + count);
            LoginVeryfyStep1Activity instance = mWeakInstance.get();
            Editable editable = null;
            // If the activity is gone, editable stays null and the method returns before any
            // formatting.
            boolean chinese = true;
            if (instance != null) {
                editable = instance.getPhoneEditableText();
                chinese = instance.isChineseMobile();
            }

            // Formats only when the field can be reached and the country code is "86".
            if (editable == null || !chinese) {
                return;
            }

            int option;

            // Deleting one character at index 3 or 8, where the separators sit, is left as it is.
            // Parsing would otherwise see a missing separator and insert it right back, so
            // backspace could never get past a space.
            if (before == 1 && (start == FIRST_SEPARATOR_POSITION || start == 8)) {
                /** 删除空格位置的字符时，无需进行额外的操作**/
                return;
            }

            // At most one correction per call, chosen in the order that parsePhoneNumber checks.
            option = parsePhoneNumber(editable.toString());

            switch (option) {
                case REMOVE_A_CHARACTER:
                    final int invalidSeparatorIndex = getOneInvalidSeparatorIndex(editable.toString());
                    // A space in a wrong place is deleted, e.g. in "13 8" the space at index 2 is
                    // removed.
                    editable.delete(invalidSeparatorIndex, invalidSeparatorIndex + 1);
                    break;
                case INSERT_A_CHARACTER_FIRST:
                    // E.g. typing a fourth digit in "1381" gives "138 1".
                    editable.insert(FIRST_SEPARATOR_POSITION, String.valueOf(SEPARATOR));
                    break;
                case INSERT_A_CHARATER_SECOND:
                    // E.g. "138 12345" has '5' at index 8, so a space goes in there, giving "138
                    // 1234 5".
                    editable.insert(8, String.valueOf(SEPARATOR));
                    break;
                case REMOVE_A_CHARACTER_FROM_END:
                    // Text longer than 13 characters loses its last one, e.g. "138 1234 56789"
                    // becomes "138 1234 5678".
                    editable.delete(editable.length() - 1, editable.length());
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            LoginVeryfyStep1Activity instance = mWeakInstance.get();
            if (instance != null) {
                instance.updateActionBtnStatus();
            }
        }

        /**
         * Checks in a fixed order: stray space, missing first separator, missing second separator,
         * too long. For null it returns -1, which matches no case in the caller's switch, so the
         * text is left unchanged.
         */
        private int parsePhoneNumber(final String text) {
            if (text == null) {
                return -1;
            }
            final int invalidSeparator = getOneInvalidSeparatorIndex(text);
            if (invalidSeparator != -1) {
                return REMOVE_A_CHARACTER;
            }
            if (text.length() > FIRST_SEPARATOR_POSITION && text.charAt(FIRST_SEPARATOR_POSITION) != SEPARATOR) {
                return INSERT_A_CHARACTER_FIRST;
            }
            if (text.length() > 8 && text.charAt(8) != SEPARATOR) {
                return INSERT_A_CHARATER_SECOND;
            }
            if (text.length() > 13) {
                return REMOVE_A_CHARACTER_FROM_END;
            }
            return CORRECT_FORMAT;
        }

        /**
         * Returns the index of the first space at any position other than 3 or 8, or -1 if there
         * is none; a space at 3 or 8 is accepted as a separator.
         */
        private int getOneInvalidSeparatorIndex(final String text) {
            if (text == null) {
                return -1;
            }
            for (int i = 0; i < text.length(); i++) {
                if (i != FIRST_SEPARATOR_POSITION && i != 8 && text.charAt(i) == SEPARATOR) {
                    return i;
                }
            }
            return -1;
        }
    }
}
