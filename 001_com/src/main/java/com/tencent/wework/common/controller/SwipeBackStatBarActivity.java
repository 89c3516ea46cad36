/*
 * Keeps the status bar in step with a swipe-to-go-back gesture. When a swipe begins, the system
 * bar gets color 0 and NavUtil paints the app's own bar color. A cancelled swipe puts that color
 * back on the system bar and clears the app bar. A completed swipe only sets a flag, which
 * finish() reads to choose the exit animation. The swipe layout is looked up in onStart, and the
 * two public setters pass colors or drawables through to it.
 */
package com.tencent.wework.common.controller;

import android.graphics.drawable.Drawable;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.swipeback.dynamic.ISwipeBackCallbacks;
import com.tencent.wework.common.controller.swipeback.view.NavUtil;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackLayout;
import com.tencent.wework.common.utils.WwUtil;

public abstract class SwipeBackStatBarActivity extends SuperActivity implements ISwipeBackCallbacks {
    /**
     * Stays null until the first onStart looks for the view with id swipe, and stays null if the
     * layout has none. While it is null, both setters do nothing, so calls made before onStart are
     * dropped.
     */
    private SwipeBackLayout mSwipeBackLayout;
    private boolean mSwipeBackFinish;

    public SwipeBackStatBarActivity() {
        this.mSwipeBackFinish = false;
    }

    public void onStart() {
        super.onStart();
        if (this.mSwipeBackLayout == null) {
            this.mSwipeBackLayout = (SwipeBackLayout) findViewById(R.id.swipe);
        }
    }

    public void onSwipeBackStart() {
        adjustSystemStatusBar(null, Integer.valueOf(0));
        NavUtil.setAppStatusBarBackgroundColor(this, getAppStatusBarBackgroundColor());
    }

    public void onSwipeBackComplete() {
        // This is the only place the flag is set, and it is never reset. Any finish() after a
        // completed swipe uses the swipe exit transition.
        this.mSwipeBackFinish = true;
    }

    public void onSwipeBackCancel() {
        adjustSystemStatusBar(null, Integer.valueOf(getAppStatusBarBackgroundColor()));
        NavUtil.clearAppStatusBarBackgroundColor(this);
    }

    public void finish() {
        super.finish();
        if (this.mSwipeBackFinish) {
            // The override sits right after super.finish() because overridePendingTransition
            // applies to the finish call just made. A finish without a completed swipe keeps the
            // default animation.
            overrideSwipeBackTransition();
        }
    }

    protected final void overrideSwipeBackTransition() {
        overridePendingTransition(R.anim.persistent, com.tenpay.R.anim.alpha_out);
    }

    protected final boolean isSwipeBackFinish() {
        return this.mSwipeBackFinish;
    }

    protected int getAppStatusBarBackgroundColor() {
        return WwUtil.getColor(R.color.top_bar_bacground_color);
    }

    public final void setAppStatusBarForegroundDrawableColor(int color, int opacity) {
        if (this.mSwipeBackLayout != null) {
            this.mSwipeBackLayout.setAppStatusBarForegroundDrawableColor(color, opacity);
        }
    }

    public final void setAppStatusBarForegroundDrawable(Drawable drawable, int opacity) {
        if (this.mSwipeBackLayout != null) {
            this.mSwipeBackLayout.setAppStatusBarForegroundDrawable(drawable, opacity);
        }
    }
}
