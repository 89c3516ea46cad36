/*
 * Throttles clicks so that at most one is accepted every 1200 ms, either per ClickFilter instance
 * or across all instances through a shared static timestamp.
 */
package com.tencent.wework.common.utils;

public class ClickFilter {
    private static final String TAG = "ClickFilter";
    private static final int CLICK_INTERVAL = 1200;
    private long mLastClickTime = 0;
    private static long sLastClickTime = 0;

    public boolean canClick() {
        return canClick(false);
    }

    /**
     * @param global true为全局点击
     */
    public boolean canClick(boolean global) {
        long currentTimeMillis = System.currentTimeMillis();
        // Math.abs counts a clock moved backwards by 1200 ms or more as elapsed time.
        boolean canClick = global ? Math.abs(currentTimeMillis - sLastClickTime) >= CLICK_INTERVAL :
                Math.abs(currentTimeMillis - mLastClickTime) >= CLICK_INTERVAL;
        // Any accepted click moves both timestamps, so an instance accept at t=5000 also holds
        // global checks until t=6200.
        if (canClick) {
            mLastClickTime = currentTimeMillis;
            sLastClickTime = currentTimeMillis;
        } else {
            WwLog.log(5, TAG, "canClick: " + canClick);
        }
        return canClick;
    }
}
