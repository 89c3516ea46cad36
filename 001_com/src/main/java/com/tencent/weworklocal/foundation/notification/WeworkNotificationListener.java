package com.tencent.weworklocal.foundation.notification;

import android.util.SparseArray;

import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.common.WeakObserverList;

/**
 * Routes native notifications to weakly held observers, grouped by notification type.
 */
public class WeworkNotificationListener extends NativeHandleHolder {
    public WeworkNotificationListener() {
        mNativeHandle = nativeNewNotificationListener();
    }

    private native long nativeNewNotificationListener();

    private native void nativeRemoveObserver(int nobservType);
    private native void nativeAddObserver(int nobservType);

    private SparseArray<WeakObserverList<INotificationObserver>> mTypedObservers = new SparseArray<WeakObserverList<INotificationObserver>>();
    private WeakObserverList<INotificationObserver> mObservers = new WeakObserverList<INotificationObserver>();

    public void addObserver(int notifyType, INotificationObserver observer) {
        // types 13 and 14 are not observed
        switch (notifyType) {
            case 13:
            case 14:
                return;
        }

        // A type is registered natively only once, when its list is first created. removeObserver
        // never unregisters it or drops the list, so the type stays registered until finalize.
        if (mTypedObservers.get(notifyType) == null) {
            mTypedObservers.put(notifyType, new WeakObserverList<INotificationObserver>());

            nativeAddObserver(notifyType);
        }
        mTypedObservers.get(notifyType).addObserver(observer);
    }

    public void removeObserver(int notifyType, INotificationObserver observer) {
        if (mTypedObservers.get(notifyType) != null) {
            mTypedObservers.get(notifyType).removeObserver(observer);
        }
    }

    private void onObserve(int notifyType, NotificationInfo info) {
        // Notifications for types without a list are dropped.
        WeakObserverList<INotificationObserver> observers = mTypedObservers.get(notifyType);
        if (observers != null) {
            observers.Notify("onObserve", notifyType, info);
        }
    }

    @Override
    protected void finalize() {
        if (mNativeHandle != 0) {
            // Teardown is posted to the main thread. The runnable captures this object, which
            // keeps it reachable until the runnable has run.
            ThreadUtils.runOnMainThreadAtTime(new Runnable() {
                @Override
                public void run() {
                    final int size = mTypedObservers.size();
                    for (int i = 0; i < size; ++i) {
                        final int key = mTypedObservers.keyAt(i);

                        // Every type registered through addObserver is unregistered before the
                        // handle is freed.
                        nativeRemoveObserver(key);
                    }
                    Free(14);
                    // Zeroing the handle makes the nonzero guard skip any later teardown.
                    mNativeHandle = 0;
                }
            });
        }
    }
}
