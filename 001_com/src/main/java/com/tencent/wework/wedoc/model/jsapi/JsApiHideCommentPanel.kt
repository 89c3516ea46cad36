/*
 * Forwards both the raw params and the callbackId to the listener's onHideCommentPanel, leaving
 * parsing and any reply to that listener.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiHideCommentPanel : IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.onHideCommentPanel(params, callbackId)
    }
}
