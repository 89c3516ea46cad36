/*
 * Runs one group of Transform jobs from a Compose pipeline and reports the outcome as a promise.
 * start() either runs the group's job instances in the current process, or, for MAIN_PROCESS,
 * calls keepMe() and execAsync() from MainProcessTask. Only composeId, result and the job class
 * names are parcelled, so the receiving side rebuilds each job from its class. runInMainProcess
 * runs those classes in order, stores the outcome in result and calls callback();
 * runInClientProcess then settles defer from result. Jobs in a group run strictly one after
 * another, each reading the Tuple the previous one stored under composeId.
 */
package com.tencent.wework.jsapi.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.plugin.appbrand.annotations.AnyProcess;
import com.tencent.mm.plugin.appbrand.annotations.ClientProcess;
import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.foundation.callback.CgiError;

import java.util.LinkedList;

import org.jdeferred.Promise;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DonePipe;
import org.jdeferred.impl.DeferredObject;

/**
 * Instrumentation 指令，负责任务调度
 */
public class JobScheduler extends MainProcessTask implements Parcelable {

    private static final String TAG = "JobScheduler";

    /**
     * 当前组件编排的任务组的 ID
     */
    @AnyProcess
    String composeId;

    /**
     * 延期的 defer, 仅在 client process 有效
     */
    @ClientProcess
    DeferredObject<String, CgiError, Void> defer;


    /**
     * 需要执行在哪个进程之中
     */
    @ClientProcess
    Compose.Schedule process = Compose.Schedule.ANY_PROCESS;

    /**
     * 本地业务处理列表, 仅在 client process 有效.
     */
    @ClientProcess
    LinkedList<Transform> localJobs = new LinkedList<>();

    /**
     * 用于承载 client process、server process 的 job 返回值
     */
    @AnyProcess
    CgiError result = new CgiError();

    /**
     * 子业务列表, 承载在 IPC 之间需要传递的数据
     */
    @AnyProcess
    LinkedList<Class<? extends Transform>> jobs = new LinkedList<>();


    // ------------------------------------
    // caller process
    // ------------------------------------
    public Promise<String , CgiError, Void> start() {
        // For MAIN_PROCESS the defer is created here and is settled only in runInClientProcess.
        // Every other schedule, ANY_PROCESS included, runs the local job instances in the caller's
        // process.
        if (Compose.Schedule.MAIN_PROCESS == this.process) {
            this.defer = new DeferredObject<>();
            keepMe();
            execAsync();
            return this.defer;
        }

        return scheduleJobs(true);
    }

    /**
     * 调度任务执行, 根据 client / server 端方法区别化调度
     *
     * @param fromClientProcess 是否从 client process 调用的标记
     */
    private Promise<String, CgiError, Void> scheduleJobs(boolean fromClientProcess) {
        // Chaining onto an already resolved promise starts the first job at once. Each DonePipe
        // starts the next job only after the previous one resolves, and a rejection skips the
        // remaining jobs and reaches the returned promise. One TransformInvocation is shared, so
        // all jobs use the same composeId.
        Promise<String, CgiError, Void> promise = new DeferredObject<String, CgiError, Void>().resolve("ok");
        final TransformInvocation invocation = new TransformInvocation(this.composeId);

        // The client side uses localJobs with their existing instances. The main-process side has
        // only the parcelled classes, so TransformInvocation creates each job afresh.
        if (fromClientProcess) {
            // from client process
            for (final Transform job : this.localJobs) {
                promise = promise.then(new DonePipe<String, String, CgiError, Void>() {
                    @Override
                    public Promise<String, CgiError, Void> pipeDone(String result) {
                        return scheduleLocalJob(invocation, job);
                    }
                });
            }

        } else {

            for (final Class<? extends Transform> job : this.jobs) {
                promise = promise.then(new DonePipe<String, String, CgiError, Void>() {
                    @Override
                    public Promise<String, CgiError, Void> pipeDone(String result) {
                        return scheduleJob(invocation, job);
                    }
                });
            }
        }

        return promise;
    }

    /**
     * 单个业务的处理, 根据 Transform 子类的标签在调度到 MainThread、 Background thread、Current Thread 执行
     */
    private Promise<String, CgiError, Void> scheduleLocalJob(
            final TransformInvocation invocation,
            final Transform transform) {
        // The outer defer lets the job run on another thread while the caller gets a promise right
        // away.
        final DeferredObject<String, CgiError, Void> defer = new DeferredObject<>();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    invocation.invoke(transform.getClass(), transform)
                            .always(new AlwaysCallback<String, CgiError>() {
                                @Override
                                public void onAlways(Promise.State state, String resolved, CgiError rejected) {
                                    // Only the first outcome counts; a later resolve or reject on
                                    // an already settled defer is ignored.
                                    if (! defer.isPending()) {
                                        return;
                                    }

                                    if (Promise.State.RESOLVED == state) {
                                        defer.resolve(resolved);
                                    } else {
                                        defer.reject(rejected);
                                    }
                                }
                            });
                } catch (Throwable e) {
                    // Exceptions thrown before invoke returns a promise become a rejection with
                    // code -1, so the chain still ends.
                    defer.reject(CgiError.makeExcept(-1, "fail internal error"));
                }
            }
        };
        scheduleThread(transform.getClass(), r);
        return defer;
    }

    private Promise<String, CgiError, Void> scheduleJob(
            final TransformInvocation invocation,
            final Class<? extends Transform> transform) {
        final DeferredObject<String, CgiError, Void> defer = new DeferredObject<>();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // A null instance makes TransformInvocation build one with default constructor
                    // arguments.
                    invocation.invoke(transform, null)
                            .always(new AlwaysCallback<String, CgiError>() {
                                @Override
                                public void onAlways(Promise.State state, String resolved, CgiError rejected) {
                                    if (! defer.isPending()) {
                                        return;
                                    }

                                    if (Promise.State.RESOLVED == state) {
                                        defer.resolve(resolved);
                                    } else {
                                        defer.reject(rejected);
                                    }
                                }
                            });
                } catch (Throwable e) {
                    defer.reject(CgiError.makeExcept(-1, "fail internal error"));
                }
            }
        };
        scheduleThread(transform, r);
        return defer;
    }

    private void scheduleThread(Class<? extends Transform> jobType, Runnable r) {
        // TransformInMainThread jobs always go to the main thread. Other jobs leave the main
        // thread by posting to the background looper, and when already off it they run
        // synchronously on the current thread.
        if (TransformInMainThread.class.isAssignableFrom(jobType)) {
            // schedule thread: main
            ThreadUtils.runOnMainThread(r);

        } else {
            // schedule thread: background or current
            if (ThreadUtils.isMainThread()) {
                // schedule thread: background
                ThreadUtils.postInBackgroundLooper(r);

            } else {
                // schedule thread: current
                r.run();
            }
        }
    }

    // ------------------------------------
    // callee process
    // ------------------------------------
    @Override
    public void parseFromParcel(Parcel in) {
        super.parseFromParcel(in);
        // Fields are read in the same order writeToParcel writes them after the base class's data.
        // Class names that cannot be loaded are dropped, so jobs may end up shorter than the count
        // read.
        this.composeId = in.readString();
        this.result = in.readParcelable(CgiError.class.getClassLoader());

        final int jobSize = in.readInt();
        for (int i = 0; i < jobSize; i++) {
            try {
                final String clazz = in.readString();
                this.jobs.add((Class<? extends Transform>) Class.forName(clazz));
            } catch (ClassNotFoundException ignored) {
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // localJobs, defer and process are not written, so they keep their defaults in the
        // receiving copy.
        dest.writeString(this.composeId);
        dest.writeParcelable(this.result, flags);

        dest.writeInt(this.jobs.size());
        for (final Class<? extends Transform> job : this.jobs) {
            dest.writeString(job.getName());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void runInMainProcess() {
        scheduleJobs(false).always(new AlwaysCallback<String, CgiError>() {
            @Override
            public void onAlways(Promise.State state, String resolved, CgiError rejected) {
                // A null rejected value is taken as success, which becomes a CgiError with errcode
                // 0 carrying the resolved string. errtype is forced to 2 in both cases because
                // runInClientProcess ignores a result whose errtype is 0.
                if (null == rejected) {
                    // resolved
                    result = CgiError.makeReturn(0, resolved);
                    result.errtype = 2;

                } else {
                    // rejected
                    result = rejected;
                    if (result.errtype == 0) {
                        Log.w(TAG, "runInMainProcess callback:", result);
                        result.errtype = 2;
                    }
                }

                callback();
            }
        });
    }



    // ------------------------------------
    // caller process
    // ------------------------------------
    @Override
    public void runInClientProcess() {
        // releaseMe() pairs with keepMe() in start(). Example: a result with errtype 2 and errcode
        // 0 resolves defer with "ok"; errtype 2 and errcode -1 rejects it with that error.
        releaseMe();
        if (null != this.defer && result != null && result.errtype != 0) {
            if (result.errcode == 0) {
                defer.resolve("ok");
            } else {
                defer.reject(result);
            }
        }
    }

    public static final Creator<JobScheduler> CREATOR = new Creator<JobScheduler>() {
        @Override
        public JobScheduler createFromParcel(Parcel in) {
            final JobScheduler jobScheduler = new JobScheduler();
            jobScheduler.parseFromParcel(in);
            return jobScheduler;
        }

        @Override
        public JobScheduler[] newArray(int size) {
            return new JobScheduler[size];
        }
    };
}
