package com.tencent.threadpool.runnable;

/**
 * Hooks run around a task; T is the type handed back to them.
 */
public interface ILifecycleTask<T> {

    // Called before the task executes.
    void beforeTaskExecute(T task);

    // Called after the task executes.
    void afterTaskExecute(T task);

}
