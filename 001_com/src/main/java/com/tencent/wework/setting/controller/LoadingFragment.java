/*
 * Fragment that only shows the common empty layout; every other lifecycle hook defers to
 * SuperFragment.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperFragment;

public class LoadingFragment extends SuperFragment {

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // Inflated with a null parent, so no container's layout params are applied to the root
        // view here.
        mRootView = layoutInflater.inflate(R.layout.common_empty_layout, null);

        return mRootView;
    }

    @Override
    public void bindView() {
        super.bindView();
    }

    @Override
    public void initView() {
        super.initView();
    }
}
