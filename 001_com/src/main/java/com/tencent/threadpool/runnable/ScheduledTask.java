/*
 * Wraps a Runnable or Callable as a FutureTask that an IPool orders by trigger time and runs only
 * when the shared ScheduledPolicy allows it. onAttachToPool must come before run, because run
 * reads the pool and the wait start stored there. An unavailable task gets a later trigger and
 * goes back into the pool as WAITING, or ends as THROW; an available one is timed, run through
 * doRun and reported to the experience observer and TaskPrinter. Periodic tasks are reset,
 * rescheduled and requeued after each clean pass, and recorded errors are rethrown at the end of
 * run.
 */
package com.tencent.threadpool.runnable;

import android.os.Looper;
import android.os.SystemClock;

import com.tencent.threadpool.Configuration;
import com.tencent.threadpool.Printer;
import com.tencent.threadpool.State;
import com.tencent.threadpool.ThreadModuleBoot;
import com.tencent.threadpool.factory.ExperienceFactory;
import com.tencent.threadpool.observer.ITaskObserver;
import com.tencent.threadpool.policy.PolicyInfo;
import com.tencent.threadpool.policy.ScheduledPolicyFactory;
import com.tencent.threadpool.policy.base.ScheduledPolicy;
import com.tencent.threadpool.pool.IPool;
import com.tencent.threadpool.utils.ReflectUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class ScheduledTask<V> extends FutureTask<V> implements Conditional, FutureEx<V>, KeyRunnable,
        Delayed, RunnableScheduledFuture<V> {
    /**
     * Forwards each lifecycle event to ExperienceFactory.experience, reading it on every call so
     * an observer installed later still gets events and a null one is skipped.
     */
    private static final ITaskObserver experience = new ITaskObserver() {
        @Override
        public void onCreated(ScheduledTask task) {
            if (ExperienceFactory.experience != null) {
                ExperienceFactory.experience.onCreated(task);
            }
        }

        @Override
        public void onCancel(ScheduledTask task) {
            if (ExperienceFactory.experience != null) {
                ExperienceFactory.experience.onCancel(task);
            }
        }

        @Override
        public void onCompleted(ScheduledTask task, long threadCostTime, long realCostTime) {
            if (ExperienceFactory.experience != null) {
                ExperienceFactory.experience.onCompleted(task, threadCostTime, realCostTime);
            }
        }

        @Override
        public void onRunning(ScheduledTask task) {
            if (ExperienceFactory.experience != null) {
                ExperienceFactory.experience.onRunning(task);
            }
        }

        @Override
        public void onError(ScheduledTask task) {
            if (ExperienceFactory.experience != null) {
                ExperienceFactory.experience.onError(task);
            }
        }

        @Override
        public void onThrown(ScheduledTask task) {
            if (ExperienceFactory.experience != null) {
                ExperienceFactory.experience.onThrown(task);
            }
        }

        @Override
        public void onWaiting(ScheduledTask task) {
            if (ExperienceFactory.experience != null) {
                ExperienceFactory.experience.onWaiting(task);
            }
        }
    };

    /**
     * Gives each task a creation number that compareTo uses to break ties between equal trigger
     * times.
     */
    private static final AtomicLong sequencer = new AtomicLong();
    private static final ScheduledPolicy scheduledPolicy = ScheduledPolicyFactory.POLICY;
    /**
     * Id of the main looper's thread; checkLooper does not act when the task ran on it.
     */
    private static final long UiThreadId = Looper.getMainLooper().getThread().getId();
    protected Thread thread;
    /**
     * Holds the start uptime in ms while running, then the run duration once run finishes.
     */
    protected long time = 0;
    /**
     * Holds the uptime when the task was attached to a pool, then, from the start of run, the ms
     * spent between attaching and starting.
     */
    protected long waitTime = 0;
    /**
     * Thread CPU time in ms: the start value during a run, the cost afterwards.
     */
    protected long threadTime = 0;
    /**
     * Zero means one-shot; positive repeats at a fixed rate from the last trigger; negative
     * repeats that many nanoseconds after each run ends.
     */
    private final long period;
    private IPool pool;
    private String actualTaskName;
    private final int actualTaskHashCode;
    /**
     * Absolute System.nanoTime at which the task is due; volatile so getDelay and compareTo see
     * updates made by increaseDelay and setNextRunTime.
     */
    private volatile long triggerTime;
    /**
     * Released in done, which is why the key is cached in actualTaskName.
     */
    private Object actualTask;
    private PolicyInfo policyInfo;
    private Throwable throwable;
    private boolean isLogging = true;
    private State state = State.CREATED;
    /**
     * Set by doRun when a periodic task is due again; run requeues it once its own bookkeeping is
     * done.
     */
    private boolean requeue = false;
    private final long sequenceNumber = sequencer.getAndIncrement();

    public ScheduledTask(Runnable runnable, long triggerDelay, long period, boolean isLogging) {
        super(runnable, null);
        actualTask = runnable;
        // triggerDelay is an absolute System.nanoTime value, not a relative delay; the printed
        // figure is what remains of it.
        triggerTime = triggerDelay;
        this.period = period;
        // actualTaskName is still null here, so getKey derives the key from actualTask, which must
        // therefore be assigned first.
        this.actualTaskName = getKey();
        this.actualTaskHashCode = runnable.hashCode();
        this.isLogging = isLogging;
        if (isLogging) {
            if (experience != null) {
                experience.onCreated(this);
            }
        }
        Printer.TaskPrinter.print(getKey(), actualTaskHashCode, getState(), triggerDelay - System.nanoTime(), 0, "",
                isLogging);
    }

    public ScheduledTask(Runnable runnable, long triggerDelay, boolean isLogging) {
        super(runnable, null);
        actualTask = runnable;
        triggerTime = triggerDelay;
        this.period = 0;
        this.actualTaskName = getKey();
        this.actualTaskHashCode = runnable.hashCode();
        this.isLogging = isLogging;
        if (isLogging) {
            if (experience != null) {
                experience.onCreated(this);
            }
        }
        Printer.TaskPrinter.print(getKey(), actualTaskHashCode, getState(), triggerDelay - System.nanoTime(), 0, "",
                isLogging);
    }

    public ScheduledTask(Callable<V> callable, long triggerDelay, long period, boolean isLogging) {
        super(callable);
        actualTask = callable;
        triggerTime = triggerDelay;
        this.period = period;
        this.actualTaskName = getKey();
        this.actualTaskHashCode = callable.hashCode();
        this.isLogging = isLogging;
        if (isLogging) {
            if (experience != null) {
                experience.onCreated(this);
            }
        }
        Printer.TaskPrinter.print(getKey(), actualTaskHashCode, getState(), triggerDelay - System.nanoTime(), 0, "",
                isLogging);
    }

    public ScheduledTask(Callable<V> callable, long triggerDelay, boolean isLogging) {
        super(callable);
        actualTask = callable;
        triggerTime = triggerDelay;
        this.period = 0;
        this.actualTaskName = getKey();
        this.actualTaskHashCode = callable.hashCode();
        this.isLogging = isLogging;
        if (isLogging) {
            if (experience != null) {
                experience.onCreated(this);
            }
        }
        Printer.TaskPrinter.print(getKey(), actualTaskHashCode, getState(), triggerDelay - System.nanoTime(), 0, "",
                isLogging);
    }

    /**
     * Overrides FutureTask version so as to reset/requeue if periodic.
     */
    @Override
    public void run() {
        // A task cancelled while queued ends here with no state change and no reports.
        if (isCancelled()) {
            return;
        }

        // A task the policy won't run now is either pushed back or abandoned, and never executes
        // in this call.
        if (!isAvailable()) {
            // increaseDelay has moved triggerTime forward from now, so the task put back into the
            // pool becomes due again after the policy's delay.
            if (increaseDelay()) {
                setState(State.WAITING);
                pool.input(this);
                if (isLogging) {
                    if (experience != null) {
                        experience.onWaiting(this);
                    }
                }
                Printer.TaskPrinter.wait(getKey(), actualTaskHashCode, getPolicyInfo().getRunningCount(),
                        triggerTime - System.nanoTime(), getPool().getName());
            } else {
                // A negative incremental delay means the policy gives up on the task; it is marked
                // THROW and not put back.
                state = State.THROW;
                if (isLogging) {
                    if (experience != null) {
                        experience.onThrown(this);
                    }
                }
                Printer.TaskPrinter.print(getKey(), actualTaskHashCode, getState(), 0, 0, getPool().getName(),
                        isLogging);
            }
            return;
        }

        // Start stamps; waitTime turns from the attach uptime into queued time, e.g. attached at
        // 1000 ms and started at 1250 ms gives 250.
        time = SystemClock.uptimeMillis();
        waitTime = time - waitTime;
        threadTime = SystemClock.currentThreadTimeMillis();
        state = State.RUNNING;
        Printer.TaskPrinter.print(getKey(), actualTaskHashCode, getState(), time, threadTime, getPool().getName(),
                isLogging);
        if (isLogging) {
            if (experience != null) {
                experience.onRunning(this);
            }
        }
        // Looper before the task runs, so checkLooper can tell whether the task itself prepared
        // one.
        Looper looper = Looper.myLooper();
        thread = Thread.currentThread();
        try {
            doRun();
        } finally {
            // Stamps become costs, e.g. start 5000 and end 5040 leave time at 40 ms.
            time = SystemClock.uptimeMillis() - time;
            threadTime = SystemClock.currentThreadTimeMillis() - threadTime;
            // setException sets ERROR and cancel sets CANCEL during doRun; any other finish is
            // reported as COMPLETE.
            if (state != State.ERROR && state != State.CANCEL)
                state = State.COMPLETE;
            if (experience != null) {
                // Only COMPLETE and ERROR are reported here; a successful cancel has already
                // reported itself.
                switch (state) {
                    case COMPLETE:
                        if (isLogging) {
                            experience.onCompleted(this, threadTime, time);
                        }
                        Printer.TaskPrinter.print(getKey(), actualTaskHashCode, getState(), time, threadTime,
                                getPool().getName(), isLogging);
                        break;
                    case ERROR:
                        if (isLogging) {
                            experience.onError(this);
                        }
                        Printer.TaskPrinter.error(getKey(), actualTaskHashCode, getThrowable());
                        break;
                    default:
                        break;
                }
            }
            // The looper check may set throwable, so it precedes checkThrow; requeue also precedes
            // checkThrow so an error thrown there can't keep a periodic task out of the pool.
            checkLooper(looper);
            if (requeue) {
                requeue = false;
                pool.input(this);
            }
            checkThrow();
        }
    }

    /**
     * Acts when the check is on, the thread isn't the main one, and a looper exists now where none
     * did before the run, meaning the task prepared one. Depending on the monitor, the looper is
     * cleared by resetting Looper's sThreadLocal through reflection, or an exception is recorded
     * for checkThrow.
     */
    private void checkLooper(Looper looper) {
        ThreadModuleBoot.ILooperPrepareMonitor sLooperPrepareMonitor = Configuration.sLooperPrepareMonitor;
        if (sLooperPrepareMonitor.isOpenCheck() && UiThreadId != Thread.currentThread().getId() && Looper.myLooper
                () != null && looper == null) {
            sLooperPrepareMonitor.onLooperPreparedAtTask(Thread.currentThread(), getKey());
            if (sLooperPrepareMonitor.isHookResetLooper()) {
                try {
                    ThreadLocal<Looper> t = (ThreadLocal<Looper>) ReflectUtils.get(Looper.class, "sThreadLocal");
                    t.set(null);
                } catch (Exception e) {
                    // A reflection failure is kept and rethrown by checkThrow at the end of run.
                    throwable = e;
                }
            } else if (sLooperPrepareMonitor.isThrowException()) {
                throwable = new RuntimeException("this task has prepared looper, is not " +
                        getKey());
            }
        }
    }

    /**
     * Rethrows the recorded throwable from run: runtime exceptions and errors as they are, a
     * checked one wrapped in an Error.
     */
    private void checkThrow() {
        if (throwable != null) {
            if (throwable instanceof RuntimeException) {
                throw (RuntimeException) throwable;
            }

            if (throwable instanceof Error) {
                throw (Error) throwable;
            }

            throw new Error(throwable);
        }
    }

    /**
     * Cancels the task if the pool is shut down, runs a one-shot task once, and for a periodic
     * task runs and resets the FutureTask so it can run again.
     */
    private void doRun() {
        boolean periodic = isPeriodic();
        if (!canRunInCurrentRunState(periodic))
            cancel(false);
        else if (!periodic)
            super.run();
        else if (super.runAndReset()) {
            // runAndReset is true only when the pass neither threw nor was cancelled; only then is
            // the next trigger set, creation reported again and requeue flagged for run.
            setNextRunTime();
            if (isLogging) {
                if (experience != null) {
                    experience.onCreated(this);
                }
            }
            requeue = true;
        }
    }

    /**
     * Only a successful cancel marks CANCEL, reports it and removes the task from its pool; a task
     * not yet attached has no pool to leave.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancelled = super.cancel(mayInterruptIfRunning);
        if (cancelled) {
            state = State.CANCEL;
            if (isLogging) {
                if (experience != null) {
                    experience.onCancel(this);
                }
            }
            Printer.TaskPrinter.print(getKey(), actualTaskHashCode, getState(), 0, 0, "",
                    isLogging);
            if (pool != null) {
                pool.remove(this);
            }
        }
        return cancelled;
    }

    /**
     * Binds the owning pool; the uptime stored in waitTime starts the queued time that run
     * measures.
     */
    public void onAttachToPool(IPool pool) {
        this.pool = pool;
        waitTime = SystemClock.uptimeMillis();
    }

    public IPool getPool() {
        return pool;
    }

    /**
     * Returns true if can run in the current run state.
     */
    boolean canRunInCurrentRunState(boolean periodic) {
        // Depends only on pool shutdown, so the pool must be attached before run.
        return !pool.isShutdown();
    }

    /**
     * Sets the next time to run for a periodic task.
     */
    protected void setNextRunTime() {
        // Positive period gives a fixed rate from the previous trigger, e.g. trigger 1000 ns plus
        // period 500 gives 1500; negative gives a fixed delay from now, e.g. period -500 gives now
        // plus 500.
        long p = period;
        if (p > 0)
            triggerTime += p;
        else
            triggerTime = triggerTime(-p);
    }

    /**
     * Returns the trigger time of a delayed action or period.
     */
    private long triggerTime(long delay) {
        // Caps the delay at Long.MAX_VALUE >> 1 so adding it to System.nanoTime does not overflow
        // into a negative trigger.
        return System.nanoTime() +
                ((delay < (Long.MAX_VALUE >> 1)) ? delay : Long.MAX_VALUE >> 1);
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public ScheduledPolicy getScheduledPolicy() {
        return scheduledPolicy;
    }

    public PolicyInfo getPolicyInfo() {
        // Created lazily by the shared policy from the cached task name and reused afterwards.
        if (policyInfo == null) {
            policyInfo = scheduledPolicy.attachInfo(actualTaskName);
        }
        return policyInfo;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * FutureTask calls this when the wrapped task throws; the ERROR set here survives the finally
     * block in run, and the throwable is kept for checkThrow.
     */
    @Override
    protected void setException(Throwable t) {
        super.setException(t);
        state = State.ERROR;
        throwable = t;
    }

    @Override
    public String getKey() {
        // actualTaskName is null only during construction; afterwards the cached name is returned,
        // which matters because done clears actualTask.
        if (actualTaskName == null) {
            if (actualTask instanceof IScheduledKey) {
                return ((IScheduledKey) actualTask).getKey();
            }
            return actualTask.getClass().getName();
        } else {
            return actualTaskName;
        }
    }

    /********************************************************************************
     *                                 DELAYED METHOD                                *
     ********************************************************************************/
    @Override
    public long getDelay(TimeUnit unit) {
        // Negative once the trigger time has passed.
        return unit.convert(triggerTime - System.nanoTime(), TimeUnit.NANOSECONDS);
    }

    /********************************************************************************
     *                                 FUTURE_EX METHOD                              *
     ********************************************************************************/
    @Override
    public State getState() {
        return state;
    }

    @Override
    public long getCostThreadTime() {
        // Only finished runs have a cost; during a run threadTime still holds the start value.
        if (getState() == State.COMPLETE || getState() == State.ERROR)
            return threadTime;
        else
            return 0;
    }

    @Override
    public long getCostUpdateTime() {
        if (getState() == State.COMPLETE || getState() == State.ERROR)
            return time;
        else
            return 0;
    }

    @Override
    public long getDelayedTime() {
        return Math.max(0, getDelay(TimeUnit.MILLISECONDS));
    }

    @Override
    public long getWaitTime() {
        // Queued time past the scheduled moment: waitTime minus any remaining delay, floored at
        // zero, e.g. 250 ms waited with no delay left gives 250.
        if (getState().value > State.CREATED.value) {
            return Math.max(0, waitTime - getDelayedTime());
        } else {
            return 0;
        }
    }

    @Override
    public String dump() {
        return String.format("{%s [state=%s, costThreadTimeMs=%s, durationMs=%s, delayedTimeMs=%s, waitTimeMs=%s]}",
                getKey(),
                getState(), getCostThreadTime(), getCostUpdateTime(), getDelayedTime(), getWaitTime());
    }

    /**
     * Blocks like get, but any exception, cancellation included, yields null.
     */
    @Override
    public V getNoThrow() {
        try {
            return get();
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public Thread getThread() {
        return thread;
    }

    /********************************************************************************
     *                                 COMPARABLE METHOD                             *
     ********************************************************************************/
    @Override
    public int compareTo(Delayed other) {
        if (other == this) // compare zero if same object
            return 0;
        // Earlier trigger first; equal triggers fall back to creation order, so distinct
        // ScheduledTasks never compare equal and keep first-in-first-out order.
        if (other instanceof ScheduledTask) {
            ScheduledTask<?> x = (ScheduledTask<?>) other;
            long diff = triggerTime - x.triggerTime;
            if (diff < 0)
                return -1;
            else if (diff > 0)
                return 1;
            else if (sequenceNumber < x.sequenceNumber)
                return -1;
            else
                return 1;
        }
        // Other Delayed values are compared by remaining delay only.
        long diff = getDelay(TimeUnit.NANOSECONDS) - other.getDelay(TimeUnit.NANOSECONDS);
        return (diff < 0) ? -1 : (diff > 0) ? 1 : 0;
    }

    public long[] getScheduledTime() {
        // Costs as [threadTime, time] only for a COMPLETE task; otherwise two zeros.
        if (state == State.COMPLETE)
            return new long[]{threadTime, time};
        else
            return new long[2];
    }

    /********************************************************************************
     *                                 RUNNABLE_SCHEDULED_FUTURE_METHOD              *
     ********************************************************************************/
    @Override
    public boolean isPeriodic() {
        return period != 0;
    }

    /********************************************************************************
     *                                 CONDITIONAL_FUTURE_METHOD                     *
     ********************************************************************************/
    @Override
    public boolean isAvailable() {
        // Policy decision for this task's PolicyInfo; run consults it before each execution.
        return scheduledPolicy.isAvailable(getPolicyInfo());
    }

    @Override
    public boolean increaseDelay() {
        // A non-negative delay from the policy reschedules from now; a negative one means no
        // further delay is granted.
        long delay = scheduledPolicy.getIncrementalDelay(getPolicyInfo(), TimeUnit.NANOSECONDS);
        if (delay >= 0) {
            triggerTime = System.nanoTime() + delay;
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void done() {
        // Drops the wrapped task once the future completes; getKey keeps working from the cached
        // name.
        super.done();
        actualTask = null;
    }

    public Object getActualTask() {
        return actualTask;
    }

    public int getActualTaskHashCode() {
        return actualTaskHashCode;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // A task collected before it ran, or while waiting, is cancelled, so cancel's report and
        // pool removal still happen.
        if (state == State.CREATED || state == State.WAITING) {
            cancel(false);
        }
    }
}
