/*
 * Binds the splash fragment's views from the inflated layout into the fragment's fields and routes
 * clicks on the custom splash image to the fragment's jumpUrl through a debouncing listener.
 * unbind reverses this by clearing each bound field and detaching that listener, and it may run
 * only once per binding.
 */
package com.tencent.wework.login.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.EnterpriseImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginSplashFragment_ViewBinding implements Unbinder {
  private LoginSplashFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same view that received it.
   */
  private View viewCustomSplash;

  @UiThread
  public LoginSplashFragment_ViewBinding(final LoginSplashFragment target, View source) {
    this.target = target;

    View view;
    target.mCorpLogo = Utils.findRequiredViewAsType(source, R.id.corp_icon, "field 'mCorpLogo'", EnterpriseImageView.class);
    target.mCorpName = Utils.findRequiredViewAsType(source, R.id.corp_name, "field 'mCorpName'", TextView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider_view, "field 'mDivider'");
    target.mWeworkWatermark = Utils.findRequiredViewAsType(source, R.id.launch_rtx_logo, "field 'mWeworkWatermark'", ImageView.class);
    target.mSplashContainer = Utils.findRequiredView(source, R.id.custom_splash_container, "field 'mSplashContainer'");
    // A single lookup serves both the field and the click handler, so the description names both
    // uses in case the view is missing.
    view = Utils.findRequiredView(source, R.id.custom_splash, "field 'mSplash' and method 'jumpUrl'");
    target.mSplash = Utils.castView(view, R.id.custom_splash, "field 'mSplash'", ImageView.class);
    viewCustomSplash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.jumpUrl();
      }
    });
    target.mSplashBg = Utils.findRequiredViewAsType(source, R.id.custom_splash_bg, "field 'mSplashBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginSplashFragment target = this.target;
    // A second call throws here because the first call sets target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCorpLogo = null;
    target.mCorpName = null;
    target.mDivider = null;
    target.mWeworkWatermark = null;
    target.mSplashContainer = null;
    target.mSplash = null;
    target.mSplashBg = null;

    // The constructor always set this view before returning, so it is non-null on the single
    // allowed unbind.
    viewCustomSplash.setOnClickListener(null);
    viewCustomSplash = null;
  }
}
