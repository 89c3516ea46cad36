/*
 * Binds the five view fields of SwitchAccountListActivity to views looked up by id and clears them
 * on unbind. Utils.findRequiredViewAsType fails when a view is missing or has the wrong type,
 * naming the field in its message.
 */
package com.tencent.wework.setting.controller;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;
import com.tencent.qmui.widget.QMUIWrapContentListView;
import com.tencent.wework.common.views.TopBarView;

import butterknife.internal.Utils;

public class SwitchAccountListActivity_ViewBinding implements Unbinder {
  private SwitchAccountListActivity target;

  @UiThread
  public SwitchAccountListActivity_ViewBinding(SwitchAccountListActivity target) {
    // Searches the window's decor view, so the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwitchAccountListActivity_ViewBinding(SwitchAccountListActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.account_list, "field 'mListView'", QMUIWrapContentListView.class);
    target.mWaitListView = Utils.findRequiredViewAsType(source, R.id.account_wait_list, "field 'mWaitListView'", QMUIWrapContentListView.class);
    target.mAddAccountText = Utils.findRequiredViewAsType(source, R.id.add_account, "field 'mAddAccountText'", TextView.class);
    target.mWaitTips = Utils.findRequiredViewAsType(source, R.id.account_list_wait_tips, "field 'mWaitTips'", TextView.class);
    target.mTopBarView = Utils.findRequiredViewAsType(source, com.tencent.qmui.R.id.top_bar_view, "field 'mTopBarView'", TopBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchAccountListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields are cleared, so a second unbind throws
    // IllegalStateException.
    this.target = null;

    target.mListView = null;
    target.mWaitListView = null;
    target.mAddAccountText = null;
    target.mWaitTips = null;
    target.mTopBarView = null;
  }
}
