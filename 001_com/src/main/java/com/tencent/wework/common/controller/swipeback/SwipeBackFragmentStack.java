package com.tencent.wework.common.controller.swipeback;

import androidx.annotation.Nullable;

import com.tencent.wework.common.controller.swipeback.widget.SwipeBackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment pages of one activity, in the order they were attached. While the top page is
 * swiped away, the page below it hears the progress (the same rule as {@link SwipeBackHelper} for
 * activities).
 */
public class SwipeBackFragmentStack {
    private final List<SwipeBackHelper.ISwipeBackCallback> mCallbacks = new ArrayList<>();

    public void pushCallback(SwipeBackHelper.ISwipeBackCallback callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        }
    }

    /** Removes the topmost entry of the callback; false when it is not on the stack. */
    public boolean popCallback(SwipeBackHelper.ISwipeBackCallback callback) {
        if (callback == null) {
            return false;
        }
        for (int i = mCallbacks.size() - 1; i >= 0; i--) {
            if (mCallbacks.get(i) == callback) {
                mCallbacks.remove(i);
                return true;
            }
        }
        return false;
    }

    @Nullable
    public SwipeBackHelper.ISwipeBackCallback top() {
        return mCallbacks.isEmpty() ? null : mCallbacks.get(mCallbacks.size() - 1);
    }

    @Nullable
    public SwipeBackHelper.ISwipeBackCallback below() {
        return mCallbacks.size() >= 2 ? mCallbacks.get(mCallbacks.size() - 2) : null;
    }

    public int size() {
        return mCallbacks.size();
    }

    public boolean isTop(SwipeBackHelper.ISwipeBackCallback callback) {
        return callback != null && top() == callback;
    }

    public void notifySwipe(float progress) {
        SwipeBackHelper.ISwipeBackCallback below = below();
        if (below != null) {
            below.onSwipe(progress);
        }
    }

    public void notifySettle(boolean settle2Open, int velocity) {
        SwipeBackHelper.ISwipeBackCallback below = below();
        if (below != null) {
            below.onSettle(settle2Open, velocity);
        }
    }
}
