/*
 * Runs from the version dialog shown by CreateMeetingAppointCallback. It hands the created
 * appointment to the activity, then records a hardware-booking statistic when the activity has
 * selected devices.
 */
package com.tencent.wework.multitalk.controller.meeting.create

import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.statistics.SS
import com.tencent.weworklocal.foundation.model.pb.VoipConference

internal class MeetingCreatedRunnable(
    private val data: VoipConference.MeetingAppoint?,
    private val callback: CreateMeetingAppointCallback
) : Runnable {
    override fun run() {
        // Errors from either step are printed and swallowed.
        try {
            data?.let {
                callback.activity.onMeetingCreated(it)
            }

            if (!WwUtil.isEmpty(callback.activity.deviceSelected)) {
                SS.HardwareMeeting.addCommonRecordByVid(
                    "meeting_hardware_book",
                    data?.meetingId.toString()
                )
            }

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
