/*
 * Fetches meeting appointment lists through PvMergeService.getMeetingAppointList and adapts them
 * to EasyRepository's callback contract. requestData and loadMoreData both send a request built by
 * the caller. When the error code is 0 and the data is non-null, they parse the bytes into
 * GetMeetingAppointListRsp and pass it on; any other outcome passes null. hasOverListData builds
 * its own one-item request for the GMT_GET_MS_OVER type and reports the answer as an integer. The
 * nested interfaces only hold constants in companion objects, and the object keeps no mutable
 * state.
 */
package com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model

import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.callback.ICommonResultCallback
import com.tencent.wework.foundation.logic.PvMergeService
import com.tencent.wework.foundation.model.pb.VoipConference.GetMeetingAppointListReq
import com.tencent.wework.foundation.model.pb.VoipConference.GetMeetingAppointListRsp

/**
 * Declared as an object, so every caller shares one instance; its only property is the constant
 * TAG.
 */
object CloudMeetingOverListRepository : EasyRepository<GetMeetingAppointListReq, GetMeetingAppointListRsp>() {

    /**
     *  会议状态
     */
    interface MeetingStatus {
        companion object {
            const val GMT_ALL = 0                // ALL
            /**
             * GMT_GET_MS_OVER is the request type that hasOverListData uses as its filter.
             */
            const val GMT_GET_MS_OVER = 1
            const val GMT_GET_MS_OHER = 2
        }
    }

    /**
     * 事件topic
     */
    interface EventTopic {
        companion object {
            const val CLOUD_MEETING_TOPIC = "CLOUD_MEETING_TOPIC"               // 会议topic
        }
    }
    /**
     * 事件码
     */
    interface EventCode {
        companion object {
            const val ADD_MEETING_APPOINT = 100             // 本地添加一个预约会议事件
            const val REFRESH_MEETING_DATA = 101            // 刷新会议状态
            const val REFRESH_MEETING_LIST = 102            // 刷新会议列表

            const val REFRESH_MEETING_CANCEL = 103            // 刷新会议取消
        }
    }

    val TAG = "CloudMeetingRepository"

    /**
     * Builds the first page: param is forwarded unchanged, so offset, limit and type all come from
     * the caller. Failures reach callback as null.
     */
    override fun requestData(param: GetMeetingAppointListReq,
                             callback: (GetMeetingAppointListRsp?) -> Unit,
                             errorCallback: (Int?, Any?) -> Unit) {
        // 刷新数据
        PvMergeService.getInstance().getMeetingAppointList(param) { errorCode, data ->
            Log.d(TAG, "getMeetingAppointList NOT_OVER", errorCode, "data", WwUtil.getLength(data))
            // A non-zero error code and null data are treated the same and both produce
            // callback(null), so listeners cannot tell them apart.
            if (errorCode == 0 && data != null) {
                val rsp = GetMeetingAppointListRsp.parseFrom(data)
                Log.d(TAG, "getMeetingAppointList NOT_OVER OK", "list size", WwUtil.getLength(rsp.appointList))
                // This loop only logs each appointment's status; the list passed to callback is
                // not filtered.
                for (appoint in rsp.appointList) {
                    Log.d(TAG, "statues is", appoint.status)
                }
                callback(rsp)
            } else {
                callback(null)
            }
        }
    }

    override fun loadMoreData(lastItem: GetMeetingAppointListReq?,
                              errorCode: Any?,
                              callback: (GetMeetingAppointListRsp?) -> Unit,
                              errorCallback: (Int?, Any?) -> Unit) {
        // lastItem is itself the next request, not a list element. When it is null, nothing is
        // sent and neither callback runs.
        lastItem?.let {
            PvMergeService.getInstance().getMeetingAppointList(it) { errorCode, data ->
                Log.d(TAG, "getMeetingAppointList NOT_OPEN", errorCode, "data", WwUtil.getLength(data))
                if (errorCode == 0 && data != null) {
                    val rsp = GetMeetingAppointListRsp.parseFrom(data)
                    Log.d(TAG, rsp.appointList)
                    callback(rsp)
                } else {
                    callback(null)
                }
            }
        }
    }

    /**
     * 判断是否有已结束的会议
     */
    fun hasOverListData(callback: ICommonResultCallback) {
        // With offset 0 and limit 1, the request asks for at most the first matching meeting,
        // which is enough to decide whether any exists.
        val req = GetMeetingAppointListReq().apply {
            offset = 0
            type = MeetingStatus.GMT_GET_MS_OVER  // 已结束
            limit = 1                              // 只获取一个会议
            creatorType = 0
        }
        PvMergeService.getInstance().getMeetingAppointList(req) { errorCode, data ->
            if (errorCode == 0 && data != null) {
                val overList = GetMeetingAppointListRsp.parseFrom(data).appointList

                // onResult(0) means at least one meeting matched. onResult(1) means none did, and
                // it is also sent when the call fails or returns no data.
                if (overList.isNullOrEmpty()) {
                    callback.onResult(1)
                } else {
                    callback.onResult(0)
                }
            } else {
                callback.onResult(1)
            }
        }
    }
}
