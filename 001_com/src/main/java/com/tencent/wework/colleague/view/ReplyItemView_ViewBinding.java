/*
 * Butter Knife binding for ReplyItemView: the constructor finds each of the six annotated child
 * views by id within source and assigns them to the target's fields, and unbind clears them again.
 */
package com.tencent.wework.colleague.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.views.MessageItemTextView;

import butterknife.internal.Utils;

public class ReplyItemView_ViewBinding implements Unbinder {
  private ReplyItemView target;

  @UiThread
  public ReplyItemView_ViewBinding(ReplyItemView target) {
    // Uses the target view itself as the root in which child ids are searched.
    this(target, target);
  }

  @UiThread
  public ReplyItemView_ViewBinding(ReplyItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name when the id is absent or the view
    // has another type.
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarView'", PhotoImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.creator, "field 'mNameView'", ConfigurableTextView.class);
    target.mDepartmentView = Utils.findRequiredViewAsType(source, R.id.department, "field 'mDepartmentView'", ConfigurableTextView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, com.tencent.R.id.content, "field 'mContentView'", MessageItemTextView.class);
    target.mFloorAndTime = Utils.findRequiredViewAsType(source, R.id.floorAndTime, "field 'mFloorAndTime'", ConfigurableTextView.class);
    target.mDeleteView = Utils.findRequiredViewAsType(source, R.id.delete, "field 'mDeleteView'", ConfigurableTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplyItemView target = this.target;
    // A second unbind throws; the target reference is cleared before the fields, so the same
    // binding cannot be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarView = null;
    target.mNameView = null;
    target.mDepartmentView = null;
    target.mContentView = null;
    target.mFloorAndTime = null;
    target.mDeleteView = null;
  }
}
