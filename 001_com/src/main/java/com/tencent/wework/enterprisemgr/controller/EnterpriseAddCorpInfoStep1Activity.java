/*
 * Shows the first step of adding missing enterprise information: a top bar with a back button and
 * a title, and one button that opens the second step. The layout is set in initLayout, views are
 * found in bindView, and the top bar is set up in initView, so bindView must run before initView.
 * Tapping the button records a statistics event before starting
 * EnterpriseAddCorpInfoStep2Activity.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.R;

public class EnterpriseAddCorpInfoStep1Activity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {

    public static final String TAG = "EnterpriseAddCorpInfoStep1Activity";

    private TopBarView mTopBarView = null;

    private View mLoginBtn = null;

    /*
     * init views
     */
    private void initTopView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, "补充企业资料");
        // The right button is disabled, so only the left back button leads anywhere.
        mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void doBackClicked() {
        finish();
    }

    @Override
    public void initData(final Context context, final AttributeSet attrs) {
        super.initData(context, attrs);
    }

    @Override
    public View initLayout(final LayoutInflater layoutInflater) {
        setContentView(com.veltevio.wxwork.R.layout.sdk_enterprisemgr_addcorpinfo_step1_layout);

        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
        mLoginBtn = findViewById(com.veltevio.wxwork.R.id.login_scan_btn);
        mLoginBtn.setOnClickListener(this);
    }

    @Override
    public void initView() {
        initTopView();
    }

    @Override
    public void onTopBarViewButtonClicked(final View view, final int id) {
        // The soft keyboard is hidden before any top bar action, including back.
        WwUtil.hideSoftInput(view);

        if (id == TopBarView.ButtonID.LEFT_BUTTON1) {
            doBackClicked();
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == com.veltevio.wxwork.R.id.login_scan_btn) {
            // The event is recorded before the next step starts, once per tap.
            StatisticsUtil.addCommonRecordByVid(78502868, "supplement_nextstep_click", 1);
            Intent intent = new Intent(this, EnterpriseAddCorpInfoStep2Activity.class);
            startActivity(intent);
        }
    }
}
