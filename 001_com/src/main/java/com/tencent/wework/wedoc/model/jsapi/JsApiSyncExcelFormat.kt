/*
 * Parses a bridge params string into an ExcelPreviewState and gives it to the listener. It then
 * passes the same state to the view through notifyExcelStateChanged, but only if the view is a
 * DocPreviewWebView.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.ExcelPreviewState
import com.tencent.wework.wedoc.model.IDocJsApi
import com.tencent.wework.wedoc.views.DocPreviewWebView

class JsApiSyncExcelFormat : IDocJsApi {
    private val TAG = "JsApiSyncExcelFormat"
    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        // Null or empty params return at once, without building a state or notifying anyone.
        if(!StringUtil.isNullOrEmpty(params)) {
            val state = ExcelPreviewState()
            Log.d(TAG, "syncExcelFormat params:", params)
            try {
                state.parse(params)
            } catch (e : Exception) {
                Log.w(TAG, "parse state error:", e)
            }
            // This line runs even when parse threw. The error is only logged, and the same state
            // object is still delivered.
            listener.onSyncExcelFormat(state)
            if(view is DocPreviewWebView) {
                view.notifyExcelStateChanged(state)
            }
        }
    }
}
