/*
 * Builds a pipeline of Transform jobs, grouped by the process they should run in, and runs the
 * groups one after another. on() opens a JobScheduler group and then() adds jobs to the last
 * group. The first of done(), fail() or recycle() calls scheduleJobs, which chains each group's
 * start() onto a resolved promise, so a group begins only after the previous one succeeds. Jobs
 * hand values to each other through a Tuple stored in MMKV under composeId, which done() reads at
 * the end and recycle() removes.
 */
package com.tencent.wework.jsapi.ipc;

import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.CgiError;

import java.util.LinkedList;

import org.jdeferred.Promise;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.DonePipe;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;

/**
 * Jobs 编排组件, 可让多个函数编排成一个流水线任务.
 * tips:
 *      1. 给 job 分组, 以决定 job 在哪个进程中执行.
 *      2. 请按顺序进行编写 job 执行顺序.
 *      3. Jobs 间以 Tuple 形式传递参数和返回值.
 *      4. 当不指定 on() 方法时, 默认在 Client 进程执行.
 *      5. Jobs 总是顺序执行, 即流水线.
 *      6. 使用完毕后需调用 recycle() 方法, 它会在执行结束后清理 Tuple 数据.
 */
public class Compose {

    private static final String TAG = "Compose";

    /**
     * 执行任务的进程
     */
    public enum Schedule {

        /*
         * 编排任务执行在主进程
         */
        MAIN_PROCESS,

        /*
         * 编排任务执行在小程序进程
         */
        WXA_PROCESS,

        /**
         * 任意进程
         */
        ANY_PROCESS,
    }

    private static final String MY_PROCESS = WwUtil.myProcessName();

    /**
     * Groups in run order; each holds the jobs added by then() after the matching on() call.
     */
    private LinkedList<JobScheduler> instrumentations = new LinkedList<>();
    @Nullable private Promise<String, CgiError, Void> defer = null;
    // compose 对象的唯一标志,用于存储磁盘的
    final String composeId = MY_PROCESS + "_Compose@" + hashCode();

    private Compose() {
    }

    /**
     * 获取 Compose 实例对象
     */
    public static Compose obtain() {
        return new Compose();
    }

    /**
     * 回收实例之时, 立即执行 jobs, 并在结束后清理数据.
     */
    public void recycle() {
        // Runs the pipeline if it has not started yet, and deletes the stored Tuple once the
        // pipeline settles either way, so the MMKV entry lives until the last group finishes.
        scheduleJobs();
        if(null != defer) {
            defer.always(new AlwaysCallback<String, CgiError>() {
                @Override
                public void onAlways(Promise.State state, String resolved, CgiError rejected) {
                    Tuple.clean(composeId);
                }
            });
        }
    }


    /**
     * 指定之后的任务在那个进程执行
     */
    public Compose on(Schedule process) {
        // A new group is opened on the first call, or when the process differs from the last
        // group's. ANY_PROCESS after an existing group adds nothing, so later jobs join the
        // previous group. Example: on(MAIN_PROCESS), then(a), on(ANY_PROCESS), then(b) gives one
        // MAIN_PROCESS group running a and then b.
        if (this.instrumentations.isEmpty()) {
            final JobScheduler instrumentation = new JobScheduler();
            instrumentation.process = process;
            this.instrumentations.add(instrumentation);
        } else {
            if (Schedule.ANY_PROCESS != process
                    && this.instrumentations.getLast().process != process) {
                final JobScheduler instrumentation = new JobScheduler();
                instrumentation.process = process;
                this.instrumentations.add(instrumentation);
            }
        }
        return this;
    }



    /**
     * 延后任务
     */
    public Compose then(Transform job) {
        // defer is set once scheduleJobs has run, so jobs cannot be added after done(), fail() or
        // recycle().
        if (null != this.defer) {
            throw new IllegalStateException("already scheduleJobs");
        }

        JobScheduler instrumentation;
        if (this.instrumentations.isEmpty()) {
            instrumentation = new JobScheduler();
            instrumentation.process = Schedule.ANY_PROCESS;
            this.instrumentations.add(instrumentation);
        } else {
            instrumentation = this.instrumentations.getLast();
        }
        // localJobs keeps the instance for runs in this process; jobs keeps only its class, which
        // is the part that gets parcelled.
        instrumentation.localJobs.add(job);
        instrumentation.jobs.add(job.getClass());
        return this;
    }



    /**
     * 设置成功回调. 最终结果只有一个值时回调该值, 否则回调 null.
     *
     * @param callback the {@link DoneCallback}
     * @return this
     */
    public <D> Compose done(final DoneCallback<D> callback) {
        scheduleJobs();
        if (null != defer) {
            this.defer.done(new DoneCallback<String>() {
                @Override
                public void onDone(String resolved) {
                    // The last job's output is read back from MMKV. A Tuple of exactly one value
                    // is passed to the callback, and anything else gives null. Exceptions thrown
                    // by the callback are logged.
                    final Tuple tuple = Tuple.unmarshallFromMMKV(composeId);
                    final Object[] args = tuple.objects;
                    try {
                        if (null == args) {
                            callback.onDone(null);
                        } else if (args.length != 1) {
                            callback.onDone(null);
                        } else {
                            callback.onDone((D) args[0]);
                        }
                    } catch (Throwable e) {
                        Log.w(TAG, "onDone error:", e);
                    }
                }
            });
        }
        return this;
    }

    /**
     * @param callback the {@link FailCallback}
     * @return this
     */
    public Compose fail(FailCallback<CgiError> callback) {
        scheduleJobs();
        if (null != this.defer) {
            this.defer.fail(callback);
        }
        return this;
    }


    private void scheduleJobs() {
        // Returning early keeps this idempotent, since done, fail and recycle each call it.
        if (null != this.defer) {
            return;
        }
        this.defer = new DeferredObject<String, CgiError, Void>().resolve("ok");
        for (final JobScheduler scheduler : this.instrumentations) {
            this.defer = this.defer.then(
                    new DonePipe<String, String, CgiError, Void>() {
                        @Override
                        public Promise<String, CgiError, Void> pipeDone(String result) {
                            // composeId is set on each group just before it starts, so every group
                            // reads and writes the same MMKV key.
                            scheduler.composeId = composeId;
                            return scheduler.start();
                        }
                    });
        }
    }
}
