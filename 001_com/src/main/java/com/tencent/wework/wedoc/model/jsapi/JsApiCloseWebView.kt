/*
 * Asks the listener to close the web view, then builds a reply script from the callbackId and runs
 * it in the same view. Params and url are never read.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi
import com.tencent.wework.wedoc.utils.JsApiUtils

class JsApiCloseWebView : IDocJsApi {
    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.closeWebView()
        JsApiUtils.executeJavaScript(view,
                JsApiUtils.handleCloseWebView(callbackId),
                null)
    }
}
