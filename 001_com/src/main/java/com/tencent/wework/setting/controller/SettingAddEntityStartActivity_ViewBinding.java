/*
 * Binds the three view fields of SettingAddEntityStartActivity by id under a source view, and
 * nulls them on unbind.
 */
package com.tencent.wework.setting.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.ClearableTextInputEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.login.views.BigTitleView;

import butterknife.internal.Utils;

public class SettingAddEntityStartActivity_ViewBinding implements Unbinder {
  private SettingAddEntityStartActivity target;

  @UiThread
  public SettingAddEntityStartActivity_ViewBinding(SettingAddEntityStartActivity target) {
    // The decor view is the lookup root, so this needs the content view already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingAddEntityStartActivity_ViewBinding(SettingAddEntityStartActivity target,
      View source) {
    this.target = target;

    target.mBigTitleView = Utils.findRequiredViewAsType(source, R.id.big_title_view, "field 'mBigTitleView'", BigTitleView.class);
    // Throws if the id is absent or is not a ConfigurableTextView.
    target.mActionButton = Utils.findRequiredViewAsType(source, R.id.save_domain_info_btn, "field 'mActionButton'", ConfigurableTextView.class);
    target.domainInfoInput = Utils.findRequiredViewAsType(source, R.id.domain_info_edit_text, "field 'domainInfoInput'", ClearableTextInputEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingAddEntityStartActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBigTitleView = null;
    target.mActionButton = null;
    target.domainInfoInput = null;
  }
}
