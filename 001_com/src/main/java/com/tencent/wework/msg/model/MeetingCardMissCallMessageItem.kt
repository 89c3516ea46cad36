/*
 * Turns a missed-call or join-reminder meeting message into card fields and a list summary.
 * parseMessage decodes the outer message. doRefreshContent decodes the embedded appointment, takes
 * the inviter from the entity's inviteVid, fills the remark and attachment text and chooses a
 * summary by notify type. getViewType and doRefreshContent both re-read the notify type from the
 * entity, so the view type and the unsupported fallback follow the same four-value set.
 */
package com.tencent.wework.msg.model

import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.tencent.wework.common.model.UserSceneType
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.foundation.model.pb.VoipConference
import com.tencent.wework.multitalk.view.attachment.util.RichTextMsgAttachDataHelper
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.model.User

class MeetingCardMissCallMessageItem : MessageItem<VoipConference.ShowMisscallMeetingAppointMessage>() {
    /**
     * 会议预约数据
     */
    var mData: VoipConference.MeetingAppoint? = null
        /**
         * Null until doRefreshContent runs; getMeetingTypeData reads it to choose the audio or
         * video label.
         */
        private set

    /**
     * 邀请人
     */
    var mInvitor: Long = 0L
        /**
         * Comes from the entity's inviteVid, not the appointment creator, and is 0 when there is
         * no entity.
         */
        private set

    /**
     * 通知描述
     */
    var mNoticeDesc: String = ""
        private set


    /**
     * 会议备注说明
     */
    var mRemark: String = ""
        private set

    /**
     * 会议附件（如：会议资料-V1.docx等2个文件）
     */
    var mAttach: String = ""
        private set

    /**
     * 通知类型
     */
    var mNotifyType: Int
        private set

    init {
        // With no entity this default reaches the else branch of the summary switch, giving the
        // missed-call title.
        mNotifyType = 1 // 默认通知类型
    }

    override fun getViewType(isOutgoing: Boolean): Int {
        // Re-read here so the view type does not depend on doRefreshContent having run first.
        getMessageEntity()?.let { mNotifyType = it.meetingappoingtype }
        return when (isSupportMessageType()) {
            true -> {
                167
            }
            false -> {
                4
            }
        }
    }

    override fun parseMessage(originalData: ByteArray?): MessageNano {
        //初始化数据
        return VoipConference.ShowMisscallMeetingAppointMessage.parseFrom(originalData)
    }

    override fun doRefreshContent(): IMessageItemDefine.RefreshContentResult {
        // A missing entity decodes an empty buffer, giving an appointment whose fields are
        // protobuf defaults.
        val ret = IMessageItemDefine.RefreshContentResult()
        //初始化数据
        val meetingData = VoipConference.MeetingAppoint.parseFrom(getMessageEntity()?.meetingAppointBuffer ?: ByteArray(0))
        getMessageEntity()?.let {
            mNotifyType = it.meetingappoingtype
        }
        mData = meetingData
        mInvitor = getMessageEntity()?.inviteVid?:0L

        // Unsupported types return the not-supported text before remark, attachment or summary
        // work.
        if (!isSupportMessageType()) {
            mContent = WwUtil.getString(R.string.message_not_support)
            ret.summary = mContent
            return ret
        }
        if (meetingData.remark.isNotEmpty()) {
            mRemark = WwUtil.getString(R.string.message_list_meeting_remark, meetingData.remark.toUtf8String())
        }
        // For example, 2 attachment items produce the multi-attach text naming the first file and
        // the count 2.
        if (meetingData.meetingAttach?.items != null && meetingData.meetingAttach.items.isNotEmpty()) {
            mAttach = if (meetingData.meetingAttach.items.size > 1) {
                WwUtil.getString(R.string.message_list_meeting_multi_attach,
                    RichTextMsgAttachDataHelper.getFirstAttachName(meetingData.meetingAttach.items), meetingData.meetingAttach.items.size)
            } else {
                WwUtil.getString(R.string.message_list_meeting_attach,
                    RichTextMsgAttachDataHelper.getFirstAttachName(meetingData.meetingAttach.items))
            }
        }

        // Only types 1 to 4 get this far, so the else branch handles just type 1.
        when (mNotifyType) {
            3 -> {
                ret.summary = (WwUtil.getString(R.string.message_list_meeting_enter_notice_card_delay_title, getMeetingTypeData()))
            }
            2 -> {
                //待加入提醒，并拉取邀请人信息
                val creator = ConversationEngine.getInstance().getUser(mInvitor)
                // Built from whatever user the cache already holds, before the lookup below is
                // issued.
                ret.summary = (WwUtil.getString(R.string.message_list_meeting_enter_notice_card_title, creator?.displayName, getMeetingTypeData()))
                // Starts a lookup of the inviter with scene 11 and an empty callback; this pass's
                // summary is already set and does not wait for it.
                ConversationEngine.getInstance().getUser(
                    mInvitor,
                    UserSceneType(11, 0L) as com.tencent.wework.contact.model.UserSceneType,
                    object : IGetUserByIdCallback {
                        override fun onResult(i: Int, users: Array<out User>?) {

                        }
                    },
                    true
                )
            }
            4 -> {
                ret.summary = (WwUtil.getString(R.string.message_list_meeting_enter_notice_card_miss_title, getMeetingTypeData()))
            }
            else -> {
                ret.summary = WwUtil.getString(R.string.message_list_meeting_miss_call_card_title, getMeetingTypeData())
            }
        }
        return ret
    }

    private fun getMeetingTypeData(): String {
        // Only exactly 1 means video; anything else, or a null mData, gives the audio label.
        return if (mData?.bOpenVideo == 1) {
            WwUtil.getString(R.string.voip_meeting_video)
        } else {
            WwUtil.getString(R.string.voip_meeting_audio)
        }
    }

    /**
     * 是否支持该类消息
     */
    private fun isSupportMessageType(): Boolean {
        // Any other value, such as 5, gives view type 4 and the not-supported summary.
        return when (mNotifyType) {
            1, //未接来电
            4, //错过会议提醒
            2 //待加入提醒
            , 3 -> true
            else -> false
        }
    }
}
