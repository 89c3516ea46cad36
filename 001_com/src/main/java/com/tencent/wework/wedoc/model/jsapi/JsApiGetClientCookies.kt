/*
 * Passes the params string and callbackId to the listener's getClientCookies unchanged. This class
 * reads neither and answers nothing itself.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiGetClientCookies : IDocJsApi {
    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.getClientCookies(params, callbackId)
    }
}
