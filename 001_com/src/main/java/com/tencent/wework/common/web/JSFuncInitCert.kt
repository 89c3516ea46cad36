/*
 * Collects the page's ip, port and type arguments as strings into one JSON object, stores it under
 * the data key of the same Bundle and forwards the call to the interface found under PREFIX plus
 * NAME.
 */
package com.tencent.wework.common.web

import android.os.Bundle
import com.google.gson.Gson

class JSFuncInitCert(api: JsApiHandler) : I3rdJsInterface(api, NAME) {
    companion object {
        private const val PREFIX = "ext_CCTVCA_"

        private const val NAME = "initCert"

        private const val KEY_IP = "ip"
        private const val KEY_PORT = "port"
        private const val KEY_TYPE = "type"

        private const val DATA_KEY = "data"
    }

    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        val dataMap = HashMap<String, String?>()
        // Missing arguments become empty strings, so all three keys are always present when
        // paramsData is not null.
        dataMap[KEY_IP] = paramsData?.getString(KEY_IP, "")
        dataMap[KEY_PORT] = paramsData?.getString(KEY_PORT, "")
        dataMap[KEY_TYPE] = paramsData?.getString(KEY_TYPE, "")

        val dataJson = Gson().toJson(dataMap)
        paramsData?.putString(DATA_KEY, dataJson)

        val func = handler?.getJsInterface(PREFIX.plus(NAME))
        func?.run(handler, callbackId, paramsData)
    }
}
