/*
 * Wraps a native department handle, keeping its protobuf info cached on the Java side, reading
 * counts straight from native, and forwarding change notifications to weakly held observers.
 * getInfo re-reads the serialized info from native whenever mInfoChanged is set: at first use,
 * after forceRefreshInfo, or after any callback to the internal observer. The first AddObserver
 * registers a single internal observer with native. finalize posts a main-thread task that
 * unregisters that observer and then frees the handle. Parceling ships only the number of a copied
 * native handle, and a static slot hands one object to a single getCacheDepartment caller.
 */
package com.tencent.wework.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.common.WeakObserverList;
import com.tencent.wework.foundation.model.pb.WwDepartment;
import com.tencent.wework.foundation.observer.IDepartmentObserver;

public class Department extends NativeHandleHolder implements Parcelable {
    // cached object, handed over once through getCacheDepartment
    private static Department mDepartment;

    // cached info, guarded by this
    private WwDepartment.Department mInfo = null;
    public String mParentChainName = null;
    /**
     * Starts true so the first getInfo call fetches from native instead of returning the null
     * mInfo.
     */
    private boolean mInfoChanged = true;

    /**
     * Created lazily by updateInternalObserver, so there is at most one per department; it is
     * released and cleared only in finalize.
     */
    private DepartmentObserverInternal mInternalObserver = null;
    private WeakObserverList<IDepartmentObserver> mOutObservers = new WeakObserverList<IDepartmentObserver>();

    private Department(long handle) {
        init(handle);
    }

    @Override
    public String toString() {
        // Goes through getInfo, so printing a department can trigger a native read when the cache
        // is stale.
        return "Department remoteId: " + getInfo().remoteId;
    }

    public static void setCacheDepartment(Department dep) {
        mDepartment = dep;
    }

    /**
     * Reading also clears the slot, so a second call returns null until setCacheDepartment stores
     * another object.
     */
    public static Department getCacheDepartment() {
        Department dep = mDepartment;
        mDepartment = null;
        return dep;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Department) {
            return ((Department)o).getInfo().remoteId == getInfo().remoteId;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the decimal text of the same remoteId that equals compares, so equal departments
        // always share a hash code.
        return String.format("%d", getInfo().remoteId).hashCode();
    }

    private void init(long handle) {
        // A zero handle is only logged with a stack trace; it is still stored and no exception is
        // raised.
        if(handle == 0) {
            Log.e("Model", "handle = 0");
            Log.printStackTrace("invalid handle", "");
        }
        mNativeHandle = handle;
    }

    @Override
    protected void finalize() {
        if (mNativeHandle != 0) {
            ThreadUtils.runOnMainThreadAtTime(new Runnable() {
                @Override
                public void run() {
                    synchronized (Department.this) {
                        if (mInternalObserver != null) {
                            nativeRemoveObserver(mNativeHandle, mInternalObserver);
                            mInternalObserver.Free(8);
                            mInternalObserver = null;
                        }
                    }
                    Free(4);
                    mNativeHandle = 0;
                }
            });
        }
    }

    public void forceRefreshInfo() {
        synchronized(this) {
            mInfoChanged = true;
        }
        // The flag is set under the lock and then getInfo re-reads at once, so the cache is fresh
        // when this returns.
        getInfo();
    }

    public WwDepartment.Department getInfo() {
        // The whole check-and-fetch holds the lock, so concurrent callers trigger only one native
        // read per change.
        synchronized (this) {
            if (mInfoChanged) {
                mInfo = requestInfo();
                mInfoChanged = false;
            }
            return mInfo;
        }
    }

    /**
     * Updates the cache under the lock, then pushes the serialized bytes to native outside it.
     * mInfoChanged is left alone, so a pending refresh can still replace this value with native
     * data.
     */
    public void setInfo(WwDepartment.Department info) {
        synchronized (this) {
            mInfo = info;
        }
        byte[] serializedInfo = MessageNano.toByteArray(info);
        nativeSetInfo(mNativeHandle, serializedInfo);
    }

    protected WwDepartment.Department requestInfo() {
        WwDepartment.Department info = null;
        try {
            byte[] infoData = nativeGetInfo(mNativeHandle);
            info = WwDepartment.Department.parseFrom(infoData);
        } catch (Throwable e) {
            Log.e("Department", e.getMessage());
            info = new WwDepartment.Department();
            info.parentDepartmentRemoteId = -1;
        }

        return info;
    }

    /**
     * True when circleId is positive, or when extras is present and its groupId is positive. For
     * example, circleId 0 with extras.groupId 5 gives true.
     */
    public boolean isCircleOrGroupDepartment() {
        if (getInfo() != null) {
            if (getInfo().circleId > 0) {
                return true;
            } else if (getInfo().extras != null &&
                    getInfo().extras.groupId > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the department names with " / ". For example, names A, B and C give "A / B / C", and
     * an empty array gives "".
     */
    public static String buildPath(Department[] deps) {
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < deps.length; ++i) {
            if(i > 0) {
                sb.append(" / ");
            }
            sb.append(deps[i].getInfo().name);
        }

        return sb.toString();
    }

    /**
     * The private constructor means the only subclasses are anonymous ones created inside
     * Department.
     */
    abstract class DepartmentObserverInternal extends NativeHandleHolder implements IDepartmentObserver {
        private DepartmentObserverInternal() {
        }
    }

    /**
     * Both observer methods hold the lock while they change the list, and the first observer added
     * causes native registration.
     */
    public void AddObserver(IDepartmentObserver observer) {
        synchronized (this) {
            mOutObservers.addObserver(observer);
            updateInternalObserver();
        }
    }

    public void RemoveObserver(IDepartmentObserver observer) {
        synchronized (this) {
            // Removing the last observer leaves the internal observer registered, because
            // updateInternalObserver returns early once one exists.
            mOutObservers.removeObserver(observer);
            updateInternalObserver();
        }
    }

    /**
     * These counts come straight from native on every call and do not use the cached info.
     */
    public int getChildDepartmentsCount() {
        return nativeGetChildDepartmentsCount(mNativeHandle);
    }

    public long getRemoteId(){
        return nativeGetRemoteId(mNativeHandle);
    }

    public long getTencentPartnerUserCount(){
        return nativeGetTencentPartnerUserCount(mNativeHandle);
    }

    public long getTotalUserCount() {
        return nativeGetTotalUserCount(mNativeHandle);
    }

    private void updateInternalObserver() {
        // Does nothing when there are no outside observers or when one internal observer is
        // already registered. Both callers hold the lock.
        if (mOutObservers.isEmpty() || mInternalObserver != null) {
            return;
        }

        mInternalObserver = new DepartmentObserverInternal() {
            @Override
            public void onPropertyChanged(Department dep) {
                synchronized (Department.this) {
                    // The info is marked stale before observers are notified, so an observer that
                    // calls getInfo sees refreshed data.
                    mInfoChanged = true;
                    mOutObservers.Notify("onPropertyChanged", dep);
                }
            }

            @Override
            public void onMembersChanged(User[] users) {
                synchronized (Department.this) {
                    mInfoChanged = true;
                    if (users == null) {
                        // A null from native becomes an empty array, so observers always receive
                        // an array.
                        users = new User[0];
                    }
                    // Wrapping the array in Object[] passes it to the varargs Notify as one
                    // argument rather than spreading its elements.
                    mOutObservers.Notify("onMembersChanged", new Object[]{users});
                }
            }

            @Override
            public void onChildsDepartmentChanged(long[] deps) {
                synchronized (Department.this) {
                    mInfoChanged = true;
                    mOutObservers.Notify("onChildsDepartmentChanged", new Object[]{deps});
                }
            }
        };

        nativeAddObserver(mNativeHandle, mInternalObserver);
    }

    private native void nativeAddObserver(long nativeHandle, DepartmentObserverInternal observer);
    private native void nativeRemoveObserver(long nativeHandle, DepartmentObserverInternal observer);
    private native long nativeCopy(long handle);
    private native long nativeGetRemoteId(long nativeHandle);
    private native byte[] nativeGetInfo(long nativeHandle);
    private native void nativeSetInfo(long nativeHandle, byte[] uData);
    private native int nativeGetChildDepartmentsCount(long nativeHandle);
    private native long nativeGetTotalUserCount(long nativeHandle);
    private native long nativeGetTencentPartnerUserCount(long nativeHandle);

    public static Department NewObject() {
        // Delegates to the inherited NewObject with type code 4 and casts the result.
        return (Department)NewObject(4);
    }

    private Department(Parcel in) {
        // Reads the handle that writeToParcel wrote, which is a copy owned by this new object.
        long handle = in.readLong();
        Log.w("AnrWork", "Department Parcel handle =", handle);
        init(handle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a copy of the handle, so the sender and the receiver each free their own handle
        // in finalize.
        long h = nativeCopy(mNativeHandle);
        dest.writeLong(h);
    }

    // creator used by Parcelable
    public static final Parcelable.Creator<Department> CREATOR = new Parcelable.Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };
}
