/*
 * Lets the user change their own mobile number. updateView prefills the number input from
 * mUserInfo and puts an OK label on the right top-bar button. onConfirm checks the entered number
 * against the selected country code and sends it as a phone item through the department service's
 * ModifyUserInfo. The result comes back asynchronously: on success the activity hides the keyboard
 * and finishes with RESULT_OK, and on failure it shows a toast and stays open.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.PhoneNumberUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.Common;

public class LocalPhoneNumberModifyActivity extends PhoneNumberModifyActivity {
    private static final String TAG = "LocalPhoneNumberModifyActivity";

    /**
     * Falls back to the application context when none is given, so callers without a context can
     * still build the intent; the parent's builder fills in the intent, and setClass then points
     * it at this subclass.
     */
    public static Intent obtainIntent(final Context context) {
        final Context cxt = (context != null) ? context : WwUtil.APPLICATION_CONTEXT;
        final Intent intent = obtainIntent(cxt, 1, 2);

        intent.setClass(cxt, LocalPhoneNumberModifyActivity.class);

        return intent;
    }

    @Override
    protected void updateView() {
        super.updateView();

        // When mUserInfo is null the number input keeps whatever the parent's updateView put
        // there.
        if (null != mUserInfo) {
            final String phoneNumber = StringUtil.toString(mUserInfo.mMobile);
            mViewHolder.i18nPhoneNumberView.getController().getPhoneNumberEditText().setText(phoneNumber);
            // Places the caret after the last digit of the prefilled number; for example, an
            // 11-digit number puts it at index 11.
            mViewHolder.i18nPhoneNumberView.getController().getPhoneNumberEditText().setSelection(phoneNumber.length());
        }

        mViewHolder.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, R.string.common_ok);
    }

    @Override
    protected void onConfirm() {
        // Only the number is trimmed; the country code is passed on exactly as the selector
        // returns it.
        final String newValue = mViewHolder.i18nPhoneNumberView.getController().getPhoneNumber().trim();
        final String countryCode = mViewHolder.i18nPhoneNumberView.getController().getSelectedCountryCode();

        WwLog.d(TAG, "onConfirm", countryCode, newValue);

        // An invalid number stops here with a toast, so no progress dialog is shown and no request
        // is sent.
        if (!PhoneNumberUtil.isPhoneNumber(countryCode, newValue)) {
            ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.phonenumber_input_error_tips));
            return;
        }

        Common.PhoneItem phoneItem = new Common.PhoneItem();
        // String.getBytes() uses the platform default charset to encode both values.
        phoneItem.internationalCode = countryCode.getBytes();
        phoneItem.phoneNumber = newValue.getBytes();

        // The progress dialog opened here is closed at the top of the callback, so every result
        // code dismisses it.
        showProgress(WwUtil.getString(R.string.common_waiting));
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                .GetDepartmentService().ModifyUserInfo("",
                phoneItem,
                "",
                0,
                "",
                "",
                null,
                2,
                new ICommonResultWithMessageCallback() {
                    @Override
                    public void onResult(int errorCode, String message) {
                        dismissProgress();

                        WwLog.d(TAG, "onConfirm", "errorCode", errorCode);

                        switch (errorCode) {
                            // Only code 0 ends the screen; all other codes leave the user on the
                            // form to try again.
                            case 0:
                                WwUtil.hideSoftInput(LocalPhoneNumberModifyActivity.this);

                                setResult(Activity.RESULT_OK);
                                finish();
                                break;

                            // phone number already used by another member
                            case 101:
                                ToastUtil.showToast(message, WwUtil.getString(R.string.modify_member_exist_mobile_failed), 3);
                                break;

                            default:
                                String failedMessage = WwUtil.getString(R.string.edit_fail);
                                // In non-publish builds the numeric code is appended to the
                                // fallback text; for example, code 7 shows the edit-failed string
                                // followed by "7".
                                if (!WwConfig.IS_PUBLISH) {
                                    failedMessage += errorCode;
                                }

                                ToastUtil.showToast(message, failedMessage, 3);
                                break;
                        }
                    }
                });
    }
}
