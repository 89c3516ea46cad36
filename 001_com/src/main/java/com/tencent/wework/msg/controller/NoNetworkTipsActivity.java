/*
 * Shows a static no-network tips layout whose top bar carries a close icon, a title string and a
 * left button that finishes the activity.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.views.TopBarView;

public class NoNetworkTipsActivity extends SuperActivity
        implements TopBarView.IOnButtonClickedListener {

    private TopBarView mTopBarView = null;

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.no_network_tips_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        Log.i("NoNetworkTipsActivity", "bindView: mTopBarView");
        // The top bar is looked up by an id from the qmui resources rather than this app's R; if
        // it is not found, that is only logged.
        this.mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        if (this.mTopBarView == null) {

            Log.i("NoNetworkTipsActivity", "bindView: mTopBarView is null");
        }
    }

    @Override
    public void initView()
    {
        this.initTopView();
    }

    private void initTopView() {

        this.mTopBarView.setButton(
                1, R.drawable.svg_topbar_icon_delete, 0);
        this.mTopBarView.setButton(
                2,
                0,
                R.string.no_network_activity_title);

        this.mTopBarView.setOnButtonClickedListener(this);
    }

    private void doBackClicked() {
        finish();
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonType) {
        switch (buttonType) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                {
                    this.doBackClicked();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }
}
