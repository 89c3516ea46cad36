/*
 * Wraps the page's alias argument into a JSON string under the data key of the same Bundle and
 * forwards the call to the interface registered under PREFIX plus NAME.
 */
package com.tencent.wework.common.web

import android.os.Bundle
import com.google.gson.Gson

class JSFuncDeleteCert(api: JsApiHandler) : I3rdJsInterface(api, NAME) {
    companion object {
        private const val PREFIX = "ext_CCTVCA_"

        private const val NAME = "deleteCert"

        private const val KEY_ALIAS = "alias"

        private const val DATA_KEY = "data"
    }

    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        val dataMap = HashMap<String, String?>()
        // A missing alias becomes an empty string, e.g. {"alias":""}.
        dataMap[KEY_ALIAS] = paramsData?.getString(KEY_ALIAS, "")

        val dataJson = Gson().toJson(dataMap)
        paramsData?.putString(DATA_KEY, dataJson)

        val func = handler?.getJsInterface(PREFIX.plus(NAME))
        func?.run(handler, callbackId, paramsData)
    }
}
