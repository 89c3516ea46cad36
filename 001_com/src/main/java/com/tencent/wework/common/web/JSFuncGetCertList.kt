/*
 * Forwards the call with its handler, callback id and Bundle unchanged to the interface found
 * under PREFIX plus NAME; a null lookup drops it without a callback.
 */
package com.tencent.wework.common.web

import android.os.Bundle

/**
 * 获取证书列表
 */
class JSFuncGetCertList(api: JsApiHandler) : I3rdJsInterface(api, NAME) {
    companion object {
        private const val PREFIX = "ext_CCTVCA_"

        private const val NAME = "getCertList"
    }

    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        // 调用ext_c层函数
        val func = handler?.getJsInterface(PREFIX.plus(NAME))
        func?.run(handler, callbackId, paramsData)
    }
}
