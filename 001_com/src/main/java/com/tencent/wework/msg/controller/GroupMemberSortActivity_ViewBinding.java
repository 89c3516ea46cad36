/*
 * Looks up the two views of GroupMemberSortActivity by id and assigns them to its fields, then
 * clears them again on unbind.
 */
package com.tencent.wework.msg.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.tencent.qmui.R;
import com.tencent.wework.common.views.TopBarView;

import butterknife.internal.Utils;

public class GroupMemberSortActivity_ViewBinding implements Unbinder {
  private GroupMemberSortActivity target;

  @UiThread
  public GroupMemberSortActivity_ViewBinding(GroupMemberSortActivity target) {
    // Uses the window's decor view as the root to search for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupMemberSortActivity_ViewBinding(GroupMemberSortActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the view is missing or has another type, naming the field
    // in the message.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.top_bar_view, "field 'mTitleView'", TopBarView.class);
    target.mMemberListView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.member_list_view, "field 'mMemberListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberSortActivity target = this.target;
    // A second unbind throws because target was already cleared to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mMemberListView = null;
  }
}
