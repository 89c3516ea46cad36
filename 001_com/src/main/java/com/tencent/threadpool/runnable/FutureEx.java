package com.tencent.threadpool.runnable;

import com.tencent.threadpool.State;

import java.util.concurrent.Future;

/**
 * A Future that also reports the task's state and its timings, in milliseconds.
 */
public interface FutureEx<V> extends Future<V> {
    State getState();

    long getCostThreadTime();

    long getCostUpdateTime();

    long getDelayedTime();

    long getWaitTime();

    String dump();

    /**
     * The result, or null when the task failed, was cancelled or the wait was interrupted.
     */
    V getNoThrow();

    /**
     * The thread that ran the task, null before it ran.
     */
    Thread getThread();
}
