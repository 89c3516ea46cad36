/*
 * Builds the certificate request for the interface found under PREFIX plus NAME. The page's
 * credential, keySize and encryptType, plus its param JSON, are packed into one JSON string. That
 * string is stored under the data key of the same Bundle before the call is forwarded.
 */
package com.tencent.wework.common.web

import android.os.Bundle
import com.google.gson.Gson

class JSFuncRequestCert(api: JsApiHandler) : I3rdJsInterface(api, NAME) {
    companion object {
        private const val PREFIX = "ext_CCTVCA_"

        private const val NAME = "requestCert"

        private const val KEY_CREDENTIAL = "credential"
        private const val KEY_PARAM = "param"
        private const val KEY_KEY_SIZE = "keySize"
        private const val KEY_ENCRYPT_TYPE = "encryptType"

        private const val DATA_KEY = "data"
    }

    private val gson: Gson by lazy {
        Gson()
    }

    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        val extraParamsMap = parseParam(paramsData)

        val dataMap = HashMap<String, String?>()
        dataMap[KEY_CREDENTIAL] = paramsData?.getString(KEY_CREDENTIAL, "")
        // keySize defaults to "1024" when the page leaves it out.
        dataMap[KEY_KEY_SIZE] = paramsData?.getString(KEY_KEY_SIZE, "1024")
        dataMap[KEY_ENCRYPT_TYPE] = paramsData?.getString(KEY_ENCRYPT_TYPE, "")
        // The parsed map is stored as its toString text, e.g. {a=b}, not as nested JSON; an absent
        // or empty param gives {}.
        dataMap[KEY_PARAM] = extraParamsMap.toString()

        val dataJson = Gson().toJson(dataMap)
        paramsData?.putString(DATA_KEY, dataJson)

        val func = handler?.getJsInterface(PREFIX.plus(NAME))
        func?.run(handler, callbackId, paramsData)
    }

    private fun parseParam(paramsData: Bundle?): Map<String?, String> {
        val param = paramsData?.getString(KEY_PARAM)
        if (param.isNullOrEmpty()) {
            return mapOf<String?, String>()
        }
        return gson.fromJson(param, Map::class.java) as Map<String?, String>
    }
}
