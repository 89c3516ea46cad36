/*
 * Forwards the page's params and callbackId unchanged to the listener's onGetMailData. Any reply
 * to the page is left to the listener.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiGetMailDocData : IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.onGetMailData(params, callbackId)
    }
}
