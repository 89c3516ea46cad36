package com.tencent.threadpool;

import androidx.annotation.NonNull;

import com.tencent.threadpool.runnable.FutureEx;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

/**
 * Task submission: ui runs on the main thread, io on the cold pool, compute on the hot pool,
 * execute on whichever pool fits the task; a serial key runs the tasks under it one at a time.
 */
public interface ThreadPoolApi {
    FutureEx<?> ui(@NonNull Runnable runnable);

    <T> FutureEx<T> ui(@NonNull Callable<T> callable);

    FutureEx<?> uiDelay(@NonNull Runnable runnable, long milliseconds);

    FutureEx<?> uiAtFront(@NonNull Runnable runnable);

    <T> FutureEx<T> uiDelay(@NonNull Callable<T> callable, long milliseconds);

    FutureEx<?> execute(@NonNull Runnable runnable);

    <T> FutureEx<T> execute(@NonNull Callable<T> callable);

    FutureEx<?> executeDelay(@NonNull Runnable runnable, long milliseconds);

    <T> FutureEx<T> executeDelay(@NonNull Callable<T> callable, long milliseconds);

    FutureEx<?> execute(@NonNull Runnable runnable, String serialKey);

    <T> FutureEx<T> execute(@NonNull Callable<T> callable, String serialKey);

    FutureEx<?> executeAtFront(@NonNull Runnable runnable, String serialKey);

    <T> FutureEx<T> executeAtFront(@NonNull Callable<T> callable, String serialKey);

    FutureEx<?> executeDelay(@NonNull Runnable runnable, long milliseconds, String serialKey);

    <T> FutureEx<T> executeDelay(@NonNull Callable<T> callable, long milliseconds, String serialKey);

    FutureEx<?> io(@NonNull Runnable runnable);

    <T> FutureEx<T> io(@NonNull Callable<T> callable);

    FutureEx<?> ioDelay(@NonNull Runnable runnable, long milliseconds);

    <T> FutureEx<T> ioDelay(@NonNull Callable<T> callable, long milliseconds);

    FutureEx<?> io(@NonNull Runnable runnable, String serialKey);

    <T> FutureEx<T> io(@NonNull Callable<T> callable, String serialKey);

    FutureEx<?> ioDelay(@NonNull Runnable runnable, long milliseconds, String serialKey);

    <T> FutureEx<T> ioDelay(@NonNull Callable<T> callable, long milliseconds, String serialKey);

    FutureEx<?> compute(@NonNull Runnable runnable);

    <T> FutureEx<T> compute(@NonNull Callable<T> callable);

    FutureEx<?> computeDelay(@NonNull Runnable runnable, long milliseconds);

    <T> FutureEx<T> computeDelay(@NonNull Callable<T> callable, long milliseconds);

    FutureEx<?> compute(@NonNull Runnable runnable, String serialKey);

    <T> FutureEx<T> compute(@NonNull Callable<T> callable, String serialKey);

    FutureEx<?> computeDelay(@NonNull Runnable runnable, long milliseconds, String serialKey);

    <T> FutureEx<T> computeDelay(@NonNull Callable<T> callable, long milliseconds, String serialKey);

    FutureEx<?> cycleRate(@NonNull Runnable runnable, long initialDelayMs, long periodMs);

    <T> FutureEx<T> cycleRate(@NonNull Callable<T> callable, long initialDelayMs, long periodMs);

    FutureEx<?> cycle(@NonNull Runnable runnable, long initialDelayMs, long delayMs);

    <T> FutureEx<T> cycle(@NonNull Callable<T> callable, long initialDelayMs, long delayMs);

    FutureEx<?> persist(@NonNull Runnable runnable);

    <T> FutureEx<T> persist(@NonNull Callable<T> callable);

    FutureEx<?> persistDelay(@NonNull Runnable runnable, long milliseconds);

    <T> FutureEx<T> persistDelay(@NonNull Callable<T> callable, long milliseconds);

    boolean removeBy(String serialKey);

    boolean isShutdown();

    boolean shutdownNow();

    ForkThreadPoolExecutor forkSingleExecutorService(String name);

    ForkThreadPoolExecutor forkExecutorService(String name, int corePoolSize, int maximumPoolSize);

    ForkThreadPoolExecutor forkExecutorService(String name, int corePoolSize, int maximumPoolSize,
                                               BlockingQueue<Runnable> workQueue);

    ForkThreadPoolExecutor forkExecutorService(String name, int corePoolSize, int maximumPoolSize,
                                               BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler);

    Configuration getConfig();
}
