package com.tencent.wework.common.controller.swipeback.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * A transparent overlay over a whole window that draws the dim and the edge shadow of a page
 * (a fragment) being swiped away inside the window. Insets keep the drawing out of areas that do
 * not move, such as a bottom tab bar. It never takes touches.
 */
public class SwipeBackForground extends View {
    private static final int SHADOW_WIDTH_DP = 12;
    private static final int SCRIM_MAX_ALPHA = 0x80;

    private final Rect mInsets = new Rect();
    private final GradientDrawable mShadow;
    private final int mShadowWidth;
    /** The left edge of the moving page, or -1 when no swipe is shown. */
    private int mEdge = -1;
    private float mPercent;

    public SwipeBackForground(Context context) {
        super(context);
        setClickable(false);
        setFocusable(false);
        setWillNotDraw(false);
        mShadowWidth = Math.round(SHADOW_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        mShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0x33000000, 0x00000000});
    }

    /** Areas at the window's edges left undrawn. */
    public void setInsets(Rect insets) {
        mInsets.set(insets == null ? new Rect() : insets);
        invalidate();
    }

    public Rect getInsets() {
        return new Rect(mInsets);
    }

    /**
     * Shows a swipe in progress.
     *
     * @param edge    the left edge of the moving page, in this view's coordinates
     * @param percent how far the page has gone, 0 to 1
     */
    public void showSwipe(int edge, float percent) {
        mEdge = edge;
        mPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public void clearSwipe() {
        mEdge = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mEdge < 0 || mPercent >= 1f) {
            return;
        }
        int top = mInsets.top;
        int bottom = getHeight() - mInsets.bottom;
        if (bottom <= top) {
            return;
        }
        canvas.save();
        canvas.clipRect(mInsets.left, top, Math.min(mEdge, getWidth() - mInsets.right), bottom);
        canvas.drawColor(Color.argb((int) (SCRIM_MAX_ALPHA * (1f - mPercent)), 0, 0, 0));
        canvas.restore();
        mShadow.setBounds(mEdge - mShadowWidth, top, mEdge, bottom);
        mShadow.setAlpha((int) (255 * (1f - mPercent)));
        mShadow.draw(canvas);
    }
}
