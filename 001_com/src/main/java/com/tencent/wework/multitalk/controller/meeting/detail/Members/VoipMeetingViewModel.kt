/*
 * Wires an EasyViewModel over MeetingAppoint to the shared VoipMeetingRepository object in the
 * same way as VoipMeetingOverViewModel, so both view models load through one repository.
 */
package com.tencent.wework.multitalk.controller.meeting.detail.Members

import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.weworklocal.foundation.model.pb.VoipConference.MeetingAppoint

class VoipMeetingViewModel: EasyViewModel<MeetingAppoint, MeetingAppoint>() {
    override fun initEaysRepository(): EasyRepository<MeetingAppoint, MeetingAppoint> {
        return VoipMeetingRepository.get()
    }
}
