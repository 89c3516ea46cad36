/*
 * Default IThreadPoolStub, which forwards every operation to the ThreadPool.INSTANCE singleton. As
 * an enum with one constant, it provides a single shared instance that can be handed to
 * IThreadPoolStub.Impl.setup. Each method passes its arguments in the same order and returns
 * ThreadPool's result unchanged, so Futures, delays and name grouping behave exactly as ThreadPool
 * defines them. The only step beyond plain forwarding is in the five-argument forkExecutorService,
 * which wraps the stub-level rejection handler in ThreadPool's own RejectedExecutionHandler.
 */
package com.tencent.threadpool.stub;

import androidx.annotation.NonNull;

import com.tencent.threadpool.ForkThreadPoolExecutor;
import com.tencent.threadpool.RejectedExecutionHandler;
import com.tencent.threadpool.ThreadPool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 默认实现，委托给 ThreadPool
 */

public enum ThreadPoolStubImpl implements IThreadPoolStub {

    /**
     * The only constant. The JVM creates it once when the enum class initialises. It holds no
     * fields, so all shared state lives in ThreadPool.INSTANCE.
     */
    INSTANCE;

    @Override
    public Future<?> ui(@NonNull Runnable runnable) {
        // @NonNull is only an annotation and does not stop a null at runtime. A null runnable
        // therefore reaches ThreadPool, and no check is made here.
        return ThreadPool.INSTANCE.ui(runnable);
    }

    @Override
    public <T> Future<T> ui(@NonNull Callable<T> callable) {
        return ThreadPool.INSTANCE.ui(callable);
    }

    @Override
    public Future<?> uiDelay(@NonNull Runnable runnable, long delay) {
        return ThreadPool.INSTANCE.uiDelay(runnable, delay);
    }

    @Override
    public Future<?> uiAtFront(@NonNull Runnable runnable) {
        // Forwards to ThreadPool's uiAtFront with no extra arguments. Front placement is whatever
        // ThreadPool implements.
        return ThreadPool.INSTANCE.uiAtFront(runnable);
    }

    @Override
    public <T> Future<T> uiDelay(@NonNull Callable<T> callable, long delay) {
        return ThreadPool.INSTANCE.uiDelay(callable, delay);
    }

    @Override
    public Future<?> execute(@NonNull Runnable runnable) {
        return ThreadPool.INSTANCE.execute(runnable);
    }

    @Override
    public <T> Future<T> execute(@NonNull Callable<T> callable) {
        return ThreadPool.INSTANCE.execute(callable);
    }

    @Override
    public Future<?> executeDelay(@NonNull Runnable runnable, long delay) {
        return ThreadPool.INSTANCE.executeDelay(runnable, delay);
    }

    @Override
    public <T> Future<T> executeDelay(@NonNull Callable<T> callable, long delay) {
        return ThreadPool.INSTANCE.executeDelay(callable, delay);
    }

    @Override
    public Future<?> execute(@NonNull Runnable runnable, String name) {
        // The name is forwarded as-is. Same-name sequencing and later removal through removeBy
        // both rely on ThreadPool seeing this exact string.
        return ThreadPool.INSTANCE.execute(runnable, name);
    }

    @Override
    public <T> Future<T> execute(@NonNull Callable<T> callable, String name) {
        return ThreadPool.INSTANCE.execute(callable, name);
    }

    @Override
    public Future<?> executeAtFront(@NonNull Runnable runnable, String name) {
        return ThreadPool.INSTANCE.executeAtFront(runnable, name);
    }

    @Override
    public <T> Future<T> executeAtFront(@NonNull Callable<T> callable, String name) {
        return ThreadPool.INSTANCE.executeAtFront(callable, name);
    }

    @Override
    public Future<?> executeDelay(@NonNull Runnable runnable, long delay, String name) {
        // Argument order (runnable, delay, name) matches ThreadPool's method, so the three values
        // map across one to one with no reordering.
        return ThreadPool.INSTANCE.executeDelay(runnable, delay, name);
    }

    @Override
    public <T> Future<T> executeDelay(@NonNull Callable<T> callable, long delay, String name) {
        return ThreadPool.INSTANCE.executeDelay(callable, delay, name);
    }

    @Override
    public Future<?> io(@NonNull Runnable runnable) {
        return ThreadPool.INSTANCE.io(runnable);
    }

    @Override
    public <T> Future<T> io(@NonNull Callable<T> callable) {
        return ThreadPool.INSTANCE.io(callable);
    }

    @Override
    public Future<?> ioDelay(@NonNull Runnable runnable, long delay) {
        return ThreadPool.INSTANCE.ioDelay(runnable, delay);
    }

    @Override
    public <T> Future<T> ioDelay(@NonNull Callable<T> callable, long delay) {
        return ThreadPool.INSTANCE.ioDelay(callable, delay);
    }

    @Override
    public Future<?> io(@NonNull Runnable runnable, String name) {
        // Named io submission. The name grouping lives in ThreadPool, so this adapter cannot
        // change ordering between same-name tasks.
        return ThreadPool.INSTANCE.io(runnable, name);
    }

    @Override
    public <T> Future<T> io(@NonNull Callable<T> callable, String name) {
        return ThreadPool.INSTANCE.io(callable, name);
    }

    @Override
    public Future<?> ioDelay(@NonNull Runnable runnable, long delay, String name) {
        return ThreadPool.INSTANCE.ioDelay(runnable, delay, name);
    }

    @Override
    public <T>  Future<T> ioDelay(@NonNull Callable<T> callable, long delay, String name) {
        return ThreadPool.INSTANCE.ioDelay(callable, delay, name);
    }

    @Override
    public Future<?> compute(@NonNull Runnable runnable) {
        return ThreadPool.INSTANCE.compute(runnable);
    }

    @Override
    public <T> Future<T> compute(@NonNull Callable<T> callable) {
        return ThreadPool.INSTANCE.compute(callable);
    }
    @Override
    public Future<?> computeDelay(@NonNull Runnable runnable, long delay) {
        return ThreadPool.INSTANCE.computeDelay(runnable, delay);
    }

    @Override
    public <T>  Future<T> computeDelay(@NonNull Callable<T> callable, long delay) {
        return ThreadPool.INSTANCE.computeDelay(callable, delay);
    }
    @Override
    public Future<?> compute(@NonNull Runnable runnable, String name) {
        return ThreadPool.INSTANCE.compute(runnable, name);
    }

    @Override
    public <T> Future<T> compute(@NonNull Callable<T> callable, String name) {
        return ThreadPool.INSTANCE.compute(callable, name);
    }

    @Override
    public Future<?> computeDelay(@NonNull Runnable runnable, long delay, String name) {
        return ThreadPool.INSTANCE.computeDelay(runnable, delay, name);
    }

    @Override
    public <T> Future<T> computeDelay(@NonNull Callable<T> callable, long delay, String name) {
        return ThreadPool.INSTANCE.computeDelay(callable, delay, name);
    }

    @Override
    public Future<?> cycleRate(@NonNull Runnable runnable, long initialDelay, long period) {
        // initialDelay and period are passed through in the same order. Both are long, so a
        // reordering here would compile yet change the schedule.
        return ThreadPool.INSTANCE.cycleRate(runnable, initialDelay, period);
    }

    @Override
    public <T> Future<T> cycleRate(@NonNull Callable<T> callable, long initialDelay, long period) {
        return ThreadPool.INSTANCE.cycleRate(callable, initialDelay, period);
    }

    @Override
    public Future<?> cycle(@NonNull Runnable runnable, long initialDelay, long delay) {
        return ThreadPool.INSTANCE.cycle(runnable, initialDelay, delay);
    }

    @Override
    public <T> Future<T> cycle(@NonNull Callable<T> callable, long initialDelay, long delay) {
        return ThreadPool.INSTANCE.cycle(callable, initialDelay, delay);
    }

    @Override
    public Future<?> persist(@NonNull Runnable runnable) {
        // Forwards to ThreadPool's persist method. This adapter adds no wrapping around the task.
        return ThreadPool.INSTANCE.persist(runnable);
    }

    @Override
    public <T> Future<T> persist(@NonNull Callable<T> callable) {
        return ThreadPool.INSTANCE.persist(callable);
    }

    @Override
    public Future<?> persistDelay(@NonNull Runnable runnable, long delay) {
        return ThreadPool.INSTANCE.persistDelay(runnable, delay);
    }

    @Override
    public <T> Future<T> persistDelay(@NonNull Callable<T> callable, long delay) {
        return ThreadPool.INSTANCE.persistDelay(callable, delay);
    }

    @Override
    public boolean removeBy(String name) {
        // The returned boolean is ThreadPool's own answer, with no translation.
        return ThreadPool.INSTANCE.removeBy(name);
    }

    @Override
    public ExecutorService forkSingleExecutorService(String name) {
        return ThreadPool.INSTANCE.forkSingleExecutorService(name);
    }

    @Override
    public ExecutorService forkExecutorService(String name, int corePoolSize, int maxPoolSize) {
        // Three-argument form. ThreadPool supplies whatever queue and rejection behaviour it uses
        // by default.
        return ThreadPool.INSTANCE.forkExecutorService(name,corePoolSize, maxPoolSize);
    }

    @Override
    public ExecutorService forkExecutorService(String name, int corePoolSize, int maxPoolSize, BlockingQueue<Runnable> workQueue) {
        return ThreadPool.INSTANCE.forkExecutorService(name,corePoolSize, maxPoolSize, workQueue);
    }

    @Override
    public ExecutorService forkExecutorService(String name, int corePoolSize, int maxPoolSize,
                                               BlockingQueue<Runnable> workQueue, StubRejectedExecutionHandler handler) {
        // adapt the stub handler to the thread pool's own rejection callback
        return ThreadPool.INSTANCE.forkExecutorService(name, corePoolSize, maxPoolSize, workQueue, new RejectedExecutionHandler() {
            // handler is captured by the anonymous class and is used only when a task is rejected.
            // A null handler is therefore not noticed at fork time, but causes a
            // NullPointerException at the first rejection.
            @Override
            public void rejectedExecution(Runnable r, ForkThreadPoolExecutor executor) {
                // The ForkThreadPoolExecutor is passed on as an ExecutorService, so stub handlers
                // see only that view of it. The adapter catches nothing, so any unchecked
                // exception the handler throws leaves this method unchanged.
                handler.rejectedExecution(r, executor);
            }
        });
    }

}
