/*
 * Forwards raw params and callbackId to the listener's launchCommentInput, so parsing the params
 * and replying to the page happen there.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiFunLaunchCommentInput : IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.launchCommentInput(params, callbackId)
    }
}
