package com.tencent.threadpool.internal;

import com.tencent.threadpool.ForkThreadPoolExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Makes the executors behind the hot and cold pools and keeps them, so release can stop them all.
 */
public final class SchedulerFactory {

    private static final List<ThreadPoolExecutor> SCHEDULERS = new ArrayList<>();

    private SchedulerFactory() {
    }

    public static synchronized ThreadPoolExecutor create(String name, int corePoolSize, int maximumPoolSize,
                                                         long keepAliveMs) {
        ThreadPoolExecutor executor = new ForkThreadPoolExecutor(name, corePoolSize,
                Math.max(corePoolSize, maximumPoolSize), keepAliveMs, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new ForkThreadPoolExecutor.AbortPolicy());
        SCHEDULERS.add(executor);
        return executor;
    }

    public static synchronized void release() {
        for (ThreadPoolExecutor executor : SCHEDULERS) {
            executor.shutdownNow();
        }
        SCHEDULERS.clear();
    }
}
