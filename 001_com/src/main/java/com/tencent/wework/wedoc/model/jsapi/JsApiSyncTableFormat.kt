/*
 * Signals the listener's onSyncTableFormat with no arguments, so the params string and the
 * callbackId from the bridge are dropped entirely.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiSyncTableFormat : IDocJsApi {
    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        listener.onSyncTableFormat()
    }
}
