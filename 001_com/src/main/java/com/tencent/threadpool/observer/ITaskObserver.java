package com.tencent.threadpool.observer;

import com.tencent.threadpool.runnable.ScheduledTask;

/**
 * Receives each stage of a ScheduledTask's life.
 */
public interface ITaskObserver {
    void onCreated(ScheduledTask task);

    void onCancel(ScheduledTask task);

    void onCompleted(ScheduledTask task, long threadCostTime, long realCostTime);

    void onRunning(ScheduledTask task);

    void onError(ScheduledTask task);

    void onThrown(ScheduledTask task);

    void onWaiting(ScheduledTask task);
}
