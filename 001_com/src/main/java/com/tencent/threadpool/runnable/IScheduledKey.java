package com.tencent.threadpool.runnable;

/**
 * Names the scheduled work; tasks with the same key share policy and experience records.
 */
public interface IScheduledKey {
    String getKey();
}
