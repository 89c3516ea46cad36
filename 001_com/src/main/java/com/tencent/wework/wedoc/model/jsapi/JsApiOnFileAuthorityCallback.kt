/*
 * Relays the raw params string, unparsed, to the listener's onAuthorityChanged. The callbackId,
 * func, view and url arguments are ignored here.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiOnFileAuthorityCallback : IDocJsApi {
    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.onAuthorityChanged(params)
    }
}
