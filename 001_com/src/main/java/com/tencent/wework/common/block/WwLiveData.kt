/*
 * Holds one value and a list of observers. Both setters store the value at once and then notify
 * every observer through ThreadUtils, passing the value that is current when the notification
 * runs.
 */
package com.tencent.wework.common.block

import androidx.annotation.MainThread
import androidx.lifecycle.Observer
import com.tencent.wework.common.utils.ThreadUtils

/**
 * 自定义实现类似安卓jetpack LiveData，但是仅通过订阅者模式来实现
 */
class WwLiveData<T> {

    private var value: T? = null

    private val observerList: ArrayList<Observer<T>> = ArrayList()

    fun getValue(): T? = value

    fun postValue(value: T) {
        this.value = value
        // If the notification runs later, a newer setValue or postValue can replace the value
        // first, so observers can receive the latest value twice.
        ThreadUtils.postOnMainThread {
            notifyValueChange()
        }
    }

    fun setValue(value: T) {
        this.value = value
        ThreadUtils.runOnMainThread { notifyValueChange() }
    }

    private fun notifyValueChange() {
        for (observer in observerList) {
            observer.onChanged(value)
        }
    }

    /**
     * 添加观察者
     */
    @MainThread
    fun observe(observer: Observer<T>) {
        observerList.add(observer)
    }

    /**
     * 清理工作
     */
    protected fun clear() {
        observerList?.clear()
    }

}
