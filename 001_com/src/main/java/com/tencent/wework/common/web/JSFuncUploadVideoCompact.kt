/*
 * Handles uploadVideo by reading the file behind localId into a JsApiUploadMediaReq along with its
 * size, name and a video media type. It sends that request through OpenApiEngine.UploadMedia. The
 * callback closes the progress dialog, then either answers with serverId or fails. Unlike the
 * path-based handler, this one sends the bytes themselves and reports only 0 or 1.
 */
package com.tencent.wework.common.web

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.DialogUtil
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.msg.model.OpenApiEngine
import com.tencent.weworklocal.foundation.callback.UploadMediaCallback
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi

/**
 * 上传录像
 */
class JSFuncUploadVideoCompact(api: JsApiHandler, private val context: Context) : I3rdJsInterface(api, "uploadVideo") {
    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        // Despite its name, this holds the message sent on every failed upload.
        val errorCode = "upload fail"
        val startTime = System.currentTimeMillis()
        val localId = paramsData?.getString("localId") ?: ""
        if (localId.isEmpty()) {
            notifyFail(callbackId, "empty localId")
            report(configAppId, startTime, 1)
            return
        }
        val isShowProgressTips = JsUtil.getInteger(paramsData, "isShowProgressTips", 1)
        if (isShowProgressTips == 1) {
            DialogUtil.showProgress(context, WwUtil.getString(R.string.comm_uploading))
        }
        val filePath = WebImageResponse.toImagePath(localId)
        val req = WwOpenapi.JsApiUploadMediaReq()
        req.mediaData = FileUtil.readFile(filePath)
        val mediaData = req.mediaData
        // There is no separate file-size check here. An unreadable or empty file fails on this
        // check, and mediaSize is taken from the bytes actually read.
        if (mediaData == null || mediaData.isEmpty()) {
            DialogUtil.dissmissProgress(context)
            notifyFail(callbackId, "file corrupt")
            report(configAppId, startTime, 1)
            return
        }
        req.mediaSize = mediaData.size
        val mediaName: String = FileUtil.getFileName(filePath)
        req.mediaName = mediaName.toByteArray()
        req.mediaType = "video".toByteArray()
        OpenApiEngine.UploadMedia(req,
            UploadMediaCallback { errCode, serverId ->
                DialogUtil.dissmissProgress(context)
                // Success needs errCode 0 and a non-empty serverId, and report then gets 0. Any
                // other outcome, such as errCode 0 with an empty id, reports 1.
                if (errCode == 0 && !TextUtils.isEmpty(serverId)) {
                    val dataMap: MutableMap<String, Any> = HashMap()
                    dataMap["serverId"] = serverId
                    notifySuccess(callbackId, dataMap)
                    report(configAppId, startTime, 0)
                } else {
                    notifyFail(callbackId, errorCode)
                    report(configAppId, startTime, 1)
                }
            })
    }
}
