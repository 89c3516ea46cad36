/*
 * Receives the Future bound to a task so the task can keep it.
 */
package com.tencent.threadpool.runnable;

import java.util.concurrent.Future;

public interface IBindFuture {
    void onBindFuture(Future<?> future);
}
