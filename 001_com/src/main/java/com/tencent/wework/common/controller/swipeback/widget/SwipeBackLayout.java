package com.tencent.wework.common.controller.swipeback.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Lets the user drag its content (the first child) off to the right from the left edge, like
 * taking a sheet of paper off a stack. Released far or fast enough, the content flies out and the
 * listener hears {@link SwipeListener#onSwipeComplete()}; otherwise it slides back.
 *
 * <p>While dragging, a shadow is drawn left of the content and the uncovered area is dimmed. An
 * optional band over the status bar (see {@link #setAppStatusBarForegroundDrawable}) moves with
 * the content, so a coloured status bar leaves with its page.
 */
public class SwipeBackLayout extends FrameLayout {

    /** Decides at each gesture start whether swiping is allowed now. */
    public interface SwipeBackEnabledCallback {
        boolean isEnabled();
    }

    public interface SwipeListener {
        void onSwipeStart();

        /** @param percent how far the content has moved out, 0 (in place) to 1 (gone) */
        void onSwipe(float percent);

        /** The content was released and slides back; velocity in px/s, 0 when released slowly. */
        void onSwipeCancel(int velocity);

        /** The content was released and flies out; velocity in px/s, 0 when released slowly. */
        void onSwipeRelease(int velocity);

        /** The content has left the screen. */
        void onSwipeComplete();
    }

    private static final float COMPLETE_THRESHOLD = 0.3f;
    private static final int MIN_FLING_VELOCITY_DP = 400;
    private static final int SHADOW_WIDTH_DP = 12;
    private static final int SCRIM_MAX_ALPHA = 0x80;

    private final ViewDragHelper mDragHelper;
    private final Drawable mShadow;
    private final float mMinFlingVelocity;

    private SwipeBackEnabledCallback mEnabledCallback;
    private SwipeListener mListener;
    private boolean mEnableGesture = true;
    private View mContent;
    private int mContentLeft;
    private float mPercent;
    private boolean mDragging;
    private boolean mCompleted;

    private Drawable mStatusBarDrawable;
    private int mStatusBarOpacity;
    private int mStatusBarHeight = -1;

    public SwipeBackLayout(@NonNull Context context) {
        this(context, null);
    }

    public SwipeBackLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        mMinFlingVelocity = MIN_FLING_VELOCITY_DP * density;
        mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        mDragHelper.setMinVelocity(mMinFlingVelocity);
        mShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{0x33000000, 0x00000000});
        mShadow.setBounds(0, 0, Math.round(SHADOW_WIDTH_DP * density), 0);
    }

    public void setEnable(SwipeBackEnabledCallback callback) {
        mEnabledCallback = callback;
    }

    /** Turns the edge gesture on or off; a swipe under way is not interrupted. */
    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    public boolean isEnableGesture() {
        return mEnableGesture;
    }

    public void setSwipeListener(SwipeListener listener) {
        mListener = listener;
    }

    /** A band of this colour covers the status bar area over the content. */
    public void setAppStatusBarForegroundDrawableColor(int color, int opacity) {
        setAppStatusBarForegroundDrawable(new ColorDrawable(color), opacity);
    }

    /**
     * @param drawable drawn over the status bar area of the content, or null for none
     * @param opacity  0 (invisible) to 255 (opaque)
     */
    public void setAppStatusBarForegroundDrawable(Drawable drawable, int opacity) {
        mStatusBarDrawable = drawable;
        mStatusBarOpacity = Math.max(0, Math.min(255, opacity));
        invalidate();
    }

    public float getSwipePercent() {
        return mPercent;
    }

    private boolean isSwipeAllowed() {
        if (!mEnableGesture || mCompleted || getContent() == null) {
            return false;
        }
        return mEnabledCallback == null || mEnabledCallback.isEnabled();
    }

    private View getContent() {
        if (mContent == null || mContent.getParent() != this) {
            mContent = getChildCount() > 0 ? getChildAt(0) : null;
        }
        return mContent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isSwipeAllowed()) {
            return super.onInterceptTouchEvent(ev);
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(ev);
        } catch (RuntimeException e) {
            // Pointer index errors from multi-touch are not fatal to the page.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isSwipeAllowed() && !mDragging) {
            return super.onTouchEvent(event);
        }
        try {
            mDragHelper.processTouchEvent(event);
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getContent();
        if (content != null && mContentLeft != 0) {
            content.offsetLeftAndRight(mContentLeft - content.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean isContent = child == getContent();
        if (isContent && mPercent > 0f) {
            int alpha = (int) (SCRIM_MAX_ALPHA * (1f - mPercent));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (isContent) {
            if (mPercent > 0f) {
                int width = mShadow.getBounds().width();
                mShadow.setBounds(child.getLeft() - width, child.getTop(), child.getLeft(), child.getBottom());
                mShadow.setAlpha((int) (255 * (1f - mPercent)));
                mShadow.draw(canvas);
            }
            if (mStatusBarDrawable != null && mStatusBarOpacity > 0) {
                int height = statusBarHeight();
                mStatusBarDrawable.setBounds(child.getLeft(), 0, child.getLeft() + child.getWidth(), height);
                mStatusBarDrawable.setAlpha(mStatusBarOpacity);
                mStatusBarDrawable.draw(canvas);
            }
        }
        return result;
    }

    private int statusBarHeight() {
        if (mStatusBarHeight < 0) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            mStatusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        return mStatusBarHeight;
    }

    private final class DragCallback extends ViewDragHelper.Callback {
        private int mReleaseVelocity;

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only a drag that began at the left edge captures the content.
            return child == getContent() && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return child == getContent() ? getWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return Math.max(0, Math.min(getWidth(), left));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            mDragging = true;
            if (mListener != null) {
                mListener.onSwipeStart();
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            int width = getWidth();
            mPercent = width > 0 ? Math.abs((float) left / width) : 0f;
            invalidate();
            if (mListener != null) {
                mListener.onSwipe(mPercent);
            }
            if (mPercent >= 1f && !mCompleted && mDragHelper.getViewDragState() != ViewDragHelper.STATE_DRAGGING) {
                mCompleted = true;
                if (mListener != null) {
                    mListener.onSwipeComplete();
                }
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            boolean complete = xvel > mMinFlingVelocity || (xvel >= 0 && mPercent > COMPLETE_THRESHOLD);
            mReleaseVelocity = (int) Math.abs(xvel);
            int finalLeft = complete ? getWidth() : 0;
            if (mListener != null) {
                if (complete) {
                    mListener.onSwipeRelease(mReleaseVelocity);
                } else {
                    mListener.onSwipeCancel(mReleaseVelocity);
                }
            }
            mDragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                mDragging = false;
                if (mPercent >= 1f && !mCompleted) {
                    mCompleted = true;
                    if (mListener != null) {
                        mListener.onSwipeComplete();
                    }
                }
            }
        }
    }

    /** Puts the content back in place, e.g. when a completed swipe did not close the page. */
    public void reset() {
        mCompleted = false;
        mDragging = false;
        mPercent = 0f;
        mContentLeft = 0;
        View content = getContent();
        if (content != null) {
            content.offsetLeftAndRight(-content.getLeft());
        }
        invalidate();
    }
}
