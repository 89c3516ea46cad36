/*
 * Handles "navigateBackNative" by handing the optional "extraData" string to the launch config's
 * result listener, then closing the mini program runtime and resolving. acceptNoData returns true,
 * so data may be null.
 */
package com.tencent.mm.plugin.appbrand.jsapi.internal

import com.tencent.luggage.sdk.config.AppBrandInitConfigLU
import com.tencent.luggage.sdk.launching.OnWXAppResultListener
import com.tencent.mm.ipcinvoker.type.IPCString
import com.tencent.mm.plugin.appbrand.AppBrandService
import com.tencent.wework.common.utils.Log
import com.tencent.wework.foundation.callback.CgiError
import org.jdeferred.Promise
import org.json.JSONObject

class JsApiOpNavigateBackNative : JsApiOperator() {

    override fun getName(): String = "navigateBackNative"

    override fun acceptNoData(): Boolean {
        return true
    }

    override fun client(env: AppBrandService?, data: JSONObject?): Promise<String, CgiError, Void?> {
        if (env == null) {
            return promiseFail(-1, "null env")
        }

        // json is null only when data is null; a missing key still gives "", and that empty string
        // is passed to the listener.
        val json = data?.optString("extraData")
        json?.let {
            // The listener is reached only when initConfig is an AppBrandInitConfigLU with a
            // listener set. Its exceptions are logged rather than thrown, so close still runs.
            try {
                ((env.runtime.initConfig as? AppBrandInitConfigLU)
                    ?.onWxAppResultListener)
                    ?.onWXAppResult(IPCString(json))
            } catch (e: Exception) {
                Log.e(TAG, "client error:", e)
            }
        }

        // The runtime closes whether or not the result was delivered.
        env.runtime.close()
        return promiseOk()
    }

    companion object {
        private const val TAG = "JsApiOpNavigateBackNative"
    }
}
