/*
 * Hands the bridge call's raw params string to the listener's onAbstractCallback. The func,
 * callbackId, view and url arguments go unused.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiOnAbstractCallback : IDocJsApi {
    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.onAbstractCallback(params)
    }
}
