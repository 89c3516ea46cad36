/*
 * Shared binding and click handling for personal-meeting share cards, whose incoming and outgoing
 * subclasses supply the container layout, type and clipping. Binding fills the main and
 * description texts. It loads the card image from the entity's URL when the entity is a
 * PFShowMeetingAppointMessage, and otherwise sets the intro-card drawable. A click asks
 * PvMergeService for the appointment, parses the protobuf reply and opens the detail screen for
 * the returned appointment, or shows the error message as a toast.
 */
package com.tencent.wework.msg.model

import android.content.Context
import android.widget.Toast
import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.foundation.callback.ICommonPbDataCallback
import com.tencent.wework.foundation.logic.PvMergeService
import com.tencent.wework.foundation.model.pb.VoipConference
import com.tencent.wework.msg.views.MessageListCommonItemView
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper

abstract class MessageListPersonalMeetingBaseItemView(context: Context) :
    MessageListCommonItemView<PersonalMeetingShareMessageItem>(context) {

    private val TAG = "MessageListPersonalMeetingBaseItemView"

    override fun updateDataItem(conversationItem: ConversationItem?, messageItem: MessageItem<*>?) {
        super.updateDataItem(conversationItem, messageItem)

        val mainInfoTV = findViewById<ConfigurableTextView>(R.id.message_list_personal_meeting_text)

        // This uses the messageItem argument rather than getMessageItem().
        mainInfoTV.text = messageItem?.getContent()

        // The description is updated only for PersonalMeetingShareMessageItem. Other item types
        // leave its earlier text in place.
        if (messageItem is PersonalMeetingShareMessageItem) {
            val descTV = findViewById<ConfigurableTextView>(R.id.message_list_personal_meeting_desc_text)
            descTV.text = messageItem.mMeetingDescContent
        }

        val messageEntity = messageItem?.messageEntity
        // Only this entity type supplies an image URL. The intro-card drawable is passed to the
        // loader here and is set directly for every other entity.
        if (messageEntity is VoipConference.PFShowMeetingAppointMessage) {
            val msg = messageEntity
            WwImgLoaderManager.getInstance().loadImage(context,
                msg.imagUrl.toUtf8String(),
                R.drawable.message_personal_meeting_intro_card_image,
                0,
                findViewById<PhotoImageView>(R.id.message_list_personal_meeting_image),
                null)
        } else {
            findViewById<PhotoImageView>(R.id.message_list_personal_meeting_image).setImageResource(R.drawable.message_personal_meeting_intro_card_image)
        }
    }

    /**
     * Opening the detail takes a round trip. The stored appointment's meetingId and providerType
     * are sent to getMeetingAppointInfo, and the screen then opens with the appointment from the
     * response, not the stored one. A null entity or null appointment does nothing.
     */
    override fun onItemClick() {
        val messageEntity = getMessageItem()?.messageEntity
        val meetingAppoint: VoipConference.MeetingAppoint?
        if (messageEntity != null) {
            meetingAppoint = messageEntity.meetingAppoint
            if (meetingAppoint != null) {
                PvMergeService.getInstance().getMeetingAppointInfo(
                    meetingAppoint.meetingId,
                    meetingAppoint.providerType,
                    object : ICommonPbDataCallback{
                        override fun onResult(errCode: Int, errMsg: String?, data: ByteArray?) {
                            Log.d(
                                TAG,
                                "onItemClick",
                                "getMeetingAppointInfo",
                                errCode
                            )
                            // Success needs errCode 0 and non-null data. Null data with errCode 0
                            // falls to the errMsg branch, and a null errMsg produces no feedback
                            // at all.
                            if (errCode == 0 && data != null) {
                                var rsp: VoipConference.StartMeetingAppointRsp? = null
                                try {
                                    // A parse failure prints the stack trace and leaves rsp null,
                                    // which the next check turns into a quiet return.
                                    rsp =
                                        VoipConference.StartMeetingAppointRsp.parseFrom(
                                            data
                                        )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                if (rsp == null || rsp.appoint == null) {
                                    return
                                }

                                handlePersonalMeetingJumpActivity(
                                    rsp.appoint
                                )
                            } else if (errMsg != null) {
                                ToastUtil.showToast(errMsg,
                                    Toast.LENGTH_LONG)
                            }
                        }
                    })
            }
        }
    }

    private fun handlePersonalMeetingJumpActivity(meetingAppoint: VoipConference.MeetingAppoint) {
        // This uses getActivity() as the context, whereas the notice card opens the same detail
        // from the application context.
        Meetinghelper.jumpToDetailActivity(getActivity(),
            meetingAppoint.meetingId,
            meetingAppoint.providerType)
    }

}
