/*
 * Wraps a native corp-group service handle: it reads the cached group root list, checks a user's
 * membership, starts a sync, and relays native change notifications to Java observers.
 * Notifications flow from native code into one internal bridge object, which forwards each
 * OnCorpGroupRootListChanged to every entry in mObserverList. addObserver registers the bridge
 * lazily and removeInernalObserver detaches it, after which the next addObserver registers a fresh
 * one.
 */
package com.tencent.wework.foundation.logic;

import com.tencent.wework.foundation.common.Check;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.common.WeakObserverList;
import com.tencent.wework.foundation.model.Department;
import com.tencent.wework.foundation.model.User;
import com.tencent.wework.foundation.observer.IGroupCorpServiceObserverObserver;

public class CorpGroupService extends NativeHandleHolder {
    /**
     * There is no main-thread check here; the array comes straight from native code.
     */
    public Department[]  GetCachedGroupRootList() {
        return nativeGetCachedGroupRootList(mNativeHandle);
    }

    public boolean IsExistInGroup(User user) {
        Check.ensureInMainThread();

        // A null user short-circuits to false after the main-thread check, without reaching native
        // code.
        if (user == null) {
            return false;
        }
        return nativeIsExistInGroup(mNativeHandle, user);
    }

    private WeakObserverList<IGroupCorpServiceObserverObserver> mObserverList = new WeakObserverList<IGroupCorpServiceObserverObserver>();

    public CorpGroupService(long handle) {
        mNativeHandle = handle;
    }

    /**
     * Any Throwable thrown while walking from Application to the current profile's service manager
     * is swallowed and null is returned instead, so callers must null-check the result.
     */
    public static CorpGroupService getService() {
        CorpGroupService rtn = null;
        try {
            rtn = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetCorpGroupService();
        } catch (Throwable t) {
        }

        return rtn;
    }

    public void SyncCorpGroupList() {
        nativeSyncCorpGroupList(mNativeHandle);
    }

    public void addObserver(IGroupCorpServiceObserverObserver observer) {
        Check.ensureInMainThread();

        if (observer == null) {
            return;
        }

        // Only one internal bridge is registered with native code at a time, created by the
        // first non-null observer while none is. Later observers only join mObserverList, and
        // each native change notification fans out to the whole list.
        if (mObserverInternal == null) {
            mObserverInternal = new CorpGroupServiceObserverImplInternal() {
                @Override
                public void OnCorpGroupRootListChanged() {
                    mObserverList.Notify("OnCorpGroupRootListChanged");
                }
            };
            nativeAddObserver(mNativeHandle, mObserverInternal);
        }

        mObserverList.addObserver(observer);
    }

    /**
     * Only drops the observer from the list; the native bridge stays registered even when the list
     * becomes empty, until removeInernalObserver is called.
     */
    public void removeObserver(IGroupCorpServiceObserverObserver observer) {
        Check.ensureInMainThread();

        if (observer == null) {
            return;
        }

        mObserverList.removeObserver(observer);
    }

    /**
     * Inner (non-static) class, so its anonymous subclass in addObserver can reach mObserverList;
     * that subclass replaces the empty default body.
     */
    abstract class CorpGroupServiceObserverImplInternal extends NativeHandleHolder implements IGroupCorpServiceObserverObserver{
        public void OnCorpGroupRootListChanged() {

        }
    }

    private CorpGroupServiceObserverImplInternal mObserverInternal = null;

    /**
     * Has no main-thread check. Clearing the field makes a second call a no-op and lets the next
     * addObserver register a new bridge; observers already in mObserverList stay and will receive
     * that bridge's notifications.
     */
    public void removeInernalObserver() {
        if(mObserverInternal != null) {
            nativeRemoveObserver(mNativeHandle, mObserverInternal);
            mObserverInternal = null;
        }
    }


    private native void  nativeSyncCorpGroupList(long handle);

    private native void  nativeAddObserver(long handle, CorpGroupServiceObserverImplInternal observer);

    private native void  nativeRemoveObserver(long handle, CorpGroupServiceObserverImplInternal observer);

    private native Department[]  nativeGetCachedGroupRootList(long handle);

    private native boolean  nativeIsExistInGroup(long handle, User user);
}
