/*
 * Runs text recognition for the page. It checks the arguments and the network, builds an OcrParam
 * with the recognition type and title, and starts OcrUtil from the camera or the album depending
 * on sourceType. The result arrives later through ocrResultCallback, which passes it to
 * onOcrResult; that notifies the page with the recognized text or a cancel. Argument failures and
 * thrown exceptions are reported back as failures with a message.
 */
package com.tencent.wework.common.web

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.pb.common.network.NetworkUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wwl.utils.ActivityResult
import com.tencent.wwl.youtuocr.OcrParam
import com.tencent.wwl.youtuocr.OcrResult
import com.tencent.wwl.youtuocr.OcrUtil

/*
 * OCR
 */
class JSFuncOCR(api: JsApiHandler, private val activity: Activity) : I3rdJsInterface(api, "ocr") {
    private val TAG = "JSFuncOCR"

    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        try {
            paramsData ?: run {
                notifyFail(callbackId, "empty params")
                return
            }
            // A missing ocrType fails, but an empty one selects GeneralBasicOCR.
            val ocrTypeValue = paramsData.getString("ocrType")
                    ?: return notifyFail(callbackId, "need ocrType param")
            // 未指定类型时使用通用识别
            val ocrType = if (ocrTypeValue.isEmpty()) "GeneralBasicOCR" else ocrTypeValue

            // title is required but may be empty.
            val title = paramsData.getString("title") ?: return notifyFail(callbackId, "need title param")

            val sourceType = paramsData.getStringArray("sourceType")
                    ?: return notifyFail(callbackId, "need sourceType param")

            if (!NetworkUtil.isNetworkConnected()) {
                return notifyFail(callbackId, "network not connected")
            }

            val param = OcrParam(ocrType, title)
            val comm_camera = "camera"
            val comm_album = "album"
            // Mapping: both camera and album give sourceType 2 and camera alone gives 1, each via
            // sourceFromCamera. Album alone gives 0 via sourceFromAlbum. An empty array is treated
            // like both.
            if (sourceType.isNotEmpty()) {
                if (sourceType.contains(comm_camera) && sourceType.contains(comm_album)) {
                    param.sourceType = 2
                    OcrUtil.sourceFromCamera(activity, param, ocrResultCallback(callbackId))
                } else if (sourceType.contains(comm_camera)) {
                    param.sourceType = 1
                    OcrUtil.sourceFromCamera(activity, param, ocrResultCallback(callbackId))
                } else if (sourceType.contains(comm_album)) {
                    param.sourceType = 0
                    OcrUtil.sourceFromAlbum(activity, param, ocrResultCallback(callbackId))
                } else {
                    // A non-empty array with neither value, e.g. ["video"], is rejected.
                    notifyFail(callbackId, "invalid sourceType param")
                }
            } else {
                param.sourceType = 2
                OcrUtil.sourceFromCamera(activity, param, ocrResultCallback(callbackId))
            }
        } catch (e: Exception) {
            WwLog.e(TAG, "$TAG -> exception:\n$e")
            notifyFail(callbackId, "exception: ${e.message}")
        }
    }

    /** The activity-result callback that hands the OCR result to onOcrResult. */
    private fun ocrResultCallback(callbackId: String?): ActivityResult.OnActivityResult =
        object : ActivityResult.OnActivityResult {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                onOcrResult(data, requestCode, resultCode, callbackId)
            }
        }

    private fun onOcrResult(data: Intent?, requestCode: Int, resultCode: Int, callbackId: String?) {
        // A missing result extra falls back to a fresh OcrResult, so the code below never sees
        // null.
        val ocResult = data?.getParcelableExtra<OcrResult>("OcrResult") ?: OcrResult()
        WwLog.i(TAG, "$TAG -> requestCode: $requestCode resultCode: $resultCode errorCode: ${ocResult.errorCode} errorMessage: ${ocResult.errorMessage} ocResult: ${ocResult.ocrResult}")

        // Any non-zero errorCode, including real errors, is reported to the page as a cancel, not
        // a failure.
        if (ocResult.errorCode == 0) {
            val resultData = mapOf("ocrResult" to ocResult.ocrResult)
            notifySuccess(callbackId, resultData)
        } else {
            notifyCancel(callbackId)
        }
    }
}
