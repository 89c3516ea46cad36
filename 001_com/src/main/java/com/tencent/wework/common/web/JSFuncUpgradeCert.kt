/*
 * Handles upgradeCert by packing the alias, type and encryptType params into a Gson JSON string.
 * That string is written back into the same bundle under "data", and the call is then passed on to
 * the interface registered under the prefixed name.
 */
package com.tencent.wework.common.web

import android.os.Bundle
import com.google.gson.Gson

class JSFuncUpgradeCert(api: JsApiHandler) : I3rdJsInterface(api, NAME) {

    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        val dataMap = hashMapOf(
            KEY_ALIAS to paramsData?.getString(KEY_ALIAS, ""),
            KEY_TYPE to paramsData?.getString(KEY_TYPE, ""),
            KEY_ENCRYPT_TYPE to paramsData?.getString(KEY_ENCRYPT_TYPE, ""),
        )
        val data = Gson().toJson(dataMap)
        // With a null bundle nothing is stored, and the forwarded call receives null params.
        paramsData?.putString(DATA_KEY, data)
        handler?.getJsInterface(PREFIX + NAME)?.run(handler, callbackId, paramsData)
    }

    companion object {
        private const val PREFIX = "ext_CCTVCA_"
        private const val NAME = "upgradeCert"
        private const val KEY_ALIAS = "alias"
        private const val KEY_TYPE = "type"
        private const val KEY_ENCRYPT_TYPE = "encryptType"
        private const val DATA_KEY = "data"
    }
}
