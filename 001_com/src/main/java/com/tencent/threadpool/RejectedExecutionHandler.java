package com.tencent.threadpool;

/**
 * Called by a ForkThreadPoolExecutor when it cannot accept a task.
 */
public interface RejectedExecutionHandler {
    void rejectedExecution(Runnable r, ForkThreadPoolExecutor executor);
}
