/*
 * Registers the calling page on a channel by storing its channel id, callback id and handler in
 * MultiWindowsEvent. A later publish on that channel then answers this callback.
 */
package com.tencent.wework.common.web.multiWindows

import android.os.Bundle
import com.tencent.wework.common.web.I3rdJsInterface
import com.tencent.wework.common.web.JsApiHandler

class JsFuncMultiWindowsSubscribe(api: JsApiHandler): I3rdJsInterface(api, FUNC_NAME) {

    companion object {
        const val FUNC_NAME = "multiWindows_subscribe"
    }

    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        val channelId = paramsData?.getString("channelId")
        // A callback id is required, since it is the only way a later publish can reach this page.
        if(paramsData == null || channelId == null || callbackId == null) {
            return
        }

        val windowId = api.toString()
        MultiWindowsEvent.subscribe(MultiWindowsEvent.SubscribeData(
            windowId, channelId, callbackId, api
        ))
    }
}
