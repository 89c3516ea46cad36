/*
 * Lazily creates one cached thread pool on first request and returns that same instance on later
 * calls. The two byte constants label the foreground and background process.
 */
package com.tencent.pb.launch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppCore {
    public static final byte PID_BACKSTAGE = (byte) 1;
    public static final byte PID_FORESTAGE = (byte) 0;
    private static ExecutorService mCachedThreadPool;

    public static ExecutorService getThreadPool() {
        if (mCachedThreadPool == null) {
            mCachedThreadPool = Executors.newCachedThreadPool();
        }
        return mCachedThreadPool;
    }
}
