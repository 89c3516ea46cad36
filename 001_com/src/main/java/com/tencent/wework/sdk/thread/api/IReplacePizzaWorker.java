package com.tencent.wework.sdk.thread.api;

/**
 * Runs the work of the former worker on a thread pool instead.
 */
public interface IReplacePizzaWorker {
    void replacePizzaWorkerExecuteDelay(Runnable runnable, String poolId, long delay);

    void replacePizzaWorkerRemove(Runnable runnable);
}
