/*
 * Gives callers static access to the thread-pool operations of IThreadPoolStub without holding a
 * reference to any implementation. Each method fetches the current implementation through
 * IThreadPoolStub.Impl.get() at call time, forwards its arguments unchanged and in the same order,
 * and returns whatever that implementation returns. Nothing is cached here, so a stub installed
 * with IThreadPoolStub.Impl.setup is used by every call made after the setup. The class keeps no
 * state of its own: queueing, delays, naming and rejection are all decided by the installed
 * implementation.
 */
package com.tencent.threadpool.stub;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * static entry points delegating to the current {@link IThreadPoolStub} implementation
 */

public class ThreadPoolStub {

    /**
     * The implementation is looked up again on this call, so the Runnable goes to whichever stub
     * was installed most recently. The returned Future is the implementation's own, so cancelling
     * it acts on that implementation's task.
     */
    public static Future<?> ui(@NonNull Runnable runnable) {
        return IThreadPoolStub.Impl.get().ui(runnable);
    }

    /**
     * Callable overload: the type parameter T passes straight through, so the Future's get()
     * yields whatever value the implementation's Future reports for this callable.
     */
    public static <T> Future<T> ui(@NonNull Callable<T> callable) {
        return IThreadPoolStub.Impl.get().ui(callable);
    }

    /**
     * The delay is a raw long with no unit conversion or range check here, so zero or negative
     * values reach the implementation exactly as given.
     */
    public static Future<?> uiDelay(@NonNull Runnable runnable, long delay) {
        return IThreadPoolStub.Impl.get().uiDelay(runnable, delay);
    }

    /**
     * Takes neither a name nor a delay. Any placement ahead of other queued UI work is done by the
     * implementation, not by this method.
     */
    public static Future<?> uiAtFront(@NonNull Runnable runnable) {
        return IThreadPoolStub.Impl.get().uiAtFront(runnable);
    }

    public static <T> Future<T> uiDelay(@NonNull Callable<T> callable, long delay) {
        return IThreadPoolStub.Impl.get().uiDelay(callable, delay);
    }

    /**
     * Unnamed submission. The overloads that take a String name are the ones the interface ties to
     * same-name ordering and to removeBy.
     */
    public static Future<?> execute(@NonNull Runnable runnable) {
        return IThreadPoolStub.Impl.get().execute(runnable);
    }

    public static <T> Future<T> execute(@NonNull Callable<T> callable) {
        return IThreadPoolStub.Impl.get().execute(callable);
    }

    public static Future<?> executeDelay(@NonNull Runnable runnable, long delay) {
        return IThreadPoolStub.Impl.get().executeDelay(runnable, delay);
    }

    public static <T> Future<T> executeDelay(@NonNull Callable<T> callable, long delay) {
        return IThreadPoolStub.Impl.get().executeDelay(callable, delay);
    }

    /**
     * The name is forwarded untouched, including null. Grouping or serialising tasks by that name
     * is left entirely to the implementation.
     */
    public static Future<?> execute(@NonNull Runnable runnable, String name) {
        return IThreadPoolStub.Impl.get().execute(runnable, name);
    }

    public static <T> Future<T> execute(@NonNull Callable<T> callable, String name) {
        return IThreadPoolStub.Impl.get().execute(callable, name);
    }

    /**
     * Differs from execute(runnable, name) only in which implementation method receives the call.
     * The two overloads share the same argument shape.
     */
    public static Future<?> executeAtFront(@NonNull Runnable runnable, String name) {
        return IThreadPoolStub.Impl.get().executeAtFront(runnable, name);
    }

    public static <T> Future<T> executeAtFront(@NonNull Callable<T> callable, String name) {
        return IThreadPoolStub.Impl.get().executeAtFront(callable, name);
    }

    /**
     * Delay comes before name in every three-argument delayed overload. Because one is a long and
     * the other a String, swapping them is a compile error rather than a silent mistake.
     */
    public static Future<?> executeDelay(@NonNull Runnable runnable, long delay, String name) {
        return IThreadPoolStub.Impl.get().executeDelay(runnable, delay, name);
    }

    public static <T> Future<T> executeDelay(@NonNull Callable<T> callable, long delay, String name) {
        return IThreadPoolStub.Impl.get().executeDelay(callable, delay, name);
    }

    /**
     * The io family mirrors the execute family: bare, delayed, named and named-delayed forms, each
     * in a Runnable and a Callable version, all forwarded one to one.
     */
    public static Future<?> io(@NonNull Runnable runnable) {
        return IThreadPoolStub.Impl.get().io(runnable);
    }

    public static <T> Future<T> io(@NonNull Callable<T> callable) {
        return IThreadPoolStub.Impl.get().io(callable);
    }

    public static Future<?> ioDelay(@NonNull Runnable runnable, long delay) {
        return IThreadPoolStub.Impl.get().ioDelay(runnable, delay);
    }

    public static <T> Future<T> ioDelay(@NonNull Callable<T> callable, long delay) {
        return IThreadPoolStub.Impl.get().ioDelay(callable, delay);
    }

    public static Future<?> io(@NonNull Runnable runnable, String name) {
        return IThreadPoolStub.Impl.get().io(runnable, name);
    }

    public static <T> Future<T> io(@NonNull Callable<T> callable, String name) {
        return IThreadPoolStub.Impl.get().io(callable, name);
    }

    public static Future<?> ioDelay(@NonNull Runnable runnable, long delay, String name) {
        return IThreadPoolStub.Impl.get().ioDelay(runnable, delay, name);
    }

    public static <T> Future<T> ioDelay(@NonNull Callable<T> callable, long delay, String name) {
        return IThreadPoolStub.Impl.get().ioDelay(callable, delay, name);
    }

    /**
     * The compute family has the same eight-overload shape as io. Only the implementation method
     * that receives the call differs.
     */
    public static Future<?> compute(@NonNull Runnable runnable) {
        return IThreadPoolStub.Impl.get().compute(runnable);
    }

    public static <T> Future<T> compute(@NonNull Callable<T> callable) {
        return IThreadPoolStub.Impl.get().compute(callable);
    }

    public static Future<?> computeDelay(@NonNull Runnable runnable, long delay) {
        return IThreadPoolStub.Impl.get().computeDelay(runnable, delay);
    }

    public static <T> Future<T> computeDelay(@NonNull Callable<T> callable, long delay) {
        return IThreadPoolStub.Impl.get().computeDelay(callable, delay);
    }

    public static Future<?> compute(@NonNull Runnable runnable, String name) {
        return IThreadPoolStub.Impl.get().compute(runnable, name);
    }

    public static <T> Future<T> compute(@NonNull Callable<T> callable, String name) {
        return IThreadPoolStub.Impl.get().compute(callable, name);
    }

    public static Future<?> computeDelay(@NonNull Runnable runnable, long delay, String name) {
        return IThreadPoolStub.Impl.get().computeDelay(runnable, delay, name);
    }

    public static <T> Future<T> computeDelay(@NonNull Callable<T> callable, long delay, String name) {
        return IThreadPoolStub.Impl.get().computeDelay(callable, delay, name);
    }

    /**
     * initialDelay and period are both long and are forwarded in this order. Swapping them still
     * compiles, so callers must keep the order. For example, cycleRate(r, 0, 1000) passes 0 as the
     * first delay and 1000 as the period.
     */
    public static Future<?> cycleRate(@NonNull Runnable runnable, long initialDelay, long period) {
        return IThreadPoolStub.Impl.get().cycleRate(runnable, initialDelay, period);
    }

    public static <T> Future<T> cycleRate(@NonNull Callable<T> callable, long initialDelay, long period) {
        return IThreadPoolStub.Impl.get().cycleRate(callable, initialDelay, period);
    }

    /**
     * The third argument is the gap between the end of one run and the start of the next. It has
     * the same long type as initialDelay, so argument order matters here too.
     */
    public static Future<?> cycle(@NonNull Runnable runnable, long initialDelay, long delay) {
        return IThreadPoolStub.Impl.get().cycle(runnable, initialDelay, delay);
    }

    public static <T> Future<T> cycle(@NonNull Callable<T> callable, long initialDelay, long delay) {
        return IThreadPoolStub.Impl.get().cycle(callable, initialDelay, delay);
    }

    /**
     * Forwarded like io, but to the implementation's persist method.
     */
    public static Future<?> persist(@NonNull Runnable runnable) {
        return IThreadPoolStub.Impl.get().persist(runnable);
    }

    public static <T> Future<T> persist(@NonNull Callable<T> callable) {
        return IThreadPoolStub.Impl.get().persist(callable);
    }

    public static Future<?> persistDelay(@NonNull Runnable runnable, long delay) {
        return IThreadPoolStub.Impl.get().persistDelay(runnable, delay);
    }

    public static <T> Future<T> persistDelay(@NonNull Callable<T> callable, long delay) {
        return IThreadPoolStub.Impl.get().persistDelay(callable, delay);
    }

    /**
     * The boolean comes straight from the implementation, and a null name is passed on without any
     * check here.
     */
    public static boolean removeBy(String name) {
        return IThreadPoolStub.Impl.get().removeBy(name);
    }

    /**
     * Each call is forwarded. Whether repeated calls with the same name share an executor is
     * decided by the implementation.
     */
    public static ExecutorService forkSingleExecutorService(String name) {
        return IThreadPoolStub.Impl.get().forkSingleExecutorService(name);
    }

    public static ExecutorService forkExecutorService(String name, int corePoolSize, int maxPoolSize) {
        return IThreadPoolStub.Impl.get().forkExecutorService(name, corePoolSize, maxPoolSize);
    }

    public static ExecutorService forkExecutorService(String name, int corePoolSize, int maxPoolSize, BlockingQueue<Runnable> workQueue) {
        // The caller's queue reference itself is handed on. The implementation receives the same
        // object the caller built.
        return IThreadPoolStub.Impl.get().forkExecutorService(name,corePoolSize, maxPoolSize, workQueue);
    }

    public static ExecutorService forkExecutorService(String name, int corePoolSize, int maxPoolSize,
             BlockingQueue<Runnable> workQueue, StubRejectedExecutionHandler handler) {
        // The stub-level handler type is passed through here. ThreadPoolStubImpl is where it is
        // adapted to the pool's own handler type.
        return IThreadPoolStub.Impl.get().forkExecutorService(name, corePoolSize, maxPoolSize,
                workQueue, handler);
    }
}
