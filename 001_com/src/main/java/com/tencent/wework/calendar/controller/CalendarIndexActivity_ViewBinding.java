/*
 * Binds the index activity's top bar, container and add-schedule button, and routes the button's
 * clicks to onAddCalendar. The button view is kept in view7f0a008b so unbind can remove its click
 * listener. DebouncingOnClickListener ignores further clicks that arrive in quick succession after
 * one has been handled.
 */
package com.tencent.wework.calendar.controller;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.tencent.qmui.R;
import com.tencent.wework.common.views.TopBarView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CalendarIndexActivity_ViewBinding implements Unbinder {
  private CalendarIndexActivity target;

  private View view7f0a008b;

  @UiThread
  public CalendarIndexActivity_ViewBinding(CalendarIndexActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalendarIndexActivity_ViewBinding(final CalendarIndexActivity target, View source) {
    this.target = target;

    View view;
    target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.top_bar_view, "field 'mTopBarView'", TopBarView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, com.tenpay.R.id.container, "field 'mContainer'", FrameLayout.class);
    // Looked up untyped first so the same view both fills the field and receives the click
    // listener.
    view = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.add_calendar, "field 'mAddCalendarTv' and method 'onAddCalendar'");
    target.mAddCalendarTv = Utils.castView(view, com.veltevio.wxwork.R.id.add_calendar, "field 'mAddCalendarTv'", TextView.class);
    view7f0a008b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddCalendar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarIndexActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBarView = null;
    target.mContainer = null;
    target.mAddCalendarTv = null;

    // Removing the listener drops the anonymous class that still refers to the activity; a second
    // unbind throws before reaching this line.
    view7f0a008b.setOnClickListener(null);
    view7f0a008b = null;
  }
}
