/*
 * ButterKnife.bind on a ScheduleWeekItemView uses this binder to fill the view's @BindView fields.
 * It assigns each field from the view with the matching id under a source view, and unbind clears
 * all of them again.
 */
package com.tencent.wework.calendar.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.wework.common.views.PhotoImageView;

import butterknife.internal.Utils;

public class ScheduleWeekItemView_ViewBinding implements Unbinder {
  private ScheduleWeekItemView target;

  @UiThread
  public ScheduleWeekItemView_ViewBinding(ScheduleWeekItemView target) {
    // The source is the target itself, because the row view inflates its layout into itself.
    this(target, target);
  }

  @UiThread
  public ScheduleWeekItemView_ViewBinding(ScheduleWeekItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type; the quoted
    // field name is used in that error message.
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.item_avatar, "field 'mAvatarView'", PhotoImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'mNameTv'", EmojiconTextView.class);
    target.mContentArea = Utils.findRequiredViewAsType(source, R.id.item_content_area, "field 'mContentArea'", LinearLayout.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'mTimeTv'", TextView.class);
    target.mSubjectTv = Utils.findRequiredViewAsType(source, R.id.item_subject, "field 'mSubjectTv'", TextView.class);
    target.mColorView = Utils.findRequiredViewAsType(source, R.id.item_color_tag, "field 'mColorView'", ScheduleColorView.class);
    target.mNoneScheduleTv = Utils.findRequiredViewAsType(source, R.id.item_no_schedule, "field 'mNoneScheduleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleWeekItemView target = this.target;
    // unbind works once. It nulls target first, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarView = null;
    target.mNameTv = null;
    target.mContentArea = null;
    target.mTimeTv = null;
    target.mSubjectTv = null;
    target.mColorView = null;
    target.mNoneScheduleTv = null;
  }
}
