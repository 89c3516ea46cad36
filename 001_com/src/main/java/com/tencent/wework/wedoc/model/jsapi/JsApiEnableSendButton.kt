/*
 * Reads an "enable" flag from the page's JSON params and reports it to the listener's
 * onEnableSendButton. Params flagged by StringUtil.isNullOrEmpty are skipped.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.google.gson.JsonParser
import com.tencent.smtt.sdk.WebView
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiEnableSendButton : IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        if (!StringUtil.isNullOrEmpty(params)) {
            val json = JsonParser().parse(params).asJsonObject
            if (json != null) {
                var enable = false

                // "enable" may come as a number (1) or as the string "true"
                try {
                    // asInt treats 1 as true and any other number as false. A non-numeric string
                    // such as "true" makes Gson throw, which sends control to the string check.
                    enable = json.get("enable").asInt == 1
                } catch (e: Exception) {
                    // Only the exact lowercase string "true" enables the button; "True" or "yes"
                    // leave it false.
                    enable = "true" == json.get("enable").asString
                }

                listener.onEnableSendButton(enable)
            }
        }
    }
}
