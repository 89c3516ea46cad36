// Stand-in for the mini-program runtime's cross-process task. Everything runs in one process here: execAsync runs
// runInMainProcess on a worker, execSync runs it at once, and callback() runs runInClientProcess on the main thread.
package com.tencent.mm.plugin.appbrand.ipc;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class MainProcessTask implements Parcelable {
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();
    private static final Set<MainProcessTask> KEPT = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public abstract void runInMainProcess();

    public void runInClientProcess() {
    }

    public void parseFromParcel(Parcel parcel) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void execAsync() {
        WORKER.execute(this::runInMainProcess);
    }

    public boolean execSync() {
        runInMainProcess();
        return true;
    }

    public void callback() {
        new Handler(Looper.getMainLooper()).post(this::runInClientProcess);
    }

    public void keepMe() {
        KEPT.add(this);
    }

    public void releaseMe() {
        KEPT.remove(this);
    }
}
