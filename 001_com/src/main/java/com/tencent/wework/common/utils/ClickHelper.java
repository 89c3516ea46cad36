/*
 * Throttles clicks per integer id: each id keeps its last accepted time in a SparseArray, and
 * later clicks on that id are refused until the interval has passed.
 */
package com.tencent.wework.common.utils;

import android.util.SparseArray;

public class ClickHelper {
    private SparseArray<Long> mClickCache;
    private int mClickInterval;

    public ClickHelper(int clickInterval) {
        this.mClickInterval = clickInterval;
        mClickCache = new SparseArray<>();
    }

    /**
     * @param resId 同时点击的识别 id
     */
    public boolean canClick(int resId) {
        Long cacheTime = mClickCache.get(resId);
        if (cacheTime != null) {
            long currentTime = System.currentTimeMillis();
            // A negative interval acts as its absolute value and 0 never refuses; a refused click
            // leaves the stored time unchanged.
            if (Math.abs(currentTime - cacheTime) < Math.abs(mClickInterval)) {
                return false;
            }
        }

        mClickCache.put(resId, System.currentTimeMillis());
        return true;
    }
}
