/*
 * Keeps a list of lifecycle callbacks and forwards show and dismiss events for a non-null dialog
 * or window to each of them, in registration order.
 */
package com.tencent.wework.foundation.common.base

abstract class AbsDialogOrWindowManager<T> : IDialogOrWindowManager<T> {
    private val lifeCycleList = ArrayList<IWwDialogOrWindowLifeCycle<T>>()

    override fun onShow(dialog: T?) {
        if (dialog == null) {
            return
        }

        // A copy is iterated, so a callback may register or unregister during dispatch; the change
        // applies from the next event.
        for (callback in ArrayList(lifeCycleList)) {
            callback?.onShow(dialog)
        }
    }

    override fun onDismiss(dialog: T?) {
        if (dialog == null) {
            return
        }

        for (callback in ArrayList(lifeCycleList)) {
            callback?.onDismiss(dialog)
        }
    }

    /**
     * Duplicates are kept, so a callback added twice is called twice.
     */
    override fun registerLifeCycle(lifeCycle: IWwDialogOrWindowLifeCycle<T>) {
        lifeCycleList.add(lifeCycle)
    }

    override fun unRegisterLifeCycle(lifeCycle: IWwDialogOrWindowLifeCycle<T>) {
        lifeCycleList.remove(lifeCycle)
    }
}
