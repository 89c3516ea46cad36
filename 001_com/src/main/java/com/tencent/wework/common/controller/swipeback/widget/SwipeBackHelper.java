package com.tencent.wework.common.controller.swipeback.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of pages that can follow a swipe back: the resumed page pushes itself, and while the top
 * page is swiped away the page below it is told the progress, so it can slide back into view.
 */
public class SwipeBackHelper {

    public interface ISwipeBackCallback {
        /** progress runs from 0 (the page above still covers this one) to 1 (this one shows fully). */
        void onSwipe(float progress);

        /** The swipe ended: settle2Open when the page above goes away, with the speed it moves at. */
        void onSettle(boolean settle2Open, int velocity);

        boolean forceRemoveNoMatchOnPath();
    }

    private static final List<ISwipeBackCallback> sCallbacks = new ArrayList<>();

    public static synchronized void pushCallback(ISwipeBackCallback callback) {
        if (callback != null) {
            sCallbacks.add(callback);
        }
    }

    /** Removes the topmost entry of the callback; false when it was not on the stack. */
    public static synchronized boolean popCallback(ISwipeBackCallback callback) {
        for (int i = sCallbacks.size() - 1; i >= 0; i--) {
            if (sCallbacks.get(i) == callback) {
                sCallbacks.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Tells the page below the top one how far the top one was swiped away. */
    public static synchronized void notifySwipe(float progress) {
        ISwipeBackCallback below = below();
        if (below != null) {
            below.onSwipe(progress);
        }
    }

    public static synchronized void notifySettle(boolean settle2Open, int velocity) {
        ISwipeBackCallback below = below();
        if (below != null) {
            below.onSettle(settle2Open, velocity);
        }
    }

    private static ISwipeBackCallback below() {
        return sCallbacks.size() >= 2 ? sCallbacks.get(sCallbacks.size() - 2) : null;
    }
}
