package com.tencent.threadpool.runnable;

/**
 * Tells whether the task wants its lifecycle to be reported to the observers and the printer.
 */
public interface LoggingRunnable extends KeyRunnable {
    /**
     * Returning false stops observers from getting lifecycle reports for this task.
     */
    boolean isLogging();
}
