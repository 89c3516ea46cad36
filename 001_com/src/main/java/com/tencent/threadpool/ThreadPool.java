/*
 * Turns each submitted Runnable or Callable into a ScheduledTask and hands it to one of several
 * PoolAdapter entry points, returning the resulting FutureEx. Every submit method null-checks its
 * task, either directly or through the overload it delegates to. Each then ends in a private make*
 * helper that runs a two-stage Pipeline: the first stage decorates the task with its delay, serial
 * key or period and lets an IBindFuture task receive its ScheduledTask, and the second stage
 * queues it on the UI, cold, hot or general pool. One instance is built by initialize and
 * published through the static INSTANCE and PROFILE fields, so initialize must run before either
 * field is read. shutdownNow is one-shot, the dump methods read Serial queues, the scheduling
 * policy and PoolAdapter's waiting table, and the fork methods build standalone executors.
 */
package com.tencent.threadpool;

import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.tencent.threadpool.decorator.TaskDecorator;
import com.tencent.threadpool.internal.Channel;
import com.tencent.threadpool.internal.InternalHandlers;
import com.tencent.threadpool.internal.Pipeline;
import com.tencent.threadpool.internal.SchedulerFactory;
import com.tencent.threadpool.policy.ScheduledPolicyFactory;
import com.tencent.threadpool.pool.PoolAdapter;
import com.tencent.threadpool.runnable.FutureEx;
import com.tencent.threadpool.runnable.IBindFuture;
import com.tencent.threadpool.runnable.ScheduledTask;
import com.tencent.threadpool.serial.Serial;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements both the task API and the profiler interface on one object, so initialize can publish
 * the same instance through both static fields.
 */
public class ThreadPool implements IThreadPoolProfiler, ThreadPoolApi {

    /**
     * Log tag, used only by the timing line in dumpWaitingTask.
     */
    private static final String TAG = "ThreadPool";

    /**
     * Null until initialize runs. Each later initialize call replaces it with a new instance
     * without shutting the previous one down.
     */
    public static ThreadPoolApi INSTANCE;
    /**
     * Always the same object as INSTANCE, cast to the profiler view, and assigned right after it
     * inside initialize.
     */
    public static IThreadPoolProfiler PROFILE;

    /**
     * Created once from the configuration. All make* helpers submit through it, shutdownNow shuts
     * it down, and dumpWaitingTask reads its waiting table.
     */
    private final PoolAdapter poolAdapter;
    /**
     * The same Configuration object given to PoolAdapter, returned unchanged by getConfig.
     */
    private Configuration configuration;
    /**
     * Moves from false to true once, inside shutdownNow, and is never reset. The submit methods do
     * not read it, so only shutdownNow's own return value depends on it.
     */
    private AtomicBoolean isShutdown = new AtomicBoolean(false);

    /**
     * Private, so initialize is the only place an instance is created.
     */
    private ThreadPool(@NonNull Configuration builder) {
        configuration = builder;
        poolAdapter = new PoolAdapter(builder);
    }

    /**
     * The class lock serializes concurrent initialize calls, but INSTANCE and PROFILE are read
     * elsewhere without that lock.
     */
    synchronized static void initialize(Context context, Configuration builder) {
        INSTANCE = new ThreadPool(builder);
        PROFILE = (ThreadPool) INSTANCE;
    }

    /**
     * 主线程中执行
     */
    @Override
    public FutureEx<?> ui(@NonNull Runnable runnable) {
        // Fails with NullPointerException before any Pipeline or ScheduledTask is built. The delay
        // is zero and the task is not placed at the front.
        Objects.requireNonNull(runnable);
        return makeUI(runnable, 0L, false);
    }

    @Override
    public <T> FutureEx<T> ui(@NonNull Callable<T> callable) {
        Objects.requireNonNull(callable);
        return makeUI(callable, 0L, false);
    }

    @Override
    public FutureEx<?> uiDelay(@NonNull Runnable runnable, long milliseconds) {
        // The delay reaches TaskDecorator unchanged, with no range check here, so a negative value
        // is passed on as is.
        Objects.requireNonNull(runnable);
        return makeUI(runnable, milliseconds, false);
    }

    @Override
    public FutureEx<?> uiAtFront(@NonNull Runnable runnable) {
        Objects.requireNonNull(runnable);
        // Together with the executeAtFront overloads, this is one of the few paths that sets
        // isAtFront to true, and here the delay is forced to zero.
        return makeUI(runnable,0L, /*isAtFront*/true);
    }

    @Override
    public <T> FutureEx<T> uiDelay(@NonNull Callable<T> callable, long milliseconds) {
        Objects.requireNonNull(callable);
        return makeUI(callable, milliseconds, false);
    }

    @Override
    public FutureEx<?> execute(@NonNull Runnable runnable) {
        Objects.requireNonNull(runnable);
        // Runs execute, then executeDelay, then make, and each layer repeats the null check.
        return executeDelay(runnable, 0L);
    }

    @Override
    public <T> FutureEx<T> execute(@NonNull Callable<T> callable) {
        Objects.requireNonNull(callable);
        return executeDelay(callable, 0L);
    }

    @Override
    public FutureEx<?> executeDelay(@NonNull Runnable runnable, long milliseconds) {
        Objects.requireNonNull(runnable);
        // make decorates with a null serial key and calls poolAdapter.input with isAtFront false.
        return make(runnable, milliseconds);
    }

    @Override
    public <T> FutureEx<T> executeDelay(@NonNull Callable<T> callable, long milliseconds) {
        Objects.requireNonNull(callable);
        return make(callable, milliseconds);
    }

    /**
     * 按 serialKey 串行执行
     */
    @Override
    public FutureEx<?> execute(@NonNull Runnable runnable, String serialKey) {
        Objects.requireNonNull(runnable);
        // serialKey is not null-checked here, unlike in removeBy. With a null key, makeSerial
        // calls decorate(task, 0, null) and input(task, false), exactly as make does.
        return executeDelay(runnable, 0L, serialKey);
    }

    @Override
    public <T> FutureEx<T> execute(@NonNull Callable<T> callable, String serialKey) {
        Objects.requireNonNull(callable);
        return executeDelay(callable, 0L, serialKey);
    }

    @Override
    public FutureEx<?> executeAtFront(@NonNull Runnable runnable, String serialKey) {
        Objects.requireNonNull(runnable);
        // Same as the serial path but with isAtFront true and the delay fixed at zero.
        return makeSerial(runnable, 0L, serialKey, /*isAtFront*/true);
    }

    @Override
    public <T> FutureEx<T> executeAtFront(@NonNull Callable<T> callable, String serialKey) {
        Objects.requireNonNull(callable);
        return makeSerial(callable, 0L, serialKey, /*isAtFront*/true);
    }

    @Override
    public FutureEx<?> executeDelay(@NonNull Runnable runnable, long milliseconds, String serialKey) {
        Objects.requireNonNull(runnable);
        // The delayed serial path, which never places the task at the front.
        return makeSerial(runnable, milliseconds, serialKey, false);
    }

    @Override
    public <T> FutureEx<T> executeDelay(@NonNull Callable<T> callable, long milliseconds, String serialKey) {
        Objects.requireNonNull(callable);
        return makeSerial(callable, milliseconds, serialKey, false);
    }

    /**
     * 冷池中执行
     */
    @Override
    public FutureEx<?> io(@NonNull Runnable runnable) {
        Objects.requireNonNull(runnable);
        // Runs io, then ioDelay, then makeCold with a null key, and ends at
        // poolAdapter.inputColdPool.
        return ioDelay(runnable, 0L);
    }

    @Override
    public <T> FutureEx<T> io(@NonNull Callable<T> callable) {
        Objects.requireNonNull(callable);
        return ioDelay(callable, 0L);
    }

    @Override
    public FutureEx<?> ioDelay(@NonNull Runnable runnable, long milliseconds) {
        Objects.requireNonNull(runnable);
        return makeCold(runnable, milliseconds, null);
    }

    @Override
    public <T> FutureEx<T> ioDelay(@NonNull Callable<T> callable, long milliseconds) {
        Objects.requireNonNull(callable);
        return makeCold(callable, milliseconds, null);
    }

    @Override
    public FutureEx<?> io(@NonNull Runnable runnable, String serialKey) {
        Objects.requireNonNull(runnable);
        // The key is handed to decorate, but the task still goes to inputColdPool with isAtFront
        // false, not to poolAdapter.input as in the execute overloads.
        return ioDelay(runnable, 0L, serialKey);
    }

    @Override
    public <T> FutureEx<T> io(@NonNull Callable<T> callable, String serialKey) {
        Objects.requireNonNull(callable);
        return ioDelay(callable, 0L, serialKey);
    }

    @Override
    public FutureEx<?> ioDelay(@NonNull Runnable runnable, long milliseconds, String serialKey) {
        Objects.requireNonNull(runnable);
        return makeCold(runnable, milliseconds, serialKey);
    }

    @Override
    public <T> FutureEx<T> ioDelay(@NonNull Callable<T> callable, long milliseconds, String serialKey) {
        Objects.requireNonNull(callable);
        return makeCold(callable, milliseconds, serialKey);
    }

    /**
     * 热池中执行
     */
    @Override
    public FutureEx<?> compute(@NonNull Runnable runnable) {
        // Runs compute, then computeDelay, then makeHot with a null key, and ends at
        // poolAdapter.inputHotPool.
        Objects.requireNonNull(runnable);
        return computeDelay(runnable, 0L);
    }

    @Override
    public <T> FutureEx<T> compute(@NonNull Callable<T> callable) {
        Objects.requireNonNull(callable);
        return computeDelay(callable, 0L);
    }

    @Override
    public FutureEx<?> computeDelay(@NonNull Runnable runnable, long milliseconds) {
        Objects.requireNonNull(runnable);
        return makeHot(runnable, milliseconds, null);
    }

    @Override
    public <T> FutureEx<T> computeDelay(@NonNull Callable<T> callable, long milliseconds) {
        Objects.requireNonNull(callable);
        return makeHot(callable, milliseconds, null);
    }

    @Override
    public FutureEx<?> compute(@NonNull Runnable runnable, String serialKey) {
        Objects.requireNonNull(runnable);
        // The keyed hot path: the key goes to decorate and the task still goes to inputHotPool.
        return computeDelay(runnable, 0L, serialKey);
    }

    @Override
    public <T> FutureEx<T> compute(@NonNull Callable<T> callable, String serialKey) {
        Objects.requireNonNull(callable);
        return computeDelay(callable, 0L, serialKey);
    }

    @Override
    public FutureEx<?> computeDelay(@NonNull Runnable runnable, long milliseconds, String serialKey) {
        Objects.requireNonNull(runnable);
        return makeHot(runnable, milliseconds, serialKey);
    }

    @Override
    public <T> FutureEx<T> computeDelay(@NonNull Callable<T> callable, long milliseconds, String serialKey) {
        Objects.requireNonNull(callable);
        return makeHot(callable, milliseconds, serialKey);
    }

    /**
     * 以固定频率执行
     */
    @Override
    public FutureEx<?> cycleRate(@NonNull Runnable runnable, long initialDelayMs, long periodMs) {
        Objects.requireNonNull(runnable);
        // Passes true as isCycleRate, while the cycle overloads pass false. In makeCycle, the
        // parameter named periodMs receives the delay argument from cycle.
        return makeCycle(runnable, initialDelayMs, periodMs, true);
    }

    @Override
    public <T> FutureEx<T> cycleRate(@NonNull Callable<T> callable, long initialDelayMs, long periodMs) {
        Objects.requireNonNull(callable);
        return makeCycle(callable, initialDelayMs, periodMs, true);
    }

    @Override
    public FutureEx<?> cycle(@NonNull Runnable runnable, long initialDelayMs, long delayMs) {
        Objects.requireNonNull(runnable);
        // The same makeCycle path with isCycleRate false, passing delayMs into the period slot.
        return makeCycle(runnable, initialDelayMs, delayMs, false);
    }

    @Override
    public <T> FutureEx<T> cycle(@NonNull Callable<T> callable, long initialDelayMs, long delayMs) {
        Objects.requireNonNull(callable);
        return makeCycle(callable, initialDelayMs, delayMs, false);
    }

    @Override
    public FutureEx<?> persist(@NonNull Runnable runnable) {
        // persist adds nothing of its own. It is io, so the task takes the cold-pool path and io
        // supplies the null check.
        return io(runnable);
    }

    @Override
    public <T> FutureEx<T> persist(@NonNull Callable<T> callable) {
        return io(callable);
    }

    @Override
    public FutureEx<?> persistDelay(@NonNull Runnable runnable, long milliseconds) {
        // A delayed persist is simply ioDelay with a null serial key.
        return ioDelay(runnable, milliseconds);
    }

    @Override
    public <T> FutureEx<T> persistDelay(@NonNull Callable<T> callable, long milliseconds) {
        return ioDelay(callable, milliseconds);
    }

    @Override
    public boolean removeBy(String serialKey) {
        // Unlike the submit methods, this method requires a non-null key.
        Objects.requireNonNull(serialKey);
        // Returns false only when no Serial exists for the tag. A found Serial returns true even
        // if its queue was already empty. Only the queue is cleared here.
        Serial serial = Serial.findByTag(serialKey);
        if (serial != null) {
            serial.getQueue().clear();
            return true;
        }
        return false;
    }

    @Override
    public boolean isShutdown() {
        return isShutdown.get();
    }

    @Override
    public synchronized boolean shutdownNow() {
        // The lock and compareAndSet together mean only the first call runs the release steps and
        // returns true, and every later call returns false. Steps run in order: Serial, then
        // poolAdapter, scheduler factory, internal handlers and the task printer.
        if (isShutdown.compareAndSet(false, true)) {
            //shutdown tasks
            Serial.release();
            poolAdapter.shutdown();
            SchedulerFactory.release();
            InternalHandlers.release();
            Printer.TaskPrinter.shutdown();
            return true;
        }
        return false;
    }

    @Override
    public Map<String, List<String>> dumpSerialQueueTask(String tag) {
        List<Serial> serialList = new LinkedList<>();
        // A null tag selects every Serial. An unknown tag leaves the list empty, so the method
        // returns an empty map.
        if (tag == null) {// all serial
            serialList.addAll(Serial.findAll());
        } else {
            Serial serial = Serial.findByTag(tag);
            if (serial != null) {
                serialList.add(serial);
            }
        }
        Map<String, List<String>> serialTagAndScheduledTasks = new HashMap<>();
        for (Serial serial : serialList) {
            List<String> taskKeys = new LinkedList<>();
            // Empty queues skip the clone but still get an entry with an empty list in the result.
            if (serial.getQueue().size() > 0) {
                // Iterates over cloneQueue() rather than the live queue, and records each task's
                // key in queue order.
                for (ScheduledTask task : serial.getQueue().cloneQueue()) {
                    taskKeys.add(task.getKey());
                }
            }
            // Keyed by Serial tag, so two Serials returning the same tag would leave only the
            // later one in the map.
            serialTagAndScheduledTasks.put(serial.getTag(), taskKeys);
        }
        return serialTagAndScheduledTasks;
    }

    @Override
    public Map<String, Integer> dumpRunningTask() {
        // Delegates to the policy stored in ScheduledPolicyFactory.POLICY, not to poolAdapter.
        return ScheduledPolicyFactory.POLICY.dumpRunning();
    }

    @Override
    public Map<String, List<Pair<String, Integer>>> dumpWaitingTask() {
        // Uptime milliseconds are used only to measure how long this dump takes.
        long startMs = SystemClock.uptimeMillis();
        Map<String, List<Pair<String, Integer>>> result = new HashMap<>();
        // Maps each scheduler name to the keys of its waiting tasks. A key appears once per
        // waiting task, so keys can repeat.
        Map<String, List<String>> schedulerTable = poolAdapter.dumpWaitingTask();
        for (Map.Entry<String, List<String>> item : schedulerTable.entrySet()) {
            Map<String, Pair<String, Integer>> pairMap = new HashMap<>();
            for (String taskKey : item.getValue()) {
                // Counts repeats per key. For the keys [a, b, a], the map ends as a→2 and b→1.
                Pair<String, Integer> taskPair = pairMap.get(taskKey);
                // Pair fields are final, so each repeat replaces the Pair with a new one holding
                // count plus one. The anonymous subclass only changes toString, so (a, 2) prints
                // as "(a -> 2)".
                pairMap.put(taskKey, new Pair<String, Integer>(taskKey, taskPair != null ? taskPair.second + 1 : 1) {
                    @Override
                    public String toString() {
                        return "(" + first + " -> " + second + ")";
                    }
                });
            }
            // The LinkedList holds the map's values in HashMap order, which has no defined
            // sequence.
            List<Pair<String, Integer>> taskList = new LinkedList<>(pairMap.values());
            // sort by count, descending
            Collections.sort(taskList, new Comparator<Pair<String, Integer>>() {
                @Override
                public int compare(Pair<String, Integer> t1, Pair<String, Integer> t2) {
                    // Comparing t2 against t1 reverses the order, so [(b,1),(a,2)] becomes
                    // [(a,2),(b,1)]. Ties keep the HashMap order from the list.
                    return Integer.compare(t2.second, t1.second);
                }
            });
            result.put(item.getKey(), taskList);
        }
        long costMs = SystemClock.uptimeMillis() - startMs;
        // Logs only the elapsed time through Printer.Console, not the dump itself.
        Printer.Console.i(TAG, "[dumpWaitingTask] cost=" + costMs + "ms");
        return result;
    }

    @Override
    public ForkThreadPoolExecutor forkSingleExecutorService(String name) {
        // One thread, an unbounded LinkedBlockingQueue and AbortPolicy. Each call creates a new
        // executor that this class keeps no reference to, so shutdownNow does not reach it.
        return new ForkThreadPoolExecutor(name,
                1, 1, new LinkedBlockingQueue<Runnable>(), new ForkThreadPoolExecutor.AbortPolicy());
    }

    @Override
    public ForkThreadPoolExecutor forkExecutorService(String name, int corePoolSize, int maximumPoolSize) {
        // A PriorityBlockingQueue built without a comparator needs its queued Runnables to be
        // Comparable, otherwise adding them fails with ClassCastException.
        return new ForkThreadPoolExecutor(name,
                corePoolSize, maximumPoolSize, new PriorityBlockingQueue<Runnable>(), new ForkThreadPoolExecutor.AbortPolicy());
    }

    @Override
    public ForkThreadPoolExecutor forkExecutorService(String name, int corePoolSize, int maximumPoolSize, BlockingQueue<Runnable> workQueue) {
        // Uses the caller's queue with AbortPolicy, and the queue's capacity and ordering decide
        // when rejection happens.
        return new ForkThreadPoolExecutor(name,
                corePoolSize, maximumPoolSize, workQueue, new ForkThreadPoolExecutor.AbortPolicy());
    }

    @Override
    public ForkThreadPoolExecutor forkExecutorService(String name, int corePoolSize, int maximumPoolSize, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        // The only fork overload using the seven-argument constructor, with zero keep-alive in
        // milliseconds and the caller's rejection handler.
        return new ForkThreadPoolExecutor(name,
                corePoolSize, maximumPoolSize, 0L, TimeUnit.MILLISECONDS, workQueue, handler);
    }

    @Override
    public Configuration getConfig() {
        // Returns the same object passed to initialize.
        return configuration;
    }

    /**
     * UI path: decorates with the given delay and no serial key, then queues through inputUIPool,
     * honoring isAtFront.
     */
    private FutureEx<?> makeUI(Runnable runnable, long delayMs, boolean isAtFront) {
        return Pipeline.direct(runnable)
                .next(new Channel<Runnable, ScheduledTask>() {
                    @Override
                    public ScheduledTask input(Runnable task) {
                        ScheduledTask scheduledTask = TaskDecorator.decorate(task, delayMs, null);
                        // onBindFuture is called in the first stage, ahead of the stage that hands
                        // the task to a pool.
                        if (task instanceof IBindFuture) {
                            ((IBindFuture) task).onBindFuture(scheduledTask);
                        }
                        return scheduledTask;
                    }
                })
                .next(new Channel<ScheduledTask, FutureEx<?>>() {
                    @Override
                    public FutureEx<?> input(ScheduledTask task) {
                        // The only stage that forwards isAtFront to the UI pool, and only the
                        // uiAtFront overload sets it to true.
                        return poolAdapter.inputUIPool(task, isAtFront);
                    }
                })
                .take();
    }

    /**
     * Cold path: keeps the serial key but always passes isAtFront false to inputColdPool.
     */
    private FutureEx<?> makeCold(Runnable runnable, long delayMs, String serialKey) {
        return Pipeline.direct(runnable)
                .next(new Channel<Runnable, ScheduledTask>() {
                    @Override
                    public ScheduledTask input(Runnable task) {
                        ScheduledTask scheduledTask = TaskDecorator.decorate(task, delayMs, serialKey);
                        if (task instanceof IBindFuture) {
                            ((IBindFuture) task).onBindFuture(scheduledTask);
                        }
                        return scheduledTask;
                    }
                })
                .next(new Channel<ScheduledTask, FutureEx<?>>() {
                    @Override
                    public FutureEx<?> input(ScheduledTask task) {
                        // There is no at-front variant for the cold pool.
                        return poolAdapter.inputColdPool(task, false);
                    }
                })
                .take();
    }

    /**
     * Hot path: same shape as makeCold but routed to inputHotPool, with isAtFront always false.
     */
    private FutureEx<?> makeHot(Runnable runnable, long delayMs, String serialKey) {
        return Pipeline.direct(runnable)
                .next(new Channel<Runnable, ScheduledTask>() {
                    @Override
                    public ScheduledTask input(Runnable task) {
                        ScheduledTask scheduledTask = TaskDecorator.decorate(task, delayMs, serialKey);
                        if (task instanceof IBindFuture) {
                            ((IBindFuture) task).onBindFuture(scheduledTask);
                        }
                        return scheduledTask;
                    }
                })
                .next(new Channel<ScheduledTask, FutureEx<?>>() {
                    @Override
                    public FutureEx<?> input(ScheduledTask task) {
                        return poolAdapter.inputHotPool(task, false);
                    }
                })
                .take();
    }

    /**
     * General path without a serial key. Its behavior matches makeSerial called with a null key
     * and isAtFront false.
     */
    private FutureEx<?> make(Runnable runnable, long delayMs) {
        return Pipeline.direct(runnable)
                .next(new Channel<Runnable, ScheduledTask>() {
                    @Override
                    public ScheduledTask input(Runnable task) {
                        ScheduledTask scheduledTask = TaskDecorator.decorate(task, delayMs, null);
                        if (task instanceof IBindFuture) {
                            ((IBindFuture) task).onBindFuture(scheduledTask);
                        }
                        return scheduledTask;
                    }
                })
                .next(new Channel<ScheduledTask, FutureEx<?>>() {
                    @Override
                    public FutureEx<?> input(ScheduledTask task) {
                        return poolAdapter.input(task, false);
                    }
                })
                .take();
    }

    /**
     * Keyed path for the execute overloads, the only general-pool path that forwards a
     * caller-chosen isAtFront.
     */
    private FutureEx<?> makeSerial(Runnable runnable, long delayMs, String serialKey, boolean isAtFront) {
        return Pipeline.direct(runnable)
                .next(new Channel<Runnable, ScheduledTask>() {
                    @Override
                    public ScheduledTask input(Runnable task) {
                        ScheduledTask scheduledTask = TaskDecorator.decorate(task, delayMs, serialKey);
                        if (task instanceof IBindFuture) {
                            ((IBindFuture) task).onBindFuture(scheduledTask);
                        }
                        return scheduledTask;
                    }
                })
                .next(new Channel<ScheduledTask, FutureEx<?>>() {
                    @Override
                    public FutureEx<?> input(ScheduledTask task) {
                        return poolAdapter.input(task, isAtFront);
                    }
                })
                .take();
    }

    /**
     * Periodic path: the four-argument decorate overload takes the initial delay, period and rate
     * flag, and takes no serial key.
     */
    private FutureEx<?> makeCycle(Runnable runnable, long initialDelayMs, long periodMs, boolean isCycleRate) {
        return Pipeline.direct(runnable)
                .next(new Channel<Runnable, ScheduledTask>() {
                    @Override
                    public ScheduledTask input(Runnable task) {
                        ScheduledTask scheduledTask = TaskDecorator.decorate(task, initialDelayMs, periodMs, isCycleRate);
                        if (task instanceof IBindFuture) {
                            ((IBindFuture) task).onBindFuture(scheduledTask);
                        }
                        return scheduledTask;
                    }
                })
                .next(new Channel<ScheduledTask, FutureEx<?>>() {
                    @Override
                    public FutureEx<?> input(ScheduledTask task) {
                        // Periodic tasks always go to the general pool with isAtFront false.
                        return poolAdapter.input(task, false);
                    }
                })
                .take();
    }

    /**
     * Generic twin of the Runnable makeUI. Typing each stage with T lets the returned FutureEx
     * carry the Callable's result type.
     */
    private <T> FutureEx<T> makeUI(Callable<T> callable, long delayMs, boolean isAtFront) {
        return Pipeline.direct(callable)
                .next(new Channel<Callable<T>, ScheduledTask<T>>() {
                    @Override
                    public ScheduledTask<T> input(Callable<T> task) {
                        ScheduledTask<T> scheduledTask = TaskDecorator.decorate(task, delayMs, null);
                        if (task instanceof IBindFuture) {
                            ((IBindFuture) task).onBindFuture(scheduledTask);
                        }
                        return scheduledTask;
                    }
                })
                .next(new Channel<ScheduledTask<T>, FutureEx<T>>() {
                    @Override
                    public FutureEx<T> input(ScheduledTask<T> task) {
                        return poolAdapter.inputUIPool(task, isAtFront);
                    }
                })
                .take();
    }

    /**
     * Generic twin of the Runnable makeCold, with the same key handling and isAtFront always
     * false.
     */
    private <T> FutureEx<T> makeCold(Callable<T> callable, long delayMs, String serialKey) {
        return Pipeline.direct(callable)
                .next(new Channel<Callable<T>, ScheduledTask<T>>() {
                    @Override
                    public ScheduledTask<T> input(Callable<T> task) {
                        ScheduledTask<T> scheduledTask = TaskDecorator.decorate(task, delayMs, serialKey);
                        if (task instanceof IBindFuture) {
                            ((IBindFuture) task).onBindFuture(scheduledTask);
                        }
                        return scheduledTask;
                    }
                })
                .next(new Channel<ScheduledTask<T>, FutureEx<T>>() {
                    @Override
                    public FutureEx<T> input(ScheduledTask<T> task) {
                        return poolAdapter.inputColdPool(task, false);
                    }
                })
                .take();
    }

    /**
     * Generic twin of make, with a null serial key sent to poolAdapter.input.
     */
    private <T> FutureEx<T> make(Callable<T> callable, long delayMs) {
        return Pipeline.direct(callable)
                .next(new Channel<Callable<T>, ScheduledTask<T>>() {
                    @Override
                    public ScheduledTask<T> input(Callable<T> task) {
                        ScheduledTask<T> scheduledTask = TaskDecorator.decorate(task, delayMs, null);
                        if (task instanceof IBindFuture) {
                            ((IBindFuture) task).onBindFuture(scheduledTask);
                        }
                        return scheduledTask;
                    }
                })
                .next(new Channel<ScheduledTask<T>, FutureEx<T>>() {
                    @Override
                    public FutureEx<T> input(ScheduledTask<T> task) {
                        return poolAdapter.input(task, false);
                    }
                })
                .take();
    }

    /**
     * Generic twin of makeHot, routed to inputHotPool.
     */
    private <T> FutureEx<T> makeHot(Callable<T> callable, long delayMs, String serialKey) {
        return Pipeline.direct(callable)
                .next(new Channel<Callable<T>, ScheduledTask<T>>() {
                    @Override
                    public ScheduledTask<T> input(Callable<T> task) {
                        ScheduledTask<T> scheduledTask = TaskDecorator.decorate(task, delayMs, serialKey);
                        if (task instanceof IBindFuture) {
                            ((IBindFuture) task).onBindFuture(scheduledTask);
                        }
                        return scheduledTask;
                    }
                })
                .next(new Channel<ScheduledTask<T>, FutureEx<T>>() {
                    @Override
                    public FutureEx<T> input(ScheduledTask<T> task) {
                        return poolAdapter.inputHotPool(task, false);
                    }
                })
                .take();
    }

    /**
     * Generic twin of makeSerial, forwarding both the key and isAtFront.
     */
    private <T> FutureEx<T> makeSerial(Callable<T> callable, long delayMs, String serialKey, boolean isAtFront) {
        return Pipeline.direct(callable)
                .next(new Channel<Callable<T>, ScheduledTask<T>>() {
                    @Override
                    public ScheduledTask<T> input(Callable<T> task) {
                        ScheduledTask<T> scheduledTask = TaskDecorator.decorate(task, delayMs, serialKey);
                        if (task instanceof IBindFuture) {
                            ((IBindFuture) task).onBindFuture(scheduledTask);
                        }
                        return scheduledTask;
                    }
                })
                .next(new Channel<ScheduledTask<T>, FutureEx<T>>() {
                    @Override
                    public FutureEx<T> input(ScheduledTask<T> task) {
                        return poolAdapter.input(task, isAtFront);
                    }
                })
                .take();
    }

    /**
     * Generic twin of makeCycle. Delays and the rate flag go to decorate, and no serial key is
     * involved.
     */
    private <T> FutureEx<T> makeCycle(Callable<T> callable, long initialDelayMs, long periodMs, boolean isCycleRate) {
        return Pipeline.direct(callable)
                .next(new Channel<Callable<T>, ScheduledTask<T>>() {
                    @Override
                    public ScheduledTask<T> input(Callable<T> task) {
                        ScheduledTask<T> scheduledTask = TaskDecorator.decorate(task, initialDelayMs, periodMs, isCycleRate);
                        if (task instanceof IBindFuture) {
                            ((IBindFuture) task).onBindFuture(scheduledTask);
                        }
                        return scheduledTask;
                    }
                })
                .next(new Channel<ScheduledTask<T>, FutureEx<T>>() {
                    @Override
                    public FutureEx<T> input(ScheduledTask<T> task) {
                        // Same submission as the Runnable cycle path, so both task kinds share the
                        // general pool's handling.
                        return poolAdapter.input(task, false);
                    }
                })
                .take();
    }

}
