/*
 * Typed variant of the load callback whose success result is a DLSdk subtype, contravariant in T.
 */
package com.tencent.wework.hotload

interface IDLLoadGenericCallback<in T: DLSdk> {
    // 加载过程中动态module进度回调 0->1
    fun onProgress(finished: Float) {}

    fun onFailed(errCode: Int, msg: String)
    fun onSuccess(res: T)
}
