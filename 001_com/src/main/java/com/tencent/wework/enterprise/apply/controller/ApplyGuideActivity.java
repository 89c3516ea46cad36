/*
 * Guide screen whose only control is a back button on the top bar. The SuperActivity hooks set the
 * layout, find the top bar, and then install the back icon and this activity as the click
 * listener, so bindView must run before initView. Pressing back finishes the activity.
 */
package com.tencent.wework.enterprise.apply.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;

public class ApplyGuideActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {
    private static final String TAG = "ApplyGuideActivity";
    private TopBarView mTopBarView = null;

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }

    /**
     * A null context falls back to the application context, so callers without an activity can
     * still launch the screen through WwUtil.startActivitySafely.
     */
    public static void start(Context context) {
        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        }

        Intent intent = new Intent(context, ApplyGuideActivity.class);
        WwUtil.startActivitySafely(context, intent);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_apply_guide_layout);
        // The content view is set here directly, which is why null is returned.
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
    }

    @Override
    public void initView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int button) {
        switch (button) {
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                finish();
                break;
            }
            default:
                break;
        }
    }
}
