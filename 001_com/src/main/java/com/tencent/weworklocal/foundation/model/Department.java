/*
 * Wraps a native department handle held in mNativeHandle and exposes its data as a
 * WwDepartment.Department message. getInfo parses bytes from nativeGetInfo and caches them; the
 * cache is rebuilt after the volatile mInfoChanged flag is raised. Callers register with
 * AddObserver, and the first registration also registers one internal observer with native code.
 * That internal observer raises the flag and forwards each callback by method name to the external
 * list. Parceling writes a native copy of the handle, which the receiving constructor adopts.
 * finalize posts cleanup to the main thread, which detaches the internal observer and frees both
 * handles.
 */
package com.tencent.weworklocal.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.model.pb.WwDepartment;
import com.tencent.weworklocal.foundation.observer.IDepartmentObserver;

public class Department extends NativeHandleHolder implements Parcelable {

    public static final Parcelable.Creator<Department> CREATOR = new Creator<Department>() {

        @Override
        public Department createFromParcel(Parcel source) {
            return new Department(source);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }

    };
    /**
     * Cached parse of the native info; it is read and written under this object's lock in getInfo.
     */
    private WwDepartment.Department mInfo = null;
    /**
     * Not read or written anywhere in this class.
     */
    public String mParentChainName = null;
    /**
     * Starts true, so the first getInfo call reads from native; the observer callbacks set it
     * again to invalidate the cache.
     */
    private volatile boolean mInfoChanged = true;
    private DepartmentObserverInternal mInternalObserver = null;
    private WeakObserverList<IDepartmentObserver> mOutObservers = new WeakObserverList<IDepartmentObserver>();
    /**
     * One-slot static hand-off between setCacheDepartment and getCacheDepartment, shared by all
     * instances.
     */
    private static Department mDepartment;

    /**
     * Adopts the copied handle written by writeToParcel, so this instance owns a separate handle.
     */
    private Department(Parcel in) {
        long handle = in.readLong();
        WwLog.w("AnrWork", "Department Parcel handle =", handle);
        init(handle);
    }

    private Department(long handle) {
        init(handle);
    }

    public String toString() {
        return "Department[name: " + this.getInfo().name + ", remoteId: " + this.getInfo().remoteId + "]";
    }

    public static void setCacheDepartment(Department department) {
        mDepartment = department;
    }

    /**
     * Reads and clears the slot, so a second call without a new set returns null.
     */
    public static Department getCacheDepartment() {
        Department department = mDepartment;
        mDepartment = null;
        return department;
    }

    /**
     * Two instances with different handles count as equal when their remote ids match; each side
     * may trigger a native read through getInfo.
     */
    public boolean equals(Object o) {
        if (o instanceof Department) {
            Department to = (Department)o;
            return to.getInfo().remoteId == this.getInfo().remoteId;
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Hashes the decimal text of remoteId, so departments that are equal by remoteId also hash
        // equal.
        return String.format("%d", Long.valueOf(this.getInfo().remoteId)).hashCode();
    }

    private void init(long handle) {
        // A zero handle is only logged with a stack trace, and it is still stored.
        if (handle == 0L) {
            WwLog.e("Model", "handle = 0");
            WwLog.printStackTrace("invalid handle", "");
        }

        this.mNativeHandle = handle;
    }

    protected void finalize() {
        if (this.mNativeHandle != 0L) {
            // Cleanup runs later on the main thread, not on the finalizer thread.
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The internal observer is detached from the native object and freed before
                    // the department's own handle is freed.
                    if (Department.this.mInternalObserver != null) {
                        Department.this.nativeRemoveObserver(Department.this.mNativeHandle,
                                Department.this.mInternalObserver);
                        Department.this.mInternalObserver.Free(8);
                        Department.this.mInternalObserver = null;
                    }

                    Department.this.Free(4);
                    Department.this.mNativeHandle = 0L;
                }
            });
        }
    }

    /**
     * Marks the cache stale and then reloads it at once on the calling thread.
     */
    public void forceRefreshInfo() {
        this.mInfoChanged = true;
        this.getInfo();
    }

    public WwDepartment.Department getInfo() {
        // Double-checked locking: the volatile read skips the lock when the cache is fresh, and
        // the second check stops two threads from both reloading.
        if (this.mInfoChanged) {
            synchronized (this) {
                if (this.mInfoChanged) {
                    this.mInfo = this.requestInfo();
                    this.mInfoChanged = false;
                }
            }
        }

        return this.mInfo;
    }

    public long getRemoteId() {
        WwDepartment.Department info = this.getInfo();
        return info != null ? info.remoteId : 0L;
    }

    public String getName() {
        WwDepartment.Department info = this.getInfo();
        return info != null ? info.name : "";
    }

    /**
     * Joins names with " / ", so departments named A and B give "A / B", and an empty array gives
     * "".
     */
    public static String buildPath(Department[] departments) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < departments.length; i++) {
            if (i > 0) {
                str.append(" / ");
            }
            str.append(departments[i].getInfo().name);
        }
        return str.toString();
    }

    protected WwDepartment.Department requestInfo() {
        try {
            return WwDepartment.Department.parseFrom(this.nativeGetInfo());
        } catch (Throwable e) {
            WwLog.e("Department", e.getMessage());
            WwDepartment.Department department = new WwDepartment.Department();
            department.parentDepartmentRemoteId = -1L;
            return department;
        }
    }

    /**
     * Adding and removing both lock mOutObservers, so updateInternalObserver is not run by two
     * threads at once.
     */
    public void AddObserver(IDepartmentObserver observer) {
        synchronized(this.mOutObservers) {
            this.mOutObservers.addObserver(observer);
            this.updateInternalObserver();
        }
    }

    public void RemoveObserver(IDepartmentObserver observer) {
        synchronized(this.mOutObservers) {
            this.mOutObservers.removeObserver(observer);
            this.updateInternalObserver();
        }
    }

    public int getChildDepartmentsCount() {
        return this.nativeGetChildDepartmentsCount();
    }

    private void updateInternalObserver() {
        // The internal observer is created only once, when the list first becomes non-empty;
        // removing the last external observer leaves it registered until finalize.
        if (!this.mOutObservers.isEmpty() && this.mInternalObserver == null) {
            this.mInternalObserver = new Department.DepartmentObserverInternal() {
                public void onPropertyChanged(final Department department) {
                    synchronized (Department.this) {
                        Department.this.mInfoChanged = true;
                    }
                    Department.this.mOutObservers.Notify("onPropertyChanged", new Object[] { department });
                }

                public void onMembersChanged(User[] members) {
                    synchronized (Department.this) {
                        Department.this.mInfoChanged = true;
                    }
                    // A null member array is replaced by an empty one, so subscribers always
                    // receive an array.
                    if (members == null) {
                        members = new User[0];
                    }

                    User[] finalMembers = members;
                    Department.this.mOutObservers.Notify("onMembersChanged", new Object[] { finalMembers });
                }

                public void onChildsDepartmentChanged(long[] childs) {
                    synchronized (Department.this) {
                        Department.this.mInfoChanged = true;
                    }
                    Department.this.mOutObservers.Notify("onChildsDepartmentChanged", new Object[] { childs });
                }
            };
            this.nativeAddObserver(this.mNativeHandle, this.mInternalObserver);
        }

    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flag) {
        // Writes a native copy rather than this handle, so the parcel's reader and this object
        // each free their own handle.
        long handle = this.nativeCopy(this.mNativeHandle);
        dest.writeLong(handle);
    }

    private native byte[] nativeGetInfo();

    private native int nativeGetChildDepartmentsCount();

    private native void nativeAddObserver(long handle, DepartmentObserverInternal observer);

    private native void nativeRemoveObserver(long handle, DepartmentObserverInternal observer);

    private native long nativeCopy(long handle);

    abstract class DepartmentObserverInternal extends NativeHandleHolder implements IDepartmentObserver {
        private DepartmentObserverInternal() {
        }
    }
}
