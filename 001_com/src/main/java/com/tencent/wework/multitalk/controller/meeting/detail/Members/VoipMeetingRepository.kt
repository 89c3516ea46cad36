/*
 * Supplies one meeting appointment to the EasyViewModel subclasses. A meetingId of -1 is handed
 * straight back, and any other id is fetched through PvMergeService. For a fetch, the reply bytes
 * are parsed as StartMeetingAppointRsp. Results arrive on callback, and service errors arrive on
 * errorCallback with their code and message.
 */
package com.tencent.wework.multitalk.controller.meeting.detail.Members

import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback
import com.tencent.weworklocal.foundation.logic.PvMergeService
import com.tencent.weworklocal.foundation.model.pb.VoipConference
import com.tencent.weworklocal.foundation.model.pb.VoipConference.MeetingAppoint

object VoipMeetingRepository : EasyRepository<MeetingAppoint,MeetingAppoint>() {
    override fun requestData(
        param: MeetingAppoint,
        callback: (MeetingAppoint?) -> Unit,
        errorCallback: (Int?, Any?) -> Unit
    ) {
        // meetingId 为 -1 时直接返回传入的会议数据
        if (param.meetingId == -1.toLong()){
            callback.invoke(param)
        } else {
            // Both meetingId and providerType from the request are sent, and the answer comes back
            // in onResult.
            PvMergeService.getInstance().getMeetingAppointInfo(
                param.meetingId,
                param.providerType,
                object : ICommonPbDataCallback {
                    override fun onResult(errCode: Int, msg: String, buffer: ByteArray?) {
                        // Only errCode 0 leads to parsing the buffer; other codes go to errorCallback.
                        if (errCode == 0) {
                            val starMeetingAppointRspParser =
                                VoipConference.StartMeetingAppointRsp.parseFrom(buffer)
                            if (starMeetingAppointRspParser != null) {
                                // Only the appoint field of the response is passed on, not the
                                // rest of the message.
                                callback.invoke(starMeetingAppointRspParser.appoint)
                            } else {
                                callback.invoke(null)
                            }
                        } else {
                            errorCallback.invoke(errCode, msg)
                        }
                    }
                })
        }
    }

    /**
     * Does nothing, so neither callback is invoked for a load-more request.
     */
    override fun loadMoreData(
        appoint: MeetingAppoint?,
        date: Any?,
        callback: (MeetingAppoint?) -> Unit,
        errorCallback: (Int?, Any?) -> Unit
    ) {}
}
