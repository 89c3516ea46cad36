package com.tencent.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the QMUI kit's pull-to-refresh layout: pulling the content down (when it cannot
 * scroll up any more) moves it with half the finger's travel; letting go past the refresh offset
 * starts a refresh, which holds the content there until finishRefresh.
 */
public class QMUIPullRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private final int refreshOffset;
    private OnPullListener pullListener;
    private float downY;
    private boolean dragging;
    private boolean refreshing;
    private int offset;

    public interface OnPullListener {
        void onMoveTarget(int offset);

        void onMoveRefreshView(int offset);

        void onRefresh();
    }

    public QMUIPullRefreshLayout(Context context) {
        this(context, null);
    }

    public QMUIPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshOffset = (int) (72 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnPullListener(OnPullListener listener) {
        pullListener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
        moveTo(0);
    }

    private View getTarget() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View target = getTarget();
        if (!isEnabled() || refreshing || target == null || target.canScrollVertically(-1)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(Math.max(0, (int) ((event.getY() - downY) / 2)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= refreshOffset) {
                    refreshing = true;
                    moveTo(refreshOffset);
                    if (pullListener != null) {
                        pullListener.onRefresh();
                    }
                } else {
                    moveTo(0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(int newOffset) {
        View target = getTarget();
        if (target == null || newOffset == offset) {
            return;
        }
        offset = newOffset;
        target.setTranslationY(offset);
        if (pullListener != null) {
            pullListener.onMoveTarget(offset);
            pullListener.onMoveRefreshView(Math.min(offset, refreshOffset));
        }
    }
}
