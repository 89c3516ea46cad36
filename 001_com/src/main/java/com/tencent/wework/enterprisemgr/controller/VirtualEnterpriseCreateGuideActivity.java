/*
 * Guide screen with two ways forward for a corporate mail address: uploading a work card or
 * filling in the enterprise details again. start packs the mail and a back-home flag into the
 * intent, and initData reads them back when an intent is present. Each button records a statistic
 * before it opens the next activity. Only the upload path passes the mail on. While the flag is
 * set, the back key sends the app to the background or the home page instead of closing this
 * screen. The activity also registers for login events when it is created.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.login.model.AccountHelper;

public class VirtualEnterpriseCreateGuideActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener{
    public static final String TAG = "VirtualEnterpriseCreateGuideActivity.corefee";

    /**
     * Extra keys shared by start and initData.
     */
    public static class IntentData {
        public static final String EXTRA_CORP_MAIL = "extra_corp_mail";
        public static final String EXTRA_IS_BACK_HOME = "extra_is_back_home";
    }

    public static class MsgCode {
        /**
         * The value that mHandler's switch matches in handleMessage.
         */
        public static final int MSG_CODE_DATA_FETCH = 0x101;
    }

    private TopBarView mTopBarView = null;
    private Button mUploadWorkCardBtn = null;
    private Button mReInputBtn = null;

    private String mCorpEmail = null;
    private boolean mBackHome = false;

    public static void start(Context context, String mail, boolean backHome) {
        Intent intent = new Intent(context, VirtualEnterpriseCreateGuideActivity.class);
        intent.putExtra(IntentData.EXTRA_CORP_MAIL, mail);
        intent.putExtra(IntentData.EXTRA_IS_BACK_HOME, backHome);
        context.startActivity(intent);

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.MSG_CODE_DATA_FETCH:

                    break;
            }
        }
    };

    private void initTopView() {
        // Back icon with no text (0), which onTopBarViewButtonClicked maps to onBackClick.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        // Title only: icon 0 and a string resource as the text.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.login_complete_profile_none_title);
        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);

        // Without an intent, mCorpEmail stays null and mBackHome stays false, so the back key
        // behaves normally.
        if(null != getIntent()) {
            mCorpEmail = getIntent().getStringExtra(IntentData.EXTRA_CORP_MAIL);
            mBackHome = getIntent().getBooleanExtra(IntentData.EXTRA_IS_BACK_HOME, false);
        }
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // The layout comes from a different resource class than R.id.top_bar_view does, and the
        // method returns null instead of an inflated view.
        setContentView(com.veltevio.wxwork.R.layout.sdk_virtual_enterprise_create_guid_layout);

        return null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Subscribes this activity to the "wework.login.event" topic. The array form allows more
        // topics to be added.
        WwUtil.getEventCenter().registerEventListener(this, new String[]{"wework.login.event"});
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
        mUploadWorkCardBtn = (Button) findViewById(com.veltevio.wxwork.R.id.btn_upload_work_card);
        mUploadWorkCardBtn.setOnClickListener(this);
        mReInputBtn = (Button) findViewById(com.veltevio.wxwork.R.id.btn_re_input);
        mReInputBtn.setOnClickListener(this);
    }

    @Override
    public void initView() {
        initTopView();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int i) {
        // Hides the soft keyboard before handling any top bar button.
        WwUtil.hideSoftInput(view);
        switch (i) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                onBackClick();
                break;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.veltevio.wxwork.R.id.btn_upload_work_card:
                handleUploadWorkCardClick();
                break;

            case com.veltevio.wxwork.R.id.btn_re_input:
                handleReInputClick();
                break;


        }
    }

    private void handleUploadWorkCardClick() {
        WwLog.d(TAG, "handleUploadWorkCardClick()", mCorpEmail);
        // Both buttons record one count under the same vid, told apart only by the event key
        // string.
        StatisticsUtil.addCommonRecordByVid(78502731, "find_none_buttonclick_loadpic", 1);
        // Forwards mCorpEmail even when it is null, together with a fixed first argument of 1.
        VirtualUploadCardActivity.start(this, 1, mCorpEmail);
    }

    private void handleReInputClick() {
        WwLog.d(TAG, "handleReInputClick()", mCorpEmail);
        StatisticsUtil.addCommonRecordByVid(78502731, "find_none_buttonclick_refill", 1);

        // The mail is not passed on. The register screen gets fixed arguments with empty strings.
        EnterpriseRegisterInfoActivity.start(this, 0, false, true, "", "", 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the back key is intercepted, and only when mBackHome is set. Every other key, and
        // back without the flag, goes to the superclass.
        if (mBackHome && keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // The true argument moves the whole task even if this activity is not its root. A
                // false result falls back to the home page.
                boolean moveTaskToBack = moveTaskToBack(true);
                if (!moveTaskToBack) {
                    WwUtil.goToHomePage(this);
                }
            } catch (Throwable e) {
                // Any throwable also falls back to the home page, and the failure is then logged
                // under the "login" tag.
                WwUtil.goToHomePage(this);
                WwLog.w("login", "onKeyDown moveTaskToBack: ", e);
            }
            // Reports the key as consumed, so the superclass never handles it and this activity
            // stays open.
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    private void onLogout() {
        EnterpriseService.doLogout(new ILogoutCallback() {
            @Override
            public void onLogout() {
                AccountHelper.notifyAccountMsg(2, -1);
                WeworkUtil.startLoginActivity(VirtualEnterpriseCreateGuideActivity.this, false);

                finish();
            }
        });
    }
    @Override
    public boolean isLoginActivity() {
        // Always returns true for this screen.
        return true;
    }
}
