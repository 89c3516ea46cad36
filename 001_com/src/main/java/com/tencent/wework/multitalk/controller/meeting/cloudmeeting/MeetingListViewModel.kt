/*
 * Ties the generic EasyViewModel to CloudMeetingMainPageRepository, so its list requests carry a
 * Boolean flag and receive a nullable GetMeetingAppointListRsp.
 */
package com.tencent.wework.multitalk.controller.meeting.cloudmeeting

import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.foundation.model.pb.VoipConference

class MeetingListViewModel : EasyViewModel<Boolean, VoipConference.GetMeetingAppointListRsp?>() {
    override fun initEaysRepository(): EasyRepository<Boolean, VoipConference.GetMeetingAppointListRsp?> {
        return CloudMeetingMainPageRepository.get()
    }
}
