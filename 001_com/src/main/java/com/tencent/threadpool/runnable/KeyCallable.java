package com.tencent.threadpool.runnable;

import java.util.concurrent.Callable;

/**
 * A callable that carries a key naming its scheduled work.
 */
public interface KeyCallable<V> extends IScheduledKey, Callable<V> {

    // Use while running to identify specified scheduled work.
    @Override
    String getKey();

}
