/*
 * Receives load progress (ignored by default), failure codes and a result that defaults to 0.
 */
package com.tencent.wework.hotload

interface IDLLoadCallback {
    // 加载过程中动态module进度回调
    fun onProgress(finished: Float) {}

    fun onFailed(errCode: Int, msg: String)
    fun onSuccess(res: Any? = 0)
}
