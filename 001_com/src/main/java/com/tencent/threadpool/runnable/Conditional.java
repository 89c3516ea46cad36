package com.tencent.threadpool.runnable;

import java.util.concurrent.Delayed;

/**
 * A delayed item that a policy may hold back until it becomes available.
 */
public interface Conditional extends Delayed {
    boolean isAvailable();

    // increase Delay and return a bool value indicating success
    boolean increaseDelay();
}
