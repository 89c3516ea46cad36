/*
 * Starts a widget for the calling page. The JSON "window" parameter is parsed into
 * MultiWindows.WindowExtra and handed to MultiWindows.fetchAndStartWidget, and the page hears back
 * only when that call reports an error.
 */
package com.tencent.wework.common.web.multiWindows

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.tencent.wework.common.web.I3rdJsInterface
import com.tencent.wework.common.web.JsApiHandler
import org.wwchromium.base.Callback

class JsFuncMultiWindowsStartWidget(api: JsApiHandler, private val activity: FragmentActivity?): I3rdJsInterface(api,
    FUNC_NAME
) {

    companion object {
        const val FUNC_NAME = "multiWindows_startWidget"
    }

    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        val configAppId = handler?.mConfigAppId?: 0L
        val agentId = paramsData?.getString("agentId")

        val windowStr = paramsData?.getString("window")
        val windowData = Gson().fromJson(windowStr, MultiWindows.WindowExtra::class.java) ?: return notifyFail(callbackId)

        // An explicit "agentId" wins. Otherwise the page's configured app id is used, or "0"
        // without a handler.
        MultiWindows.fetchAndStartWidget(agentId ?: configAppId.toString(), windowData, activity, object: Callback<String> {
            override fun onResult(result: String?) {
                // A null or empty result means success and sends nothing. Any other text goes back
                // as the failure "result".
                if(result != null && result.isNotEmpty()) {
                    notifyFail(callbackId, mapOf(
                        "result" to result
                    ))
                }
            }
        })
    }
}
