/*
 * Reads a text field from the JSON params and shows it as a toast. Nothing is sent back to the
 * bridge.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi
import org.json.JSONObject

class JsApiToast : IDocJsApi {
    companion object {
        private const val TAG = "JsApiToast"
    }

    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        try {
            // Malformed or empty params make JSONObject throw. The catch below only logs the
            // error, so no toast appears.
            val json = JSONObject(params)
            val text = json.optString("text")
            // optString returns an empty string when text is absent, and this check skips that
            // case.
            if(text.length > 0) {
                ToastUtil.showToast(text)
            }
        } catch (e: Exception) {
            Log.w(TAG, e)
        }
    }
}
