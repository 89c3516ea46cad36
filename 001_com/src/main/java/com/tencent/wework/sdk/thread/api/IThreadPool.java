package com.tencent.wework.sdk.thread.api;

/**
 * A thread pool whose tasks run on the pool named by poolId.
 */
public interface IThreadPool {
    void execute(Runnable runnable, String poolId);

    void executeDelay(Runnable runnable, String poolId, long delay);

    void remove(Runnable runnable);
}
