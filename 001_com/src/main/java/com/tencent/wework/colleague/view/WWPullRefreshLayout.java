package com.tencent.wework.colleague.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qmui.widget.QMUIPullRefreshLayout;

/**
 * The pull-to-refresh container of the colleague circle lists.
 */
public class WWPullRefreshLayout extends QMUIPullRefreshLayout {

    public WWPullRefreshLayout(Context context) {
        super(context);
    }

    public WWPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
