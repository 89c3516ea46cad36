/*
 * Handles the showTab JS call by dispatching a show-tab code on the shared event-center topic. It
 * then answers with an empty success map, but only when the caller passed a callback id.
 */
package com.tencent.wework.common.web

import android.os.Bundle
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil

class JSFuncShowTab(api: JsApiHandler) : I3rdJsInterface(api, "showTab") {
    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        WwLog.i("JSFuncShowTab", "showTab")
        WwUtil.getEventCenter().dispatchEvent(JSFuncShowHideTabEvent.EventTopic.EVENT_TOPIC_SHOW_HIDE_TAB, JSFuncShowHideTabEvent.EventCode.EVENT_CODE_SHOW_TAB, 0, 0, null)
        if (callbackId != null) {
            notifySuccess(callbackId, mapOf())
        }
    }
}
