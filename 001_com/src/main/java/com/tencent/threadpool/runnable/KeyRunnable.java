package com.tencent.threadpool.runnable;

/**
 * A runnable that carries a key naming its scheduled work.
 */
public interface KeyRunnable extends IScheduledKey, Runnable {
}
