/*
 * Binds LoginConfigActivity's fields to the top bar, the config type item, the organisation-domain
 * section and the server-setting section with its intranet and extranet host and port editors. The
 * scan_input view gets no field; it is looked up only to attach a click listener that calls
 * onScanInput. unbind clears every field and that listener, and it can succeed only once.
 */
package com.tencent.wework.login.controller;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.R;
import com.tencent.wework.setting.views.CommonEditTextItemView;
import com.tencent.wework.setting.views.CommonItemView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginConfigActivity_ViewBinding implements Unbinder {
  private LoginConfigActivity target;

  private View view7f0a12c7;

  @UiThread
  public LoginConfigActivity_ViewBinding(LoginConfigActivity target) {
    // Binds against the window's decor view, so the layout must be in place before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginConfigActivity_ViewBinding(final LoginConfigActivity target, View source) {
    this.target = target;

    View view;
    target.mTopbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopbar'", TopBarView.class);
    target.mConfigTypeView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.login_config_type_view, "field 'mConfigTypeView'", CommonItemView.class);
    target.mOrgDomainContainer = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.org_domain_container, "field 'mOrgDomainContainer'", LinearLayout.class);
    target.mOrgDomainItemView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.org_domain_item_view, "field 'mOrgDomainItemView'", CommonEditTextItemView.class);
    target.mServerSettingContainer = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.server_setting_container, "field 'mServerSettingContainer'", LinearLayout.class);
    target.mIntranetHostItemView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.intranet_host_setting_item_view, "field 'mIntranetHostItemView'", CommonEditTextItemView.class);
    target.mIntranetPortItemView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.intranet_port_setting_item_view, "field 'mIntranetPortItemView'", CommonEditTextItemView.class);
    target.mExtranetHostItemView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.extranet_host_setting_item_view, "field 'mExtranetHostItemView'", CommonEditTextItemView.class);
    target.mExtranetPortItemView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.extranet_port_setting_item_view, "field 'mExtranetPortItemView'", CommonEditTextItemView.class);
    // This is still a required lookup, so a layout without scan_input fails binding even though no
    // field holds the view.
    view = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.scan_input, "method 'onScanInput'");
    view7f0a12c7 = view;
    // Clicks go through a debouncing listener, which drops repeats that arrive before the previous
    // click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onScanInput();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginConfigActivity target = this.target;
    // Throws on a second call, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopbar = null;
    target.mConfigTypeView = null;
    target.mOrgDomainContainer = null;
    target.mOrgDomainItemView = null;
    target.mServerSettingContainer = null;
    target.mIntranetHostItemView = null;
    target.mIntranetPortItemView = null;
    target.mExtranetHostItemView = null;
    target.mExtranetPortItemView = null;

    // The saved view is the only remaining reference to scan_input here, since no activity field
    // points to it.
    view7f0a12c7.setOnClickListener(null);
    view7f0a12c7 = null;
  }
}
