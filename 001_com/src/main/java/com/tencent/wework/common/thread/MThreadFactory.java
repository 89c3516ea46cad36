package com.tencent.wework.common.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the threads of one named pool: named "<pool>-<n>", with the given Java priority (1 to
 * 10), as daemon threads so an idle pool does not keep the process alive.
 */
public class MThreadFactory implements ThreadFactory {
    private final String mName;
    private final int mPriority;
    private final AtomicInteger mCount = new AtomicInteger(1);

    public MThreadFactory(String name, int priority) {
        mName = name;
        mPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, mName + "-" + mCount.getAndIncrement());
        thread.setDaemon(true);
        thread.setPriority(mPriority);
        return thread;
    }
}
