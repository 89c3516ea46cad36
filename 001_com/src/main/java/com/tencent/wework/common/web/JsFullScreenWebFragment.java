/*
 * A full-screen version of JsWebFragment. It hides the inherited top bar and shows its own left
 * and right buttons; the left button closes the page.
 */
package com.tencent.wework.common.web;

import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;

/**
 * 一个全屏显示Js的Fragment
 */
public class JsFullScreenWebFragment extends JsWebFragment implements View.OnClickListener {
    private View mLeftBtn;
    private View mRightBtn;

    /**
     * Depends on mLeftBtn and mRightBtn, which stay null until bindView has looked them up.
     */
    private void initTopBar() {
        ViewUtil.setViewGone(mTopBar);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        ViewUtil.setViewVisible(mLeftBtn);
        ViewUtil.setViewVisible(mRightBtn);
    }

    @Override
    public void bindView() {
        super.bindView();

        mLeftBtn = mRootView.findViewById(R.id.promption_left_button);
        mRightBtn = mRootView.findViewById(R.id.promption_right_button);
    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();
    }

    @Override
    public void onClick(View view) {
        // Only the left button has an action. A click on any other view, including the right
        // button, does nothing.
        switch (view.getId()) {
            case R.id.promption_left_button:
                finish();
                break;
        }
    }
}
