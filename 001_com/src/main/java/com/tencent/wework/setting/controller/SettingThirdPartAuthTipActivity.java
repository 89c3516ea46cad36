/*
 * Static tip screen about third-party authorization. initLayout sets the content view itself and
 * returns null. initView gives the top bar a back icon and a title and registers this activity as
 * the click listener, and the back button closes the screen.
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

public class SettingThirdPartAuthTipActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {
    private TopBarView mTopBarView;

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is attached here through setContentView instead of through the returned view.
        setContentView(R.layout.activity_login_thrid_part_tip_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {

    }

    @Override
    public void initView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
                R.drawable.svg_topbar_icon_back,
                0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2,
                0,
                WwUtil.getString(com.tencent.wework.setting.R.string.third_part_auth));
        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        // Only the back button is handled, and every other top-bar button is ignored.
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }
}
