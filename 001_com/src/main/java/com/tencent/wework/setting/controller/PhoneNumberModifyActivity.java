/*
 * Collects a new mobile number with its international code, either to replace the user's current
 * number or to add one, and then requests a verification code for it. onCreate reads the operation
 * type and source page from the launching intent, sets up the top bar and the phone input, and
 * subscribes to the modify-success topic. Typing toggles the confirm button. Confirming runs local
 * checks and a dialog, and getVerifyCode then sends the request with this activity as the
 * callback. onResult opens PhoneNumberModifyVerifyCodeActivity, and this screen finishes either
 * when that screen returns RESULT_OK or when the success event arrives.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.PhoneNumberUtil;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.InternationalCodeSelectorActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.model.CountryNumberData;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.InternationalPhoneNumberView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * 修改手机号的页面
 */

public class PhoneNumberModifyActivity extends SuperActivity implements TextWatcher, ITPFEventListener, InternationalPhoneNumberView.InternationalPhoneNumberViewListener, TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate, ICommonResultWithMessageCallback {
    /**
     * Tag for the verbose logs written when the confirm button is pressed and when the code
     * request returns.
     */
    private static final String LOG_TAG_KROSS = "PhoneNumberModifyActivity:kross";

    /**
     * 当前操作的类型
     */
    public static class OptType {
        public static final int TYPE_MODIFY_NUMBER = 1; // 修改手机号 界面显示的是原来的手机号
        public static final int TYPE_COMPLETE_MOBILE_NUMBER = 2; // 补充手机号  界面是用户输入手机号
    }

    /**
     * Source page values. Only ACCOUNT_SETTING_PAGE is singled out when the source is forwarded to
     * the verify screen.
     */
    public static class FromPage {
        /**
         * 正常从修改手机号进入
         */
        public static final int NORMAL = 0;
        /**
         * 账号设置页进入
         */
        public static final int ACCOUNT_SETTING_PAGE = 2;
    }

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult. They
     * only need to differ from each other within this activity.
     */
    private static final int REQUEST_CODE_SELECT_COUNTRY    = 1; // 选择国际区号
    private static final int REQUEST_CODE_VERIFY_CODE   = 2;  // 验证码

    /**
     * Extra keys read from getIntent(). obtainIntent writes only the type and the source page, so
     * updateView uses the two back extras only when some caller has put them.
     */
    public static class IntentData {
        public static final String INTENT_KEY_TYPE    = "INTENT_KEY_TYPE"; // 1 修改手机号 2 完善手机号
        public static final String EXTRA_KEY_BACK_PHONE_NUMBER    = "extra_key_back_phone_number";
        public static final String EXTRA_KEY_BACK_INTERNATIONALCODE    = "extra_key_back_internationalcode";
        public static final String EXTRA_KEY_FROM_PAGE    = "extra_key_from_page";
    }

    // Stuff Modules
    public static final class ViewHolder {
        TopBarView topBarView = null;
        InternationalPhoneNumberView i18nPhoneNumberView = null;

        protected ViewHolder() {

        }
    }

    /**
     * Both views are null until initUI finds them, so updateView must not run before initUI.
     */
    protected ViewHolder mViewHolder = new ViewHolder();

    // Stuff Data
    static final class Status {
        /**
         * Filled once from the intent in onCreate. The defaults here match the fallback values
         * used there.
         */
        int type = OptType.TYPE_MODIFY_NUMBER; // 当前界面的类型
        int fromPage = FromPage.NORMAL;
        private Status() {

        }
    }

    private Status mStatus = new Status();

    /**
     * Login user's info, fetched in onCreate and replaced by onUserInfoUpdate. It may be null, and
     * every use checks for that first.
     */
    protected UserInfo mUserInfo = null;

    /**
     * Captured by getVerifyCode so that onResult forwards exactly what was requested, even if the
     * input changes while the request is pending.
     */
    private String mRequestedPhoneNumber = null;
    private String mRequestedInternationalCode = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.phone_number_modify_activity);

        // When the extras are missing, the screen falls back to modifying the number from the
        // normal source.
        mStatus.type = getIntent().getIntExtra(IntentData.INTENT_KEY_TYPE, OptType.TYPE_MODIFY_NUMBER);
        mStatus.fromPage = getIntent().getIntExtra(IntentData.EXTRA_KEY_FROM_PAGE, FromPage.NORMAL);
        mUserInfo = AccountHelper.getLoginUserInfo(this);

        initUI();

        // TOPIC is an instance field, so it is already initialized here even though it is declared
        // further down. The same array is unregistered in onDestroy.
        WwUtil.getEventCenter().registerEventListener(this, TOPIC);
    }

    @Override
    public void onTPFEvent(String topic, int code, int arg1, int arg2, Object data) {
        super.onTPFEvent(topic, code, arg1, arg2, data);
        // Any other topic is handled only by the super implementation.
        if (topic.equals("mobile_phone_number_modify_success")) {
            finish();
        }
    }

    final private String[] TOPIC = {
            "mobile_phone_number_modify_success",
    };

    /**
     * 外部打开入口
     *
     * @param context this
     * @param type    操作类型 修改手机号或者完善手机号
     * @return intent
     */
    final public static Intent obtainIntent(Context context, final int type, final int fromPage) {
        // No back number or code extras are set here, so the number field starts empty and the
        // code comes from user info or the default country.
        Intent result = new Intent();
        result.setClass(context, PhoneNumberModifyActivity.class);
        result.putExtra(IntentData.INTENT_KEY_TYPE, type);
        result.putExtra(IntentData.EXTRA_KEY_FROM_PAGE, fromPage);
        return result;
    }

    private void initUI() {
        mViewHolder.topBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        // The confirm button starts disabled. Only onTextChanged and the back-number path in
        // updateView enable it.
        mViewHolder.topBarView.setOnButtonClickedListener(this);
        // disable 确认按钮
        mViewHolder.topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false);

        // 国际区号和电话号码
        mViewHolder.i18nPhoneNumberView = (InternationalPhoneNumberView) findViewById(com.tencent.wework.login.R.id.international_phone_number_view);

        // 更新界面
        updateView();

        // The listener and text watcher are attached after the first updateView. A number filled
        // in by that first pass therefore does not reach onTextChanged, which is why updateView
        // enables the confirm button itself.
        mViewHolder.i18nPhoneNumberView.getController().setListener(this);
        mViewHolder.i18nPhoneNumberView.getController().setTextWatcher(this);
        // Focuses the number field with the soft keyboard open on entry.
        WwUtil.showSoftInput(mViewHolder.i18nPhoneNumberView.getController().getPhoneNumberEditText());
    }


    /**
     * Sets the titles and fills the input according to mStatus.type. onUserInfoUpdate runs it
     * again later, when the watcher is attached and setting text also goes through onTextChanged.
     */
    protected void updateView() {
        // Any type other than TYPE_COMPLETE_MOBILE_NUMBER, including unknown values, takes this
        // modify branch.
        if (mStatus.type != OptType.TYPE_COMPLETE_MOBILE_NUMBER) {
            // 修改手机号 界面显示的是原来的手机号
            mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
            mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(R.string.login_change_phone));
            mViewHolder.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, WwUtil.getString(R.string.login_verify_next_action));


            // The code is taken from the intent extra first, then from the user's current code,
            // then from the default country. For example, with no extra and a user code of "44",
            // the selector shows 44.
            String backInternationalCode = getIntent().getStringExtra(IntentData.EXTRA_KEY_BACK_INTERNATIONALCODE);
            if (!TextUtils.isEmpty(backInternationalCode)) {
                mViewHolder.i18nPhoneNumberView.getController().setDataAndUpdateView(CountryNumberData.newInstanceByCode(backInternationalCode));
            } else if (null != mUserInfo) {
                mViewHolder.i18nPhoneNumberView.getController().setDataAndUpdateView(
                        CountryNumberData.newInstanceByCode(mUserInfo.mInternationalCode));
            } else {
                mViewHolder.i18nPhoneNumberView.getController().setDataAndUpdateView(
                        CountryNumberData.newDefaultInstance());
            }
            // The back number is written only into an empty field, so a repeated updateView never
            // overwrites what the user typed.
            String backPhoneNumber = getIntent().getStringExtra(IntentData.EXTRA_KEY_BACK_PHONE_NUMBER);
            if (TextUtils.isEmpty(mViewHolder.i18nPhoneNumberView.getController().getPhoneNumber()) && !TextUtils.isEmpty(backPhoneNumber)) {
                mViewHolder.i18nPhoneNumberView.getController().getPhoneNumberEditText().setText(backPhoneNumber);
                mViewHolder.topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, true);
            }
        } else {
            mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
            mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(R.string.complete_mobile_number));
            mViewHolder.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, WwUtil.getString(R.string.login_verify_next_action));

            // Completing a number always starts from the default country with the number field
            // left as it is.
            mViewHolder.i18nPhoneNumberView.getController().setDataAndUpdateView(
                    CountryNumberData.newDefaultInstance());

        }
    }


    /**
     * 发送修改手机号验证码，并跳转下一个界面
     */
    protected void onConfirm() {
        // 检查电话号码 是否正确
        final String phoneNumber = mViewHolder.i18nPhoneNumberView.getController().getPhoneNumber().trim();
        final String internationlCode = mViewHolder.i18nPhoneNumberView.getController().getSelectedCountryCode();
        WwLog.v(LOG_TAG_KROSS, "点击完成按钮：" + "international code: " + internationlCode + " phone number: " + phoneNumber);
        // Checks run in order and stop at the first failure: network, empty input, same as the
        // current number, then format validation by PhoneNumberUtil. The dialog appears only after
        // all of them pass.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_SHORT);
            return;
        }
        if (phoneNumber.equals("")) {
            Toast.makeText(this, this.getString(com.tencent.wework.setting.R.string.tip_phone_number_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // Both the number and the code must match to count as unchanged. The same digits under a
        // different international code go on to the format check.
        if (null != mUserInfo && phoneNumber.equals(mUserInfo.mMobile) && internationlCode.equals(mUserInfo.mInternationalCode)) {
            Toast.makeText(this, this.getString(com.tencent.wework.setting.R.string.tip_phone_number_same), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PhoneNumberUtil.isPhoneNumber(internationlCode, phoneNumber)) {
            ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.phonenumber_input_error_tips));
            return;
        }
        // The message shows, for example, code "1" and number "5550100" as "+1 5550100". Only the
        // positive button starts the request; cancel just closes the dialog.
        DialogUtil.showCommonDialog(this, WwUtil.getString(R.string.dialog_title_confirm_phone_number),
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
     * Sends the code request. The outcome arrives at this activity's onResult.
     */
    public void getVerifyCode(String phoneNum, String internationalCode) {
        mRequestedPhoneNumber = phoneNum;
        mRequestedInternationalCode = internationalCode;
        final Common.PhoneItem item = new Common.PhoneItem();
        // String.getBytes() encodes with the platform default charset.
        item.phoneNumber = phoneNum.getBytes();
        item.internationalCode = internationalCode.getBytes();
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().GetVerifyCode(item, this);
        // The progress shown here is dismissed at the start of onResult, whatever the outcome.
        showProgress(this.getString(R.string.login_get_verify_code_doing));
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int actionId) {
        // Back hides the keyboard and closes without setting a result. Button ids not listed here
        // are ignored.
        switch (actionId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                WwUtil.hideSoftInput(this);
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON3: // 完成
                onConfirm();
                break;
        }
    }

    /**
     * Opens the country selector. Its result comes back to onActivityResult under
     * REQUEST_CODE_SELECT_COUNTRY.
     */
    @Override
    public void onCountrySelectorClick() {
        // 打开选择国际区号 界面
        startActivityForResult(
                InternationalCodeSelectorActivity.obtainIntent(this,0),
                REQUEST_CODE_SELECT_COUNTRY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored in both cases: the screen stays open and the selected code is
        // unchanged.
        switch (requestCode) {
            case REQUEST_CODE_VERIFY_CODE: // 验证码界面返回
                if (Activity.RESULT_OK == resultCode) { // 该模块已完成，跳转回上个界面
                    // Passing RESULT_OK up lets PhoneNumberModifyConfirmActivity, which treats an
                    // OK from this screen as done, finish as well.
                    setResult(Activity.RESULT_OK);
                    WwUtil.hideSoftInput(this);
                    finish();
                }
                break;
            case REQUEST_CODE_SELECT_COUNTRY: // 国际区号返回
                if (Activity.RESULT_OK == resultCode) {
                    // Rebuilds the country data from the selector's returned intent and shows it
                    // in the input.
                    CountryNumberData data1 = CountryNumberData.newInstance(data);
                    mViewHolder.i18nPhoneNumberView.getController().setDataAndUpdateView(data1);
                }
                break;
        }
    }

    @Override
    public void onUserInfoUpdate(User user, UserInfo userInfo) {
        // Null updates are ignored. Otherwise the view is rebuilt, and the back-number path still
        // fills only an empty field.
        if (null != userInfo) {
            mUserInfo = userInfo;
            updateView();
        }
    }

    @Override
    public void onResult(int errCode, String errMsg) {
        WwLog.v(LOG_TAG_KROSS, "获取验证码 errorCode: " + errCode + " errorMessage:" + errMsg);
        dismissProgress();
        // Any non-zero code is a failure. Code 101 shows the modify_member_exist_mobile_failed
        // text, and every other code shows the generic failure text.
        if (errCode != 0) {
            if (101 == errCode) {
                ToastUtil.showToast(WwUtil.getString(R.string.modify_member_exist_mobile_failed), 2);
            } else {
                ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed), 2);
            }
        } else {
            // 验证码界面的操作类型和来源页
            int type = 1;
            // Maps the screen type onto the verify screen's type: 1 for modify and 2 for complete.
            // Any other value keeps the initial 1.
            if (mStatus.type == OptType.TYPE_MODIFY_NUMBER) {
                type = 1;
            } else if (mStatus.type == OptType.TYPE_COMPLETE_MOBILE_NUMBER) {
                type = 2;
            }
            // Only ACCOUNT_SETTING_PAGE is forwarded; every other source is sent as 0.
            int fromPage = 0;
            if( mStatus.fromPage == FromPage.ACCOUNT_SETTING_PAGE) {
                fromPage = FromPage.ACCOUNT_SETTING_PAGE;
            }

            // Uses the values stored by getVerifyCode, not the current field contents. An OK
            // result from the verify screen is handled under REQUEST_CODE_VERIFY_CODE.
            startActivityForResult(PhoneNumberModifyVerifyCodeActivity.obtainIntent(this,
                    type,
                    mRequestedInternationalCode,
                    mRequestedPhoneNumber, fromPage),
                    REQUEST_CODE_VERIFY_CODE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text enables the button, including text that is only spaces. onConfirm
        // trims such input and then shows the empty-number tip.
        if (s.toString().equals("")) {
            mViewHolder.topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false);
        } else {
            mViewHolder.topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate and uses the same TOPIC array.
        WwUtil.getEventCenter().unregisterEventListener(TOPIC, this);
    }
}
