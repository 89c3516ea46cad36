/*
 * Routes a document JS API call to the listener's onViewProfile, passing only the raw params
 * string.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiViewProfile: IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String
                         , listener: DocPreviewViewListener, view: WebView, url: String) {
        // callbackId is not forwarded.
        listener.onViewProfile(params)
    }
}
