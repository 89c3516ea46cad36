package com.tencent.threadpool.internal;

/**
 * One step of a Pipeline: turns its input into the next value.
 */
public interface Channel<I, O> {
    O input(I in);
}
