/*
 * Builds RxJava schedulers backed by their own thread pool, whose threads come from the nested
 * factory, which numbers them, lowers their priority and marks them as daemons.
 */
package com.tencent.moai.diamond;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;

public class Schedulers {
    private static final String TAG = "Schedulers";
    private static final int KEEP_ALIVE = 30;

    private Schedulers() {
        throw new RuntimeException("Not able to instance an utility class");
    }

    /**
     * Threads beyond coreSize start only once the 256-slot queue is full, and with the executor's
     * default handler any task arriving while maxSize threads run and 256 wait is rejected; idle
     * threads above coreSize end after KEEP_ALIVE seconds.
     */
    public static Scheduler createScheduler(String threadName, int coreSize, int maxSize) {
        return rx.schedulers.Schedulers.from(new ThreadPoolExecutor(coreSize, maxSize,
                KEEP_ALIVE, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(256),
                new ThreadFactory(threadName, Thread.NORM_PRIORITY - 2)));
    }

    public static class ThreadFactory implements java.util.concurrent.ThreadFactory {
        private AtomicInteger counter = new AtomicInteger(1);
        private String prefix = "";
        private int priority = Thread.NORM_PRIORITY;

        public ThreadFactory(String prefix, int priority) {
            this.prefix = prefix;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            return newThread(r, "" + counter.getAndIncrement());
        }

        public Thread newThread(Runnable r, String name) {
            // Names count up per factory instance, so prefix "io" gives "io #1", then "io #2";
            // daemon threads do not keep the process alive.
            Thread thread = new Thread(r, prefix + " #" + name);
            thread.setDaemon(true);
            thread.setPriority(priority);
            return thread;
        }
    }
}
