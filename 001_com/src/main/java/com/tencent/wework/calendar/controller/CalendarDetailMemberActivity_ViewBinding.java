/*
 * Binds the two views that CalendarDetailMemberActivity uses, the top bar and the recycler view,
 * from a source hierarchy (the window's decor view by default), and clears them on unbind. As with
 * any such binding, unbind may run only once.
 */
package com.tencent.wework.calendar.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.tencent.qmui.R;
import com.tencent.wework.common.views.TopBarView;

import butterknife.internal.Utils;

public class CalendarDetailMemberActivity_ViewBinding implements Unbinder {
  private CalendarDetailMemberActivity target;
  
  @UiThread
  public CalendarDetailMemberActivity_ViewBinding(CalendarDetailMemberActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }
  
  @UiThread
  public CalendarDetailMemberActivity_ViewBinding(CalendarDetailMemberActivity activity, View source) {
    this.target = activity;
    // Throws if either id is missing from the hierarchy or has the wrong view type.
    activity.mTopBarView = Utils.findRequiredViewAsType(source, R.id.top_bar_view, "field 'mTopBarView'", TopBarView.class);
    activity.mRecyclerView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }
  
  @CallSuper
  public void unbind() {
    CalendarDetailMemberActivity calendarDetailMemberActivity = this.target;
    if (calendarDetailMemberActivity != null) {
      this.target = null;
      calendarDetailMemberActivity.mTopBarView = null;
      calendarDetailMemberActivity.mRecyclerView = null;
      return;
    } 
    // Reached when unbind is called again after the target was cleared.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
