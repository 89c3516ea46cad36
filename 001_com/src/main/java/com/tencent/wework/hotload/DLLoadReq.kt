/*
 * Base load request; post hands it to DLEngine.
 */
package com.tencent.wework.hotload

abstract class DLLoadReq(val name: String, val type: Int, val callback: IDLLoadCallback) {
    fun post() {
        DLEngine.post(this)
    }
}
