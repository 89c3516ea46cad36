/*
 * Wraps a native announcement service reached through a handle. The public query methods check the
 * main thread, then pass the handle to native calls, and results come back through the callbacks
 * given or through observers. Listeners added with AddObserver are kept in mOutObservers. One
 * internal observer is registered with native code while that list is non-empty, and it relays
 * each native event to every listener by method name. reinstallObserver and removeInernalObserver
 * re-register or detach that internal observer without touching the listener list.
 */
package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.callback.IGetAnnouncementDetailCallback;
import com.tencent.weworklocal.foundation.callback.IGetAnnouncementListCallback;
import com.tencent.weworklocal.foundation.callback.ISendAnnouncementCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.model.Announcement;
import com.tencent.weworklocal.foundation.observer.IAnnouncementServiceObserver;

public class AnnouncementService extends NativeHandleHolder {

    // 内部观察者对象
    private AnnouncementServiceObserverInternal mInternalObserver = null;
    // 外部观察者回调
    private WeakObserverList<IAnnouncementServiceObserver> mOutObservers = new WeakObserverList<>();

    /**
     * A zero handle fails Check.checkTrue. finalize treats 0 as already released, so a live
     * service must start non-zero.
     */
    protected AnnouncementService(long nativeHandle) {
        Check.checkTrue(nativeHandle != 0, "");
        mNativeHandle = nativeHandle;
    }

    @Override
    protected void finalize() {
        // Zeroing the handle at the end makes a second run skip this block.
        if (mNativeHandle != 0) {
            if (mInternalObserver != null) {
                mInternalObserver.Free(19);
                mInternalObserver = null;
            }

            mNativeHandle = 0;
        }
    }

    // 同步公告
    public void Sync(boolean full) {
        // Like the other public query methods, this runs the main-thread check before making the
        // native call.
        Check.ensureInMainThread();
        nativeSync(mNativeHandle, full);

    }

    // 获取公告列表
    public void GetAnnouncementList(IGetAnnouncementListCallback callback) {
        Check.ensureInMainThread();
        // The result is delivered to callback instead of being returned.
        nativeGetAnnouncementList(mNativeHandle, callback);
    }

    // 获取最新公告
    public void GetFreshAnnouncement() {
        Check.ensureInMainThread();

        nativeGetFreshAnnouncement(mNativeHandle);
    }

    // 获取更早之前的公告列表
    public void GetHistoryAnnouncement(Announcement announcement) {
        Check.ensureInMainThread();

        nativeGetHistoryAnnouncement(mNativeHandle, announcement);
    }


    abstract class AnnouncementServiceObserverInternal extends NativeHandleHolder implements IAnnouncementServiceObserver {
        /**
         * The private constructor means only code inside this class, namely newInternalObserver,
         * can create subclasses.
         */
        private AnnouncementServiceObserverInternal() {
        }
    }

    public void AddObserver(IAnnouncementServiceObserver observer) {
        Check.ensureInMainThread();

        // The list change and the internal-observer update happen under the same monitor that
        // RemoveObserver uses, so the two stay consistent.
        synchronized (mOutObservers) {
            mOutObservers.addObserver(observer);
            updateInternalObserver();
        }
    }

    public void RemoveObserver(IAnnouncementServiceObserver observer) {
        Check.ensureInMainThread();

        synchronized (mOutObservers) {
            mOutObservers.removeObserver(observer);
            updateInternalObserver();
        }
    }


    // 根据外部观察者数量更新内部观察者实际观察的数据
    private void updateInternalObserver() {
        // The first listener creates and registers the internal observer. Later listeners change
        // nothing on the native side. Removing the last one unregisters it, frees it and clears
        // the field.
        if (!mOutObservers.isEmpty()) {
            if (mInternalObserver == null) {
                mInternalObserver = newInternalObserver();
                nativeAddObserver(mNativeHandle, mInternalObserver);
            }
        } else if (mInternalObserver != null) {
            nativeRemoveObserver(mNativeHandle, mInternalObserver);
            mInternalObserver.Free(19);
            mInternalObserver = null;
        }
    }


    /**
     * Registers again even when the observer already exists, and does so whatever the listener
     * count is.
     */
    protected void reinstallObserver() {
        if (mInternalObserver == null) {
            mInternalObserver = newInternalObserver();
        }
        nativeAddObserver(mNativeHandle, mInternalObserver);
    }

    /**
     * Unregisters from native code but keeps the object. reinstallObserver can register it again,
     * while updateInternalObserver will not, because the field stays non-null.
     */
    public void removeInernalObserver() {
        if (mInternalObserver != null) {
            nativeRemoveObserver(mNativeHandle, mInternalObserver);
        }
    }


    private AnnouncementServiceObserverInternal newInternalObserver() {
        return new AnnouncementServiceObserverInternal() {
            @Override
            public void onAddAnnouncements(Announcement[] announcements) {
                // The array is wrapped in a new Object[] so it reaches listeners as one argument
                // rather than being spread as varargs.
                mOutObservers.Notify("onAddAnnouncements", new Object[]{announcements});
            }

            @Override
            public void onDeleteAnnouncements(Announcement[] announcements) {
                mOutObservers.Notify("onDeleteAnnouncements", new Object[]{announcements});
            }

            @Override
            public void onUpdateAnnouncements(Announcement[] announcements) {
                mOutObservers.Notify("onUpdateAnnouncements", new Object[]{announcements});
            }

            @Override
            public void onNotifySyncStateChanged(boolean isFinish) {
                // The boolean is passed directly and autoboxed as the single argument.
                mOutObservers.Notify("onNotifySyncStateChanged", isFinish);
            }
        };
    }

    /**
     * Every native method takes the handle explicitly as its first argument instead of reading the
     * field.
     */
    private native void nativeSync(long nativeHandle, boolean full);

    private native void nativeAddObserver(long nativeHandle, AnnouncementServiceObserverInternal observer);

    private native void nativeRemoveObserver(long nativeHandle, AnnouncementServiceObserverInternal observer);

    private native void nativeGetAnnouncementList(long nativeHandle, IGetAnnouncementListCallback callback);

    private native void nativeGetFreshAnnouncement(long nativeHandle);

    private native void nativeGetHistoryAnnouncement(long nativeHandle, Announcement currAnnoounce);

    private native void nativeSaveDraftAnnouncement(long nativeHandle, Announcement announcement);

    private native void nativeDeleteDraftAnnouncement(long nativeHandle, Announcement announcement);

    private native void nativeSendAnnouncement(long nativeHandle, Announcement announcement, ISendAnnouncementCallback callback);

    private native void nativeGetAnnouncementDetails(long nativeHandle, String id, IGetAnnouncementDetailCallback callback);

    private native void nativeGetLocalDraftAnnouncementList(long nativeHandle, IGetAnnouncementListCallback callback);

    private native Announcement nativeGetComposeAnnouncement(long nativeHandle);

    private native byte[] nativeGetComposeAnnounceAttachment(long nativeHandle);

}
