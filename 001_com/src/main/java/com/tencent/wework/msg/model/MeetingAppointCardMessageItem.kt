/*
 * Turns a meeting-appointment chat message into the fields a card view shows and a one-line list
 * summary. parseMessage decodes the outer message. doRefreshContent then decodes the embedded
 * appointment buffer and copies creator, time, remark and attachment text into the read-only
 * properties. It picks a summary by notify type and by whether the current account is the creator.
 * getViewType and doRefreshContent each re-read the notify type from the entity, so both agree
 * with isSupportMessageType. When the creator is not in the conversation cache, the summary is
 * left unset and the user is fetched and stored through updateUsers.
 */
package com.tencent.wework.msg.model

import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.tencent.wework.common.model.UserSceneType
import com.tencent.wework.common.utils.AccountUtil
import com.tencent.wework.common.utils.DateUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.foundation.model.pb.VoipConference
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.CloudMeetingRepository
import com.tencent.wework.multitalk.view.attachment.util.RichTextMsgAttachDataHelper
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.model.User
import kotlin.math.abs

class MeetingAppointCardMessageItem : MessageItem<VoipConference.ShowMeetingAppointMessage>() {
    /**
     * 会议预约数据
     */
    var mData: VoipConference.MeetingAppoint? = null
        /**
         * Stays null until doRefreshContent runs; getMeetingTypeData reads it for the audio/video
         * label.
         */
        private set

    /**
     * 邀请人
     */
    var mInvitor: Long = 0L
        /**
         * Taken from the appointment's creator field rather than from the entity; it is the vid
         * used for every cache lookup and user fetch below.
         */
        private set

    /**
     * 通知描述（会议时间）
     */
    var mNoticeDesc: String = ""
        /**
         * Built for unsupported types too, because it is assigned before the support check: a
         * prefix string followed by the formatted begin and end time.
         */
        private set


    /**
     * 会议备注说明
     */
    var mRemark: String = ""
        /**
         * Left unchanged unless the appointment carries a non-empty remark.
         */
        private set

    /**
     * 会议附件（如：会议资料-V1.docx等2个文件）
     */
    var mAttach: String = ""
        /**
         * With more than one attachment the text names the first file plus the count; with exactly
         * one it names only that file.
         */
        private set

    /**
     * 通知类型
     */
    var mNotifyType: Int
        private set

    init {
        // Applies when no message entity is present, so such an item is handled as an organizer
        // card.
        mNotifyType = 1 // 默认通知类型
    }

    override fun getViewType(isOutgoing: Boolean): Int {
        // Refreshed here as well, so the view type is correct even before doRefreshContent has
        // run.
        getMessageEntity()?.let { mNotifyType = it.meetingappoingtype }
        // 类型 8 使用单独的卡片视图
        if (mNotifyType == 8) {
            // Checked before the support test, so type 8 returns this value instead of 166.
            return 189
        }
        // Example: type 7 is not in the supported set, so this returns 4.
        return when (isSupportMessageType()) {
            true -> {
                166
            }
            false -> {
                4
            }
        }
    }

    override fun parseMessage(originalData: ByteArray?): MessageNano {
        //初始化数据
        return VoipConference.ShowMeetingAppointMessage.parseFrom(originalData)
    }

    override fun doRefreshContent(): IMessageItemDefine.RefreshContentResult {
        // A missing entity decodes an empty buffer, which yields an appointment with all protobuf
        // default fields rather than null.
        val ret = IMessageItemDefine.RefreshContentResult()
        //初始化数据
        val meetingData = VoipConference.MeetingAppoint.parseFrom(getMessageEntity()?.meetingAppointBuffer ?: ByteArray(0))

        getMessageEntity()?.let {
            mNotifyType = it.meetingappoingtype
        }

        mData = meetingData
        mInvitor = meetingData.creator
        mNoticeDesc = WwUtil.getString(R.string.customer_welcome_message_content_time)+ CloudMeetingRepository.formateTimeCard(meetingData.beginTime, meetingData.endTime)

        // Unsupported types stop here, after the notice text and invitor are set, so remark,
        // attachments and creator lookups are skipped.
        if (!isSupportMessageType()) {
            mContent = WwUtil.getString(R.string.message_not_support)
            ret.summary = mContent
            return ret
        }
        if (meetingData.remark.isNotEmpty()) {
            mRemark = WwUtil.getString(R.string.message_list_meeting_remark, meetingData.remark.toUtf8String())
        }
        // The null check on items comes first, so size is read only on a present list; for
        // example, 3 items produce the multi-attach text with the count 3.
        if (meetingData.meetingAttach?.items != null && meetingData.meetingAttach.items.isNotEmpty()) {
            mAttach = if (meetingData.meetingAttach.items.size > 1) {
                WwUtil.getString(R.string.message_list_meeting_multi_attach,
                    RichTextMsgAttachDataHelper.getFirstAttachName(meetingData.meetingAttach.items), meetingData.meetingAttach.items.size)
            } else {
                WwUtil.getString(R.string.message_list_meeting_attach,
                    RichTextMsgAttachDataHelper.getFirstAttachName(meetingData.meetingAttach.items))
            }
        }

        //设置汇总消息的内容
        if (mNotifyType == 1) {
            //组织者通知卡片
            val creator = ConversationEngine.getInstance().getUser(mInvitor)
            // The organizer title combines the creator's display name with the audio or video
            // label.
            if (creator != null) {
                ret.summary = (WwUtil.getString(R.string.message_list_meeting_appoint_notice_card_title, creator.displayName, getMeetingTypeData()))
            } else {
                // On a cache miss no summary is set in this pass; the creator is requested with
                // scene 4, and any returned users are written into the conversation cache.
                UserManager.getUserByIdWithScene(longArrayOf(mInvitor),
                    UserSceneType(4, 0L) as com.tencent.wework.contact.model.UserSceneType,
                    object : IGetUserByIdCallback {
                        override fun onResult(i: Int, users: Array<out User>?) {
                            if (users.isNullOrEmpty()) {
                                return
                            }
                            ConversationEngine.getInstance().updateUsers(users, 0L, false)
                        }
                    })
            }

        } else {
            //参会人通知卡片（例如：已移除、取消、被修改、添加资料等）
            if (meetingData.creator == AccountUtil.getVid() ) {
                //当前用户是创建者
                ret.summary = (WwUtil.getString(R.string.list_meeting_card_notify_title_creator,
                    meetingData.theme?.toUtf8String(), DateUtil.formatDuration(abs(meetingData.reminderTime).toLong())))
            } else {
                // Reached when the current account is not the creator. The branch above gives the
                // creator the theme-and-reminder title for every notify type.
                val creator = ConversationEngine.getInstance().getUser(mInvitor)
                if (creator != null) {
                    ret.summary = (renderNotifyCardTitle(meetingData, creator.displayName))
                } else {
                    // Same cache-miss fallback as the organizer card: the summary stays unset
                    // while the creator is fetched.
                    UserManager.getUserByIdWithScene(longArrayOf(mInvitor),
                        UserSceneType(
                            4,
                            0L
                        ) as com.tencent.wework.contact.model.UserSceneType,
                        object : IGetUserByIdCallback {
                            override fun onResult(i: Int, users: Array<out User>?) {
                                if (users.isNullOrEmpty()) {
                                    return
                                }
                                ConversationEngine.getInstance().updateUsers(users, 0L, false)
                            }
                        })
                }
            }

        }
        return ret
    }

    private fun getMeetingTypeData(): String {
        // Only a value of exactly 1 counts as video; any other value, or a null mData, gives the
        // audio label.
        return if (mData?.bOpenVideo == 1) {
            WwUtil.getString(R.string.voip_meeting_video)
        } else {
            WwUtil.getString(R.string.voip_meeting_audio)
        }
    }
    /**
     * 根据通知类型生成参会人通知卡片标题
     * @return
     */
    private fun renderNotifyCardTitle(data: VoipConference.MeetingAppoint, name: String): String {
        // Types 2 and 3 and any unlisted value get the receiver title with theme and absolute
        // reminder duration; type 8 uses a fixed text with no name.
        return when (mNotifyType) {
            2 ->
                WwUtil.getString(R.string.list_meeting_card_notify_title_receiver, name,  data.theme?.toUtf8String(),DateUtil.formatDuration(abs(data.reminderTime).toLong()))
            10 ->
                WwUtil.getString(R.string.list_meeting_card_notify_title_attach_del, name, data.theme?.toUtf8String())
            9 ->
                WwUtil.getString(R.string.list_meeting_card_notify_title_attach_add, name, data.theme?.toUtf8String())
            5 ->
                WwUtil.getString(R.string.list_meeting_card_notify_title_modify, name, data.theme?.toUtf8String())
            4 ->
                WwUtil.getString(R.string.list_meeting_card_notify_title_cancel, name, data.theme?.toUtf8String())
            6 ->
                WwUtil.getString(R.string.list_meeting_card_notify_title_remove, name, data.theme?.toUtf8String())
            8 ->
                WwUtil.getString(R.string.list_meeting_card_notify_title_add)
            else -> WwUtil.getString(R.string.list_meeting_card_notify_title_receiver, name, data.theme?.toUtf8String(),DateUtil.formatDuration(abs(data.reminderTime).toLong()))
        }
    }

    /**
     * 是否支持该类消息
     */
    private fun isSupportMessageType(): Boolean {
        // Only 7 and values outside 1..10 return false.
        return when (mNotifyType) {
            9, //添加会议资料
            10, //删除会议资料
            1,
            2,
            3,
            4, //已取消的卡片
            6, //已移除（删除）的卡片
            5, //修改的会议信息的卡片
            8 -> true
            else -> false
        }
    }
}
