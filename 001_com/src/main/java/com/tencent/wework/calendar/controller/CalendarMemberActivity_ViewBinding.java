/*
 * Finds the top bar and the recycler view in a source view, the activity's decor view by default,
 * and assigns them to CalendarMemberActivity's fields; unbind clears them.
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

public class CalendarMemberActivity_ViewBinding implements Unbinder {
    private CalendarMemberActivity target;

    @UiThread
    public CalendarMemberActivity_ViewBinding(CalendarMemberActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CalendarMemberActivity_ViewBinding(CalendarMemberActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type. The top-bar id
        // comes from the QMUI R imported here and the list id from the app's R.
        target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.top_bar_view, "field 'mTopBarView'", TopBarView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Works only once: a second call finds target null and throws.
        CalendarMemberActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBarView = null;
        target.mRecyclerView = null;
    }
}
