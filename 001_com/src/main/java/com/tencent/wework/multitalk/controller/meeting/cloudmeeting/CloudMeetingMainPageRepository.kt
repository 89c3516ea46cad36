/*
 * Fetches the appointment list for the main meeting page. requestData passes its Boolean flag to
 * PvMergeService, parses the returned bytes into a GetMeetingAppointListRsp and hands it to the
 * callback. A failed or empty reply becomes a null result. loadMoreData has an empty body, so this
 * repository answers only the first request and never a paging request.
 */
package com.tencent.wework.multitalk.controller.meeting.cloudmeeting

import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.model.pb.VoipConference
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback
import com.tencent.weworklocal.foundation.logic.PvMergeService

object CloudMeetingMainPageRepository : EasyRepository<Boolean, VoipConference.GetMeetingAppointListRsp?>() {

    val TAG = "CloudMeetingMainPageRepository"


    override fun requestData(
        param: Boolean,
        callback: (VoipConference.GetMeetingAppointListRsp?) -> Unit,
        errorCallback: (Int?, Any?) -> Unit
    ) {
        callback(null)
        // Taken before the async call so the result log can report elapsed milliseconds under the
        // "cast" label.
        val startAt = System.currentTimeMillis()
        PvMergeService.getInstance()
            .fetchMeetingAppoingMainPageList(param, object : ICommonResultDataCallback {
                override fun onResult(errorCode: Int, rsp: ByteArray?) {
                    WwLog.i(
                        TAG,
                        "fetchMeetingAppoingMainPageList",
                        errorCode,
                        "data",
                        WwUtil.getLength(rsp),
                        "cast",
                        System.currentTimeMillis() - startAt
                    )
                    // A nonzero code and missing bytes are handled alike: both reach the callback
                    // as null, and the error code is only logged.
                    if (errorCode == 0 && rsp != null) {
                        val meetingAppointDataPageRsp =
                            VoipConference.GetMeetingAppointListRsp.parseFrom(rsp)
                        Log.d(
                            TAG,
                            "fetchMeetingAppoingMainPageList OK",
                            "list size",
                            WwUtil.getLength(meetingAppointDataPageRsp.appointList)
                        )
                        // Only logs each entry's status; the parsed response is passed on
                        // unchanged.
                        meetingAppointDataPageRsp.appointList.forEach {
                            Log.d(TAG, "statues is", it.status)

                        }
                        callback(meetingAppointDataPageRsp)
                    } else {
                        callback(null)
                    }
                }
            })
    }

    /**
     * The expression body returns Unit without calling either callback, so a load-more request on
     * this repository never gets a reply.
     */
    override fun loadMoreData(
        param: Boolean?,
        data: Any?,
        callback: (VoipConference.GetMeetingAppointListRsp?) -> Unit,
        errorCallback: (Int?, Any?) -> Unit
    ) = Unit
}
