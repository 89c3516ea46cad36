package com.tencent.threadpool.runnable;

import androidx.annotation.NonNull;

import com.tencent.threadpool.ThreadPool;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A runnable that cancels its bound future and reports a timeout when it runs too long.
 */
public abstract class TimeOutRunnable implements IBindFuture, Runnable {

    // Checks if the runnable task get timeout.
    private AbortChecker checker = new AbortChecker();

    // Monitor check scheduledFuture for canceling.
    private Future scheduledFuture;

    // The runnable name which is interrupted by the monitor.
    private final String scheduledName;

    // The timeout in milliseconds
    private final long timeoutMs;

    public TimeOutRunnable(@NonNull String scheduledName, long timeout) {
        this.scheduledName = scheduledName;
        // The timeout is already in milliseconds, so this conversion leaves it unchanged.
        timeoutMs = TimeUnit.MILLISECONDS.convert(timeout, TimeUnit.MILLISECONDS);
    }

    public TimeOutRunnable(@NonNull String scheduledName, long timeout, TimeUnit unit) {
        this.scheduledName = scheduledName;
        timeoutMs = TimeUnit.MILLISECONDS.convert(timeout, unit);
    }

    @Override
    public void run() {
        // Starts a watchdog after timeoutMs. When doRun ends first, the finally block cancels it,
        // so onTimeout only fires on an overrun.
        Future future = ThreadPool.INSTANCE.executeDelay(checker, timeoutMs);
        try {
            doRun();
        } finally {
            future.cancel(false);
        }
    }

    @Override
    public void onBindFuture(Future future) {
        scheduledFuture = future;
    }

    public abstract void doRun();

    /**
     * Callback for task timeout, can't block.
     */
    public void onTimeout() {
    }

    class AbortChecker implements Runnable {

        /**
         * Interrupts the task through its bound future. With no future bound, nothing is
         * cancelled, but onTimeout is still called.
         */
        @Override
        public void run() {
            // abort action.
            if (scheduledFuture != null) {
                scheduledFuture.cancel(true);
            }
            // timeout callback.
            TimeOutRunnable.this.onTimeout();
        }
    }
}
