package com.tencent.wework.foundation.common.base

/**
 * Shows of dialogs or windows of one kind are reported here, and the registered lifecycle
 * callbacks hear each show and dismiss.
 */
interface IDialogOrWindowManager<T> {
    fun onShow(dialog: T?)

    fun onDismiss(dialog: T?)

    fun registerLifeCycle(lifeCycle: IWwDialogOrWindowLifeCycle<T>)

    fun unRegisterLifeCycle(lifeCycle: IWwDialogOrWindowLifeCycle<T>)
}

/** Told when a dialog or window of the managed kind is shown or dismissed. */
interface IWwDialogOrWindowLifeCycle<T> {
    fun onShow(dialog: T)

    fun onDismiss(dialog: T)
}
