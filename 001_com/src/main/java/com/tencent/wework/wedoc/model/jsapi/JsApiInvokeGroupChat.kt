/*
 * Sends the raw params to the listener's invokeGroupChat. The callbackId is dropped, so this class
 * gives the page no callback.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiInvokeGroupChat : IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.invokeGroupChat(params)
    }
}
