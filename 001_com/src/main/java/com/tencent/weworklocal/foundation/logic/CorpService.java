/*
 * Exposes corp circle queries to Java over a native service handle. Each public query first
 * asserts the main thread, then passes the stored handle and its arguments to a matching native
 * method. getService finds the instance through the current profile's service manager. Native
 * events reach one internal bridge object, which relays each event by method name to every
 * listener in mObserverList. addObserver creates and registers that bridge lazily, and
 * removeInernalObserver detaches it.
 */
package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.observer.ICircleCorpServiceObserverObserver;

public class CorpService extends NativeHandleHolder {
    /**
     * Null until the first non-null addObserver, and null again after removeInernalObserver. The
     * field keeps the bridge so the same object can later be handed to nativeRemoveObserver.
     */
    private CircleCorpServiceObserverInternal mObserverInternal = null;
    /**
     * Listeners reached through Notify, which receives the event's method name followed by its
     * arguments in order.
     */
    private WeakObserverList<ICircleCorpServiceObserverObserver> mObserverList =
            new WeakObserverList<ICircleCorpServiceObserverObserver>();

    /**
     * The handle is stored as given, and every native call below passes it back unchanged.
     */
    public CorpService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    /**
     * Walks Application, the profile manager, the current profile and the service manager. Any
     * Throwable along that chain is swallowed, so this returns null and callers must check the
     * result.
     */
    public static CorpService getService() {
        CorpService service = null;
        try {
            service = com.tencent.weworklocal.foundation.logic.Application.getInstance().GetProfileManager()
                    .GetCurrentProfile().getServiceManager().GetCorpService();
        } catch (Throwable ignored) {
        }
        return service;
    }

    public int GetCorpCircleCount() {
        Check.ensureInMainThread();
        return nativeGetCorpCircleCount(mNativeHandle);
    }

    public boolean IsExistInCircle(User user) {
        Check.ensureInMainThread();
        // A null user is answered false in Java and never reaches native.
        if (user == null) {
            return false;
        }
        return nativeIsExistInCircle(mNativeHandle, user);

    }

    /**
     * The department array comes straight from native, with no Java-side filtering.
     */
    public Department[] GetCircleRootDepartmentList() {
        Check.ensureInMainThread();
        return nativeGetCircleRootDepartmentList(mNativeHandle);
    }

    /**
     * The result arrives later through callback from native, not as a return value.
     */
    public void GetCircleDepartmentsForUser(long departmentId, IGetChildDepartmentsCallback callback) {
        Check.ensureInMainThread();
        nativeGetCircleDepartmentsForUser(mNativeHandle, departmentId, callback);
    }

    public void RefreshCircleListAndDepartmentData() {
        Check.ensureInMainThread();
        nativeRefreshCircleListAndDepartmentData(mNativeHandle);
    }

    public void addObserver(ICircleCorpServiceObserverObserver observer) {
        Check.ensureInMainThread();
        if (observer == null) {
            return;
        }

        // Only one internal observer is registered with native at a time, created by a non-null
        // addObserver while none is. Later observers only join mObserverList, which receives
        // every native event from that single bridge.
        if (mObserverInternal == null) {
            mObserverInternal = new CircleCorpServiceObserverInternal() {

                @Override
                public void OnCircleDataSyncFinished(long circleId, boolean isChanged) {
                    // The string names the interface method, so it must match the event exactly
                    // for Notify to reach listeners.
                    mObserverList.Notify("OnCircleDataSyncFinished", circleId, isChanged);
                }

                @Override
                public void OnCircleRootDepartmentListChanged() {
                    mObserverList.Notify("OnCircleRootDepartmentListChanged");
                }

                @Override
                public void OnCircleUserInfoListChanged() {
                    mObserverList.Notify("OnCircleUserInfoListChanged");
                }
            };
            // This runs once per bridge, so native holds at most one observer from this instance
            // at a time.
            nativeAddObserver(mNativeHandle, mObserverInternal);
        }
        // Listeners are added even when the bridge already existed, so all of them share its
        // events.
        mObserverList.addObserver(observer);
    }

    /**
     * This unregisters only the shared native bridge. Entries in mObserverList stay, and
     * mObserverInternal is cleared, so a later addObserver registers a new bridge with native.
     */
    public void removeInernalObserver() {
        if (mObserverInternal != null) {
            nativeRemoveObserver(mNativeHandle, mObserverInternal);
            mObserverInternal = null;
        }
    }

    public void removeObserver(ICircleCorpServiceObserverObserver observer) {
        Check.ensureInMainThread();
        if (observer == null) {
            return;
        }
        // This removes only the listener. The native bridge stays registered even when the list
        // becomes empty.
        mObserverList.removeObserver(observer);
    }

    /**
     * Inner non-static class, so the subclass built in addObserver can reach the enclosing
     * mObserverList. Its empty bodies give that subclass a concrete base.
     */
    abstract class CircleCorpServiceObserverInternal extends NativeHandleHolder implements
            ICircleCorpServiceObserverObserver {

        @Override
        public void OnCircleDataSyncFinished(long circleId, boolean isChanged) {
        }

        @Override
        public void OnCircleRootDepartmentListChanged() {
        }

        @Override
        public void OnCircleUserInfoListChanged() {
        }
    }

    /**
     * Native entry points. Each takes the service handle as its first argument.
     */
    private native void nativeAddObserver(long nativeHandle, CircleCorpServiceObserverInternal observer);

    private native void nativeRemoveObserver(long nativeHandle, CircleCorpServiceObserverInternal observer);

    private native int nativeGetCorpCircleCount(long nativeHandle);

    private native boolean nativeIsExistInCircle(long nativeHandle, User user);

    private native Department[] nativeGetCircleRootDepartmentList(long nativeHandle);

    private native void nativeGetCircleDepartmentsForUser(long nativeHandle, long departmentId,
                                                         IGetChildDepartmentsCallback callback);

    private native void nativeRefreshCircleListAndDepartmentData(long nativeHandle);
}
