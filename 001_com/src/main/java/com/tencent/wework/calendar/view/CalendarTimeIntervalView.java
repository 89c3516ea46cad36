package com.tencent.wework.calendar.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The start and end of a schedule shown read-only on the detail page: the same view as the edit
 * page's CalendarTimeIntervalPickView, with no action listener set.
 */
public class CalendarTimeIntervalView extends CalendarTimeIntervalPickView {

    public CalendarTimeIntervalView(Context context) {
        super(context);
    }

    public CalendarTimeIntervalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
