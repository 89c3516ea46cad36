/*
 * Hands the page's params string as is to the listener's onLogcatOutput. The callbackId is
 * ignored, so the page gets no acknowledgement here.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiLocalLog : IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.onLogcatOutput(params)
    }
}
