/*
 * Opens a window for the calling page. The JSON "window" parameter is parsed into
 * MultiWindows.WindowExtra, the window opens under the page's app id in the given container view,
 * and the page gets that window id back.
 */
package com.tencent.wework.common.web.multiWindows

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.tencent.wework.common.web.I3rdJsInterface
import com.tencent.wework.common.web.JsApiHandler

class JsFuncMultiWindowsOpen(
    api: JsApiHandler,
    private val activity: FragmentActivity?,
    private val containerId: Int,
) : I3rdJsInterface(api, FUNC_NAME) {
    companion object {
        const val FUNC_NAME = "multiWindows_open"
    }

    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        val configAppId = handler?.mConfigAppId?: 0L
        val windowStr = paramsData?.getString("window")
        // Gson returns null for a missing "window" string, so the page gets a failure and no
        // window opens.
        val windowData = Gson().fromJson(windowStr, MultiWindows.WindowExtra::class.java) ?: return notifyFail(callbackId)
        val params = paramsData?.getString("data")?: ""
        MultiWindows.openWindow(configAppId.toString(), windowData, activity, containerId)
        notifySuccess(callbackId, mapOf(
            "windowId" to windowData.windowId
        ))
    }
}
