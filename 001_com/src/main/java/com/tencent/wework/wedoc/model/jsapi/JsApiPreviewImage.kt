/*
 * Hands the raw params and the callbackId to the listener's previewImage unchanged. The func, view
 * and url arguments play no part here.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiPreviewImage : IDocJsApi {
    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.previewImage(params, callbackId)
    }
}
