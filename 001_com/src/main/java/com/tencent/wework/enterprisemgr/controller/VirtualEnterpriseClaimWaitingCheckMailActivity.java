/*
 * Shows the mail address passed through start, under a top bar that has a back icon and a title.
 * Pressing back finishes the activity.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;

public class VirtualEnterpriseClaimWaitingCheckMailActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {
    private TopBarView mTopbar = null;
    /**
     * Key shared by start and initData. A missing extra leaves mMailName null.
     */
    public static final String EXTRA_MAIL_NAME = "extra_mail_name";

    private String mMailName;
    private ConfigurableTextView mMailNameView;

    public static void start(Context context, String mailName) {
        Intent intent = new Intent(context, VirtualEnterpriseClaimWaitingCheckMailActivity.class);
        intent.putExtra(EXTRA_MAIL_NAME, mailName);
        context.startActivity(intent);
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        setContentView(R.layout.sdk_enterprise_check_email);
        return null;
    }

    @Override
    public void bindView() {
        mMailNameView = (ConfigurableTextView) findViewById(R.id.mail_name);
        mTopbar = (TopBarView) findViewById(com.tencent.wework.enterprisemgr.R.id.top_bar_view);
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        mMailName = getIntent().getStringExtra(EXTRA_MAIL_NAME);
    }

    @Override
    public void initView() {
        super.initView();

        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.enterprisemgr.R.drawable.svg_topbar_icon_back, null);
        // LEFT_BUTTON2 carries only the title text (icon -1), and clicking it does nothing.
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, com.tencent.wework.enterprisemgr.R.string.corp_claim_title);
        mTopbar.setOnButtonClickedListener(this);

        // Depends on bindView having assigned mMailNameView and mTopbar before initView runs.
        mMailNameView.setText(mMailName);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        switch (id) {
            // Only the back icon is handled. Clicks on any other button id are ignored.
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            default:
                break;
        }
    }
}
