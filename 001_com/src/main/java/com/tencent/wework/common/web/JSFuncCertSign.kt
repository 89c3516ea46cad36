/*
 * Packs the page's alias and data arguments into a JSON string and forwards the call to the
 * interface registered under PREFIX plus NAME.
 */
package com.tencent.wework.common.web

import android.os.Bundle
import com.google.gson.Gson

/**
 * 证书签名
 */
class JSFuncCertSign(api: JsApiHandler) : I3rdJsInterface(api, NAME) {
    companion object {
        private const val PREFIX = "ext_CCTVCA_"

        private const val NAME = "certSign"

        private const val KEY_ALIAS = "alias"
        private const val KEY_DATA = "data"

        private const val DATA_KEY = "data"
    }

    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        val dataMap = HashMap<String, String?>()

        dataMap[KEY_ALIAS] = paramsData?.getString(KEY_ALIAS, "")
        dataMap[KEY_DATA] = paramsData?.getString(KEY_DATA, "")

        val dataJson = Gson().toJson(dataMap)
        // Overwrites the incoming data argument in place; when paramsData is null nothing is
        // stored and the forwarded call gets null.
        paramsData?.putString(DATA_KEY, dataJson)

        // 调用ext_c层函数
        val func = handler?.getJsInterface(PREFIX.plus(NAME))
        func?.run(handler, callbackId, paramsData)
    }
}
