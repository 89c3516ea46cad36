/*
 * Hosts SettingFontSizeFragment in a plain fragment container. The fragment is created in bindView
 * and shown in initView with the launching Intent passed on.
 */
package com.tencent.wework.setting.controller;

import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;

public class SettingFontSizeActivity extends SuperActivity {
    private SuperFragment mCurrentFragment = null;

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The inflated container is both set as the content view and returned.
        View view = inflater.inflate(R.layout.fragment_container, null);
        setContentView(view);
        return view;
    }

    @Override
    public void bindView() {
        super.bindView();
        mCurrentFragment = new SettingFontSizeFragment();
    }

    @Override
    public void initView() {
        super.initView();
        // mCurrentFragment is assigned only in bindView, so this depends on bindView having run
        // before initView.
        changeToFragment(mCurrentFragment, getIntent());
    }
}
