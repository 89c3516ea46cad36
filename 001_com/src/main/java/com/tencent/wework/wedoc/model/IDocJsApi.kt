/*
 * Contract for a module that runs one JavaScript call to native code, answering through callbackId
 * on the given WebView.
 */
package com.tencent.wework.wedoc.model

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener

interface IDocJsApi {
    /**
     * JS调用Android时，可使用该方法通知具体的JS Api模块拦截执行
     */
    fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String): Unit
}
