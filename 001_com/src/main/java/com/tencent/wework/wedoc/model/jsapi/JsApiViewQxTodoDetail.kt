/*
 * Passes a document JS API call's params and callbackId, both unchanged, to the listener's
 * viewQxTodoDetail.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiViewQxTodoDetail: IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String
                         , listener: DocPreviewViewListener, view: WebView, url: String) {
       // The func name, WebView and url are ignored.
       listener.viewQxTodoDetail(params,callbackId)
    }
}
