/*
 * Forwards the page's params and callbackId to the listener's notifyCommentActionToNative without
 * reading them; parsing and any reply happen in the listener.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiNotifyCommentAction : IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.notifyCommentActionToNative(params, callbackId)
    }
}
