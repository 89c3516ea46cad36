/*
 * Connects CalendarPermissionCtrlActivity's @BindView fields to the views of its layout and clears
 * them again. The one-argument constructor searches the window's decor view. Each field is looked
 * up by id and cast to its type, and unbind sets all of them back to null.
 */
package com.tencent.wework.calendar.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.tencent.qmui.R;
import com.tencent.qmui.widget.grouplist.QMUICommonListItemView;
import com.tencent.wework.common.views.TopBarView;

import butterknife.internal.Utils;

public class CalendarPermissionCtrlActivity_ViewBinding implements Unbinder {
  private CalendarPermissionCtrlActivity target;

  @UiThread
  public CalendarPermissionCtrlActivity_ViewBinding(CalendarPermissionCtrlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalendarPermissionCtrlActivity_ViewBinding(CalendarPermissionCtrlActivity target,
      View source) {
    this.target = target;

    // The top bar id comes from the QMUI R class imported above, the rest from
    // com.veltevio.wxwork.R. findRequiredViewAsType throws when a view is absent, so the layout
    // must contain every one of these ids.
    target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.top_bar_view, "field 'mTopBarView'", TopBarView.class);
    target.mPermissionToAllView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.permission_to_all, "field 'mPermissionToAllView'", QMUICommonListItemView.class);
    target.mPermissionToSomeView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.permission_to_some, "field 'mPermissionToSomeView'", QMUICommonListItemView.class);
    target.mPermissionToSomeChooseView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.permission_to_some_choose, "field 'mPermissionToSomeChooseView'", QMUICommonListItemView.class);
    target.mPermissionToSyncSytemView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.permission_to_sync_system, "field 'mPermissionToSyncSytemView'", QMUICommonListItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarPermissionCtrlActivity target = this.target;
    // A second unbind throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBarView = null;
    target.mPermissionToAllView = null;
    target.mPermissionToSomeView = null;
    target.mPermissionToSomeChooseView = null;
    target.mPermissionToSyncSytemView = null;
  }
}
