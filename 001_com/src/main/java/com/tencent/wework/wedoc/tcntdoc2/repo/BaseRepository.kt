/*
 * Adds Rx subscription tracking and shared error reporting to EasyRepository. Subclasses register
 * each Disposable with add so that destroy can clear them together, and send failures through
 * processError, which logs them and passes a code and message to the caller's callback.
 */
package com.tencent.wework.wedoc.tcntdoc2.repo

import com.veltevio.wxwork.R
import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.weworklocal.foundation.common.ServiceException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseRepository<REQUEST : Any?, DATA : Any?> : EasyRepository<REQUEST, DATA>() {
    /**
     * Created lazily on the first add, so it stays null, and destroy does nothing, until a
     * subscription is registered.
     */
    var compositeDisposable: CompositeDisposable? = null

    companion object {
        private const val TAG: String = "WeDocBaseRepository"
    }

    fun add(disposable: Disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable!!.add(disposable)
    }

    open fun destroy() {
        // clear disposes every tracked subscription but keeps the container, so add still works
        // after destroy.
        compositeDisposable?.clear()
    }

    /**
     * A ServiceException passes its own code and message through; any other throwable is reported
     * as code 0 with the generic failure string.
     */
    protected fun processError(th: Throwable, errorCallback: (Int, Any?) -> Unit) {
        if (th is ServiceException) {
            Log.w(TAG, "loadDataError: code=${th.code}, msg=${th.message}")
            errorCallback(th.code, th.message)
        } else {
            Log.w(TAG, "loadDataError: $th")
            errorCallback(0, WwUtil.getString(R.string.common_failed))
        }
    }

    protected fun processError(funcType: Int, th: Throwable, errorCallback: (Int, Any?) -> Unit) {
        if (th is ServiceException) {
            Log.w(TAG, "loadDataError: func=$funcType, code=${th.code}, msg=${th.message}")
            errorCallback(th.code, th.message)
        } else {
            Log.w(TAG, "loadDataError: func=$funcType, $th")
            errorCallback(0, WwUtil.getString(R.string.common_failed))
        }
    }
}
