/*
 * Declares the observer type for storage change events, with a marker string named for running on
 * the main thread.
 */
package com.tencent.mm.sdk.storage.observer

import com.tencent.mm.sdk.observer.ILifecycleObserver

/**
 * 订阅的数据变化监听
 */
interface IStorageObserver<T> : ILifecycleObserver<StorageObserverEvent<T>> {
    companion object {
        /**
         * 标识需要运行在主线程
         */
        const val MainThread = "%MainThread%"
    }
}
