/*
 * Passes the raw params string straight to the listener's onIsUpdateCallback without parsing it.
 * The other five arguments are not used.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiOnIsUpdateCallback : IDocJsApi {
    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.onIsUpdateCallback(params)
    }
}
