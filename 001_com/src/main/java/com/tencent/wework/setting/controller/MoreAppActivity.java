/*
 * Shows a screen with the "more apps" title, a back button that closes it, and one button that
 * opens MoreAppGuideActivity. The class is marked deprecated. It needs no data, so initData is
 * empty. The views are looked up in bindView and wired in initView, which relies on bindView
 * having run first.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;

@Deprecated
public class MoreAppActivity extends SuperActivity  implements TopBarView.IOnButtonClickedListener {
    private static final String TAG = "MoreAppActivity";
    private TopBarView mTopBarView = null;
    /**
     * The need_admin_bt view from more_app_layout; it opens the guide screen.
     */
    private View mButton = null;

    /**
     * 初始化标题
     */
    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.setting_enterprise_more_app);
        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.more_app_layout);
        // The layout is set directly, so there is no view to return to the base class.
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mButton = findViewById(R.id.need_admin_bt);
    }

    @Override
    public void initView() {
        initTopBarView();
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the guide through WwUtil.startActivitySafely instead of a plain
                // startActivity call.
                WwUtil.startActivitySafely(MoreAppActivity.this, MoreAppGuideActivity.obtainIntent(MoreAppActivity.this));
            }
        });
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int id) {
        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            default:
                break;
        }
    }
}
