/*
 * Renders a meeting-appointment notice card. It asks UserManager for the inviter's user to fill
 * the remind and creator lines, and it fills the title with the meeting theme plus a video or
 * voice icon. Time, remark and attachment rows are shown only when their fields hold non-blank
 * text. mInvitor carries the currently bound inviter id so that a lookup result arriving for an
 * earlier binding is discarded, and a click opens the meeting's detail screen.
 */
package com.tencent.wework.msg.model

import android.content.Context
import android.text.SpannableStringBuilder
import com.veltevio.wxwork.R
import com.tencent.wework.common.model.UserSceneType
import com.tencent.wework.common.utils.BaseWeworkStringUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.msg.views.MessageListBaseItemView
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.model.User

class MessageListMeetingAddNotifyItemView(context: Context) : MessageListBaseItemView<MeetingAppointCardMessageItem>(context) {
    private val TAG = "MessageListMeetingAddNotifyItemView"
    /**
     * This is the inviter id of the item bound most recently. Lookup callbacks compare against it
     * to decide whether their result still applies.
     */
    private var mInvitor = 0L
    private val sceneType = UserSceneType(11, 0)

    override fun updateDataItem(conversationItem: ConversationItem, messageItem: MessageItem<*>) {
        super.updateDataItem(conversationItem, messageItem)

        val item = getMessageItem()

        // A null item gives inviter id 0, which is still sent to the lookup.
        mInvitor = item?.mInvitor ?: 0
        val userIds = LongArray(1).apply { this[0] = mInvitor }
        // This captures the id this request was made for. For example, a lookup for id 5 that
        // finishes after the view was rebound to id 7 sees requestInvitor 5 != mInvitor 7 and
        // changes nothing.
        val requestInvitor = mInvitor
        UserManager.getUserByIdWithScene(userIds, sceneType, object : IGetUserByIdCallback {
            override fun onResult(i: Int, users: Array<User>?) {
                // A null or empty user array leaves the remind and creator texts as they were.
                // Only the first returned user is used.
                if (requestInvitor == mInvitor && users != null && users.isNotEmpty()) {
                    val user = users[0]
                    val userName = user.displayName
                    val meetingRemindTV = findViewById<ConfigurableTextView>(R.id.meetingRemindTv)
                    // The remind title is assigned only here, so it depends on a successful,
                    // still-current lookup.
                    meetingRemindTV.text = WwUtil.getString(R.string.list_meeting_card_notify_title_add)

                    val creatorTV = findViewById<ConfigurableTextView>(R.id.creatorTv)
                    creatorTV.text =
                        WwUtil.getString(R.string.list_meeting_card_notify_creator_info, userName)
                }
            }
        })
        // These steps do not depend on the lookup's result and fill the rest of the card right
        // away.
        setMeetingTitle()
        setTimeText()
        setRemark()
        setAttachment()
    }

    private fun setMeetingTitle() {
        val item = getMessageItem()

        // A null item, null data or null theme gives an empty title, leaving only the placeholder
        // and the icon.
        val meetingTitle = item?.mData?.theme?.toUtf8String() ?: ""
        val ssb = SpannableStringBuilder(meetingTitle)
        // The placeholder separates the title from the icon. The same placeholder string is also
        // passed as the icon span's text argument.
        ssb.append(WwUtil.getString(R.string.voip_meeting_empty_placeholder))
        val icon =
            BaseWeworkStringUtil.getVerticalImageSpannableString(getMeetingTypeDrawable(), WwUtil.getString(R.string.voip_meeting_empty_placeholder))
        ssb.append(icon)
        findViewById<ConfigurableTextView>(R.id.meetingTitleTv).text = ssb
    }

    private fun setTimeText() {
        // The row is hidden for null, empty or whitespace-only text. setRemark and setAttachment
        // apply the same rule to their own fields and views.
        if (getMessageItem().mNoticeDesc.isNullOrBlank().not()) {
            ViewUtil.setViewVisibility(findViewById<ConfigurableTextView>(R.id.meetingTimeTv), true)
            findViewById<ConfigurableTextView>(R.id.meetingTimeTv).text = getMessageItem().mNoticeDesc
        } else {
            ViewUtil.setViewVisibility(findViewById<ConfigurableTextView>(R.id.meetingTimeTv),
                false)
        }
    }

    private fun setRemark() {
        if (getMessageItem().mRemark.isNullOrBlank().not()) {
            ViewUtil.setViewVisibility(findViewById<ConfigurableTextView>(R.id.meetingRemarkTv),
                true)
            findViewById<ConfigurableTextView>(R.id.meetingRemarkTv).text = getMessageItem().mRemark
        } else {
            ViewUtil.setViewVisibility(findViewById<ConfigurableTextView>(R.id.meetingRemarkTv),
                false)
        }
    }

    private fun setAttachment() {
        if (getMessageItem().mAttach.isNullOrBlank().not()) {
            ViewUtil.setViewVisibility(findViewById<ConfigurableTextView>(R.id.meetingAttachTv),
                true)
            findViewById<ConfigurableTextView>(R.id.meetingAttachTv).text = getMessageItem().mAttach
        } else {
            ViewUtil.setViewVisibility(findViewById<ConfigurableTextView>(R.id.meetingAttachTv),
                false)
        }
    }

    private fun getMeetingTypeData(): String {
        // Only bOpenVideo equal to 1 counts as video. Any other value, or missing data, falls back
        // to audio, and getMeetingTypeDrawable picks its icon the same way.
        return if (1 == getMessageItem()?.mData?.bOpenVideo) {
            WwUtil.getString(R.string.voip_meeting_video)
        } else {
            WwUtil.getString(R.string.voip_meeting_audio)
        }
    }

    private fun getMeetingTypeDrawable(): Int {
        return if (1 == getMessageItem()?.mData?.bOpenVideo) {
            R.drawable.voip_meeting_video
        } else {
            R.drawable.voip_meeting_voice
        }
    }

    override fun onItemClick() {
        // Nothing happens when the item has no data. Otherwise the detail screen is opened from
        // the application context with the meeting id and provider type.
        getMessageItem().mData?.apply {
            Meetinghelper.jumpToDetailActivity(WwUtil.APPLICATION_CONTEXT, meetingId, providerType)
        }
    }

    override fun containerLayout(): Int {
        return R.layout.message_list_item_container_layout
    }

    override fun contentLayout(): Int {
        return R.layout.message_list_meeting_card_add_notify_item_layout
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun getType(): Int {
        return 189
    }

    override fun isSupportItemLongClick(): Boolean {
        return false
    }
}
