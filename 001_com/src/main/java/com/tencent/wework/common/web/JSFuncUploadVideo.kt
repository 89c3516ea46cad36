/*
 * Handles uploadVideo by resolving localId to a local file path and optionally showing a progress
 * dialog. It checks that the file has a positive size and yields non-empty bytes. It then builds a
 * WWFileParam that describes the file by path and name, and serializes it for the current
 * profile's conversation service to upload. The callback closes the dialog, parses the returned
 * WWFileParam and answers with its fileId as serverId. Every exit, early or in the callback, ends
 * with a report call that carries the start time.
 */
package com.tencent.wework.common.web

import android.content.Context
import android.os.Bundle
import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.DialogUtil
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine
import com.tencent.weworklocal.foundation.callback.IWWFileUploadCallback
import com.tencent.weworklocal.foundation.logic.Application
import com.tencent.weworklocal.foundation.logic.Profile
import com.tencent.weworklocal.foundation.model.pb.WwFile
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi

class JSFuncUploadVideo(api: JsApiHandler, private val context: Context) : I3rdJsInterface(api, "uploadVideo") {
    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        // This is captured before any check, so every report call measures from the start of the
        // JS call.
        val startTime = System.currentTimeMillis()
        val localId = paramsData?.getString("localId") ?: ""
        // A null bundle or a missing localId fails here, before any dialog is shown, so nothing
        // needs dismissing.
        if (localId.isEmpty()) {
            notifyFail(callbackId, "empty localId")
            report(configAppId, startTime, 1)
            return
        }
        // This defaults to 1, so the progress dialog shows unless the page passes another value.
        val isShowProgressTips = JsUtil.getInteger(paramsData, "isShowProgressTips", 1)
        if (isShowProgressTips == 1) {
            DialogUtil.showProgress(context, WwUtil.getString(R.string.comm_uploading))
        }
        val filePath = WebImageResponse.toImagePath(localId)
        val fileSize: Long = FileUtil.getFileSize(filePath)
        // A size of zero or less ends the call. From here on, every exit must dismiss the dialog
        // opened above.
        if (fileSize <= 0) {
            DialogUtil.dissmissProgress(context)
            notifyFail(callbackId, "file corrupt")
            report(configAppId, startTime, 1)
            return
        }
        val req = WwOpenapi.JsApiUploadMediaReq()
        req.mediaData = FileUtil.readFile(filePath)
        val mediaData = req.mediaData
        if (mediaData == null || mediaData.isEmpty()) {
            DialogUtil.dissmissProgress(context)
            notifyFail(callbackId, "file corrupt")
            report(configAppId, startTime, 1)
            return
        }
        val mediaName: String = FileUtil.getFileName(filePath)
        // Strings go in as UTF-8 byte arrays from toByteArray, and fileSize comes from the size
        // check above.
        val req2 = WwFile.WWFileParam()
        req2.fileSize = fileSize
        req2.filePath = filePath.toByteArray()
        req2.fileName = mediaName.toByteArray()
        req2.mediaType = "video".toByteArray()
        req2.apiType = 1
        req2.corpid = EnterpriseManagerEngine.getCurrentCorpId()
        req2.forceUpload = true
        req2.forceEmptyAes = true
        val profile: Profile = Application.getInstance().GetProfileManager().GetCurrentProfile()
        val serviceMgr = profile.getServiceManager()
        val conversationService = serviceMgr.GetConversationService()
        val arr = MessageNano.toByteArray(req2)
        conversationService.WWFileUploadFileOnPath(arr,
            IWWFileUploadCallback { errCode, inBuffer ->
                try {
                    DialogUtil.dissmissProgress(context)
                    val resp = WwFile.WWFileParam.parseFrom(inBuffer)
                    val fileId = String(resp.fileId)
                    WwLog.i(
                        "I3rdJsInterface",
                        "js_uploadVideo: errorCode: $errCode fileId: $fileId "
                    )
                    // Success needs both a zero error code and a non-empty fileId. For example,
                    // errCode 0 with an empty id still fails.
                    if (errCode == 0) {
                        if (fileId.isNotEmpty()) {
                            val dataMap: MutableMap<String, Any?> = HashMap()
                            dataMap["serverId"] = fileId
                            notifySuccess(callbackId, dataMap)
                        } else {
                            notifyFail(callbackId, "upload fail")
                        }
                    } else {
                        notifyFail(callbackId, "upload fail")
                    }
                } catch (t: Throwable) {
                    WwLog.w("I3rdJsInterface", "jsapi_uploadVideo exception ", t)
                    notifyFail(callbackId, "upload exception")
                }
                // This runs after the try/catch, so it reports the callback's errCode even when
                // parsing threw.
                report(
                    configAppId,
                    startTime,
                    errCode
                )
            }, null
        )
    }
}
