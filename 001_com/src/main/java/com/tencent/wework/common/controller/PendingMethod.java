/*
 * Lets a callback object travel inside an Intent or Bundle to code in the same process and come
 * back as the same live instance. Writing to a Parcel stores only the process id and a numeric id,
 * and registers the object in a static weak-reference map under that id. Reading looks the object
 * up again and yields null when the process differs or the object is gone.
 */
package com.tencent.wework.common.controller;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PendingMethod implements Parcelable {
    /**
     * Captured at construction and written into the parcel, so a reader in another process can
     * tell the entry is not its own.
     */
    int pid = android.os.Process.myPid();
    long methodId;
    static long sId = 0;
    /**
     * Holds the objects weakly, so registering one here does not keep it alive. Entries are only
     * added, in writeToParcel.
     */
    static Map<Long, WeakReference<PendingMethod>> runnableMap = new ConcurrentHashMap<>();

    public PendingMethod(){
        methodId = sId++;
    }

    public abstract void call(Object... params);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
        dest.writeLong(methodId);
        // Registration happens on write, so an instance that was never parcelled cannot be found
        // by createFromParcel.
        runnableMap.put(methodId, new WeakReference<>(this));
    }

    public static final Creator<PendingMethod> CREATOR = new Creator<PendingMethod>() {
        @Override
        public PendingMethod createFromParcel(Parcel in) {
            int pid = in.readInt();
            // Different pid: the id means nothing in this process, so null is returned before the
            // id is read.
            if (pid != android.os.Process.myPid()) {
                return null;
            }

            long methodId = in.readLong();
            try {
                // No entry for the id throws, and the catch turns that into null. A collected
                // referent also gives null.
                return runnableMap.get(methodId).get();
            } catch (Throwable throwable) {
                return null;
            }
        }

        @Override
        public PendingMethod[] newArray(int size) {
            return new PendingMethod[size];
        }
    };
}
