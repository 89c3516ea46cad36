/*
 * Turns a parsed meeting-appointment protobuf into display and forwarding text. parseMessage
 * decodes the raw bytes; doRefreshContent then fills mContent from the message body and
 * mMeetingDescContent from the title or a default string. The audio/video flag picks the
 * meeting-type label, which is shared by the forward summary and the mail/H5 text.
 */
package com.tencent.wework.msg.model

import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.tencent.wework.common.model.ResourceKey
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.foundation.model.pb.VoipConference
import com.tencent.wework.msg.model.IMessageItemDefine.RefreshContentResult

class PersonalMeetingShareMessageItem : MessageItem<VoipConference.PFShowMeetingAppointMessage>() {
    var mMeetingDescContent = ""
    override fun getForwardSummary(): ResourceKey = ResourceKey(contentType, meetingTypeText)

    override fun parseMessage(originalData: ByteArray?): MessageNano {
        return VoipConference.PFShowMeetingAppointMessage.parseFrom(originalData)
    }

    override fun doRefreshContent(): RefreshContentResult {
        val result = RefreshContentResult()
        // mContent stays null when there is no entity or showMessage is null, and that same null
        // value becomes the summary.
        mContent = messageEntity?.takeIf { it.showMessage != null }?.let {
            it.showMessage.toUtf8String()
        }
        // With no entity or no title, the localized personal-meeting title is used instead.
        mMeetingDescContent = if (messageEntity?.showTitle != null) {
            messageEntity?.showTitle!!.toUtf8String()
        } else {
            WwUtil.getString(R.string.message_list_item_personal_meeting_title)
        }

        result.setSummary(mContent)
        return result
    }

    private val meetingTypeText: String
        get() {
            var typeText = WwUtil.getString(R.string.voip_meeting)
            if (messageEntity != null) {
                if (messageEntity!!.meetingAppoint != null) {
                    // Any bOpenVideo value other than 1 gives the audio label. With no entity or
                    // no meetingAppoint, the generic meeting label set above is kept.
                    typeText = if (messageEntity!!.meetingAppoint.bOpenVideo != 1) {
                        WwUtil.getString(R.string.voip_meeting_audio)
                    } else {
                        WwUtil.getString(R.string.voip_meeting_video)
                    }
                }
            }
            return typeText
        }

     override fun getViewType(isOutgoing: Boolean): Int {
        // Outgoing and incoming messages use separate view types: 177 and 178.
        return if (isOutgoing) {
            177
        } else {
            178
        }
    }

    override fun getH5RepresentString(msgStatic: MessageStatic?, invalidPicCnt: Int): String {
        return WwUtil.getString(R.string.personal_meeting_message_mail_summary, meetingTypeText)
    }

    override fun isSupportMergeForward(): Boolean {
        return true
    }


    override fun isSupportOriginalForward(): Boolean {
        return true
    }
}
