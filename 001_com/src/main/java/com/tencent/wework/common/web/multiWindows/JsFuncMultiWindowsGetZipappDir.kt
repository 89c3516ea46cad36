/*
 * Answers getZipAppDirectory by passing the optional "type" parameter to
 * MultiWindows.getZipAppDirectory along with the callback id, handler and activity; this class
 * sends no reply itself.
 */
package com.tencent.wework.common.web.multiWindows

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.tencent.wework.common.web.I3rdJsInterface
import com.tencent.wework.common.web.JsApiHandler

class JsFuncMultiWindowsGetZipappDir(api: JsApiHandler, private val activity: FragmentActivity?) :
    I3rdJsInterface(api, FUNC_NAME) {
    companion object {
        const val FUNC_NAME = "getZipAppDirectory"
    }

    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        // A missing bundle or key gives a null type, which is still passed on.
        val type = paramsData?.getString("type")

        MultiWindows.getZipAppDirectory(type, callbackId, handler, activity)
    }
}
