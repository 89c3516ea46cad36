/*
 * Connects the four annotated fields of MessageListCalendarBaseItemView to views found by id under
 * a source view, and clears those fields again on unbind.
 */
package com.tencent.wework.msg.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.R;
import com.tencent.wework.common.views.PhotoImageView;

import butterknife.internal.Utils;

public class MessageListCalendarBaseItemView_ViewBinding implements Unbinder {
  private MessageListCalendarBaseItemView target;

  @UiThread
  public MessageListCalendarBaseItemView_ViewBinding(MessageListCalendarBaseItemView target) {
    // Uses the target itself as the root view to search.
    this(target, target);
  }

  @UiThread
  public MessageListCalendarBaseItemView_ViewBinding(MessageListCalendarBaseItemView target,
      View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has a different type. The title and time
    // ids come from one resource class and the date and msg_icon ids from the other, matching the
    // annotations.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTv'", EmojiconTextView.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.date, "field 'mDateTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTimeTv'", TextView.class);
    target.mPiv = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.msg_icon, "field 'mPiv'", PhotoImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageListCalendarBaseItemView target = this.target;
    // A second unbind throws, because target is set to null here before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mDateTv = null;
    target.mTimeTv = null;
    target.mPiv = null;
  }
}
