/*
 * Font size settings page. The FontSizeSettingView opens at FontEngine's current level, and each
 * level the view reports through onSizeChanged is written straight back to FontEngine, with no
 * confirm step. The back button finishes the page.
 */
package com.tencent.wework.setting.controller;

import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.model.FontEngine;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.views.FontSizeSettingView;

public class SettingFontSizeFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener, FontSizeSettingView.FontSizeChangeListener {
    private static final String TAG = "SettingFontSizeFragment";
    private TopBarView mTopBarView = null;
    private FontSizeSettingView mFontSizeSettingView = null;

    private void initTopBar() {
        mTopBarView.setDefaultStyle(R.string.setting_font_size);
        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.setting_font_size_layout, null);
        return view;
    }

    @Override
    public void bindView() {
        super.bindView();
        mTopBarView = (TopBarView) ViewUtil.findView(mRootView, com.tencent.qmui.R.id.top_bar_view);
        mFontSizeSettingView = (FontSizeSettingView) ViewUtil.findView(mRootView, R.id.font_size_setting_view);
        // The change listener is registered during binding, before initView preselects the saved
        // level.
        mFontSizeSettingView.setFontChangeListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();
        // Preselects the saved level so the view opens on the current setting.
        mFontSizeSettingView.setSelectedItem(FontEngine.getInstance().getFontLevel());
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                // Only the back button is handled. Changes are already saved by onSizeChanged, so
                // leaving needs no result.
                finish();
                break;
        }
    }

    @Override
    public void onSizeChanged(int level) {
        // Each level the view reports is saved immediately.
        FontEngine.getInstance().setFontLevel(level);
    }
}
