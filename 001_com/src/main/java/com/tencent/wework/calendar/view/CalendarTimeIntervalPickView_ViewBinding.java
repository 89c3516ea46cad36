/*
 * Binds the six start and end fields of CalendarTimeIntervalPickView to the inflated layout's
 * children by id; unbind nulls them and throws if called twice.
 */
package com.tencent.wework.calendar.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;

import butterknife.internal.Utils;

public class CalendarTimeIntervalPickView_ViewBinding implements Unbinder {
    private CalendarTimeIntervalPickView target;

    @UiThread
    public CalendarTimeIntervalPickView_ViewBinding(CalendarTimeIntervalPickView target) {
        // Uses the picker itself as the root for the id lookups.
        this(target, target);
    }

    @UiThread
    public CalendarTimeIntervalPickView_ViewBinding(CalendarTimeIntervalPickView target, View source) {
        this.target = target;

        // The two LinearLayouts are the click targets the picker listens on, and the TextViews
        // receive the date and time strings. Each lookup fails, naming the field, if the id is
        // missing or the type differs.
        target.mStartLayout = Utils.findRequiredViewAsType(source, R.id.interval_start, "field 'mStartLayout'", LinearLayout.class);
        target.mStartFirstTv = Utils.findRequiredViewAsType(source, R.id.interval_start_first, "field 'mStartFirstTv'", TextView.class);
        target.mStartSecondTv = Utils.findRequiredViewAsType(source, R.id.interval_start_second, "field 'mStartSecondTv'", TextView.class);
        target.mEndLayout = Utils.findRequiredViewAsType(source, R.id.interval_end, "field 'mEndLayout'", LinearLayout.class);
        target.mEndFirstTv = Utils.findRequiredViewAsType(source, R.id.interval_end_first, "field 'mEndFirstTv'", TextView.class);
        target.mEndSecondTv = Utils.findRequiredViewAsType(source, R.id.interval_end_second, "field 'mEndSecondTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Nulling target first makes any later unbind throw.
        CalendarTimeIntervalPickView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the picker's render and click code would meet null fields, so unbind belongs
        // after the view is no longer in use.
        target.mStartLayout = null;
        target.mStartFirstTv = null;
        target.mStartSecondTv = null;
        target.mEndLayout = null;
        target.mEndFirstTv = null;
        target.mEndSecondTv = null;
    }
}
