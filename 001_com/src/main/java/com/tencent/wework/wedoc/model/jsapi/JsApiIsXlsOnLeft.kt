/*
 * Passes the page's params string, unparsed, to the listener's isXlsOnLeft. The callbackId is
 * dropped, so no callback comes from this class.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiIsXlsOnLeft : IDocJsApi {
    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.isXlsOnLeft(params)
    }
}
