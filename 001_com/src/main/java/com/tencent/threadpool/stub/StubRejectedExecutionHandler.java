package com.tencent.threadpool.stub;

import java.util.concurrent.ExecutorService;

/**
 * handler invoked when a forked executor cannot accept a task
 */
public interface StubRejectedExecutionHandler {
    /**
     * Method that may be invoked by a forked executor when it cannot accept a task.
     * This may occur when no more threads or queue slots are available because their bounds
     * would be exceeded, or upon shutdown of the Executor.
     *
     * <p>In the absence of other alternatives, the method may throw an
     * unchecked {@link java.util.concurrent.RejectedExecutionException}, which will be
     * propagated to the caller of {@code execute}.
     *
     * @param r the runnable task requested to be executed
     * @param executor the executor attempting to execute this task
     * @throws java.util.concurrent.RejectedExecutionException if there is no remedy
     */
    void rejectedExecution(Runnable r, ExecutorService executor);
}
