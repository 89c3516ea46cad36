/*
 * Receives a real-time JS API auth result: success, expiry or failure.
 */
package com.tencent.wework.common.web

interface JsApiRealTimeAuthCallback {
    fun onSuccess(method: IJsInterface)
    fun onExpire(errorCode: Int, message: String)
    fun onFail(message: String)
}
