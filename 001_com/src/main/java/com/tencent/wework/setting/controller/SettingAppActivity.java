/*
 * Settings screen with two entries, reminders and reset, each showing a red-dot badge keyed by a
 * string. A click marks that key clicked in SettingEngine, opens the matching screen and refreshes
 * both badges. Pausing marks the parent key read.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;

public class SettingAppActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {

  private static final String TAG = "SettingAppActivity";

  // 顶部
  private TopBarView mTopBarView = null;

  private CommonItemView mSettingRemind = null;
  private CommonItemView mSettingReset = null;

  /**
   * These keys are handed to the superclass in initData through mSuperSettingCanShowRedItem.
   */
  protected String[] mSettingCanShowRedItem = new String[] {
          "rp.setting.function.remind",
          "rp.setting.function.relax",
  };

  @Override
  public void onPause() {
    super.onPause();
    // Runs on every pause, including when a child screen opens, so the parent key
    // "rp.setting.function" is marked read whenever this screen loses focus.
    markRedRead("rp.setting.function");
  }

  @Override
  public void initData(Context context, AttributeSet attributeSet) {
    super.initData(context, attributeSet);

    mSuperSettingCanShowRedItem = mSettingCanShowRedItem;
  }

  @Override
  public View initLayout(LayoutInflater layoutInflater) {
    setContentView(R.layout.setting_app_activity_layout);
    return null;
  }

  @Override
  public void bindView() {
    // Only the top bar is looked up here. The item views are found in initItemView, which initView
    // calls afterwards.
    mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
  }

  @Override
  public void initView() {
    initTopBarView();
    initItemView();
  }

  private void initTopBarView() {
    mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
    mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.tencent.wework.setting.R.string.setting_app);
    mTopBarView.setOnButtonClickedListener(this);
  }

  private void initItemView() {
    mSettingRemind = (CommonItemView) findViewById(R.id.setting_remind);
    mSettingReset = (CommonItemView) findViewById(R.id.setting_reset);

    // Registers this activity as the click listener for both item ids under root_view.
    ViewUtil.bindViewOnClickListener(findViewById(com.tenpay.R.id.root_view), this, R.id.setting_remind, R.id.setting_reset);

    refreshRedPoint();
  }

  private void doBackClicked() {
    finish();
  }

  @Override
  public void onTopBarViewButtonClicked(View view, int type) {
    switch (type) {
      case TopBarView.ButtonID.LEFT_BUTTON1:
        doBackClicked();
        break;
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.setting_remind:
        SettingEngine.getInstance().setItemRedClicked("rp.setting.function.remind");
        RemindSetingActivity.startRemindSetting(this, 16);
        break;

      case R.id.setting_reset:
        SettingEngine.getInstance().setItemRedClicked("rp.setting.function.relax");
        startActivity(new Intent(this, SettingResetActivity.class));
        break;
    }
    // Runs after either click, so the badges reflect the clicked state right away.
    refreshRedPoint();
  }

  @Override
  public void refreshRedPoint() {
    // Each badge reads its own key, so the two can show or hide independently.
    mSettingRemind.showRedPoint(SettingEngine.getInstance().isShowItemRed("rp.setting.function.remind"));
    mSettingReset.showRedPoint(SettingEngine.getInstance().isShowItemRed("rp.setting.function.relax"));

  }
}
