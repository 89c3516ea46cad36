/*
 * Forwards the page's params and callbackId, unparsed, to the listener's addQxTodo; func, view and
 * url are not used here.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiAddQxTodo : IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.addQxTodo(params, callbackId)
    }
}
