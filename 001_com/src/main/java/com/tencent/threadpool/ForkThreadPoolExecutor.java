package com.tencent.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An executor forked off the thread pool for a caller that needs its own threads. Its threads are
 * named after the executor and reported to Printer.ThreadPrinter.
 */
public class ForkThreadPoolExecutor extends ThreadPoolExecutor {

    private static final long DEFAULT_KEEP_ALIVE_MS = 60 * 1000L;

    private final String name;

    public ForkThreadPoolExecutor(String name, int corePoolSize, int maximumPoolSize,
                                  BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        this(name, corePoolSize, maximumPoolSize, DEFAULT_KEEP_ALIVE_MS, TimeUnit.MILLISECONDS, workQueue, handler);
    }

    public ForkThreadPoolExecutor(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                  TimeUnit unit, BlockingQueue<Runnable> workQueue, final RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, new NamedThreadFactory(name),
                new java.util.concurrent.RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        handler.rejectedExecution(r, (ForkThreadPoolExecutor) executor);
                    }
                });
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + super.toString();
    }

    /**
     * Throws RejectedExecutionException, so the submitter learns that the task was not taken.
     */
    public static class AbortPolicy implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ForkThreadPoolExecutor executor) {
            throw new RejectedExecutionException("Task " + r + " rejected from " + executor);
        }
    }

    static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger index = new AtomicInteger();
        private final String name;

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(final Runnable r) {
            return new Thread(new Runnable() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    Printer.ThreadPrinter.onStart(Thread.currentThread(), name, start);
                    try {
                        r.run();
                    } finally {
                        Printer.ThreadPrinter.onExit(Thread.currentThread(), name, start);
                    }
                }
            }, name + "-" + index.incrementAndGet());
        }
    }
}
