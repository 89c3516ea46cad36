/*
 * Downloads a media item by the page's serverId, writes it to the path FileDownloadEngine gives
 * for its name, and returns that file as a localId. The request goes to
 * OpenApiEngine.DownloadMedia. Its asynchronous onResult hides the progress dialog, parses and
 * checks the reply, writes the bytes and notifies the page. Every exit after the serverId check
 * reports the server's errCode, even when saving fails.
 */
package com.tencent.wework.common.web

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.DialogUtil
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.msg.model.OpenApiEngine
import com.tencent.weworklocal.common.controller.FileDownloadEngine
import com.tencent.weworklocal.foundation.callback.DownloadMediaCallback
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi

/*
 * 下载视频
 */
class JSFuncDownloadVideo(
        api: JsApiHandler, event: String,
        private val context: Context
) : I3rdJsInterface(api, event) {

    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        val startTime = System.currentTimeMillis()
        // serverId defaults to an empty string, so a missing one falls into the empty check below.
        var serverId: String? = paramsData?.getString("serverId") ?: ""
        if ((serverId == null) || serverId.isEmpty()) {
            notifyFail(callbackId, "invalid serverId")
            report(configAppId, startTime, 1)
            return
        }
        // The progress dialog is shown unless the page passes an isShowProgressTips other than 1;
        // a missing value counts as 1.
        val isShowProgressTips = JsUtil.getInteger(paramsData, "isShowProgressTips", 1)
        if (isShowProgressTips != null && isShowProgressTips == 1) {
            DialogUtil.showProgress(context, WwUtil.getString(R.string.comm_downloading))
        }

        val req = WwOpenapi.JsApiDownloadMediaReq()
        req.imageId = serverId.toByteArray()

        OpenApiEngine.DownloadMedia(req, object : DownloadMediaCallback() {
            override fun onResult(errCode: Int, req: ByteArray) {
                // Dismissed on every reply, before parsing, so the dialog closes even when the
                // reply is unusable.
                DialogUtil.dissmissProgress(context)

                var rsp: WwOpenapi.JsApiDownloadImageRsp? = null
                try {
                    // Parse failures are only logged; a null rsp then ends in the download fail
                    // callback.
                    rsp = WwOpenapi.JsApiDownloadImageRsp.parseFrom(req)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
                if (rsp == null) {
                    notifyFail(callbackId, "download fail")
                    report(configAppId, startTime, errCode)
                    return
                }
                val data = rsp.mediaData

                if (data == null || data.isEmpty()) {
                    notifyFail(callbackId, "invalid data")
                    report(configAppId, startTime, errCode)
                    return
                }
                var mediaName = StringUtil.getStringFromUTF8ByteString(rsp.mediaName)
                if (TextUtils.isEmpty(mediaName)) {
                    // Without a name, the file is named after the current time in milliseconds.
                    mediaName = (System.currentTimeMillis()).toString()
                }
                val filepath = FileDownloadEngine.getDownloadFilePath(mediaName)

                val result = FileUtil.writeFile(filepath, rsp.mediaData)
                if (result) {
                    val resultMap: Map<String, Any> = hashMapOf("localId" to WebImageResponse.toLocalId(filepath))
                    notifySuccess(callbackId, resultMap)
                } else {
                    notifyFail(callbackId, "save fail")
                }
                report(configAppId, startTime, errCode)
            }
        })
    }
}
