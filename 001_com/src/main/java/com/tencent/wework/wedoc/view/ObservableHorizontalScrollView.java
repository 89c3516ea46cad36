/*
 * Horizontal scroll view that passes each change in scroll offset to a list of registered
 * listeners. It can also block touch scrolling by installing a touch listener that consumes every
 * event. The listener list is created on the first registration. onScrollChanged runs the platform
 * behaviour first, then notifies the listeners in registration order and passes the view itself,
 * so one listener can serve several views.
 */
package com.tencent.wework.wedoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class ObservableHorizontalScrollView extends HorizontalScrollView {
    private List<OnScrollChangedListener> mOnScrollChangedListeners;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created on the first disable and reused afterwards, so toggling the setting does not
     * allocate a new listener each time.
     */
    private OnTouchListener mDisableScroll;

    /**
     * Passing false clears the view's touch listener entirely, which also removes any other touch
     * listener a caller may have set.
     */
    public void setDisableScroll(boolean isDisableScroll) {
        if (isDisableScroll) {
            if (mDisableScroll == null) {
                mDisableScroll = new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes the event before the view's own touch handling
                        // runs, so the user cannot drag-scroll, while scrolling from code still
                        // works.
                        return true;
                    }
                };
            }
            setOnTouchListener(mDisableScroll);
        } else {
            setOnTouchListener(null);
        }
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        if (mOnScrollChangedListeners == null) {
            mOnScrollChangedListeners = new ArrayList<>();
        }
        // Duplicates are ignored, so a listener registered twice is notified only once per scroll.
        if (mOnScrollChangedListeners.contains(listener)) {
            return;
        }
        mOnScrollChangedListeners.add(listener);
    }

    public void removeOnScrollChangedListener(OnScrollChangedListener listener) {
        if (mOnScrollChangedListeners == null) {
            return;
        }
        mOnScrollChangedListeners.remove(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mOnScrollChangedListeners == null || mOnScrollChangedListeners.isEmpty()) {
            return;
        }

        // The list is iterated directly, so a listener must not add or remove listeners from
        // inside this callback.
        for (OnScrollChangedListener listener : mOnScrollChangedListeners) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(ObservableHorizontalScrollView scrollView, int l, int t, int oldl, int oldt);
    }
}
