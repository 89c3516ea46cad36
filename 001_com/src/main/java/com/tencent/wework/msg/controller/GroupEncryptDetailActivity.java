/*
 * Shows a static detail page made of a top bar with a back button and a title, plus title, body
 * and URL text views, all filled from string resources. initView uses the widgets that bindView
 * looked up, so bindView must run first or the fields are still null.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.views.TopBarView;

public class GroupEncryptDetailActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {
    private static final String TAG = "GroupEncryptDetailActivity";

    private TopBarView mTopBarView;
    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mUrlTv;

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is set directly here and null is returned, so the inflater goes unused.
        setContentView(R.layout.activity_group_encrypt_detail_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(R.id.group_msg_conversation_topbar);
        // The title and content ids come from the com.tencent R class, not the app's own R.
        mTitleTv = (TextView) findViewById(com.tencent.R.id.title);
        mContentTv = (TextView) findViewById(com.tencent.R.id.content);
        mUrlTv = (TextView) findViewById(R.id.url);
    }

    @Override
    public void initView() {
        initTopBarView();
        initContentView();
        initUrlView();
    }

    @Override
    public void onTopBarViewButtonClicked(View button, int buttonId) {
        // 1: back button
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            // Only the first left button, the back arrow, is handled; clicks on the other buttons
            // do nothing.
            GroupEncryptDetailActivity.this.finish();
        }
    }

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        // The second left slot gets only title text, with no icon.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.login_third_part_group_title);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initContentView() {
        mTitleTv.setText(R.string.login_third_part_group_tips);
        mContentTv.setText(R.string.login_third_part_group_content);
    }

    private void initUrlView() {
        mUrlTv.setText(R.string.login_third_part_group_url);
        mUrlTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
