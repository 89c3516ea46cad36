/*
 * Shows a corporate mail address passed in the intent and, when the action button is tapped, asks
 * the server to send a verification code to it. Enter types 10 and 11 use the search-corp captcha
 * request and all other types use the common one. Both callbacks treat error code 38 as sent and
 * open LoginVeryfyStep2Activity with the same mail and enter type. While a request runs the button
 * is disabled and a progress dialog is shown; a failure re-enables the button and shows a toast.
 * The screen listens for login and captcha events from onCreate to onDestroy and finishes itself
 * when certain ones arrive.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.model.IGetEnterpriseListCallback;
import com.tencent.wework.login.R;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;

import java.util.ArrayList;

/**
 * 企业邮箱验证
 */
public class LoginVeryfyCorpMailActivity extends SuperActivity implements
        View.OnClickListener,
        TopBarView.IOnButtonClickedListener {
    private static final String TAG = "LoginVeryfyCorpMailActivity";

    private View            mRootView        = null;
    private TopBarView      mTopbar          = null;
    private Button          mActionBtn       = null;

    private TextView        mVerifyTitle = null;
    private TextView        mVerifySubTitle = null;
    private TextView        mCorpMailView   = null;

    private int             mEnterType   = 0;
    private boolean         mBackToLogin = false;
    private boolean mIsInputEmail = false;
    private boolean mIsFromLoginPage = false;

    private String mCorpMail = null;

    public static class IntentData {
        public static final String EXTRA_ENTER_TYPE  = "extra_enter_type";

        public static final String EXTRA_CORP_MAIL_ADDRESS  = "extra_corp_mail_address";
        public static final String EXTRA_FROM_LOGIN_PAGE  = "extra_from_login_page";
        public static final String EXTRA_BACK_TO_LOGIN = "extra_back_to_login";
    }

    /**
     * The enter type later chooses between the two captcha requests, and corpMail is the address
     * shown and sent.
     */
    public static void startVeryfyActivity(Context context, int type, String corpMail){
        Intent intent = new Intent(context, LoginVeryfyCorpMailActivity.class);
        intent.putExtra(IntentData.EXTRA_ENTER_TYPE, type);
        intent.putExtra(IntentData.EXTRA_CORP_MAIL_ADDRESS, corpMail);
        context.startActivity(intent);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // Without the extra the enter type is 8, which takes the common doGetCaptcha path.
        mEnterType = getIntent().getIntExtra(IntentData.EXTRA_ENTER_TYPE, 8);
        mCorpMail = getIntent().getStringExtra(IntentData.EXTRA_CORP_MAIL_ADDRESS);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.login_verify_corpmail_step_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();

        mRootView = findViewById(R.id.login_verify_step1_layout_root_view);
        mActionBtn = (Button) findViewById(R.id.action_btn);
        mTopbar = (TopBarView) findViewById(R.id.topbar);

        mVerifyTitle = (TextView) findViewById(R.id.verify_title);
        mVerifySubTitle = (TextView) findViewById(R.id.verify_sub_title);
        mCorpMailView   = (TextView) findViewById(R.id.verify_corp_mail);
    }

    @Override
    public void initView() {
        super.initView();

        // Hides the keyboard on any touch of the root view. Returning false leaves the event
        // unconsumed, so normal touch handling still happens.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                WwUtil.hideSoftInput(view);
                return false;
            }
        });

        mActionBtn.setOnClickListener(this);
        mTopbar.setOnButtonClickedListener(this);

        updateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the button each time the screen comes back, for example when returning from
        // the next step after a request left it disabled.
        mActionBtn.setEnabled(true);
    }

    private void updateView(){
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        // The second left button is a text label. Taps on it are handled like back, because
        // onTopBarViewButtonClicked ignores the button id.
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.login_search_corpinfo);
        mCorpMailView.setText(mCorpMail);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_btn) {
            if(!NetworkUtil.isNetworkConnected()){
                ToastUtil.showToast(R.string.login_verify_fail_net_error, Toast.LENGTH_SHORT);
                return ;
            }

            // Records a statistics event before asking for the code; getVerifyCode checks the
            // network on its own as well.
            StatisticsUtil.addCommonRecordByVid(78502641,
                    "findCorp_mailVerify_getcode", 1);
            getVerifyCode(mCorpMail);
        }
    }

    private void gotoNextMailStep(){
        // Passes the enter type and mail on to the code-entry step. This screen is not finished
        // here, so it stays below the next one.
        Intent intent = LoginVeryfyStep2Activity.obtainIntent(this, mEnterType, "", "", mCorpMail, false, false, true, 0L);
        startActivity(intent);
    }

    private void getVerifyCode(String mail){
        if(!NetworkUtil.isNetworkConnected()){
            ToastUtil.showToast(R.string.login_verify_fail_net_error, Toast.LENGTH_SHORT);
            return ;
        }
        showProgress(WwUtil.getString(R.string.login_get_verify_code_doing));
        // The button stays disabled until the request fails or onResume, so repeated taps can't
        // send several requests.
        mActionBtn.setEnabled(false);

        WwLog.d(TAG, "GetCaptcha", mail, mEnterType);
        // Types 10 and 11 get their reply through the enterprise-list callback; every other type
        // goes through mMobileBindCallback.
        if(mEnterType == 10 || mEnterType == 11){
            EnterpriseService.doGetCaptchaBySearchCorp("", "", mail, mSearchCorpGetCaptchaCallback);
        } else {
            EnterpriseService.doGetCaptcha("", "", mail, mMobileBindCallback);
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonID) {
        onBackClick();
    }

    @Override
    public void onBackClick(){
        // Logs the back statistics event first, then lets the base class do the actual back
        // handling.
        StatisticsUtil.addCommonRecordByVid(78502641,
                "findCorp_mailVerify_back", 1);
        super.onBackClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with unregistering the same two event names in onDestroy, so the listener does
        // not outlive the activity.
        WwUtil.getEventCenter().registerEventListener(this, new String[]{
                "wework.login.event",
                "wework.msg.captcha.event"
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WwUtil.getEventCenter().unregisterEventListener(new String[]{
                "wework.login.event",
                "wework.msg.captcha.event"
        }, this);
    }

    @Override
    public void onTPFEvent(String name, int type, int param1, int param2, Object obj) {
        // Login events of type 1 or 2 and captcha events of type 1 close this screen; all other
        // types are ignored.
        if ("wework.login.event".equals(name)) {
            switch (type) {
                case 1:
                case 2:
                    finish();

                    break;
            }
        } else if ("wework.msg.captcha.event".equals(name)) {
            switch (type) {
                case 1:
                    finish();
                    break;
            }
        }
    }

    /**
     * 搜索团队获取验证码回调
     */
    private IGetEnterpriseListCallback mSearchCorpGetCaptchaCallback = new IGetEnterpriseListCallback() {
        @Override
        public void onResult(int errCode, String wording, ArrayList<EnterpriseEntity> enterpriseList) {
            WwLog.d(TAG, "SearchCorpCheckCaptchaCallback GetCaptcha onResult():", errCode);
            // Progress is dismissed on every result before the code is checked.
            dismissProgress();
            if (errCode == 38) { // 38 表示发送验证码成功
                gotoNextMailStep();
                return;
            } else {
                // Any code other than 38 re-enables the button so the user can request again; the
                // toast is given duration value 3.
                mActionBtn.setEnabled(true);
                ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed), 3);
            }
        }
    };

    /**
     * 验证手机号，发送验证码回调
     */
    private ICommonLoginCallback mMobileBindCallback = new ICommonLoginCallback() {
        @Override
        public void onLogin(int errCode, int newState, int verifyCaptchaTimes, String wording) {
            WwLog.d(TAG, "mMobileBindCallback GetCaptcha error:" + errCode);
            dismissProgress();

            // Uses the same success code as the search-corp callback; newState, verifyCaptchaTimes
            // and wording are not used.
            if (errCode == 38) {
                gotoNextMailStep();
            } else {
                mActionBtn.setEnabled(true);
                ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed), 3);
            }
        }
    };

    @Override
    public boolean isLoginActivity() {
        // Always reports this screen as a login screen.
        return true;
    }
}
