/*
 * Resolves a playable URL for a file through the current profile's conversation service, then
 * hands it to the presenter to start playback or to report a link failure. Every outcome goes back
 * through the presenter. No Wi-Fi, a nonzero error code or an exception while handling the result
 * calls linkFailure. Only error code 0 calls starRenderPlay.
 */
package com.tencent.weworklocal.dlna.model

import android.net.Uri
import com.tencent.wework.common.utils.NetworkUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.weworklocal.dlna.core.DlnaVideoParam
import com.tencent.weworklocal.dlna.model.imodel.IDMCControlModel
import com.tencent.weworklocal.dlna.presenter.ipresenter.IDMCControlPresenter
import com.tencent.weworklocal.foundation.callback.GetDlnaVideoUrlCallback
import com.tencent.weworklocal.foundation.logic.Application
import com.tencent.weworklocal.foundation.logic.Profile

/**
 * The presenter receives every outcome, and it builds this model with itself, so the two hold
 * references to each other.
 */
class DMCControlModel(private val idmcControlPresenter: IDMCControlPresenter) : IDMCControlModel {
    val TAG = "DMCControlModel" //DMCControlModel

    /**
     * 启动链接渲染
     */
    override fun startLinkRender(fileId: String, aesKey: ByteArray, fileSize: Long, fileName: String) {
        WwLog.i(TAG, "fileId: $fileId  aesKey: [${aesKey.size} bytes] fileName: ${fileName} fileSzie: ${fileSize}")
        // The shared DlnaVideoParam values are only logged next to the arguments; the URL request
        // uses the arguments alone.
        WwLog.i(TAG, "DlnaVideoParam fileId: ${DlnaVideoParam.fileId} " +
                "aesKey: [${DlnaVideoParam.aesKey.size} bytes] " +
                "fileName: ${DlnaVideoParam.fileName} " +
                "fileSize: ${DlnaVideoParam.fileSize}")
        // Without Wi-Fi the request is never sent, and the presenter is told of the failure at
        // once.
        if(!NetworkUtil.isWifiConnected()){
            idmcControlPresenter.linkFailure()
            WwLog.i(TAG,"wifi not connected")
            return
        }
        val currentProfile: Profile = Application.getInstance().GetProfileManager().GetCurrentProfile()
        val serverService = currentProfile.getServiceManager().GetConversationService()
        serverService.GetDlnaVideoUrl(fileId, aesKey, fileSize,fileName,object : GetDlnaVideoUrlCallback {
            override fun onResult(errorCode: Int, url: String) {
                try {
                    val uri =  Uri.parse(url)
                    //起播的url需要走域名兼容逻辑
                    val validUrl =  if (WwUtil.needValidateHost(uri.host)) WwUtil.getValidUrl(url) ?: url else url
                    WwLog.i(TAG, "errorCode: $errorCode  url: $url \n validUrl: $validUrl")
                    if (errorCode == 0) {
                        idmcControlPresenter.starRenderPlay(validUrl)
                    } else {
                        idmcControlPresenter.linkFailure()
                    }
                } catch (e: Exception) {
                    WwLog.i(TAG,"exception ${e.printStackTrace()}")
                    idmcControlPresenter.linkFailure()
                }
            }
        })
    }
}
