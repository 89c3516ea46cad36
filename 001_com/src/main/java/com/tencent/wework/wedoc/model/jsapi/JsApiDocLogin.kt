/*
 * Hands the WebView and callbackId to the listener's autoDocLogin, which gets the view itself;
 * params and url go unused here.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiDocLogin : IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.autoDocLogin(view, callbackId)
    }
}
