/*
 * Parses a bridge params string into a DocPreviewState and hands it to the listener. It then
 * passes the same state to the view, but only if the view is a DocPreviewWebView.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.DocPreviewState
import com.tencent.wework.wedoc.model.IDocJsApi
import com.tencent.wework.wedoc.views.DocPreviewWebView

class JsApiSyncDocFormat : IDocJsApi {
    private val TAG = "JsApiSyncDocFormat"
    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        val state = DocPreviewState()
        // Null or empty params end the call here, so neither the listener nor the view is
        // notified.
        if(!StringUtil.isNullOrEmpty(params)) {
            Log.d(TAG, "syncDocFormat params:", params)
            try {
                state.parse(params)
            } catch (e : Exception) {
                Log.w(TAG, "parse state error:", e)
            }
            // This line runs even when parse threw. The error is only logged, and the same state
            // object is still passed on.
            listener.onSyncDocFormat(state)
            if(view is DocPreviewWebView) {
                view.notifyWordStateChanged(state)
            }
        }
    }
}
