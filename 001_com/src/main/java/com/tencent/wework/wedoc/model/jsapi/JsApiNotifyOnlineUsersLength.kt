/*
 * Passes the raw params to the listener's notifyOnlineUserNum. The callbackId is ignored, so this
 * class sends no reply to the page.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiNotifyOnlineUsersLength : IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.notifyOnlineUserNum(params)
    }
}
