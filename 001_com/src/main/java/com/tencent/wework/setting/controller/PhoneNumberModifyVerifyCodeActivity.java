/*
 * Verifies an SMS code for a phone number passed in through the launching intent, then submits it
 * to the department service to change the current profile's mobile number. onCreate reads the
 * type, source page, international code and number from the intent, builds the views, shows the
 * keyboard and starts a 60-second countdown. A Timer posts a message each second to the
 * main-thread Handler, which updates the label and, at zero, swaps the countdown back for the
 * resend link. The Finish button stays disabled while the input is empty; tapping it sends the
 * trimmed code, and onResult then closes the screen, hands off to LoginMobileVerifyActivity, or
 * shows a toast. The resend link asks for a new code through a separate callback that restarts the
 * countdown on success.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.controller.LoginMobileVerifyActivity;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.callback.IModifyMobileNumberCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.Common;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneNumberModifyVerifyCodeActivity extends SuperActivity implements TextWatcher, View.OnClickListener, TopBarView.IOnButtonClickedListener, IModifyMobileNumberCallback {
    private static final String LOG_TAG_KROSS = "PhoneNumberModifyVerifyCodeActivity:kross";
    private static final int MAX_SECOND_COUNT_DOWN = 60;
    private static final String VERIFY_CODE_SMS_URL = "https://kf.qq.com/touch/wxappfaq/160708FVfEJf160708vQfQZb.html?platform=15";
    /**
     * Message code sent by MyTimeTask and matched in mHandler, although both of those use the
     * literal 1.
     */
    private static final int WHAT_COUNT_DOWN = 1;
    /**
     * Seconds left in the countdown label; startCountDown resets it to 60 and each timer tick
     * decrements it on the main thread.
     */
    private int mCurrentCountDown = 60;
    /**
     * Built while the activity is constructed, so messages are handled on that thread's looper;
     * view updates from timer ticks happen here rather than on the Timer's background thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Ticks show 60, 59, ... so the tick 60 seconds after the first finds 0. It
                // cancels the timer and shows the resend link again, while the label still shows 0
                // and the counter drops to -1.
                if (PhoneNumberModifyVerifyCodeActivity.this.mCurrentCountDown == 0) {
                    PhoneNumberModifyVerifyCodeActivity.this.stopCountDown();
                }
                // The label is formatted before the decrement, so the first tick, which fires
                // immediately, shows 60.
                PhoneNumberModifyVerifyCodeActivity.this.mViewHolder.countDown.setText(PhoneNumberModifyVerifyCodeActivity.this.getString(R.string.verify_code_send_count_down_label_tip, new Object[]{Integer.valueOf(PhoneNumberModifyVerifyCodeActivity.this.mCurrentCountDown)}));
                PhoneNumberModifyVerifyCodeActivity.this.mCurrentCountDown--;
            }
        }
    };
    /**
     * Country calling code and local number from the launching intent; both are sent as bytes with
     * every request and shown as "+code number" in the tip.
     */
    private String mInternationalCode;
    private String mPhoneNumber;
    /**
     * One instance serves every resend request, so its replies always act on this activity.
     */
    private GetVerifyCodeCallback mGetVerifyCodeCallback = new GetVerifyCodeCallback();
    private Status mStatus = new Status();
    /**
     * Null until startCountDown runs; stopCountDown dereferences it, so a countdown must have been
     * started first, which onCreate ensures.
     */
    private Timer mTimer = null;
    private ViewHolder mViewHolder = new ViewHolder();

    /**
     * Values for the source-page extra; onCreate stores the chosen one in Status.fromPage.
     */
    public static class FromPage {
        public static final int ACCOUNT_SETTING_PAGE = 2;
        public static final int NORMAL = 0;
    }

    /**
     * Extra keys written by obtainIntent and read back in onCreate; both sides must use the same
     * keys.
     */
    public interface IntentData {
        public static final String EXTRA_KEY_FROM_PAGE = "extra_key_from_page";
        public static final String INTENT_KEY_INTERNATIONAL_CODE = "INTENT_KEY_INTERNATIONAL_CODE";
        public static final String INTENT_KEY_PHONE_NUMBER = "INTENT_KEY_PHONE_NUMBER";
        public static final String INTENT_KEY_TYPE = "INTENT_KEY_TYPE";
    }

    /**
     * Values for INTENT_KEY_TYPE that choose the top-bar title in initUI; any other value leaves
     * that title button unset.
     */
    public interface OptType {
        public static final int TYPE_COMPLETE = 2;
        public static final int TYPE_CONFIRM = 3;
        public static final int TYPE_MODIFY = 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number_modify_verify_code);
        // Missing extras default to the modify type (1) and the normal page (0). The two strings
        // have no default, and callers must supply them because later requests call getBytes on
        // them.
        this.mStatus.type = getIntent().getIntExtra(IntentData.INTENT_KEY_TYPE, 1);
        this.mStatus.fromPage = getIntent().getIntExtra(IntentData.EXTRA_KEY_FROM_PAGE, 0);
        this.mInternationalCode = getIntent().getStringExtra(IntentData.INTENT_KEY_INTERNATIONAL_CODE);
        this.mPhoneNumber = getIntent().getStringExtra(IntentData.INTENT_KEY_PHONE_NUMBER);
        // initUI must run before startCountDown, because the countdown toggles views that initUI
        // looks up.
        initUI();
        WwUtil.showSoftInput(this.mViewHolder.verifyCodeInput);
        startCountDown();
    }

    /**
     * Builds an explicit intent whose extras match what onCreate reads; type should be an OptType
     * value and fromPage a FromPage value.
     */
    public static Intent obtainIntent(Context context, int type, String internationalCode, String phoneNumber, int fromPage) {
        Intent intent = new Intent();
        intent.setClass(context, PhoneNumberModifyVerifyCodeActivity.class);
        intent.putExtra(IntentData.INTENT_KEY_TYPE, type);
        intent.putExtra(IntentData.INTENT_KEY_INTERNATIONAL_CODE, internationalCode);
        intent.putExtra(IntentData.INTENT_KEY_PHONE_NUMBER, phoneNumber);
        intent.putExtra(IntentData.EXTRA_KEY_FROM_PAGE, fromPage);
        return intent;
    }

    private void initUI() {
        this.mViewHolder.topBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        this.mViewHolder.topBarView.setOnButtonClickedListener(this);
        this.mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        if (this.mStatus.type == 1) {
            this.mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, getString(com.tencent.wework.setting.R.string.modify_mobile_number));
        } else if (this.mStatus.type == 2) {
            this.mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, getString(R.string.complete_mobile_number));
        } else if (this.mStatus.type == 3) {
            this.mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, getString(R.string.login_confirm_phone));
        }
        this.mViewHolder.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, getString(R.string.finish));
        // Finish starts disabled, and only onTextChanged enables it once text is typed.
        this.mViewHolder.topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false);
        this.mViewHolder.tip = (TextView) findViewById(R.id.tip);
        // For code "1" and number "5550100" the tip gets "+1 5550100".
        this.mViewHolder.tip.setText(getString(R.string.template_verify_code_have_been_sent_to, new Object[]{"+" + this.mInternationalCode + " " + this.mPhoneNumber}));
        this.mViewHolder.reSendVerifyCode = (TextView) findViewById(R.id.re_send_verify_code_status);
        this.mViewHolder.reSendVerifyCode.setOnClickListener(this);
        this.mViewHolder.verifyCodeInput = (EditText) findViewById(R.id.verifycode_input);
        this.mViewHolder.verifyCodeInput.addTextChangedListener(this);
        this.mViewHolder.countDown = (TextView) findViewById(R.id.count_down_status);
    }

    @Override // com.tencent.wework.common.views.TopBarView.IOnButtonClickedListener
    public void onTopBarViewButtonClicked(View topBarView, int iID) {
        // Back hides the keyboard, returns RESULT_CANCELED and closes. Finish checks the network
        // and the trimmed input before sending anything.
        if (iID != TopBarView.ButtonID.LEFT_BUTTON1) {
            if (iID == TopBarView.ButtonID.RIGHT_BUTTON3) {
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_SHORT);
                } else if (this.mViewHolder.verifyCodeInput.getText().toString().trim().equals("")) {
                    Toast.makeText(this, com.tencent.wework.setting.R.string.verify_code_input_empty, Toast.LENGTH_SHORT).show();
                } else {
                    Common.PhoneItem phoneItem = new Common.PhoneItem();
                    phoneItem.phoneNumber = this.mPhoneNumber.getBytes();
                    phoneItem.internationalCode = this.mInternationalCode.getBytes();
                    // The activity itself is the IModifyMobileNumberCallback, so the reply lands
                    // in onResult, which dismisses the progress dialog shown next.
                    Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().ModifyMobileNumber(phoneItem, this.mViewHolder.verifyCodeInput.getText().toString().trim(), this);
                    showProgress(getString(R.string.login_verifying));
                }
            }
        } else {
            WwUtil.hideSoftInput(this);
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override // com.tencent.weworklocal.foundation.callback.IModifyMobileNumberCallback
    public void onResult(int errCode, String errMsg, byte[] data) {
        WwLog.d(LOG_TAG_KROSS, "验证码核对 onResult errorCode:" + errCode);
        // The progress dialog is dismissed on every outcome, before any branch is taken.
        dismissProgress();
        // Both 0 and 10 count as success. The event is dispatched before finishing.
        if (errCode == 0 || errCode == 10) {
            WwUtil.getEventCenter().dispatchEvent("mobile_phone_number_modify_success", 0, 0, 0, null);
            // The caller sees RESULT_OK both here and on the 103 hand-off below, so the result
            // code alone does not tell the two apart.
            setResult(Activity.RESULT_OK);
            WwUtil.hideSoftInput(this);
            finish();
        } else if (errCode == 103 && data != null) {
            startActivity(LoginMobileVerifyActivity.obtainIntent(1, 0, this.mInternationalCode, this.mPhoneNumber, "", data, 0));
            setResult(Activity.RESULT_OK);
            finish();
        } else if (errCode == 155) {
            WwLog.d(LOG_TAG_KROSS, "验证码过期");
            Toast.makeText(this, getString(R.string.obile_verify_error_tips_expired), Toast.LENGTH_SHORT).show();
        } else if (errCode == 156) {
            WwLog.d(LOG_TAG_KROSS, "验证码错误");
            Toast.makeText(this, getString(R.string.obile_verify_error_tips_freq), Toast.LENGTH_SHORT).show();
        } else {
            // Any other code shows the message from the service, or a fixed fallback when that
            // message is null or empty.
            if (StringUtil.isNullOrEmpty(errMsg)) {
                errMsg = getString(R.string.login_mobile_verify_error_tips);
            }
            WwLog.d(LOG_TAG_KROSS, errMsg);
            Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.re_send_verify_code_status) {
            // The resend link is the only view registered with this listener.
            doRegetVerifyCode();
        }
    }

    /**
     * Requests a new code for the same number. The countdown restarts only when
     * GetVerifyCodeCallback reports success, and that callback also dismisses the progress shown
     * here.
     */
    private void doRegetVerifyCode() {
        Common.PhoneItem phoneItem = new Common.PhoneItem();
        phoneItem.phoneNumber = this.mPhoneNumber.getBytes();
        phoneItem.internationalCode = this.mInternationalCode.getBytes();
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().GetVerifyCode(phoneItem, this.mGetVerifyCodeCallback);
        showProgress(getString(R.string.login_get_verify_code_doing));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so no more ticks reach the handler after the activity is gone.
        stopCountDown();
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().equals("")) {
            this.mViewHolder.topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false);
        } else {
            this.mViewHolder.topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, true);
        }
    }

    /**
     * Runs on the Timer's background thread and only posts a message, leaving all view work to
     * mHandler.
     */
    class MyTimeTask extends TimerTask {
        private MyTimeTask() {
        }

        @Override
        public void run() {
            PhoneNumberModifyVerifyCodeActivity.this.mHandler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Result of a resend request: 0 toasts success and restarts the countdown, 101 shows its own
     * message, and any other non-zero code shows a generic failure.
     */
    final class GetVerifyCodeCallback implements ICommonResultWithMessageCallback {
        private GetVerifyCodeCallback() {
        }

        @Override // com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback
        public void onResult(int errorCode, String errorMsg) {
            WwLog.v(PhoneNumberModifyVerifyCodeActivity.LOG_TAG_KROSS, "获取验证码 errorCode: " + errorCode + " errorMessage:" + errorMsg);
            PhoneNumberModifyVerifyCodeActivity.this.dismissProgress();
            if (errorCode != 0) {
                if (101 == errorCode) {
                    ToastUtil.showToast(WwUtil.getString(R.string.modify_member_exist_mobile_failed), 2);
                } else {
                    ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed), 2);
                }
            } else {
                ToastUtil.showToast(WwUtil.getString(com.tencent.wework.setting.R.string.tip_verify_code_have_been_sent), 2);
                // The resend link is hidden while a countdown runs, so a resend from the link only
                // reaches here after stopCountDown has cancelled the previous Timer.
                PhoneNumberModifyVerifyCodeActivity.this.startCountDown();
            }
        }
    }

    private void startCountDown() {
        this.mCurrentCountDown = 60;
        this.mTimer = new Timer();
        // A delay of 0 and a period of 1000 ms make the first tick fire at once and the rest once
        // a second.
        this.mTimer.schedule(new MyTimeTask(), 0, 1000);
        // The link and the countdown swap places.
        this.mViewHolder.reSendVerifyCode.setVisibility(View.GONE);
        this.mViewHolder.countDown.setVisibility(View.VISIBLE);
    }

    private void stopCountDown() {
        // cancel discards the scheduled task, and purge drops cancelled tasks from the timer's
        // queue.
        this.mTimer.cancel();
        this.mTimer.purge();
        this.mViewHolder.reSendVerifyCode.setVisibility(View.VISIBLE);
        this.mViewHolder.countDown.setVisibility(View.GONE);
    }

    /**
     * Offers two choices: item id 0 sends a new code and item id 1 opens the help page. A null
     * item, or any other id, does nothing.
     */
    private void showUnReceiveGuide() {
        List<DialogListData> itemList = new ArrayList<>();
        itemList.add(new DialogListData(WwUtil.getString(R.string.reget_verifycode_str), 0));
        itemList.add(new DialogListData(WwUtil.getString(R.string.reget_verifycode_description), 1));
        DialogUtil.showListDialog(this, null, itemList, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData item) {
                if (item == null) {
                    return;
                }
                switch (item.mItemId) {
                    case 0:
                        PhoneNumberModifyVerifyCodeActivity.this.doRegetVerifyCode();
                        break;
                    case 1:
                        PhoneNumberModifyVerifyCodeActivity.this.openVerifyHelpPage();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void openVerifyHelpPage() {
        WwLog.d(LOG_TAG_KROSS, "openVerifyHelpPage()");
        // Opens the fixed help page in the in-app web view, with the no-code string as its title.
        CommonWebViewActivity.startWebActivity(getString(R.string.login_un_receive_verifycode), VERIFY_CODE_SMS_URL);
    }

    /**
     * View references filled in by initUI; the handler and the click and text listeners all use
     * them.
     */
    static final class ViewHolder {
        TextView countDown;
        TextView reSendVerifyCode;
        TextView tip;
        TopBarView topBarView;
        EditText verifyCodeInput;

        private ViewHolder() {
        }
    }

    /**
     * Launch settings read in onCreate; type decides the title and defaults to the modify type.
     */
    static final class Status {
        int fromPage = 0;
        int type = 1;

        private Status() {
        }
    }
}
