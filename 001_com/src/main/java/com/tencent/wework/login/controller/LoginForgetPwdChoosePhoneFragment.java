/*
 * Shows the phone-number step of password reset: a banner, a country-code picker with a phone
 * input, an error tip and an action button. onCreateView inflates the layout, binds the views,
 * fills the banner and picks the starting country code from the constructor argument or from the
 * last stored choice. Typing turns the button on or off and clears the error. The button or an IME
 * action hands the selected code and number to doNextAction in the parent. A country is picked
 * through an activity result, which updates the view and stores the code for next time.
 */
package com.tencent.wework.login.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.wework.common.controller.InternationalCodeSelectorActivity;
import com.tencent.wework.common.model.CountryNumberData;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.InternationalPhoneNumberLineView;
import com.tencent.wework.login.R;
import com.tencent.wework.login.views.BigTitleView;

/**
 * 忘记密码选择重置方式[手机号]
 */
@SuppressLint("ValidFragment")
public class LoginForgetPwdChoosePhoneFragment extends LoginForgetChooseFragment implements InternationalPhoneNumberLineView.InternationalPhoneNumberLineViewListener {

    /**
     * Preference key holding the last country code chosen in the selector; onCreateView reads it
     * and onActivityResult writes it.
     */
    private final static String SP_KEY_LAST_SELECTED_INTERNATIONAL_CODE = "sp_key_last_selected_international_code";

    /**
     * Country code asked for by the caller; onCreateView replaces a null or empty value with the
     * stored one, so after that method it is never empty.
     */
    private String mInternalCode;
    /**
     * Phone number shown in the sub title; null or empty formats as an empty string.
     */
    private String mMobile;
    /**
     * When true, the sub title uses the fixed _new string and mMobile is not shown.
     */
    private boolean mIsFindAccount;

    @BindView(R.id.banner_view)
    BigTitleView mBigTitleView;
    @BindView(R.id.international_phone_number_view)
    InternationalPhoneNumberLineView mInternationalPhoneView;

    @BindView(R.id.error_tip)
    TextView mErrorView;
    @BindView(R.id.action_btn)
    ConfigurableTextView mActionBtn;

    /**
     * The system uses this constructor when it recreates the fragment; the fields then stay null
     * or false, so onCreateView falls back to the stored country code and an empty number.
     */
    public LoginForgetPwdChoosePhoneFragment() {

    }

    public LoginForgetPwdChoosePhoneFragment(String inernalCode, String mobile, boolean isFindAccount) {
        mInternalCode = inernalCode;
        mMobile = mobile;
        mIsFindAccount = isFindAccount;
    }

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them.
     */
    public static class RequestCode {
        public final static int REQUEST_CODE_COUNTRY_SELECT = 0x1;
    }

    /**
     * 切换到其他验证方式
     */
    @OnClick(com.veltevio.wxwork.R.id.choose_mail)
    void clickAnotherType() {
        // Passes 2 to the parent's toggleChooseType, while getType reports 1 for this fragment.
        toggleChooseType(2);
    }

    @OnClick(R.id.action_btn)
    void clickActionBtn() {
        // Reads the live state of the input line, not the cached mMobile, so the number typed and
        // the country picked after creation are what gets submitted.
        String phoneNumber = mInternationalPhoneView.getController().getPhoneNumber();
        doNextAction(mInternationalPhoneView.getController().getSelectedCountryCode(),
                phoneNumber);
    }

    @Override
    public void setActionEnable(boolean enable) {
        // The enabled state and the alpha are set together so the button looks the way it behaves.
        mActionBtn.setEnabled(enable);
        SuperWxAuthActivity.setButtonAlpha(mActionBtn, enable);
    }

    @Override
    protected View onCreateView() {
        // Inflated with a null parent and then bound, so the @BindView fields are set before the
        // blocks below use them.
        View rootView = LayoutInflater.from(getContext()).inflate(com.veltevio.wxwork.R.layout.login_forget_pwd_choose_phone_layout, null);

        ButterKnife.bind(this, rootView);

        // 初始化banner
        {
            // 设置主title
            mBigTitleView.setMainTitle(WwUtil.getString(R.string.login_forget_password_mobile_title));

            // Example: with mMobile null the format argument is an empty string, so the
            // placeholder is filled with nothing rather than the text null.
            String regularTitle = String.format(getString(R.string.login_forget_password_mobile_sub_title),
                    StringUtil.isNullOrEmpty(mMobile) ? "" : mMobile);
            String mobileSubTitle = mIsFindAccount ? getString(R.string.login_forget_password_mobile_sub_title_new) : regularTitle;

            // 设置子title
            mBigTitleView.setSubTitle(mobileSubTitle);
            mBigTitleView.setSubTitleMutiLine();
        }

        // 初始化国际号码区号
        {
            // Defaults to 86 when no choice was ever stored.
            String lastInternationalCode = ConfigFactory.getInstance().getCommonConfig_SingleProcess().
                    getString(SP_KEY_LAST_SELECTED_INTERNATIONAL_CODE, "86");

            // Example: built with an empty code and a stored value of 44, the field becomes 44;
            // with nothing stored it becomes 86.
            mInternalCode = !StringUtil.isNullOrEmpty(mInternalCode) ? mInternalCode : lastInternationalCode;

            // 设置初始选择区域
            mInternationalPhoneView.getController().setDataAndUpdateView(CountryNumberData.newInstanceByCode(mInternalCode));

            // 设置监听并隐藏底部分割线
            mInternationalPhoneView.getController().setListener(this);
            mInternationalPhoneView.getController().getBottomDivider().setVisibility(View.GONE);
            mInternationalPhoneView.getController().setOnFoucsChange();

            // Only afterTextChanged acts; the other two callbacks are empty.
            mInternationalPhoneView.getController().setTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 更新按钮样式
                    if (s != null && s.length() > 0) {
                        // Any non-empty text enables the button; no format or length check happens
                        // here.
                        LoginForgetPwdChoosePhoneFragment.this.mActionBtn.setEnabled(true);
                    } else {
                        LoginForgetPwdChoosePhoneFragment.this.mActionBtn.setEnabled(false);
                    }
                    // The alpha follows the state just set, the same pairing setActionEnable
                    // keeps.
                    SuperWxAuthActivity.setButtonAlpha(LoginForgetPwdChoosePhoneFragment.this.mActionBtn, LoginForgetPwdChoosePhoneFragment.this.mActionBtn.isEnabled());
                    // Every edit hides an earlier error tip and clears the error state of the
                    // line.
                    setError(null);
                }
            });
            mInternationalPhoneView.getController().getPhoneNumberEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done, Go, Send, Next, or a key-down with key code 66, all count as submit; a
                    // key-up of that key is ignored, so one press submits once.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT || ((event != null) && (66 == event.getKeyCode()) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                        // Same non-empty rule as the button, so an empty field never submits from
                        // the keyboard.
                        if (!StringUtil.isNullOrEmpty(mInternationalPhoneView.getController().getPhoneNumberEditText().getText().toString())) {
                            clickActionBtn();
                        }
                    }
                    // Returning false lets the default editor handling run as well.
                    return false;
                }
            });
        }

        return rootView;
    }

    /**
     * 国际号码选择
     */
    @Override
    public void onCountrySelectorClick() {
        // The result comes back in onActivityResult under REQUEST_CODE_COUNTRY_SELECT.
        Intent intent = InternationalCodeSelectorActivity.obtainIntent(getActivity(), 0);
        startActivityForResult(intent, RequestCode.REQUEST_CODE_COUNTRY_SELECT);
    }

    /**
     * 设置错误tip
     *
     * @param tip 错误提示，为空时隐藏
     */
    private void setError(CharSequence tip) {
        // A null or zero-length tip takes the hide branch.
        if (tip != null && tip.length() > 0) {
            mErrorView.setVisibility(View.VISIBLE);
            mErrorView.setText(tip);
            mInternationalPhoneView.getController().setError(true);
        } else {
            // INVISIBLE keeps the tip's space in the layout, so showing or hiding it does not move
            // the views below.
            mErrorView.setVisibility(View.INVISIBLE);
            mErrorView.setText(null);
            mInternationalPhoneView.getController().setError(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RequestCode.REQUEST_CODE_COUNTRY_SELECT:
                if (resultCode == Activity.RESULT_OK) {
                    // Only a RESULT_OK reply is applied; a cancelled selector leaves both the
                    // current code and the stored value unchanged.
                    CountryNumberData countryData = CountryNumberData.newInstance(data);
                    mInternationalPhoneView.getController().setDataAndUpdateView(countryData);
                    // Saved so the next onCreateView without an explicit code starts from this
                    // country.
                    ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(SP_KEY_LAST_SELECTED_INTERNATIONAL_CODE, countryData.getCode());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings up the keyboard on the number field each time the fragment resumes.
        WwUtil.showSoftInput(mInternationalPhoneView.getController().getPhoneNumberEditText(), false);
    }

    @Override
    public int getType() {
        // Identifies this fragment to the parent as type 1.
        return 1;
    }

}
