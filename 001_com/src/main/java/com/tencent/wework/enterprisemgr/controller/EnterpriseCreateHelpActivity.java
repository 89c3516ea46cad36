/*
 * Shows a help screen with a back button and one button that opens the login scanner. The static
 * start method launches it from any context.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.login.controller.LoginScannerActivity;

public class EnterpriseCreateHelpActivity extends SuperActivity
    implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
  public static final String TAG = "EnterpriseCreateHelpActivity";
  private TopBarView mTopBarView = null;
  private View mLoginBtn = null;
  private View mRootView = null;

  @Override
  public void initData(Context context, AttributeSet attrs) {
    super.initData(context, attrs);
  }

  @Override
  public View initLayout(LayoutInflater inflater) {
    // The content view is set directly and null is returned, so the inflater is unused.
    setContentView(com.veltevio.wxwork.R.layout.sdk_enterprisemgr_create_help_layout);
    return null;
  }

  @Override
  public void bindView() {
    mRootView = findViewById(com.veltevio.wxwork.R.id.group_name_root_view);
    mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
    mLoginBtn = findViewById(com.veltevio.wxwork.R.id.login_scan_btn);
    mLoginBtn.setOnClickListener(this);
  }

  @Override
  public void initView() {
    initTopView();
  }

  private void initTopView() {
    mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
    mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.login_web_manage_platform);
    // The right button is disabled, and onTopBarViewButtonClicked has no case for it.
    mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
    mTopBarView.setOnButtonClickedListener(this);
  }

  private void doBackClicked() {
    finish();
  }

  /**
   * A null context falls back to the application context. A non-Activity context needs
   * FLAG_ACTIVITY_NEW_TASK, because Android requires a new task when an activity is started from
   * outside an activity.
   */
  public static void start(Context context) {
    if (context == null) {
      context = WwUtil.APPLICATION_CONTEXT;
    }
    Intent intent = new Intent(context, EnterpriseCreateHelpActivity.class);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  public void onTopBarViewButtonClicked(View v, int buttonId) {
    WwUtil.hideSoftInput(v);
    switch (buttonId) {
      case TopBarView.ButtonID.LEFT_BUTTON1:
        doBackClicked();
        break;
      default:
        break;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // The scan button is the only view given this listener.
      case com.veltevio.wxwork.R.id.login_scan_btn:
        onScanner();
        break;
    }
  }

  private void onScanner() {
    LoginScannerActivity.startScanner(this);
  }
}
