/*
 * Handles the server reply to a meeting-appointment creation request for
 * VoipMeetingCreateActivity. It always hides the activity's progress indicator and passes the code
 * to Meetinghelper. On success with a payload, it parses a StartMeetingAppointRsp, broadcasts the
 * appointment on the cloud-meeting topic and shows the version dialog. MeetingCreatedRunnable then
 * finishes the flow from that dialog. On failure it shows a toast with the server message or a
 * fallback string.
 */
package com.tencent.wework.multitalk.controller.meeting.create

import android.widget.Toast
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback
import com.tencent.weworklocal.foundation.model.pb.VoipConference

internal class CreateMeetingAppointCallback(
    val activity: VoipMeetingCreateActivity
) : ICommonPbDataCallback {
    override fun onResult(errCode: Int, errMsg: String?, pbData: ByteArray?) {
        Log.d(activity.TAG, "createMeetingAppoint", errCode, errMsg)
        activity.dismissProgress()
        try {
            Meetinghelper.handleVoipMeetingErrorCode(errCode, errMsg)
            if (errCode == 0) {
                // A success with null pbData stops here, so no report, event or dialog follows.
                pbData?.let {
                    activity.handleMeetingCreateReport()

                    // If parsing fails, the outer catch only prints the error, and the creation
                    // report has already been sent.
                    val rsp = VoipConference.StartMeetingAppointRsp.parseFrom(pbData)
                    val data = rsp.appoint
                    WwUtil.getEventCenter().dispatchEvent("CLOUD_MEETING_TOPIC",
                            102, 0, 0, data)
                    Meetinghelper.showVersionSmallerDialog(activity, rsp.versionSmallerVids,
                            MeetingCreatedRunnable(data, this))
                }
            } else {
                // A null or empty errMsg falls back to the time-limit tip.
                if (errMsg?.isNotEmpty() == true) {
                    ToastUtil.showToast(errMsg, Toast.LENGTH_SHORT)
                } else {
                    ToastUtil.showToast(R.string.voip_meeting_create_time_limit_tips, Toast.LENGTH_SHORT)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
