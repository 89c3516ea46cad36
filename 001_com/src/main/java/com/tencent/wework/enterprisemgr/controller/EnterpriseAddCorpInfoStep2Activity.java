/*
 * Shows a screen with a top bar and a scan button. The back button on the top bar closes the
 * screen. The scan button logs a statistics record and asks the WXSDKEngine singleton to open its
 * scan. If that call returns false, a toast appears instead. bindView must run before initView,
 * because initTopView uses the top bar that bindView looks up.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.R;

public class EnterpriseAddCorpInfoStep2Activity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    public static final String TAG = EnterpriseAddCorpInfoStep2Activity.class.getSimpleName();
    private TopBarView mTopBarView = null;
    private View mLoginBtn = null;

    /**
     * Puts the back icon on LEFT_BUTTON1 and a title on LEFT_BUTTON2, disables RIGHT_BUTTON1, and
     * registers this activity for clicks. mTopBarView is dereferenced directly, so this fails if
     * bindView has not run yet.
     */
    private void initTopView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, "\u8865\u5145\u4f01\u4e1a\u8d44\u6599");
        mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void doBackClicked() {
        finish();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(com.veltevio.wxwork.R.layout.sdk_enterprisemgr_addcorpinfo_step2_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
        // This id comes from the other R class, the same one onClick compares against. A mismatch
        // would leave taps with no effect.
        mLoginBtn = findViewById(com.veltevio.wxwork.R.id.login_scan_btn);
        mLoginBtn.setOnClickListener(this);
    }

    @Override
    public void initView() {
        initTopView();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        // The keyboard is hidden for every top-bar button. Only LEFT_BUTTON1 does anything after
        // that; other ids fall through silently.
        WwUtil.hideSoftInput(view);
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.veltevio.wxwork.R.id.login_scan_btn) {
            StatisticsUtil.addCommonRecordByVid(78502868, "supplement_scan_click", 1);
            // A false return from openWxScan is the only failure signal. The toast is shown with
            // the duration argument 3.
            if (!WXSDKEngine.getSingleInstance().openWxScan()) {
                ToastUtil.showToast(WwUtil.getString(R.string.login_tips_wx_invalid_installed), 3);
            }
        }
    }
}
