/*
 * Sends a document JS API call's params and callbackId straight to the listener's
 * writeToPasteBoard, without parsing.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiWriteToPasteBoard: IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String
                         , listener: DocPreviewViewListener, view: WebView, url: String) {
        // This class does no clipboard work of its own.
        listener.writeToPasteBoard(params, callbackId)
    }
}
