/*
 * Fetches the share statistics of live viewers in a single request through the group live service,
 * and hands the reply to the caller wrapped in the response data class. The request wrapper is
 * unpacked before the call, and the result codes are only written to the log.
 */
package com.tencent.wework.cloud_live.cloudlive.model

import com.tencent.android.support.util.Log
import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.foundation.logic.GroupLiveService

/**
 * 观看直播人 分享统计
 */
object LiveMemberShareStatisticsRepo : EasyRepository<LiveMemberShareStatisticsReq, LiveMemberShareStatisticsRsp>() {

    val TAG = "LiveMemberShareStatisticsRepo"

    /**
     * Only the inner protobuf request is sent; the wrapper itself never reaches the service.
     */
    override fun requestData(param: LiveMemberShareStatisticsReq,
                             callback: (LiveMemberShareStatisticsRsp?) -> Unit,
                             errorCallback: (Int?, Any?) -> Unit) {
        GroupLiveService.getGroupLiveService().GetGroupLiveMemberShareInfoList(param.request) { errorCode, serverCode, errorMsg, onlineRsp ->
            Log.d(TAG, "GetGroupLiveMemberShareInfoList()->onResult:", errorCode, serverCode, errorMsg)
            // Wraps whatever reply arrived, possibly null, because the response class takes a
            // nullable message.
            callback(LiveMemberShareStatisticsRsp(onlineRsp))
        }
    }

    override fun loadMoreData(req: LiveMemberShareStatisticsReq?, o: Any?,
                              callback: (LiveMemberShareStatisticsRsp?) -> Unit,
                              errorCallback: (Int?, Any?) -> Unit) {
    }
}
