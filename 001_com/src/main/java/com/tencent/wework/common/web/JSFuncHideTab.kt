/*
 * Answers the page's hiddeTab call by dispatching event_topic_show_hide_tab with argument 1
 * through the app event center, then reports success when a callback id was given.
 */
package com.tencent.wework.common.web

import android.os.Bundle
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil

/**
 * 隐藏Tab栏
 */
class JSFuncHideTab(api: JsApiHandler) : I3rdJsInterface(api, "hiddeTab") {

    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        WwLog.i("JSFuncHideTab", "hideTab")
        WwUtil.getEventCenter().dispatchEvent("event_topic_show_hide_tab", 1, 0, 0, null)
        if (callbackId != null) {
            notifySuccess(callbackId, emptyMap<String, Any>())
        }
    }
}
