/*
 * Lets a user ask for approval of a new device. The screen shows the account name from its launch
 * intent, plus the device name and type, as read-only rows. It takes a free-text reason and sends
 * it through LocalLoginEngine.applyNewDevice. start writes the name into the intent, initData
 * reads it into mName, and initView builds the rows from it. The submit button starts disabled,
 * and this activity, acting as the reason field's TextWatcher, enables it only while that field
 * holds text. A failure shows a dialog and keeps the form; a success opens
 * LoginDeviceApplyFinishActivity with a message and closes this screen.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwNetworkUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.login.views.BigTitleView;
import com.tencent.wework.setting.views.CommonEditTextItemView;
import com.tencent.weworklocal.foundation.callback.ApplyNewDeviceCallBack;
import com.tencent.weworklocal.foundation.logic.Application;

import org.jetbrains.annotations.Nullable;

public class LoginNewDeviceApplyActivity extends CommonActivity implements TextWatcher {

    private static final String TAG = "LoginNewDeviceApplyActivity";
    /**
     * Intent extra key for the account name; start writes it and initData reads it, so both must
     * use this same key.
     */
    private static final String EXTRA_KEY_NAME = "extra_key_name";

    @BindView(2131362448)
    BigTitleView mBigTitleView;
    @BindView(R.id.login_apply_device_submit)
    ConfigurableTextView mIconButton;

    @BindView(R.id.login_apply_device_user_name)
    CommonEditTextItemView mUserNameItemView;
    @BindView(R.id.login_apply_device_name)
    CommonEditTextItemView mDeviceNameItemView;
    @BindView(R.id.login_apply_device_type)
    CommonEditTextItemView mDeviceTypeItemView;
    @BindView(R.id.login_apply_device_item_content)
    ConfigurableEditText mApplyInfo;

    /**
     * Account name for the first row; stays null when the intent lacks the extra, and that null is
     * passed to setContentEditText as is.
     */
    private String mName;

    /**
     * A null context falls back to the application-wide context, so callers without an activity at
     * hand can still open this screen.
     */
    public static void start(Context context, String _name) {
        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        }

        Intent intent = new Intent(context, LoginNewDeviceApplyActivity.class);

        intent.putExtra(EXTRA_KEY_NAME, _name);

        WwUtil.startActivitySafely(context, intent);
    }

    @Override
    public void bindView() {
        super.bindView();

        // Fills the @BindView fields and the @OnClick handler through
        // LoginNewDeviceApplyActivity_ViewBinding, which searches under the window's decor view;
        // every view field is null until this runs.
        ButterKnife.bind(this);
    }

    @Override
    public void initData(final Context _context, final AttributeSet _attrs) {
        super.initData(_context, _attrs);

        if (getIntent().hasExtra(EXTRA_KEY_NAME)) {
            mName = getIntent().getStringExtra(EXTRA_KEY_NAME);
        }
    }

    @Override
    public void initView() {
        super.initView();

        getTopBar().setDefaultWhiteStyle("");

        {
            mBigTitleView.setMainTitle(getString(com.tencent.wework.login.R.string.login_apply_new_device_title));
            mBigTitleView.setSubTitle(getString(com.tencent.wework.login.R.string.login_apply_new_device_sub_title));
            mBigTitleView.setSubTitleMutiLine();
        }

        // initItems reads mName, so it must run after initData; it also registers the watcher that
        // later drives the button state.
        initItems();

        // Disabled and dimmed to 0.4 alpha to match the empty reason field; onTextChanged takes
        // over from here.
        ViewUtil.setViewEnable(mIconButton, false);
        mIconButton.setAlpha(0.4f);
    }

    @Override
    public int baseContentLayout() {
        return R.layout.activitiy_login_new_device_apply_layout;
    }

    @Override
    public int getTopBarBackgroundColor() {
        return WwUtil.getColor(com.tencent.wework.login.R.color.white);
    }

    @Override
    public void onPause() {
        super.onPause();

        WwUtil.hideSoftInput(this);
    }

    /**
     * With no network it shows a dialog and returns before any progress appears, so nothing is
     * sent. Otherwise it sends the reason text exactly as typed, untrimmed.
     */
    @OnClick(R.id.login_apply_device_submit)
    void onClickForgetPassword() {
        if (!WwNetworkUtils.isNetworkConnected()) {
            DialogUtil.showCommonDialog(this,
                    null,
                    WwUtil.getString(com.tencent.wework.login.R.string.login_apply_device_failed_network_error),
                    WwUtil.getString(com.tencent.wework.login.R.string.common_ok),
                    null);
            return;
        }

        showProgress(WwUtil.getString(com.tencent.wework.login.R.string.common_waiting));

        LocalLoginEngine.applyNewDevice(mApplyInfo.getText().toString(), new ApplyNewDeviceCallBack() {
            @Override
            public void onResult(int _errorCode, @Nullable String _message, @Nullable String _successMessage) {
                dismissProgress();

                Log.w("lite debug", "message: " + _message + " successMessage: "+ _successMessage);
                String message = "";

                // Any nonzero code is a failure; a blank server message, such as null or only
                // spaces, is replaced by a generic failure string.
                if (_errorCode != 0) {
                    WwLog.log(Log.INFO, TAG, "applyNewDevice errorCode:" + _errorCode + " errorMessage:" + _message);
                    message = _message;
                    if (StringUtil.isBlank(message)) {
                        message = WwUtil.getString(com.tencent.wework.login.R.string.login_apply_device_failed);
                    }
                    DialogUtil.showCommonDialog(
                                    LoginNewDeviceApplyActivity.this,
                                   null,
                                    message,
                                    WwUtil.getString(com.tencent.wework.login.R.string.common_ok),
                                    null);
                } else {
                    // On success the feature check picks which text to forward: true uses the
                    // success message, false the general one; null or empty becomes "". For
                    // example, with the check true and a null success message, "" is forwarded
                    // even if the general message has text.
                    if(WwUtil.IWWUTIL_DELEGATE.isSupportWw240NewDeviceAuth()){
                        message = StringUtil.isEmpty(_successMessage) ? "" : _successMessage;
                    } else {
                        message = StringUtil.isEmpty(_message) ? "" : _message;
                    }
                    LoginDeviceApplyFinishActivity.start(
                            LoginNewDeviceApplyActivity.this,  message);
                    // Finishing removes this form from the back stack, so going back from the
                    // finish screen does not return here.
                    finish();
                }
            }
        });
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

    /**
     * The three rows are set up alike: content filled, editing off, gray label and text, a shared
     * label width, and left, vertically centered labels. The device name and type come from
     * Application, not from the intent.
     */
    private void initItems() {
        int width = getResources().getDimensionPixelOffset(com.tencent.wework.login.R.dimen.message_list_device_content_key_width);
        // 账号
        {
            mUserNameItemView.setContentEditText(mName);
            mUserNameItemView.setEnabled(false);
            mUserNameItemView.setLabelColor(WwUtil.getColor(com.tencent.wework.login.R.color.config_color_gray_1));
            mUserNameItemView.setContentEditTextColor(WwUtil.getColor(com.tencent.wework.login.R.color.config_color_gray_1));
            mUserNameItemView.setLabelWidth(width);
            mUserNameItemView.setLabelGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        // 设备名
        {
            mDeviceNameItemView.setContentEditText(Application.getDevice());
            mDeviceNameItemView.setEnabled(false);
            mDeviceNameItemView.setLabelColor(WwUtil.getColor(com.tencent.wework.login.R.color.config_color_gray_1));
            mDeviceNameItemView.setContentEditTextColor(WwUtil.getColor(com.tencent.wework.login.R.color.config_color_gray_1));
            mDeviceNameItemView.setLabelWidth(width);
            mDeviceNameItemView.setLabelGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        // 设备类型
        {
            mDeviceTypeItemView.setContentEditText(Application.getDeviceType());
            mDeviceTypeItemView.setEnabled(false);
            mDeviceTypeItemView.setLabelColor(WwUtil.getColor(com.tencent.wework.login.R.color.config_color_gray_1));
            mDeviceTypeItemView.setContentEditTextColor(WwUtil.getColor(com.tencent.wework.login.R.color.config_color_gray_1));
            mDeviceTypeItemView.setLabelWidth(width);
            mDeviceTypeItemView.setLabelGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        // 说明信息
        {
            mApplyInfo.setWidth(width);
            mApplyInfo.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // Without this registration onTextChanged never runs and the submit button stays
            // disabled.
            mApplyInfo.addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Reads the field's current length, not the arguments. Any text, even one space, enables the
     * button; deleting the last character disables and dims it again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mApplyInfo.length() > 0) {
            ViewUtil.setViewEnable(mIconButton, true);
            SuperWxAuthActivity.setButtonAlpha(mIconButton, true);
        } else {
            ViewUtil.setViewEnable(mIconButton, false);
            SuperWxAuthActivity.setButtonAlpha(mIconButton, false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
