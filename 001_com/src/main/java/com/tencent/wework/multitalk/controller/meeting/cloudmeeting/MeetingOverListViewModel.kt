/*
 * Binds EasyViewModel to CloudMeetingRepository, so this view model pages through the appointment
 * list with full GetMeetingAppointListReq objects as parameters.
 */
package com.tencent.wework.multitalk.controller.meeting.cloudmeeting

import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.weworklocal.foundation.model.pb.VoipConference

class MeetingOverListViewModel :
    EasyViewModel<VoipConference.GetMeetingAppointListReq, VoipConference.GetMeetingAppointListRsp>() {
    override fun initEaysRepository(): EasyRepository<VoipConference.GetMeetingAppointListReq, VoipConference.GetMeetingAppointListRsp> {
        return CloudMeetingRepository.get()
    }
}
