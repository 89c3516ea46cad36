/*
 * Invokes the listener's hideKeyboard with the callbackId alone. Params, view and url from the
 * page are not read here.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiHideKeyboard : IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.hideKeyboard(callbackId)
    }
}
