/*
 * Passes a document JS API call's raw params and its callbackId to the listener's
 * onUpdateCommentCount.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

/**
 * 更新评论数
 */
class JsApiUpdateCommentCount: IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String
                         , listener: DocPreviewViewListener, view: WebView, url: String) {
        // func, view and url go unused, and the params string is not parsed here.
        listener.onUpdateCommentCount(params,callbackId)
    }
}
