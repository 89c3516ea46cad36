/*
 * Shows a fixed delete-tip screen whose top bar has one left back icon; tapping it finishes the
 * activity.
 */
package com.tencent.wework.namecard.controller;

import android.os.Bundle;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.views.TopBarView;

public class NameCardDeleteTipActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {

    TopBarView mTopBarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_card_delete_tip);

        mTopBarView = findViewById(R.id.top_bar_view);
        // 1: 左侧返回按钮
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View button, int type) {
        // Only LEFT_BUTTON1 is configured in onCreate, so other button types are ignored.
        if (type == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }
}
