/*
 * Shows the login user's mobile number state and routes to the matching action: adding a number,
 * changing a verified one, or confirming an unverified one. onCreate finds the views, subscribes
 * to the modify-success topic and derives hasMobilePhone from the user info. updateView then picks
 * one of three layouts from that flag and isUserRealMobile. Adding and changing open
 * PhoneNumberModifyActivity, while confirming shows a dialog, requests a code through the
 * department service and opens PhoneNumberModifyVerifyCodeActivity. An OK result from either child
 * finishes this screen with RESULT_OK, and the success event finishes it as well.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WWIconButton;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * 确认手机号的界面
 */

public class PhoneNumberModifyConfirmActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate, ICommonResultWithMessageCallback {
    /**
     * Log tag for the verification-code result.
     */
    private static final String TAG = "PhoneNumberModifyConfirmActivity";

    /**
     * Source values for this screen. MOBILE_RECOMMEND has no counterpart in
     * PhoneNumberModifyActivity.FromPage, so onClick translates the source instead of passing it
     * through.
     */
    public static class FromPage {
        /**
         * 正常从修改手机号进入
         */
        public static final int NORMAL = 0;

        /**
         * 电话邮箱名片管理推荐手机号进入
         */
        public static final int MOBILE_RECOMMEND = 1;

        /**
         * 账号设置页进入
         */
        public static final int ACCOUNT_SETTING_PAGE = 2;
    }

    /**
     * Request codes for the two child flows. onActivityResult handles both the same way.
     */
    private static final int REQUEST_CODE_MODIFY_MOBILE   = 1;
    private static final int REQUEST_CODE_CONFIRM_MOBILE   = 2;
    public static class IntentData {
        public static final String EXTRA_KEY_FROM_PAGE    = "extra_key_from_page";
    }


    /**
     * Filled by initUI. buttonSecond starts hidden and is made visible only in the
     * unverified-number layout.
     */
    final static class ViewHolder {
        TopBarView topBarView;
        ImageView phoneImage;
        TextView currentPhoneNumber;
        TextView labelCurrentPhoneNumber;
        TextView tip;
        WWIconButton button;
        WWIconButton buttonSecond;
        private ViewHolder() {

        }
    }

    private ViewHolder mViewHolder = new ViewHolder();
    static final class Status {
        /**
         * True when user info exists and has a non-empty mobile. When true it also guarantees that
         * mUserInfo is non-null for updateView, onClick, confirmPhone and onResult.
         */
        boolean hasMobilePhone = false;

        private Status() {

        }
    }
    private Status mStatus = new Status();
    private UserInfo mUserInfo = null;
    /**
     * Stays NORMAL until initData reads the extra.
     */
    private int mFromPage = FromPage.NORMAL;
    private final String[] TOPIC = {
            "mobile_phone_number_modify_success",
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number_modify_confirm);
        // initUI must run before updateView, which writes to the views that initUI finds.
        initUI();
        WwUtil.getEventCenter().registerEventListener(this, TOPIC);

        mUserInfo = AccountHelper.getLoginUserInfo(this);
        // For example, a null user, a null mMobile or "" all give false. onUserInfoUpdate repeats
        // the same rule, so the two must be kept identical.
        mStatus.hasMobilePhone = !(null == mUserInfo
                || null == mUserInfo.mMobile
                || mUserInfo.mMobile.equals(""));
        updateView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WwUtil.getEventCenter().unregisterEventListener(TOPIC, this);
    }

    @Override
    public void onTPFEvent(String topic, int code, int arg1, int arg2, Object data) {
        super.onTPFEvent(topic, code, arg1, arg2, data);
        if (topic.equals("mobile_phone_number_modify_success")) {
            finish();
        }
    }

    private void initUI() {
        mViewHolder.topBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.setting_mobile);
        mViewHolder.topBarView.setOnButtonClickedListener(this);

        mViewHolder.phoneImage = (ImageView) findViewById(R.id.phone_image);
        mViewHolder.currentPhoneNumber = (TextView) findViewById(R.id.current_phone_number);
        mViewHolder.button = (WWIconButton) findViewById(com.tencent.wework.login.R.id.action_btn);
        mViewHolder.button.setOnClickListener(this);
        mViewHolder.buttonSecond = (WWIconButton) findViewById(R.id.action_btn_second);
        mViewHolder.buttonSecond.setOnClickListener(this);
        ViewUtil.setViewGone(mViewHolder.buttonSecond);
        mViewHolder.tip = (TextView) findViewById(R.id.tip);
        mViewHolder.labelCurrentPhoneNumber = (TextView) findViewById(R.id.label_current_phone_number);

    }

    private void updateView() {
        // Chooses between three layouts: no number, a verified number (isUserRealMobile), or an
        // unverified number with a second button for changing it.
        if (!mStatus.hasMobilePhone) {

            mViewHolder.phoneImage.setImageResource(R.drawable.phone_number_unknown);
            mViewHolder.currentPhoneNumber.setText(com.tencent.wework.setting.R.string.no_phone_number);
            // Only MOBILE_RECOMMEND gets its own tip here. Every other source uses the
            // tip_for_phone_number_exist text.
            if (mFromPage == FromPage.MOBILE_RECOMMEND) {
                mViewHolder.tip.setText(com.tencent.wework.setting.R.string.tip_for_phone_number_not_exist_from_recommed);
            } else {
                mViewHolder.tip.setText(com.tencent.wework.setting.R.string.tip_for_phone_number_exist);
            }
            // The current-number label is hidden only in this layout and is shown again at the end
            // of the other branch.
            mViewHolder.labelCurrentPhoneNumber.setVisibility(View.GONE);
            mViewHolder.button.setText(R.string.complete_mobile_number);
            mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.complete_mobile_number);
        } else {
            // mUserInfo is non-null here because hasMobilePhone is true.
            if (mUserInfo.isUserRealMobile()) {
                mViewHolder.phoneImage.setImageResource(R.drawable.phone_number_known);
                String phoneNumber = mUserInfo.getDisplayMobileText();
                mViewHolder.currentPhoneNumber.setText(phoneNumber);
                mViewHolder.tip.setText(com.tencent.wework.setting.R.string.tip_for_phone_number_exist);
                mViewHolder.button.setText(R.string.login_change_phone);
                mViewHolder.buttonSecond.setVisibility(View.GONE);
                mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.tencent.wework.setting.R.string.modify_mobile_number);
            } else {
                mViewHolder.phoneImage.setImageResource(R.drawable.phone_number_no_verified);
                mViewHolder.buttonSecond.setVisibility(View.VISIBLE);
                // Appends the not-confirmed label in parentheses after the displayed number.
                String phoneNumber = mUserInfo.getDisplayMobileText() + "(" + WwUtil.getString(R.string.tip_for_phone_number_no_confirm) + ")";
                mViewHolder.currentPhoneNumber.setText(phoneNumber);
                mViewHolder.tip.setText(com.tencent.wework.setting.R.string.tip_for_phone_number_exist);
                mViewHolder.button.setText(R.string.login_confirm_phone);
                mViewHolder.buttonSecond.setText(R.string.login_change_phone);
                // The second button gets a white background and black text, while the main button
                // keeps its layout styling.
                mViewHolder.buttonSecond.setBackgroundResource(R.drawable.pstn_multi_white_btn);
                mViewHolder.buttonSecond.setTextColor(WwUtil.getColor(com.tencent.wework.setting.R.color.black));
                mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,R.string.login_confirm_phone);
            }
            mViewHolder.labelCurrentPhoneNumber.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Opens the screen with the NORMAL source.
     */
    final public static Intent obtainIntent(Context context) {
        return obtainIntent(context, FromPage.NORMAL);
    }

    final public static Intent obtainIntent(Context context, final int fromPage) {
        Intent result = new Intent();
        result.setClass(context, PhoneNumberModifyConfirmActivity.class);
        // The source page is the only extra. The activity reads the user info itself.
        result.putExtra(IntentData.EXTRA_KEY_FROM_PAGE, fromPage);
        return result;
    }
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // A missing intent or extra leaves the source at NORMAL.
        if (getIntent() != null) {
            mFromPage = getIntent().getIntExtra(IntentData.EXTRA_KEY_FROM_PAGE, FromPage.NORMAL);
        }
    }

    @Override
    public void onUserInfoUpdate(User user, UserInfo userInfo) {
        // Null updates are ignored. Otherwise the flag is recomputed with the onCreate rule and
        // the layout is redrawn.
        if (null != userInfo) {
            mUserInfo = userInfo;
            mStatus.hasMobilePhone = !(null == mUserInfo
                    || null == mUserInfo.mMobile
                    || mUserInfo.mMobile.equals(""));
            updateView();
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int actionId) {
        // Only the back button is handled, and it finishes without setting a result.
        switch (actionId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // ACCOUNT_SETTING_PAGE is passed on as the same value. NORMAL and MOBILE_RECOMMEND both
        // become PhoneNumberModifyActivity's NORMAL.
        int fromPage = PhoneNumberModifyActivity.FromPage.NORMAL;
        if (mFromPage == FromPage.ACCOUNT_SETTING_PAGE) {
            fromPage = PhoneNumberModifyActivity.FromPage.ACCOUNT_SETTING_PAGE;
        }
        int id = view.getId();
        // The main button depends on the state: no number opens the complete flow, a verified
        // number opens the modify flow, and an unverified number goes to confirmPhone. The second
        // button always opens the modify flow.
        if (id == com.tencent.wework.login.R.id.action_btn) { // 补充、修改手机号
            if (mStatus.hasMobilePhone) {
                // 修改手机号
                if (mUserInfo.isUserRealMobile()) {
                    startActivityForResult(
                            PhoneNumberModifyActivity.obtainIntent(this,
                                    PhoneNumberModifyActivity.OptType.TYPE_MODIFY_NUMBER,
                                    fromPage),
                            REQUEST_CODE_MODIFY_MOBILE);
                } else {
                    confirmPhone();
                }
            } else {
                // 补充手机号
                startActivityForResult(
                        PhoneNumberModifyActivity.obtainIntent(this,
                                PhoneNumberModifyActivity.OptType.TYPE_COMPLETE_MOBILE_NUMBER,
                                fromPage),
                        REQUEST_CODE_MODIFY_MOBILE);
            }
        } else if (id == R.id.action_btn_second) { // 确认的时候使用 修改手机号
            startActivityForResult(
                    PhoneNumberModifyActivity.obtainIntent(this,
                            PhoneNumberModifyActivity.OptType.TYPE_MODIFY_NUMBER,
                            fromPage),
                    REQUEST_CODE_MODIFY_MOBILE);
        }
    }

    private void confirmPhone() {
        // Confirms the number already on record rather than a typed one. The values are captured
        // now, so the dialog's positive button uses them even if mUserInfo is replaced later.
        final String phoneNumber = mUserInfo.mMobile;
        final String internationlCode = mUserInfo.mInternationalCode;
        // Uses the same message format as the modify screen, for example "+1 5550100".
        DialogUtil.showCommonDialog(this, WwUtil.getString(R.string.login_confirm_phone),
                String.format(WwUtil.getString(R.string.dialog_msg_confirm_phone_number), String.format("+%s %s", internationlCode, phoneNumber)),
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                getVerifyCode(phoneNumber, internationlCode);
                                break;
                        }
                    }
                });
    }

    /**
     * Sends the same request as PhoneNumberModifyActivity.getVerifyCode but stores nothing.
     * onResult reads the number and code from mUserInfo.
     */
    public void getVerifyCode(String phoneNum, String internationalCode) {
        final Common.PhoneItem item = new Common.PhoneItem();
        // String.getBytes() encodes with the platform default charset.
        item.phoneNumber = phoneNum.getBytes();
        item.internationalCode = internationalCode.getBytes();
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().GetVerifyCode(item, this);
        showProgress(this.getString(R.string.login_get_verify_code_doing));
    }

    @Override
    public void onResult(int errCode, String errMsg) {
        WwLog.v(TAG, "获取验证码 errorCode: " + errCode + " errorMessage:" + errMsg);
        dismissProgress();
        // Every non-zero code shows the generic failure text, with no special case.
        if (errCode != 0) {
            ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed), 2);
        } else {
            // Passes type 3 and source 2 as fixed values whatever mFromPage is, along with the
            // code and number from mUserInfo.
            startActivityForResult(PhoneNumberModifyVerifyCodeActivity.obtainIntent(this,
                    3,
                    mUserInfo.mInternationalCode,
                    mUserInfo.mMobile, 2),
                    REQUEST_CODE_CONFIRM_MOBILE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CONFIRM_MOBILE: // 验证码界面返回
            case REQUEST_CODE_MODIFY_MOBILE:
                // Any other result keeps this screen open. An OK result passes up and closes it,
                // completing the chain back from the modify or verify screens.
                if (Activity.RESULT_OK == resultCode) { // 该模块已完成，跳转回上个界面
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
