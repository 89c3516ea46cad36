/*
 * Binds the calendar edit activity's view fields to views found in a layout, and clears them again
 * in unbind. The one-argument constructor searches the activity's window decor view. The
 * two-argument constructor looks up each view with Utils.findRequiredViewAsType, which throws if a
 * view with that id is missing or has the wrong type. After unbind has run once, all nine fields
 * on the activity are null and the binding no longer holds the activity.
 */
package com.tencent.wework.calendar.controller;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.tencent.qmui.R;
import com.tencent.qmui.widget.grouplist.QMUICommonListItemView;
import com.tencent.wework.calendar.view.CalendarJoinMemberPickView;
import com.tencent.wework.calendar.view.CalendarTimeIntervalPickView;
import com.tencent.wework.common.views.TopBarView;

import butterknife.internal.Utils;

public class CalendarEditActivity_ViewBinding implements Unbinder {
  private CalendarEditActivity target;

  @UiThread
  public CalendarEditActivity_ViewBinding(CalendarEditActivity target) {
    // Delegates to the two-argument constructor with the decor view as the search root, so the
    // activity's content view must already be set or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalendarEditActivity_ViewBinding(CalendarEditActivity target, View source) {
    this.target = target;

    // The quoted field description is used only in the error message when the view is missing or
    // of the wrong type.
    target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.top_bar_view, "field 'mTopBarView'", TopBarView.class);
    target.mSubjectInput = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.calendar_subject_input, "field 'mSubjectInput'", EditText.class);
    target.mTagItemView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.calendar_item_tag, "field 'mTagItemView'", QMUICommonListItemView.class);
    target.mFullDayItemView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.calendar_item_full_day, "field 'mFullDayItemView'", QMUICommonListItemView.class);
    target.mTimeIntervalPickView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.calendar_item_time_interval_pick, "field 'mTimeIntervalPickView'", CalendarTimeIntervalPickView.class);
    target.mRemindItemView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.calendar_item_remind, "field 'mRemindItemView'", QMUICommonListItemView.class);
    target.mPublicItemView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.calendar_item_public, "field 'mPublicItemView'", QMUICommonListItemView.class);
    target.mJoinMemberPickView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.calendar_item_join_member_pick, "field 'mJoinMemberPickView'", CalendarJoinMemberPickView.class);
    target.mRemarkInput = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.calendar_remark_input, "field 'mRemarkInput'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarEditActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because the first call set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference first, then clears the fields through the local copy.
    this.target = null;

    target.mTopBarView = null;
    target.mSubjectInput = null;
    target.mTagItemView = null;
    target.mFullDayItemView = null;
    target.mTimeIntervalPickView = null;
    target.mRemindItemView = null;
    target.mPublicItemView = null;
    target.mJoinMemberPickView = null;
    target.mRemarkInput = null;
  }
}
