/*
 * Shows one tab of the storage clean list switcher, made of a title and an active mark. The
 * constructor runs the view setup itself in the order initData, initLayout, bindView, initView, so
 * the child views exist before any setter is called. Being active only toggles the mark's
 * visibility; unread counts and images are not used.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.CommonTabView;

class SettingStorageCleanListSwitchTabView extends CommonTabView {

    private TextView mTitleTV;
    private View mMarkView;

    private static final String TAG = "SettingStorageCleanListSwitchTabView";

    public SettingStorageCleanListSwitchTabView(Context context) {
        super(context);
        initData(context, null);
        // Must come before bindView, which looks up the children this inflation attaches.
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {}

    @Override
    public void active(boolean isActive) {
        ViewUtil.setViewVisibility(mMarkView, isActive);
    }

    @Override
    public int getUnreadNumberCnt() {
        // Unread numbers never apply to this tab, so the count is always 0.
        return 0;
    }

    @Override
    public void setTitle(String title) {
        mTitleTV.setText(title);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflates with this view as root, so the title and mark become its own children.
        return inflater.inflate(R.layout.setting_storage_clean_list_switch_tab_layout, this);
    }

    @Override
    public void bindView() {
        mTitleTV = (TextView) findViewById(R.id.setting_storage_clean_list_switch_tab_title);
        mMarkView = findViewById(R.id.setting_storage_clean_list_switch_tab_active_mark);
    }

    @Override
    public void initView() {}

    @Override
    public void updateData() {}

    @Override
    public void refreshView() {}

    @Override
    public void setImage(int image) {
    }

    @Override
    public void setUnreadNumber(int count) {
    }

}
