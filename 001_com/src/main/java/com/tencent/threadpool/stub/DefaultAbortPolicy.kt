package com.tencent.threadpool.stub

import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException

internal object DefaultAbortPolicy : StubRejectedExecutionHandler {

    /**
     * Always throws RejectedExecutionException.
     *
     * @param r the runnable task requested to be executed
     * @param executor the executor attempting to execute this task
     * @throws RejectedExecutionException always.
     */
    override fun rejectedExecution(r: Runnable, executor: ExecutorService): Nothing {
        // The exception carries no message, and the task r is never run. The Nothing return type
        // lets callers treat the call as terminating.
        throw RejectedExecutionException()
    }
}
