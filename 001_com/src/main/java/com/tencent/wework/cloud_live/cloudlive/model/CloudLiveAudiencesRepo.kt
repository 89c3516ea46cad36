/*
 * Serves the audience list from data that LiveVideoEngine already holds, with no network call.
 * requestData ignores its parameter, reads the current talk-online response from the engine
 * singleton and wraps it in a CloudLiveAudiencesListRsp.
 */
package com.tencent.wework.cloud_live.cloudlive.model

import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.common.list.easy.EasyRepository

object CloudLiveAudiencesRepo :
        EasyRepository<CloudLiveAudiencesListReq, CloudLiveAudiencesListRsp>() {

    val TAG = "CloudLiveAudiencesRepo"


    override fun requestData(param: CloudLiveAudiencesListReq,
                             callback: (CloudLiveAudiencesListRsp?) -> Unit,
                             errorCallback: (Int?, Any?) -> Unit) {

        val liveVideoEngine = LiveVideoEngine.getInstance()
        val onlineRsp = liveVideoEngine.getTalkOnlineRsp()

        // If the engine has no response yet, neither callback nor errorCallback is invoked, so the
        // caller gets no result for that request.
        if (null != onlineRsp) {
            callback.invoke(CloudLiveAudiencesListRsp(onlineRsp))
        }
    }

    override fun loadMoreData(req: CloudLiveAudiencesListReq?,
                              o: Any?,
                              callback: (CloudLiveAudiencesListRsp?) -> Unit,
                              errorCallback: (Int?, Any?) -> Unit) {

    }
}
