/*
 * Asks the user whether a masked phone number, passed in through the intent, is theirs during
 * login safety verification. initData reads the country code, number and confirmed flag from the
 * extras, and onCreate builds the views and fills them from those values. The first button
 * requests an SMS code for that number and opens the code-entry screen on success. The second
 * button opens the mobile-input screen in change mode. Clicks are handled by this activity's
 * onClick, and the top bar's back button closes it.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.PhoneNumberUtil;
import com.tencent.wework.common.LightSuperActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.model.pb.Common;

public class LoginSafeVerifyChooseMobileActivity extends LightSuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {


    private static final String TAG = "LoginSafeVerifyChooseMobileActivity";

    /**
     * Groups the looked-up views so initUI fills them once and updateView and onClick read them
     * later.
     */
    static final class ViewHolder {
        TopBarView topBarView;

        ImageView phoneImage;
        TextView currentPhoneNumber;

        ConfigurableTextView buttonFirst;
        ConfigurableTextView buttonSecond;

        TextView tip;
        TextView labelCurrentPhoneNumber;

        private ViewHolder() {}
    }

    /**
     * These values come from the intent extras. A missing string stays null and a missing isAuth
     * defaults to false.
     */
    private boolean isAuth;
    private String mInternationalCode;
    private String mMobile;

    /**
     * These extra keys are shared by createIntent and initData; both must use the same keys.
     */
    private static final String EXTRA_KEY_IS_AUTH = "extra_key_is_auth";
    private static final String EXTRA_KEY_INTERNATIONAL_CODE = "extra_key_international_code";
    private static final String EXTRA_KEY_MOBILE = "extra_key_mobile";

    /**
     * Created eagerly, but its view fields stay null until initUI runs in onCreate.
     */
    private ViewHolder mViewHolder = new ViewHolder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_safe_verify_choose_mobile_layout);

        // initUI must run before updateView, because updateView writes into the views that initUI
        // looks up.
        initUI();
        updateView();
    }

    private void initUI() {
        mViewHolder.topBarView = (TopBarView) findViewById(com.tencent.wework.login.R.id.top_bar_view);
        mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.login.R.drawable.top_bar_back_blue, null);
        // Clears the back button's background so only its icon shows against the white bar.
        mViewHolder.topBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        mViewHolder.topBarView.setBackgroundColor(getResources().getColor(com.tencent.wework.login.R.color.white));
        mViewHolder.topBarView.setOnButtonClickedListener(this);

        mViewHolder.phoneImage = (ImageView) findViewById(R.id.phone_image);
        mViewHolder.currentPhoneNumber = (TextView) findViewById(R.id.current_phone_number);

        mViewHolder.buttonFirst = (ConfigurableTextView) findViewById(R.id.action_btn_first);
        mViewHolder.buttonFirst.setOnClickListener(this);

        mViewHolder.buttonSecond = (ConfigurableTextView) findViewById(R.id.action_btn_second);
        mViewHolder.buttonSecond.setOnClickListener(this);

        mViewHolder.tip = (TextView) findViewById(com.tencent.wework.login.R.id.tip);

        mViewHolder.labelCurrentPhoneNumber = (TextView) findViewById(R.id.label_current_phone_number);
    }

    private void updateView() {

        mViewHolder.phoneImage.setImageResource(R.drawable.login_safe_phone_icon);

        // Builds "+" + country code + a space + the masked number. For example, code "86" gives
        // "+86 " followed by whatever PhoneNumberUtil.hideMiddleNumber returns for mMobile.
        String mobileString = "+" + mInternationalCode + " " + PhoneNumberUtil.hideMiddleNumber(mMobile);

        // If the number is not marked as confirmed, a "not confirmed" label in parentheses is
        // added after it.
        if (!isAuth) {
            mobileString += "(" + WwUtil.getString(com.tencent.wework.login.R.string.tip_for_phone_number_no_confirm) + ")";
        }
        mViewHolder.currentPhoneNumber.setText(mobileString);

        mViewHolder.tip.setText(getString(com.tencent.wework.login.R.string.login_safe_verify_send_sms_tips));
        mViewHolder.buttonFirst.setText(getString(com.tencent.wework.login.R.string.login_safe_verify_is_my_mobile));
        mViewHolder.buttonSecond.setText(getString(com.tencent.wework.login.R.string.login_safe_verify_is_not_my_mobile));

        mViewHolder.labelCurrentPhoneNumber.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the intent extras into fields, which updateView and the click handlers then use.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mInternationalCode = getIntent().getStringExtra(EXTRA_KEY_INTERNATIONAL_CODE);
        mMobile = getIntent().getStringExtra(EXTRA_KEY_MOBILE);
        isAuth = getIntent().getBooleanExtra(EXTRA_KEY_IS_AUTH, false);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int button) {
        if (button == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_btn_first:
                //获取验证码
                if (mInternationalCode == null || mMobile == null) {
                    ToastUtil.showImageToast(getString(com.tencent.wework.login.R.string.login_safe_verify_common_error), com.tencent.wework.login.R.drawable.icon_fail);
                    break;
                }
                Common.PhoneItem phoneItem = new Common.PhoneItem();
                // String.getBytes() encodes with the platform default charset. The engine receives
                // raw bytes rather than strings.
                phoneItem.internationalCode = mInternationalCode.getBytes();
                phoneItem.phoneNumber = mMobile.getBytes();

                showProgress(getString(com.tencent.wework.login.R.string.common_waiting));
                LocalLoginEngine.loginSafeVerifyGetVerifyCode(phoneItem, new ICommonLoginCallback() {
                    @Override
                    public void onLogin(int code, int errorCode, int success, String errorMsg) {
                        // Progress is dismissed before the result is checked, so it closes on both
                        // success and failure.
                        LoginSafeVerifyChooseMobileActivity.this.dismissProgress();

                        // Success depends only on errorCode. The code and success arguments are
                        // not used.
                        if (errorCode == 0) {
                            //成功，进入验证码输入界面
                            Intent intent = LoginSafeVerifySMSCodeInputActivity.createIntent(LoginSafeVerifyChooseMobileActivity.this, isAuth, mInternationalCode, mMobile, true);
                            startActivity(intent);
                        } else {
                            //失败
                            String tip = StringUtil.isNullOrEmpty(errorMsg) ? LoginSafeVerifyChooseMobileActivity.this.getString(com.tencent.wework.login.R.string.login_safe_verify_common_error) : errorMsg;
                            ToastUtil.showImageToast(tip, com.tencent.wework.login.R.drawable.icon_fail);
                        }
                    }
                });
                break;
            case R.id.action_btn_second:
                // "Not my number" opens the mobile-input screen with the TYPE_CHANGE ordinal, so
                // the user can enter a different number.
                Intent intent = LoginSafeVerifyMobileInputActivity.createIntent(this, false, LoginSafeVerifyMobileInputActivity.MOBILE_INPUT_TYPE.TYPE_CHANGE.ordinal());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * This is the full form of the intent. Without these extras the first button can only show the
     * error toast.
     */
    public static Intent createIntent(Context context, boolean isAuth, String internationalCode, String mobile) {
        Intent intent = new Intent(context, LoginSafeVerifyChooseMobileActivity.class);
        intent.putExtra(EXTRA_KEY_IS_AUTH, isAuth);
        intent.putExtra(EXTRA_KEY_INTERNATIONAL_CODE, internationalCode);
        intent.putExtra(EXTRA_KEY_MOBILE, mobile);
        return intent;
    }

    /**
     * Adds no extras, so initData leaves the country code and number null and isAuth false.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginSafeVerifyChooseMobileActivity.class);
        return intent;
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }
}
