/*
 * Passes raw params and callbackId straight to the listener's onGetNetState. This class neither
 * parses the params nor answers the page.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiGetNetState : IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.onGetNetState(params, callbackId)
    }
}
