/*
 * Stores the Future passed to onBindFuture and routes cancel, wait and done queries through it.
 * Before a Future is bound, each query falls back: cancel returns false, waitToComplete returns at
 * once and isDone reports false. Logging is always requested.
 */
package com.tencent.threadpool.runnable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runnable that keeps the Future bound to it by the pool, so that it can be cancelled
 * or waited on.
 */
public abstract class CancelableRunnable implements IBindFuture, IScheduledKey, LoggingRunnable, Runnable {
    private Future future;

    @Override
    public void onBindFuture(Future future) {
        this.future = future;
    }

    public boolean cancel() {
        // A finished Future can't be cancelled, so false is returned without asking it.
        if (future == null || future.isDone()) {
            return false;
        }
        return future.cancel(false);
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        if (future == null || future.isDone()) {
            return false;
        }
        return future.cancel(mayInterruptIfRunning);
    }

    public void waitToComplete() throws ExecutionException, InterruptedException {
        if (future == null) {
            return;
        }
        // Get on a cancelled Future throws CancellationException, so waiting is skipped and the
        // call returns normally.
        if (!future.isCancelled()) {
            future.get();
        }
    }

    public void waitToComplete(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        if (future == null) {
            return;
        }
        if (!future.isCancelled()) {
            future.get(timeout, unit);
        }
    }

    public boolean isDone() {
        return future == null ? false : future.isDone();
    }

    @Override
    public boolean isLogging() {
        return true;
    }
}
