package com.tencent.wework.common.network;

import com.tencent.wework.common.utils.WwLog;

/**
 * Limits how many {@link HttpUtil} connections are open at once: {@link #acquireHttpUtil} waits
 * while {@link #MAX_CONN_COUNT} are out, and {@link #releaseHttpUtil} closes one and lets a
 * waiting caller go on. Every acquired connection must be released.
 */
public class HttpConnectionManager {
    private static final String TAG = "HttpConn";
    public static final int MAX_CONN_COUNT = 6;

    private static volatile HttpConnectionManager sInstance;

    private int mCount = 0;

    private HttpConnectionManager() {
    }

    public static HttpConnectionManager getSinglgInstance() {
        if (sInstance == null) {
            synchronized (HttpConnectionManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpConnectionManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * @return a new connection object for the url, or null when the url is too short to be one
     *     (under 8 characters) or the wait was interrupted
     */
    public synchronized HttpUtil acquireHttpUtil(String url) {
        if (url == null || url.length() < 8) {
            return null;
        }
        while (mCount >= MAX_CONN_COUNT) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        HttpUtil link = new HttpUtil(url);
        mCount++;
        WwLog.v(TAG, "acquireHttpUtil mCount: " + mCount);
        return link;
    }

    public synchronized void releaseHttpUtil(HttpUtil link) {
        if (link == null) {
            return;
        }
        mCount = Math.max(0, mCount - 1);
        try {
            link.close();
        } finally {
            WwLog.v(TAG, "releaseHttpUtil mCount: " + mCount);
            notify();
        }
    }
}
