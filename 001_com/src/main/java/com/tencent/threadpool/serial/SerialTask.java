package com.tencent.threadpool.serial;

import com.tencent.threadpool.runnable.ScheduledTask;

import java.util.concurrent.Callable;

/**
 * A ScheduledTask that runs in the Serial of its serial key, after the tasks queued before it.
 */
public class SerialTask<V> extends ScheduledTask<V> {

    private final String serialKey;

    public SerialTask(Runnable runnable, long triggerDelay, boolean isLogging, String serialKey) {
        super(runnable, triggerDelay, isLogging);
        this.serialKey = serialKey;
    }

    public SerialTask(Callable<V> callable, long triggerDelay, boolean isLogging, String serialKey) {
        super(callable, triggerDelay, isLogging);
        this.serialKey = serialKey;
    }

    public String getSerialKey() {
        return serialKey;
    }
}
