/*
 * Wires the activity's three @BindView fields to views found under the window, and clears them
 * again on unbind. Each lookup is required, so a layout missing one of the ids fails at bind time
 * instead of leaving a null field.
 */
package com.tencent.wework.calendar.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.tencent.qmui.R;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.TopBarView;

import butterknife.internal.Utils;

public class CalendarPermissionMemberActivity_ViewBinding implements Unbinder {
    private CalendarPermissionMemberActivity target;

    @UiThread
    public CalendarPermissionMemberActivity_ViewBinding(CalendarPermissionMemberActivity target) {
        // With no view given, the lookups search the whole window starting from its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CalendarPermissionMemberActivity_ViewBinding(CalendarPermissionMemberActivity target, View source) {
        this.target = target;

        target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.top_bar_view, "field 'mTopBarView'", TopBarView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, com.tencent.wework.qydisk.R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CalendarPermissionMemberActivity target = this.target;
        // Unbinding twice is rejected: target is cleared first, so any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBarView = null;
        target.mRecyclerView = null;
        target.mEmptyView = null;
    }
}
