/*
 * Limits how many HttpUtil links are out at once through a lazily created singleton. Acquire
 * blocks while the count is high, then increments it. Release closes the link, decrements the
 * count and wakes one waiter, so each acquire needs exactly one release.
 */
package com.tencent.weworklocal.common.network;

import com.tencent.wework.common.utils.WwLog;

public class HttpConnectionManager {
    private HttpConnectionManager() {
    }

    private static volatile HttpConnectionManager mSingleObj = null;
    public static HttpConnectionManager getSinglgInstance() {
        // The volatile field plus the second null check inside the lock keep two threads from
        // creating separate instances.
        if (mSingleObj == null) {
            synchronized (HttpConnectionManager.class) {
                if (mSingleObj == null)
                    mSingleObj = new HttpConnectionManager();
            }
        }
        return mSingleObj;
    }
    int mCount = 0;
    final int MAX_CONN_COUNT = 5;
    public synchronized HttpUtil acquireHttpUtil(String url) {
        if (url == null || url.length() < 8) {
            return null;
        }
        // Waits only while mCount exceeds 5, so a sixth link is still handed out when mCount is 5;
        // an interruption returns null without counting.
        while (mCount > MAX_CONN_COUNT) {
            try
            {
                this.wait();
            } catch (InterruptedException e) {
                return null;
            }

        }
        HttpUtil link = new HttpUtil(url);
        mCount++;
        WwLog.v("HttpConn", "acquireHttpUtil mCount：" + mCount);
        return link;
    }


    public synchronized void releaseHttpUtil(HttpUtil link) {
        if (null == link)
            return;
        mCount--;
        try {
            link.close();
        } finally {
            WwLog.v("HttpConn", "releaseHttpUtil mCount：" + mCount);
            this.notify(); /* 同步唤起 wait() */
        }
    }
}
