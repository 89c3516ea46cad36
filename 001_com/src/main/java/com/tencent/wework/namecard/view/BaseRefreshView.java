package com.tencent.wework.namecard.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * The header drawn above a PullToRefreshView while it is pulled.
 */
public abstract class BaseRefreshView extends Drawable {
    private final Context mContext;
    private final PullToRefreshView mParent;

    public BaseRefreshView(Context context, PullToRefreshView parent) {
        mContext = context;
        mParent = parent;
    }

    public Context getContext() {
        return mContext;
    }

    public PullToRefreshView getRefreshLayout() {
        return mParent;
    }

    /**
     * How far the pull has gone, 1 being the full drag distance.
     */
    public abstract void setPercent(float percent, boolean invalidate);

    public abstract void offsetTopAndBottom(int offset);

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
