package com.tencent.wework.setting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The departments of a member being edited, one row under the other.
 */
public class DepartmentEditListView extends LinearLayout {

    public DepartmentEditListView(Context context) {
        this(context, null);
    }

    public DepartmentEditListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
