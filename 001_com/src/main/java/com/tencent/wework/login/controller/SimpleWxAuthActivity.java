/*
 * Shows a single login button that asks WXSDKEngine for an auth token, and a back button that logs
 * out. updateAuthBtnStatus switches the button between an idle label and a disabled in-progress
 * label. It goes to in-progress only when reqAuthToken returns true, and back to idle when
 * handleWxAuthFail runs. Back calls EnterpriseService.doLogout and, once the logout callback
 * fires, returns to the login screen and finishes.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.login.R;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.login.model.AccountHelper;

public class SimpleWxAuthActivity extends SuperWxAuthActivity implements
        TopBarView.IOnButtonClickedListener {
    private final static String TAG = "SimpleWxAuthActivity";

    private TopBarView mTopBarView = null;
    private Button mLoginBtn = null;

    public static Intent obtainIntent(Context context) {
        Intent intent = new Intent(context, SimpleWxAuthActivity.class);
        return intent;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.simple_wexin_auth_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
        mLoginBtn = (Button) findViewById(R.id.auth_btn);
    }

    @Override
    public void initView() {
        super.initView();

        updateTopBar();

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before the token request, so no request starts while offline.
                if (!NetworkUtil.isNetworkConnected()) {
                    DialogUtil.showCommonDialog(SimpleWxAuthActivity.this,
                            null,
                            WwUtil.getString(R.string.wording_no_network_text),
                            WwUtil.getString(R.string.common_ok),
                            null);
                    return ;
                }

                // True means the request was handed off. The button is then locked until the
                // failure hook resets it.
                if (WXSDKEngine.getSingleInstance().reqAuthToken(SimpleWxAuthActivity.this)) {
                    StatisticsUtil.addCommonRecordByVid(78502731,
                            "login_phone_none_wx", 1);

                    updateAuthBtnStatus(true);
                } else {
                    // A false result shows the invalid-install dialog and leaves the button
                    // enabled.
                    DialogUtil.showCommonDialog(SimpleWxAuthActivity.this,
                            null,
                            WwUtil.getString(R.string.login_tips_wx_invalid_installed),
                            WwUtil.getString(R.string.common_ok),
                            null);
                }
            }});

        mLoginBtn.setEnabled(true);
        // Starts in the idle state, with the idle label set as well.
        updateAuthBtnStatus(false);
    }

    private void updateTopBar() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue,
                0);
        mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        mTopBarView.setBackgroundColor(this.getResources().getColor(R.color.white));

        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    protected void updateAuthBtnStatus(boolean isLogining) {
        if (isLogining) {
            mLoginBtn.setText(R.string.logining);
            mLoginBtn.setEnabled(false);
        } else {
            mLoginBtn.setText(R.string.login_weixn);
            mLoginBtn.setEnabled(true);
        }
    }

    @Override
    protected void handleWxAuthFail() {
        updateAuthBtnStatus(false);
    }

    @Override
    protected void handleWxAuthOK(String code) {

    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonID) {
        switch (buttonID) {
            // Only the left button acts; other buttons are ignored.
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doLogout();
                break;
        }
    }

    private void doLogout(){
        WwLog.d(TAG, "doLogout()");

        // The login screen opens and this one finishes only after the logout callback runs.
        EnterpriseService.doLogout(new ILogoutCallback() {
            @Override
            public void onLogout(){
                AccountHelper.notifyAccountMsg(2, -1);
                WeworkUtil.startLoginActivity(SimpleWxAuthActivity.this, false);
                finish();
            }
        });
    }
}
