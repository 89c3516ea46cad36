/*
 * Only the JSON parsing and the imageId check run on the calling thread. Loading and encoding the
 * image run on a background thread, and the reply script runs on the main thread.
 */
package com.tencent.wework.wedoc.model.jsapi

import android.graphics.Bitmap
import com.google.gson.JsonParser
import com.tencent.smtt.sdk.WebView
import com.tencent.wework.common.utils.ImageUtils
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.wedoc.listener.DocPreviewViewListener
import com.tencent.wework.wedoc.model.IDocJsApi
import com.tencent.wework.wedoc.utils.DocUtil
import com.tencent.wework.wedoc.utils.JsApiUtils
import unnamed.Base64Util
import java.io.File

/**
 * Sends the locally stored image for the given imageId to the page as base64-encoded JPEG data.
 */
class JsApiGetLocalImage : IDocJsApi {

    override fun execute(func: String, params: String, callbackId: String, listener: DocPreviewViewListener, view: WebView, url: String) {
        if (!StringUtil.isNullOrEmpty(params)) {
            val json = JsonParser().parse(params).asJsonObject
            if (json != null) {
                val imageId = json["imageId"].asString
                // Only a bare file name passes, so ids like "../a" or "a/b" never reach
                // getPostImgErrorPath; in that case the page gets no reply.
                if (!isPlainFileName(imageId)) {
                    return
                }
                val formatFilePath = DocUtil.getPostImgErrorPath(imageId)

                ThreadUtils.runOnBackground {
                    val bitmap = ImageUtils.memSafeScaleImage(formatFilePath, 1, 1.0f)
                    // A null bitmap ends the work silently, and the page never gets its callback.
                    if (bitmap != null) {
                        val image = ImageUtils.bitmap2ByteArray(Bitmap.CompressFormat.JPEG, bitmap)
                        val imagePostData = Base64Util.base64Encode(image, image.size)

                        // Switches back to the main thread before touching the WebView.
                        ThreadUtils.runOnMainThread {
                            JsApiUtils.executeJavaScript(view,
                                    JsApiUtils.handleGetLocalImage(imagePostData, callbackId),
                                    null)
                        }
                    }
                }
            }
        }
    }

    private fun isPlainFileName(name: String?): Boolean {
        if (name.isNullOrEmpty() || name == "." || name == "..") {
            return false
        }
        // File(name).name drops any leading path; for example, "x/y.jpg" gives "y.jpg", so a
        // mismatch means there is a separator. The backslash check is still needed because
        // Android's File treats only '/' as a separator.
        return File(name).name == name && !name.contains('/') && !name.contains('\\')
    }
}
