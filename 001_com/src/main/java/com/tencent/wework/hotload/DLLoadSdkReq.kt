/*
 * Request that loads an SDK implementation class and constructs it, adapting a typed callback to
 * the untyped one the base request takes. implName names the class to load, while classes and
 * objects give the constructor signature and its arguments.
 */
package com.tencent.wework.hotload

import android.util.Log
import com.tencent.wework.common.utils.WwLog

class DLLoadSdkReq<T: DLSdk>(name: String, callback: IDLLoadGenericCallback<T>,
                             var implName: String,
                             val objects: Array<Any>,
                             val classes: Array<Class<*>>) :
        DLLoadReq(name, 0, object : IDLLoadCallback {

            /**
             * A ClassCastException from the cast or from the caller's own onSuccess is reported as
             * onFailed(6, ...).
             */
            override fun onSuccess(res: Any?) {
                try {
                    WwLog.log(Log.INFO, "DLEngine", "Load request return")
                    callback.onSuccess(res as T)
                } catch (e: ClassCastException) {
                    WwLog.log(Log.ERROR, DLLoader.TAG, "Cast error")
                    callback.onFailed(6, "Class cast error!")
                }
            }

            override fun onProgress(finished: Float) {
                callback.onProgress(finished)
            }

            override fun onFailed(errCode: Int, msg: String) {
                callback.onFailed(errCode, msg)
            }

        })
