/*
 * Passes the page's raw params string to the listener's onDiscuss. The callbackId is not used, so
 * this class sends no reply.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiDiscuss : IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.onDiscuss(params)
    }
}
