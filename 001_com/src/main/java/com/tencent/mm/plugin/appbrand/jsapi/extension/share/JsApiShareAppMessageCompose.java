/*
 * Chains share steps that may run in different processes and settles them as one promise. The
 * builder calls on() and then() group Transform classes into ComposeTask entries, one per run of
 * steps bound to a process. send() adds the terminal step and runs the entries in order, each
 * starting only after the previous one resolves. An entry bound to MAIN_PROCESS is parcelled to
 * the main process, runs its jobs there and reports back through result, which settles the
 * client-side defer. Other entries run their jobs in the current process. Every entry shares the
 * one TransformContext passed to the constructor.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.share;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.mm.plugin.appbrand.annotations.AnyProcess;
import com.tencent.mm.plugin.appbrand.annotations.ClientProcess;
import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.Transform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformContext;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInMainThread;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformTerminal;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.foundation.callback.CgiError;

import java.util.LinkedList;

import org.jdeferred.Promise;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DonePipe;
import org.jdeferred.impl.DeferredObject;

public final class JsApiShareAppMessageCompose {

    private static final String TAG = "JsApiShareAppMessageCompose";

    private final TransformContext context;
    /**
     * Ordered groups of steps. Each entry runs all its jobs before the next entry starts.
     */
    private LinkedList<ComposeTask> instrumentations = new LinkedList<>();

    public JsApiShareAppMessageCompose(TransformContext context) {
        this.context = context;
    }

    /**
     * Opens a new group only when the process changes. on(MAIN).then(A).on(MAIN).then(B) gives one
     * group [A, B]. on(WXA).then(A).on(ANY).then(B) also gives one WXA group [A, B], because
     * ANY_PROCESS never splits a non-empty list. ANY_PROCESS only becomes a group's process when
     * it is the first call.
     */
    public JsApiShareAppMessageCompose on(Schedule process) {
        if (instrumentations.isEmpty()) {
            ComposeTask task = new ComposeTask();
            task.process = process;
            instrumentations.add(task);
        } else {
            if (process != Schedule.ANY_PROCESS && instrumentations.getLast().process != process) {
                ComposeTask task = new ComposeTask();
                task.process = process;
                instrumentations.add(task);
            }
        }
        return this;
    }

    /**
     * Appends the step to the last group. If no group exists yet, it first creates an ANY_PROCESS
     * group, so the step runs in the caller's process.
     */
    public JsApiShareAppMessageCompose then(Class<? extends Transform> instrument) {
        ComposeTask task;
        if (instrumentations.isEmpty()) {
            task = new ComposeTask();
            task.process = Schedule.ANY_PROCESS;
            instrumentations.add(task);
        } else {
            task = instrumentations.getLast();
        }
        task.jobs.add(instrument);
        return this;
    }

    /**
     * Starts from an already-resolved promise and pipes one link per group. With jdeferred
     * DonePipe, a rejection in any group skips every later group and reaches the caller as-is. The
     * first group begins running during this call.
     */
    public Promise<String, CgiError, Void> send(
            Class<? extends TransformTerminal> send) {
        then(send);
        Promise<String, CgiError, Void> promise = new DeferredObject<String, CgiError, Void>().resolve("ok");
        for (final ComposeTask task : instrumentations) {
            promise = promise.then(new DonePipe<String, String, CgiError, Void>() {
                @Override
                public Promise<String, CgiError, Void> pipeDone(String result) {
                    // Every group gets the shared context just before it starts, so state written
                    // by earlier groups is visible to later ones.
                    task.context = context;
                    return task.start();
                }
            });
        }
        return promise;
    }

    public enum Schedule {
        MAIN_PROCESS, WXA_PROCESS, ANY_PROCESS
    }

    public static class ComposeTask extends MainProcessTask implements Parcelable {

        @ClientProcess
        Schedule process = Schedule.ANY_PROCESS;

        @AnyProcess
        TransformContext context = new TransformContext();

        @ClientProcess
        DeferredObject<String, CgiError, Void> defer;

        @AnyProcess
        CgiError result = new CgiError();

        @AnyProcess
        LinkedList<Class<? extends Transform>> jobs = new LinkedList<>();

        /**
         * For MAIN_PROCESS the returned promise is defer, which stays pending until
         * runInClientProcess settles it. keepMe is paired with releaseMe there. All other
         * processes run the jobs inline.
         */
        public Promise<String, CgiError, Void> start() {
            if (Schedule.MAIN_PROCESS == process) {
                this.defer = new DeferredObject<>();
                keepMe();
                execAsync();
                return this.defer;
            } else {
                return scheduleJobs();
            }
        }


        /**
         * Chains the jobs one after another over a single TransformInvocation. A job starts only
         * after the previous one resolves, and the first rejection stops the chain.
         */
        private Promise<String, CgiError, Void> scheduleJobs() {
            Promise<String, CgiError, Void> job = new DeferredObject<String, CgiError, Void>().resolve("ok");
            final TransformInvocation invocation = new TransformInvocation(context);
            for (final Class<? extends Transform> transform : jobs) {
                job = job.then(new DonePipe<String, String, CgiError, Void>() {
                    @Override
                    public Promise<String, CgiError, Void> pipeDone(String result) {
                        return scheduleJob(invocation, transform);
                    }
                });
            }
            return job;
        }

        /**
         * A fresh Transform instance is made for each run. defer is settled at most once, and the
         * isPending check drops any later callback. Any throw from instantiation or transform()
         * rejects with code -1. Steps marked TransformInMainThread run on the main thread. All
         * others are moved off the main thread, or run inline when already off it.
         */
        private Promise<String, CgiError, Void> scheduleJob(final TransformInvocation invocation, final Class<? extends Transform> instrument) {
            final DeferredObject<String, CgiError, Void> defer = new DeferredObject<>();
            Runnable exec = new Runnable() {
                @Override
                public void run() {
                    try {
                        instrument.newInstance().transform(invocation).always(new AlwaysCallback<String, CgiError>() {
                            @Override
                            public void onAlways(Promise.State state, String resolved, CgiError rejected) {
                                if (!defer.isPending()) {
                                    return;
                                }
                                if (Promise.State.RESOLVED == state) {
                                    defer.resolve(resolved);
                                } else {
                                    defer.reject(rejected);
                                }
                            }
                        });
                    } catch (Throwable t) {
                        defer.reject(CgiError.makeExcept(-1, "fail internal error"));
                    }
                }
            };
            if (TransformInMainThread.class.isAssignableFrom(instrument)) {
                if (ThreadUtils.isMainThread()) {
                    exec.run();
                } else {
                    ThreadUtils.runOnMainThread(exec);
                }
            } else {
                if (ThreadUtils.isMainThread()) {
                    ThreadUtils.postInBackgroundLooper(exec);
                } else {
                    exec.run();
                }
            }
            return defer;
        }


        /**
         * Reads in the same order writeToParcel writes: base state, context, result, job count,
         * class names. Only these fields cross the parcel, so process and defer stay on the client
         * side. A class name that cannot be loaded is dropped, so jobs may come back shorter than
         * the written count.
         */
        @Override
        public void parseFromParcel(Parcel in) {
            super.parseFromParcel(in);
            context.parseFromParcel(in);
            result = in.readParcelable(CgiError.class.getClassLoader());
            int size = in.readInt();
            for (int i = 0; i < size; ++i) {
                try {
                    jobs.add((Class<? extends Transform>) Class.forName(in.readString()));
                } catch (ClassNotFoundException e) {
                }
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            context.writeToParcel(dest, flags);
            dest.writeParcelable(result, flags);
            dest.writeInt(jobs.size());
            for (Class<? extends Transform> instrument : jobs) {
                dest.writeString(instrument.getName());
            }
        }

        /**
         * Runs in the main process and turns the job outcome into result before callback().
         * Success becomes code 0 with the resolved string. A rejection keeps its CgiError, but an
         * errtype of 0 is raised to 2 and logged.
         */
        @Override
        public void runInMainProcess() {
            scheduleJobs().always(new AlwaysCallback<String, CgiError>() {
                @Override
                public void onAlways(Promise.State state, String resolved, CgiError rejected) {
                    if (rejected == null) {
                        result = CgiError.makeReturn(0, resolved);
                        result.errtype = 2;
                    } else {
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

        /**
         * Settles the promise only if this instance set defer in start() and a result with nonzero
         * errtype is present. errcode 0 resolves with errmsg, or "ok" when errmsg is empty. Any
         * other errcode rejects with the whole CgiError.
         */
        @Override
        public void runInClientProcess() {
            releaseMe();
            if (defer != null && result != null && result.errtype != 0) {
                if (result.errcode == 0) {
                    if (TextUtils.isEmpty(result.errmsg)) {
                        defer.resolve("ok");
                    } else {
                        defer.resolve(result.errmsg);
                    }
                } else {
                    defer.reject(result);
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ComposeTask> CREATOR = new Creator<ComposeTask>() {
            @Override
            public ComposeTask createFromParcel(Parcel source) {
                ComposeTask task = new ComposeTask();
                task.parseFromParcel(source);
                return task;
            }

            @Override
            public ComposeTask[] newArray(int size) {
                return new ComposeTask[size];
            }
        };
    }


}
