package com.tencent.threadpool.decorator;

import com.tencent.threadpool.runnable.LoggingRunnable;
import com.tencent.threadpool.runnable.ScheduledTask;
import com.tencent.threadpool.serial.SerialTask;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Wraps a submitted task in a ScheduledTask due delayMs from now; a serial key makes it a
 * SerialTask.
 */
public final class TaskDecorator {

    private TaskDecorator() {
    }

    public static ScheduledTask<Object> decorate(Runnable task, long delayMs, String serialKey) {
        if (serialKey != null) {
            return new SerialTask<>(task, triggerTime(delayMs), isLogging(task), serialKey);
        }
        return new ScheduledTask<>(task, triggerTime(delayMs), isLogging(task));
    }

    public static <T> ScheduledTask<T> decorate(Callable<T> task, long delayMs, String serialKey) {
        if (serialKey != null) {
            return new SerialTask<>(task, triggerTime(delayMs), isLogging(task), serialKey);
        }
        return new ScheduledTask<>(task, triggerTime(delayMs), isLogging(task));
    }

    /**
     * A fixed-rate task carries a positive period, a fixed-delay one a negative period, as
     * ScheduledTask reads it.
     */
    public static ScheduledTask<Object> decorate(Runnable task, long initialDelayMs, long periodMs,
                                                 boolean isCycleRate) {
        return new ScheduledTask<>(task, triggerTime(initialDelayMs), period(periodMs, isCycleRate), isLogging(task));
    }

    public static <T> ScheduledTask<T> decorate(Callable<T> task, long initialDelayMs, long periodMs,
                                                boolean isCycleRate) {
        return new ScheduledTask<>(task, triggerTime(initialDelayMs), period(periodMs, isCycleRate), isLogging(task));
    }

    private static long triggerTime(long delayMs) {
        return System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(Math.max(0, delayMs));
    }

    private static long period(long periodMs, boolean isCycleRate) {
        long periodNanos = TimeUnit.MILLISECONDS.toNanos(periodMs);
        return isCycleRate ? periodNanos : -periodNanos;
    }

    private static boolean isLogging(Object task) {
        return !(task instanceof LoggingRunnable) || ((LoggingRunnable) task).isLogging();
    }
}
