/*
 * Binds the views of LoginGuideActivity to its fields by id, taking them from the activity's decor
 * view or from a given root view. unbind later clears those fields and may run only once. No click
 * listeners are set here, because the activity adds them itself in initView.
 */
package com.tencent.wework.login.controller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.R;

import butterknife.internal.Utils;

public class LoginGuideActivity_ViewBinding implements Unbinder {
  /**
   * unbind clears this, so a second unbind throws.
   */
  private LoginGuideActivity target;

  @UiThread
  public LoginGuideActivity_ViewBinding(LoginGuideActivity target) {
    // Uses the window's decor view, so the content must already be set, as initLayout does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginGuideActivity_ViewBinding(LoginGuideActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the view is missing or of another type.
    target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.top_bar_view, "field 'mTopBarView'", TopBarView.class);
    target.mRegisterTips = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.register_tips, "field 'mRegisterTips'", LinearLayout.class);
    target.mDownloadTips = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.download_tips, "field 'mDownloadTips'", LinearLayout.class);
    target.mLoginGuideInfo = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.login_guide_info, "field 'mLoginGuideInfo'", TextView.class);
    target.mDownloadTitle = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.download_title, "field 'mDownloadTitle'", TextView.class);
    target.mLoginGuideDividerDownloadTips = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.login_guide_divider_download_tips, "field 'mLoginGuideDividerDownloadTips'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    LoginGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.mTopBarView = null;
    target.mRegisterTips = null;
    target.mDownloadTips = null;
    target.mLoginGuideInfo = null;
    target.mDownloadTitle = null;
    target.mLoginGuideDividerDownloadTips = null;
  }
}
