package com.tencent.threadpool.stub;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 提供线程池操作接口
 *
 */

public interface IThreadPoolStub {
    /**
     * run task in UI Thread
     *
     * @param runnable the task to run in UI Thread
     * @return a Future representing pending completion of the task
     */
    Future<?> ui(@NonNull Runnable runnable);

    /**
     * run callable task in UI Thread
     *
     * @param callable the task to submit
     * @param <T>      return value
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> ui(@NonNull Callable<T> callable);

    /**
     * submit a runnable task and delay
     *
     * @param runnable the task to submit
     * @param delay    the time from now to delay execution
     * @return a Future representing pending completion of the task
     */
    Future<?> uiDelay(@NonNull Runnable runnable, long delay);

    /**
     * submit a runnable task at front
     *
     * @param runnable the task to submit
     * @return a Future representing pending completion of the task
     */
    Future<?> uiAtFront(@NonNull Runnable runnable);

    /**
     * submit a callable task and delay
     *
     * @param callable the task to submit
     * @param delay    the time from now to delay execution
     * @param <T>      return value
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> uiDelay(@NonNull Callable<T> callable, long delay);

    /**
     * submit a runnable task to thread pool
     *
     * @param runnable the task to submit
     * @return a Future representing pending completion of the task
     */
    Future<?> execute(@NonNull Runnable runnable);

    /**
     * submit a callable task to thread pool
     *
     * @param callable the task to submit
     * @param <T>      return value
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> execute(@NonNull Callable<T> callable);

    /**
     * submit a runnable task and delay to thread pool
     *
     * @param runnable the task to submit
     * @param delay    the time from now to delay execution
     * @return a Future representing pending completion of the task
     */
    Future<?> executeDelay(@NonNull Runnable runnable, long delay);

    /**
     * submit a callable task and delay
     *
     * @param callable the task to submit
     * @param delay    the time from now to delay execution
     * @param <T>      return value
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> executeDelay(@NonNull Callable<T> callable, long delay);

    /**
     * execute one task after the other tasks of the same name are completely executed,
     * and subsequent tasks needing to wait for the task to complete.
     *
     * @param runnable a task to submit
     * @param name     name of runnable
     * @return a Future representing pending completion of the task
     */
    Future<?> execute(@NonNull Runnable runnable, String name);

    /**
     * execute one task after the other tasks of the same name are completely executed,
     * and subsequent tasks needing to wait for the task to complete.
     *
     * @param callable a task to submit
     * @param name     name of callable
     * @param <T>      return value
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> execute(@NonNull Callable<T> callable, String name);

    /**
     * execute a task before other tasks of the same name, and the task has a higher priority。
     * When the task is finally executed, it will be in the front of the other tasks with the same name.
     * In general, this method decides the execution priority of the task
     *
     * @param runnable the task to submit
     * @param name     name of runnable
     * @return a Future representing pending completion of the task
     */
    Future<?> executeAtFront(@NonNull Runnable runnable, String name);

    /**
     * execute a task before other tasks of the same name, and the task has a higher priority. When the task is
     * finally executed, it will be in the front of the other tasks with the same name. In general,
     * this method decides the execution priority of the task
     *
     * @param callable the task to submit
     * @param name     name of callable
     * @param <T>      return value
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> executeAtFront(@NonNull Callable<T> callable, String name);

    /**
     * execute one task after the other tasks of the same name are completely executed,
     * and subsequent tasks with the same name need to wait for the task to execute after a delay
     *
     * @param runnable a task to submit
     * @param name     name of runnable
     * @param delay    time from now to delay execution
     * @return a Future representing pending completion of the task
     */
    Future<?> executeDelay(@NonNull Runnable runnable, long delay, String name);

    /**
     * execute one task after the other tasks of the same name are completely executed,
     * and subsequent tasks need to wait for the task to execute after a delay
     *
     * @param callable a task to submit
     * @param name     name of callable
     * @param delay    time from now to delay execution
     * @param <T>      return value
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> executeDelay(@NonNull Callable<T> callable, long delay, String name);

    /**
     * submit a runnable task to {@link com.tencent.threadpool.executors.IOExecutor}
     * you should not do long-term tasks, you should use the {@link com.tencent.threadpool.executors.PersistExecutor}
     * to submit tasks
     *
     * @param runnable the task to submit
     * @return a Future representing pending completion of the task
     */
    Future<?> io(@NonNull Runnable runnable);

    /**
     * submit a callable task to {@link com.tencent.threadpool.executors.IOExecutor}
     * you should not do long-term tasks, you should use the {@link com.tencent.threadpool.executors.PersistExecutor}
     * to submit tasks
     *
     * @param callable the task to submit
     * @param <T>      return value
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> io(@NonNull Callable<T> callable);

    /**
     * submit a runnable task and delay to {@link com.tencent.threadpool.executors.IOExecutor}
     * you should not do long-term tasks, you should use the {@link com.tencent.threadpool.executors.PersistExecutor}
     * to submit tasks
     *
     * @param runnable the task to submit
     * @param delay    time from now to delay execution
     * @return a Future representing pending completion of the task
     */
    Future<?> ioDelay(@NonNull Runnable runnable, long delay);

    /**
     * submit a callable task and delay to {@link com.tencent.threadpool.executors.IOExecutor}
     * you should not do long-term tasks, you should use the {@link com.tencent.threadpool.executors.PersistExecutor}
     * to submit tasks
     *
     * @param callable the task to submit
     * @param delay    time from now to delay execution
     * @param <T>      return value
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> ioDelay(@NonNull Callable<T> callable, long delay);

    /**
     * execute a task after the tasks with the same name in {@link com.tencent.threadpool.executors.IOExecutor}
     * are completely executed, and subsequent tasks need to wait for the task to execute.
     * you should not do long-term tasks, you should use the {@link com.tencent.threadpool.executors.PersistExecutor}
     * to submit tasks
     *
     * @param runnable a task to submit
     * @param name     task tag name
     * @return a Future representing pending completion of the task
     */
    Future<?> io(@NonNull Runnable runnable, String name);

    /**
     * execute a task after the tasks with the same name in {@link com.tencent.threadpool.executors.IOExecutor}
     * are completely executed, and subsequent tasks with the same name need to wait for the task to execute.
     * you should not do long-term tasks, you should use the {@link com.tencent.threadpool.executors.PersistExecutor}
     * to submit tasks
     *
     * @param callable a task to submit
     * @param name     task tag name
     * @param <T>      return value
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> io(@NonNull Callable<T> callable, String name);

    /**
     * execute a task after the tasks with the same name in {@link com.tencent.threadpool.executors.IOExecutor}
     * are completely executed, and subsequent tasks with the same name need to wait for the task to execute.
     * you should not do long-term tasks, you should use the {@link com.tencent.threadpool.executors.PersistExecutor}
     * to submit tasks
     *
     * @param runnable a task to submit
     * @param name     task tag name
     * @param delay    time from now to delay execution
     * @return a Future representing pending completion of the task
     */
    Future<?> ioDelay(@NonNull Runnable runnable, long delay, String name);

    /**
     * execute a task after the tasks with the same name in {@link com.tencent.threadpool.executors.IOExecutor}
     * are completely executed, and subsequent tasks need to wait for the task to execute.
     * you should not do long-term tasks, you should use the {@link com.tencent.threadpool.executors.PersistExecutor}
     * to submit tasks
     *
     * @param callable a task to submit
     * @param name     task tag name
     * @param delay    time from now to delay execution
     * @param <T>      return value
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> ioDelay(@NonNull Callable<T> callable, long delay, String name);

    /**
     * submit a runnable task to {@link com.tencent.threadpool.executors.ComputeExecutor}
     * this method is suitable for short term intensive tasks
     *
     * @param runnable the task to submit
     * @return a Future representing pending completion of the task
     */
    Future<?> compute(@NonNull Runnable runnable);

    /**
     * submit a callable task to {@link com.tencent.threadpool.executors.ComputeExecutor}
     * this method is suitable for short term intensive tasks
     *
     * @param callable the task to submit
     * @param <T>      return value
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> compute(@NonNull Callable<T> callable);

    /**
     * submit a runnable task and delay to {@link com.tencent.threadpool.executors.ComputeExecutor}
     * this method is suitable for short term intensive tasks
     *
     * @param runnable the task to submit
     * @param delay    time from now to delay execution
     * @return a Future representing pending completion of the task
     */
    Future<?> computeDelay(@NonNull Runnable runnable, long delay);

    /**
     * submit a callable task and delay to {@link com.tencent.threadpool.executors.ComputeExecutor}
     * this method is suitable for short term intensive tasks
     *
     * @param callable the task to submit
     * @param delay    time from now to delay execution
     * @param <T>      return value
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> computeDelay(@NonNull Callable<T> callable, long delay);

    /**
     * execute a task after the tasks with the same name in {@link com.tencent.threadpool.executors.ComputeExecutor}
     * are completely executed, and subsequent tasks need to wait for the task to execute
     * this method is suitable for short term intensive tasks
     *
     * @param runnable a task to submit
     * @param name     name of runnable
     * @return a Future representing pending completion of the task
     */
    Future<?> compute(@NonNull Runnable runnable, String name);

    /**
     * execute a task after the tasks with the same name in {@link com.tencent.threadpool.executors.ComputeExecutor}
     * are completely executed, and subsequent tasks need to wait for the task to execute
     * this method is suitable for short term intensive tasks
     *
     * @param callable a task to submit
     * @param name     name of callable
     * @param <T>      return value
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> compute(@NonNull Callable<T> callable, String name);

    /**
     * execute one task after the other tasks of the same name are completely executed,
     * and subsequent tasks with the same name need to wait for the task to execute after a delay
     * this method is suitable for short term intensive tasks
     *
     * @param runnable a task to submit
     * @param name     name of runnable
     * @param delay    time from now to delay execution
     * @return a Future representing pending completion of the task
     */
    Future<?> computeDelay(@NonNull Runnable runnable, long delay, String name);

    /**
     * execute one task after the other tasks of the same name are completely executed,
     * and subsequent tasks need to wait for the task to execute after a delay
     * this method is suitable for short term intensive tasks
     *
     * @param callable a task to submit
     * @param name     name of callable
     * @param delay    time from now to delay execution
     * @param <T>      return value
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> computeDelay(@NonNull Callable<T> callable, long delay, String name);

    /**
     * Creates and executes an ongoing task schedule that executes: initialDelay, followed by
     * initialDelay + period, followed by initialDelay + 2 * period, and so on.
     * If any execution of the task encounters an exception, subsequent executions are suppressed.
     * Otherwise, the task will only terminate via cancellation or termination of the executor.
     * If any execution of this task takes longer than its period, then subsequent executions
     * may start later, but will not concurrently execute.
     *
     * @param runnable     a task to submit
     * @param initialDelay the time to delay first execution
     * @param period       the period between successive executions
     * @return a Future representing pending completion of the task
     */
    Future<?> cycleRate(@NonNull Runnable runnable, long initialDelay, long period);

    /**
     * Creates and executes an ongoing task schedule that executes: initialDelay, followed by
     * initialDelay + period, followed by initialDelay + 2 * period, and so on.
     * If any execution of the task encounters an exception, subsequent executions are suppressed.
     * Otherwise, the task will only terminate via cancellation or termination of the executor.
     * If any execution of this task takes longer than its period, then subsequent executions
     * may start later, but will not concurrently execute.
     *
     * @param callable     a task to submit
     * @param initialDelay the time to delay first execution
     * @param period       the period between successive executions
     * @param <T>          return value
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> cycleRate(@NonNull Callable<T> callable, long initialDelay, long period);

    /**
     * Creates and executes an ongoing task schedule that executes: initialDelay, followed by
     * initialDelay + delay, followed by initialDelay + 2 * delay, and so on.
     * If any execution of the task encounters an exception, subsequent executions are suppressed.
     * Otherwise, the task will only terminate via cancellation or termination of the executor.
     * If any execution of this task takes longer than its period, then subsequent executions
     * will still be delayed by the delay between the end of the last execution just as normal.
     *
     * @param runnable     a task to submit
     * @param initialDelay the time to delay first execution
     * @param delay        the delay between the termination of one execution and the commencement of the next
     * @return a Future representing pending completion of the task
     */
    Future<?> cycle(@NonNull Runnable runnable, long initialDelay, long delay);

    /**
     * Creates and executes an ongoing task schedule that executes: initialDelay, followed by
     * initialDelay + delay, followed by initialDelay + 2 * delay, and so on.
     * If any execution of the task encounters an exception, subsequent executions are suppressed.
     * Otherwise, the task will only terminate via cancellation or termination of the executor.
     * If any execution of this task takes longer than its period, then subsequent executions
     * will still be delayed by the delay between the end of the last execution just as normal.
     *
     * @param callable     a task to submit
     * @param initialDelay the time to delay first execution
     * @param delay        the delay between the termination of one execution and the commencement of the next
     * @param <T>          return value
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> cycle(@NonNull Callable<T> callable, long initialDelay, long delay);

    /**
     * submit a runnable task to {@link com.tencent.threadpool.executors.PersistExecutor}
     *
     * @param runnable the task to submit
     * @return a Future representing pending completion of the task
     */
    Future<?> persist(@NonNull Runnable runnable);

    /**
     * submit a callable task to {@link com.tencent.threadpool.executors.PersistExecutor}
     *
     * @param callable the task to submit
     * @param <T>      return value
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> persist(@NonNull Callable<T> callable);

    /**
     * submit a runnable task and delay to {@link com.tencent.threadpool.executors.PersistExecutor}
     *
     * @param runnable the task to submit
     * @param delay    time from now to delay execution
     * @return a Future representing pending completion of the task
     */
    Future<?> persistDelay(@NonNull Runnable runnable, long delay);

    /**
     * submit a callable task and delay to {@link com.tencent.threadpool.executors.PersistExecutor}
     *
     * @param callable the task to submit
     * @param delay    time from now to delay execution
     * @param <T>      return value
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> persistDelay(@NonNull Callable<T> callable, long delay);

    /**
     * cancels and removes the tasks with same name from this executor's internal queue,
     * thereby preventing their execution if they are queued.
     * this task is similar to that of {@link BlockingQueue#remove(Object)}
     *
     * @param name task tag name
     * @return {@code true} if the task was removed
     */
    boolean removeBy(String name);

    /**
     * fork a single thread pool
     *
     * @param name thread name
     * @return a ExecutorService
     */
    ExecutorService forkSingleExecutorService(String name);

    /**
     * fork a thread pool
     *
     * @param name          the name of the executor
     * @param corePoolSize  the number of threads to keep in the pool, even
     *                      if they are idle,
     * @param maxPoolSize   the maximum number of threads to allow in the
     *                      pool
     * @return a ExecutorService
     */
    ExecutorService forkExecutorService(String name,
                                        int corePoolSize, int maxPoolSize);

    /**
     * fork a thread pool
     *
     * @param name          the name of the executor
     * @param corePoolSize  the number of threads to keep in the pool, even
     *                      if they are idle,
     * @param maxPoolSize   the maximum number of threads to allow in the
     *                      pool
     * @param workQueue     the queue to use for holding tasks before they are
     *                      executed.  This queue will hold only the {@code Runnable}
     *                      tasks submitted by the {@code execute} method
     *                      if fewer than corePoolSize threads are running.
     * @return a ExecutorService
     */
    ExecutorService forkExecutorService(String name,
                                        int corePoolSize, int maxPoolSize, BlockingQueue<Runnable> workQueue);

    /**
     * fork a thread pool
     *
     * @param name     the name of the executor
     * @param corePoolSize  the number of threads to keep in the pool, even
     *                      if they are idle,
     * @param maxPoolSize   the maximum number of threads to allow in the
     *                      pool
     * @param workQueue     the queue to use for holding tasks before they are
     *                      executed.  This queue will hold only the {@code Runnable}
     *                      tasks submitted by the {@code execute} method
     *                      if fewer than corePoolSize threads are running.
     * @param handler       the handler to use when execution is blocked
     *                      because the thread bounds and queue capacities are reached
     * @return a ExecutorService
     */
    ExecutorService forkExecutorService(String name,
                                        int corePoolSize, int maxPoolSize, BlockingQueue<Runnable> workQueue,
                                        StubRejectedExecutionHandler handler);

    /**
     * Holder for the one IThreadPoolStub that the static ThreadPoolStub facade uses. Every facade
     * call looks the implementation up again through get(), so an implementation installed with
     * setup handles every facade call made after it. Code that kept a reference from an earlier
     * get() keeps talking to that older object. Futures and forked executors already handed out
     * stay bound to whichever implementation created them. Swapping does not move them. What get()
     * returns before any setup call is decided by ThreadPoolImpl, not by this class. Install the
     * implementation before the first facade call if every call must reach the same one. Any
     * IThreadPoolStub can be installed, including the enum ThreadPoolStubImpl.INSTANCE, which
     * forwards everything to ThreadPool.INSTANCE.
     */
    class Impl {

        /**
         * set up thread pool implement
         *
         * @param stub implement
         */
        public static void setup(IThreadPoolStub stub) {
            // The argument is passed on unchanged, with no null check or validation here. Any such
            // rule belongs to ThreadPoolImpl. A second call replaces the target for later lookups;
            // it does not merge with or drain the previous implementation. Named tasks follow the
            // implementation that is current when a call is made. So removeBy(name) only reaches
            // tasks queued through a replaced implementation if both implementations share the
            // same underlying pool, as two forwarders to ThreadPool.INSTANCE would.
            ThreadPoolImpl.setImplementation(stub);
        }

        /**
         * get current thread pool implement
         *
         * @return an implement
         */
        public static IThreadPoolStub get() {
            // There is no caching at this level: each facade submission costs one lookup here. A
            // caller that needs one implementation across several related calls, for example
            // submitting named tasks and later removing them by name, can call get() once and keep
            // the reference. Then a setup in between cannot split those calls across two
            // implementations.
            return ThreadPoolImpl.getImplementation();
        }
    }
}
