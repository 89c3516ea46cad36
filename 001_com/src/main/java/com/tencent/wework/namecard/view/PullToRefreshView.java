package com.tencent.wework.namecard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.wework.common.utils.WwUtil;

/**
 * A container that can be pulled down to refresh; its header is a BaseRefreshView.
 */
public class PullToRefreshView extends FrameLayout {
    private static final int DRAG_MAX_DISTANCE_DP = 120;

    private final int mTotalDragDistance;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTotalDragDistance = WwUtil.dip2px(DRAG_MAX_DISTANCE_DP);
    }

    /**
     * How far, in pixels, the content moves down for a full pull.
     */
    public int getTotalDragDistance() {
        return mTotalDragDistance;
    }
}
