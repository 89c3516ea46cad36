/*
 * Handles the server reply to a meeting-info update request. It hides the activity's progress
 * indicator and passes the code to Meetinghelper. On success it parses an UpdateMeetingInfoRsp,
 * broadcasts the updated appointment on the cloud-meeting topic and shows the version dialog,
 * whose ModifyMeetingInfoFinishRunnable closes the activity. On failure it shows a toast with the
 * server message or a fallback string through the application context.
 */
package com.tencent.wework.multitalk.controller.meeting.create

import android.widget.Toast
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback
import com.tencent.weworklocal.foundation.model.pb.VoipConference

internal class UpdateMeetingInfoCallback(
    val activity: VoipMeetingCreateActivity
) : ICommonPbDataCallback {
    override fun onResult(errCode: Int, errMsg: String?, pbData: ByteArray?) {
        Log.d(activity.TAG, "modifyMeetingInfo", errCode, errMsg)
        activity.dismissProgress()

        Meetinghelper.handleVoipMeetingErrorCode(errCode, errMsg)
        if (errCode == 0) {
            // Only the success path is guarded, so a parse failure is printed and the activity
            // stays open.
            try {
                val rsp = VoipConference.UpdateMeetingInfoRsp.parseFrom(pbData)
                val data = rsp.updateAppint
                WwUtil.getEventCenter().dispatchEvent("CLOUD_MEETING_TOPIC",
                    101, 0, 0, data)
                Meetinghelper.showVersionSmallerDialog(activity, rsp.versionSmallerVids, ModifyMeetingInfoFinishRunnable(this))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else {
            if (errMsg?.isNotEmpty() == true) {
                Toast.makeText(WwUtil.APPLICATION_CONTEXT, errMsg, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(WwUtil.APPLICATION_CONTEXT, R.string.voip_meeting_create_time_limit_tips, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
