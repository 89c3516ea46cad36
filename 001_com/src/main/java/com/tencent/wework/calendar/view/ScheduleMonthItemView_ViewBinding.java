/*
 * Looks up the row's four child views by id inside the source view and assigns them to the row's
 * fields, failing if any view is absent or of the wrong type; unbind clears the fields again.
 */
package com.tencent.wework.calendar.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;

import butterknife.internal.Utils;

public class ScheduleMonthItemView_ViewBinding implements Unbinder {
  private ScheduleMonthItemView target;

  @UiThread
  public ScheduleMonthItemView_ViewBinding(ScheduleMonthItemView target) {
    // The row itself serves as the root searched for its children.
    this(target, target);
  }

  @UiThread
  public ScheduleMonthItemView_ViewBinding(ScheduleMonthItemView target, View source) {
    this.target = target;

    target.mColorView = Utils.findRequiredViewAsType(source, R.id.color_tag, "field 'mColorView'", ScheduleColorView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, com.tencent.R.id.time, "field 'mTimeTv'", TextView.class);
    target.mSubjectTv = Utils.findRequiredViewAsType(source, R.id.subject, "field 'mSubjectTv'", TextView.class);
    target.mAvatarsView = Utils.findRequiredViewAsType(source, R.id.avatars, "field 'mAvatarsView'", CollapseAvatarsView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleMonthItemView target = this.target;
    // A second unbind throws, since the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the child views from the row.
    target.mColorView = null;
    target.mTimeTv = null;
    target.mSubjectTv = null;
    target.mAvatarsView = null;
  }
}
