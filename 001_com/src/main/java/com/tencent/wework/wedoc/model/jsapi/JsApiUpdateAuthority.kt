/*
 * Answers one document JS API call by handing its params string, unparsed, to the listener.
 */
package com.tencent.wework.wedoc.model.jsapi

import com.tencent.smtt.sdk.WebView
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi

class JsApiUpdateAuthority: IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String
                         , listener: DocPreviewViewListener, view: WebView, url: String) {
        // Unlike the comment-count handler, this one drops callbackId.
        listener.onAuthorityChanged(params)
    }
}
