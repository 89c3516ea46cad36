package com.tencent.threadpool.pool;

import com.tencent.threadpool.runnable.ScheduledTask;

import java.util.List;

/**
 * A place where ScheduledTasks wait for their trigger time and then run.
 */
public interface IPool {
    String getName();

    void input(ScheduledTask task);

    void input(ScheduledTask task, boolean isAtFront);

    /**
     * Drops a task that has not started yet; false when the pool does not hold it.
     */
    boolean remove(ScheduledTask task);

    /**
     * Runs a plain runnable after delayMs, or before everything queued when isAtFront.
     */
    void post(Runnable runnable, long delayMs, boolean isAtFront);

    boolean isShutdown();

    void shutdown();

    /**
     * Keys of the tasks that wait in this pool.
     */
    List<String> dumpWaitingTask();
}
