package com.tencent.threadpool.pool;

import com.tencent.threadpool.internal.InternalHandlers;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs its tasks on an executor; a delayed task waits on the timer thread until it falls due.
 */
public class ExecutorPool extends BasePool {

    private final ThreadPoolExecutor executor;

    public ExecutorPool(String name, ThreadPoolExecutor executor) {
        super(name);
        this.executor = executor;
    }

    @Override
    public void post(final Runnable runnable, long delayMs, boolean isAtFront) {
        if (delayMs <= 0) {
            executor.execute(runnable);
            return;
        }
        InternalHandlers.timer().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!executor.isShutdown()) {
                    executor.execute(runnable);
                }
            }
        }, delayMs);
    }

    @Override
    protected void unpost(Runnable runnable) {
        executor.remove(runnable);
    }

    @Override
    public void shutdown() {
        super.shutdown();
        executor.shutdown();
    }
}
