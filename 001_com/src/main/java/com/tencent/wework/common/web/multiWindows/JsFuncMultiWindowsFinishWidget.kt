/*
 * Handles the multiWindows_finishWidget JS call by passing the page's configured app id, as a
 * string, and the activity to MultiWindows.finishWidget, with no reply to the page.
 */
package com.tencent.wework.common.web.multiWindows

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.tencent.wework.common.web.I3rdJsInterface
import com.tencent.wework.common.web.JsApiHandler

class JsFuncMultiWindowsFinishWidget(api: JsApiHandler, private val activity: FragmentActivity?): I3rdJsInterface(api,
    FUNC_NAME
) {

    companion object {
        const val FUNC_NAME = "multiWindows_finishWidget"
    }

    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        // Without a handler the id falls back to 0L, which becomes "0".
        val configAppId = handler?.mConfigAppId?: 0L
        MultiWindows.finishWidget(configAppId.toString(), activity)
    }
}
