/*
 * Screen where the user types a verification code and submits it to
 * MessageEncryptUtil.VerifyCaptcha. The target kind and address come from the launching intent and
 * can be replaced later by the send-code callback. A main-thread Handler ticks a resend countdown,
 * and mResendTime is the state shared between the timer, resetGetVerifyCode and the callbacks.
 * Requesting a new code goes through getVerifyCode, which restarts the countdown before
 * SendCaptcha answers. A correct code, or send error code 3, notifies AccountHelper and finishes
 * the activity. A send reply that asks for re-verification without a usable type hands off to
 * LoginThirdPartAuthActivity instead.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.login.R;
import com.tencent.weworklocal.foundation.callback.CaptchaCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.callback.SendCaptchaCallback;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.pb.Security;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录二次验证界面
 */
public class LoginThirdPartAuthStep2Activity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "LoginThirdPartAuthStep2Activity";
    private View mRootView = null;
    private TopBarView mTopbar = null;
    private EditText mVerifyCodeTv = null;
    private TextView mCodeReGet = null;
    private TextView mNotReceiveCodeBtn = null;
    private Button mActionBtn = null;
    private TextView mVerifyTitle = null;
    private TextView mVerifySubTitle = null;
    private TextView mInputErrMsgTv = null;
    private TextView mInputErrMsgTv2 = null;
    private TextView mCountDownTv = null;
    private TextView mNotMyCorpBtn = null;
    private TextWatcher mWatcher = null;
    private View mInputNormalDividerLine = null;
    private View mInputSelectedDividerLine = null;
    /**
     * Delay in milliseconds between two countdown ticks.
     */
    private final int VERIFY_CODE_TIMER_UPDATE_INTERVAL = 1000;
    /**
     * Number of ticks in one countdown, so a full countdown lasts about 60 × 1000 ms.
     */
    private final int VERIFY_CODE_TIMER_TICKER_DUARATION = 60;
    /**
     * Seconds left before the user may ask for a new code; it is set back to the full duration
     * whenever the countdown ends or is reset.
     */
    private int mResendTime = VERIFY_CODE_TIMER_TICKER_DUARATION;
    /**
     * Bound to the main looper so the timer runnable may touch views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Only ever compared against VerifyType.EMAIL; any other value gets the non-email back-dialog
     * text and the SMS help page.
     */
    private int mVerifyType = VerifyType.EMAIL;
    private String mVerifyValue = "";
    private String mCurrentCode = "";
    /**
     * Each run is one tick and reschedules itself only while time remains. Starting at 60, the
     * first tick shows 59, and the sixtieth tick reaches 0, restores 60 and switches the UI back
     * to the get-code link.
     */
    private Runnable mCodeTimer = new Runnable() {
        @Override
        public void run() {
            mResendTime--;
            if (mResendTime > 0) {
                String countDownStr = WwUtil.getString(R.string.login_verify_code_send_count_down_label, mResendTime);
                int color = getResources().getColor(R.color.gray_tip);
                // Reschedule before updating the label so the next tick is queued even if the
                // label update fails.
                updateTimeCount();
                mCountDownTv.setText(countDownStr);
            } else {
                String text = WwUtil.getString(R.string.login_un_receive_verifycode);
                int color = getResources().getColor(R.color.common_blue_link_color);
                mResendTime = VERIFY_CODE_TIMER_TICKER_DUARATION;
                resetGetVerifyCode();
            }
        }
    };
    /**
     * Swaps the divider lines on focus change; the result depends only on whether the field holds
     * text, not on the focus flag.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            updateInputLineStatus();
        }
    };
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // IME "next" or a hardware Enter key submits the code; returning true consumes the
            // action so the keyboard does not move focus.
            if (actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                verifyCode();
                return true;
            }
            return false;
        }
    };

    /**
     * Result of VerifyCaptcha; 0 means the code was accepted, and any other value counts as a
     * failure.
     */
    private CaptchaCallback mCaptchaCallback = new CaptchaCallback() {
        @Override
        public void onResult(int errorCode) {
            // Closes the progress dialog that verifyCode opened, whatever the outcome.
            dismissProgress();
            WwLog.d(TAG, "VerifyCaptcha errorCode: ", errorCode);
            if (errorCode == 0) {
                notifyVerifyCodeSuccess();
                StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.EncryptAuthSuccess, 1);
                WwUtil.hideSoftInput(LoginThirdPartAuthStep2Activity.this);
                finish(); // 验证码验证成功
            } else{
                // On failure the countdown is stopped and the get-code link shown, so the user can
                // request a new code right away.
                StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.EncryptAuthFail, 1);
                resetGetVerifyCode();
            }
        }
    };

    public static final String VERIFY_CODE_EMAIL_URL = "https://kf.qq.com/touch/wxappfaq/160708nABv2q160708YFVv22.html?platform=15";
    public static final String VERIFY_CODE_SMS_URL = "https://kf.qq.com/touch/wxappfaq/160708FVfEJf160708vQfQZb.html?platform=15";

    /**
     * Reply to SendCaptcha. The branches are checked in order and the first match wins, so error
     * code 3 is handled before the re-verification check and before the generic error toast.
     */
    private SendCaptchaCallback mSendCaptchaCallback = new SendCaptchaCallback() {
        @Override
        public void onResult(int errorCode, boolean need_check_verify, byte[] compress_verify_info_data) {
            Security.VerifyInfo verifyInfo = null;
            // The payload may be missing or malformed; parsing failures are only logged and leave
            // verifyInfo null, which the checks below handle.
            try {
                verifyInfo = Security.VerifyInfo.parseFrom(compress_verify_info_data);
            } catch (Throwable e) {
                WwLog.w(TAG, "mSendCaptchaCallback ", e);
            }


            WwLog.d(TAG, "mSendCaptchaCallback", "SendCaptcha errorCode: ", errorCode, " check_verify_info: ", need_check_verify,  verifyInfo == null ? "" : verifyInfo.type, verifyInfo == null ? "" : StringUtil.getStringFromUTF8ByteString(verifyInfo.info));
            // Code 3 is treated as needing no check: it shows a toast with the code appended,
            // reports success and closes the screen.
            if (3 == errorCode) {
                ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.do_not_need_check_permission) + errorCode);
                notifyVerifyCodeSuccess();
                finish();
                return;
            }

            // A request to re-verify with no parsed info or a zero type restarts the whole flow on
            // the first-step screen.
            if (need_check_verify && (verifyInfo == null || verifyInfo.type == 0)) {
                restartVerify(verifyInfo);
                return;
            }

            // Other non-zero codes only show a toast; the countdown keeps running.
            if (errorCode != 0) {
                ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.check_permission_re_login) + errorCode);
                return;
            }

            if (verifyInfo == null) {
                WwLog.e(TAG, "sendVerifyInfo == null");
                return;
            }

            // The server's type is stored as is, so it must use the same numbering as VerifyType
            // for the email branches to apply.
            mVerifyType = verifyInfo.type;
            mVerifyValue = StringUtil.getStringFromUTF8ByteString(verifyInfo.info);
            updateTopBar();
            updateVerifyText();
        }
    };

    /**
     * Packs the extras that initData reads back; the type defaults to EMAIL when missing.
     */
    public static Intent obtainIntent(Context context, int verifyType, String verifyValue) {
        Intent intent = new Intent(context, LoginThirdPartAuthStep2Activity.class);
        intent.putExtra(ExtraKey.VERIFY_TYPE, verifyType);
        intent.putExtra(ExtraKey.VERIFY_VALUE, verifyValue);
        return intent;
    }

    /**
     * Schedules one tick; callers rely on mCodeTimer rescheduling itself after that.
     */
    private void updateTimeCount() {
        mHandler.postDelayed(mCodeTimer, VERIFY_CODE_TIMER_UPDATE_INTERVAL);
    }

    /**
     * Shows the default countdown label until the first tick replaces it with the remaining
     * seconds.
     */
    private void startCountDown() {
        updateTimeCount();
        mCountDownTv.setText(R.string.login_verify_code_send_count_down_default_label);
        mCountDownTv.setVisibility(View.VISIBLE);
        mCodeReGet.setVisibility(View.GONE);
        mNotReceiveCodeBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Removing the pending tick is what actually halts the countdown; hiding the label alone would
     * not.
     */
    private void stopCountDown() {
        mHandler.removeCallbacks(mCodeTimer);
        mCountDownTv.setVisibility(View.GONE);
        mCodeReGet.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Drops any queued tick so the runnable does not touch views of a destroyed activity.
        mHandler.removeCallbacks(mCodeTimer);
        super.onDestroy();
    }

    /**
     * Reads the verify type and value from the intent, starts the countdown and creates the text
     * watcher. A missing value extra leaves mVerifyValue null, which the sub title then formats as
     * text.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        if (getIntent() != null) {
            mVerifyType = getIntent().getIntExtra(ExtraKey.VERIFY_TYPE, VerifyType.EMAIL);
            mVerifyValue = getIntent().getStringExtra(ExtraKey.VERIFY_VALUE);
        }
        initTimer();
        mWatcher = new MyTextWatcher(this);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.login_verify_step2_layout);
        return null;
    }

    @Override
    public void bindView() {
        mRootView = findViewById(R.id.login_verify_step2_layout_root_view);
        mActionBtn = (Button) findViewById(R.id.action_btn);
        mVerifyCodeTv = (EditText) findViewById(R.id.input_verifycode);
        mTopbar = (TopBarView) findViewById(R.id.topbar);
        mVerifyTitle = (TextView) findViewById(R.id.verify_title);
        mVerifySubTitle = (TextView) findViewById(R.id.verify_sub_title);
        mCodeReGet = (TextView) findViewById(R.id.code_re_get);
        mNotReceiveCodeBtn = (TextView) findViewById(R.id.code_re_get_status);
        mInputErrMsgTv = (TextView) findViewById(R.id.input_phone_errmsg_tv);
        mCountDownTv = (TextView) findViewById(R.id.count_down);
        mInputErrMsgTv2 = (TextView) findViewById(R.id.input_phone_errmsg_tv2);
        mInputNormalDividerLine = findViewById(R.id.input_divider_line_normal);
        mInputSelectedDividerLine = findViewById(R.id.input_divider_line_selected);
        mNotMyCorpBtn = (TextView) findViewById(R.id.bottom_link_btn);
        mNotMyCorpBtn.setOnClickListener(this);
    }

    /**
     * Wires listeners and fills in the title texts; the watcher added here is the one created in
     * initData.
     */
    @Override
    public void initView() {
        updateTopBar();
        initRootView();
        updateVerifyText();
        mActionBtn.setOnClickListener(this);
        mCodeReGet.setOnClickListener(this);
        mNotReceiveCodeBtn.setOnClickListener(this);
        mVerifyCodeTv.addTextChangedListener(mWatcher);
        mVerifyCodeTv.setOnFocusChangeListener(mOnFocusChangeListener);
        mVerifyCodeTv.setOnEditorActionListener(mEditorActionListener);
        mNotMyCorpBtn.setVisibility(View.GONE);
    }

    /**
     * Routes the get-code link, the submit button and the not-received link; any other view is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == mCodeReGet) {
            getVerifyCode();
        } else if (v == mActionBtn){
            verifyCode();
        } else if (v == mNotReceiveCodeBtn) {
            openVerifyHelpPage();
        }
    }

    /**
     * Hides the keyboard first so the back confirmation dialog is not covered.
     */
    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        WwUtil.hideSoftInput(v);
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                handleBack();
                break;
        }
    }

    /**
     * Asks for confirmation before leaving; the positive button keeps the user on this screen and
     * the negative button finishes it.
     */
    private void handleBack() {
        DialogUtil.showCommonDialog(this,
                getString(mVerifyType == LoginThirdPartAuthStep2Activity.VerifyType.EMAIL ?
                        R.string.dialog_exit_mail_valid_code_input_tip
                        : R.string.dialog_exit_valid_code_input_tip),
                "", getString(R.string.waiting), getString(R.string.top_bar_back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Back is consumed (returns true) so the activity is only closed through the confirmation
     * dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void doExit() {
        ToastUtil.showDebugToast("doExit");

        EnterpriseService.doLogout(new ILogoutCallback() {
            @Override
            public void onLogout() {
                // 登出时通知
                AccountHelper.notifyAccountMsg(2, -1);
                WeworkUtil.startLoginActivity(WwUtil.APPLICATION_CONTEXT, false);
            }
        });
    }

    private void showUnReceiveGuide() {
        List<DialogListData> list = new ArrayList<DialogListData>();
        list.add(new DialogListData(WwUtil.getString(R.string.reget_verifycode_str), 0));
        list.add(new DialogListData(WwUtil.getString(R.string.reget_verifycode_description), 1));
        DialogUtil.showListDialog(this, null, list, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData data) {
                if (data == null) {
                    return;
                }
                switch (data.mItemId) {
                    case 0:
                        getVerifyCode();
                        break;
                    case 1:
                        openVerifyHelpPage();
                        break;
                }
            }
        });
    }

    /**
     * Without a network nothing is sent and the countdown is not restarted.
     */
    private void getVerifyCode() {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.login_verify_fail_net_error, Toast.LENGTH_SHORT);
            return;
        }
        // The countdown starts before the send result arrives, so the resend link is hidden even
        // if sending later fails.
        startCountDown();
        mVerifyCodeTv.requestFocus();
        MessageEncryptUtil.SendCaptcha(mSendCaptchaCallback);
    }

    /**
     * Opens the email help page for EMAIL and the SMS help page for every other type.
     */
    private void openVerifyHelpPage() {
        WwLog.d(TAG, "openVerifyHelpPage()", mVerifyType);
        if (mVerifyType == VerifyType.EMAIL) {
            CommonWebViewActivity.startWebActivity(getString(R.string.login_un_receive_verifycode),
                    VERIFY_CODE_EMAIL_URL);
        } else {
            CommonWebViewActivity.startWebActivity(getString(R.string.login_un_receive_verifycode),
                    VERIFY_CODE_SMS_URL);
        }
    }

    /**
     * Touching the background hides the keyboard; returning false leaves the touch unconsumed for
     * other handling.
     */
    private void initRootView() {
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WwUtil.hideSoftInput(v);
                return false;
            }
        });
    }

    /**
     * Called again after the send callback, so it must stay safe to repeat; it only re-sets the
     * same button, colors and listener.
     */
    private void updateTopBar() {
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, null);
        mTopbar.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        mTopbar.setBackgroundColor(getResources().getColor(R.color.white));
        adjustSystemStatusBar(null, WwUtil.getColor(R.color.white), true);
        mTopbar.setOnButtonClickedListener(this);
    }

    /**
     * Fills the sub title template with the current target, e.g. the address returned by the send
     * callback.
     */
    private void updateVerifyText() {
        String verifyValue = getString(R.string.template_verify_code_have_been_sent_to, mVerifyValue);
        mVerifySubTitle.setText(verifyValue);
    }

    /**
     * Stops the timer and restores the full duration, so the next startCountDown counts a fresh 60
     * ticks.
     */
    private void resetGetVerifyCode() {
        mCodeReGet.setTextColor(getResources().getColor(R.color.common_blue_link_color));
        mCodeReGet.setText(R.string.login_get_verifycode);
        stopCountDown();
        mResendTime = VERIFY_CODE_TIMER_TICKER_DUARATION;
    }

    /**
     * Starts the first countdown for a code that was already sent before this screen opened, and
     * focuses the input.
     */
    private void initTimer() {
        WwLog.d(TAG, "initTimer()", mVerifyType, mVerifyValue);
        startCountDown();
        mVerifyCodeTv.requestFocus();
    }

    /**
     * Uses the untrimmed length, so a code of only spaces enables the button, but verifyCode then
     * trims it and returns without sending.
     */
    private void updateActionBtnStatus() {
        boolean enableStatus = mVerifyCodeTv.getText().length() > 0;
        mActionBtn.setEnabled(enableStatus);
        setErrMsgTipsState(false, 0);
    }

    /**
     * Shows the selected divider when the field has text and the normal one when it is empty.
     */
    private void updateInputLineStatus() {
        boolean hasInput = mVerifyCodeTv.getText().length() > 0;
        if (hasInput) {
            mInputNormalDividerLine.setVisibility(View.GONE);
            mInputSelectedDividerLine.setVisibility(View.VISIBLE);
        } else {
            mInputSelectedDividerLine.setVisibility(View.GONE);
            mInputNormalDividerLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the error only when err is true and msg is a positive resource id. Every call in this
     * class passes false, so here it only hides both error views.
     */
    private void setErrMsgTipsState(boolean err, int msg) {
        if (err && msg > 0) {
            mInputErrMsgTv.setText(msg);
            mInputErrMsgTv.setVisibility(View.VISIBLE);
            ViewUtil.setViewVisible(mInputErrMsgTv2);
        } else {
            mInputErrMsgTv.setVisibility(View.GONE);
            ViewUtil.setViewGone(mInputErrMsgTv2);
        }
    }

    /**
     * Returns false and shows a dialog when offline; confirming it refocuses the input and reopens
     * the keyboard.
     */
    private boolean checkNetworking() {
        if (!NetworkUtil.isNetworkConnected()) {
            DialogUtil.showCommonDialog(this, null,
                    WwUtil.getString(R.string.login_verify_fail_net_error),
                    WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mVerifyCodeTv.requestFocus();
                            WwUtil.showSoftInput(mVerifyCodeTv);
                        }
                    });
            return false;
        }
        return true;
    }

    private void notifyVerifyCodeSuccess() {
        AccountHelper.notifyCaptchaMsg(2);
    }

    /**
     * Checks the network, then reads and trims the code, and sends it only when something
     * non-empty remains; the result arrives in mCaptchaCallback.
     */
    private void verifyCode() {
        WwLog.d(TAG, "gytest verifyCode begin");
        if (!checkNetworking()) {
            return;
        }

        mCurrentCode = mVerifyCodeTv.getText().toString().trim();
        if (StringUtil.isNullOrEmpty(mCurrentCode)) {
            return;
        }
        // The progress shown here is dismissed in mCaptchaCallback, whether the code is accepted
        // or rejected.
        showProgress(WwUtil.getString(R.string.login_verifying));
        setErrMsgTipsState(false, 0);
        WwLog.d(TAG, "verifyCode", mVerifyType, mVerifyValue);

        MessageEncryptUtil.VerifyCaptcha(mCurrentCode, mCaptchaCallback);
    }

    /**
     * Dispatches an event on the shared event center, then starts LoginThirdPartAuthActivity with
     * the possibly null info and closes this screen.
     */
    private void restartVerify(Security.VerifyInfo verifyInfo) {
        WwUtil.getEventCenter().dispatchEvent("topic_activity_state", 100, 0, 0, null);
        WwUtil.startActivitySafely(this, LoginThirdPartAuthActivity.obtainIntent(this, verifyInfo, true));
        finish();
    }

    /**
     * Static and holding the activity only weakly, so the EditText listener does not keep a
     * destroyed activity alive.
     */
    static class MyTextWatcher implements TextWatcher {

        private WeakReference<LoginThirdPartAuthStep2Activity> mWeakInstance = null;

        public MyTextWatcher(LoginThirdPartAuthStep2Activity activity) {
            mWeakInstance = new WeakReference<LoginThirdPartAuthStep2Activity>(activity);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Refreshes the submit button and divider after each edit; does nothing once the activity
         * has been collected.
         */
        @Override
        public void afterTextChanged(Editable s) {
            LoginThirdPartAuthStep2Activity context = mWeakInstance.get();
            if (context != null) {
                context.updateActionBtnStatus();
                context.updateInputLineStatus();
            }
        }
    }

    /**
     * Values of the verify-type extra; any value other than EMAIL is handled like MOBILE.
     */
    public static class VerifyType {
        public static final int EMAIL = 1;
        public static final int MOBILE = 2;
    }

    /**
     * Intent extra keys shared by obtainIntent and initData.
     */
    public static class ExtraKey {
        public static final String VERIFY_TYPE = "verify_type";
        public static final String VERIFY_VALUE = "verify_value";
    }
}
