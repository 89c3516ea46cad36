/*
 * Relays the bridge call to the listener's goQxTodoList with the unparsed params and callbackId;
 * func, view and url are unused.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiGoQxTodoList : IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.goQxTodoList(params, callbackId)
    }
}
