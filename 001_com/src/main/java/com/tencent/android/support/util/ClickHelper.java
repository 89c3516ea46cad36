/*
 * Throttles repeated clicks per integer key, accepting a click only when enough time has passed
 * since the last accepted click for that key.
 */
package com.tencent.android.support.util;

import android.util.SparseArray;

public class ClickHelper {
    private int mClickInterval;                  //两个连续点击之间允许的最小间隔
    private SparseArray<Long> mClickCache;    //用于缓存每一个点击控件的时间，因为可能多个控件同时或有需要同时控制点击间隔

    public ClickHelper(int clickInterval) {
        mClickInterval = clickInterval;
        mClickCache = new SparseArray<>();
    }

    /**
     * @return true表示同一个控件的连续两次点击间隔超过了阈值
     */
    public boolean canClick(int key) {
        Long lastClickTime = mClickCache.get(key);
        // A rejected click does not update the time: with a 500 ms interval, clicks at 1000, 1300
        // and 1600 are accepted, rejected, accepted.
        if (lastClickTime != null && Math.abs(System.currentTimeMillis() - lastClickTime) < Math.abs(mClickInterval)) {
            //点击速度太快
            return false;
        } else {
            //点击速度可以接受
            mClickCache.put(key, System.currentTimeMillis());
            return true;
        }
    }
}
