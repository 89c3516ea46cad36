package com.tencent.mail.calendar.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the calendar UI library's number picker: the platform's scrolling number picker
 * (range, value and displayed values as there).
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
