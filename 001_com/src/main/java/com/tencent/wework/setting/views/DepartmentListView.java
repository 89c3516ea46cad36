package com.tencent.wework.setting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The departments of a member, listed inside a scrolling page: it is as tall as all its rows.
 */
public class DepartmentListView extends ListView {

    public DepartmentListView(Context context) {
        super(context);
    }

    public DepartmentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
