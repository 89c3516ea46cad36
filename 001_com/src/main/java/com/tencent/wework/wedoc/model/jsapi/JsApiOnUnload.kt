/*
 * Forwards only the callbackId to the listener's onUnload, so any params sent with this bridge
 * call are dropped here.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiOnUnload : IDocJsApi {
    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.onUnload(callbackId)
    }
}
