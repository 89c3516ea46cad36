/*
 * Renders a message-list card for a meeting appointment message, filling a title, a member line, a
 * time line, a remark and an attachment line from the bound item's meeting data. updateDataItem
 * picks one of two paths. When the notify type is 1, it shows the header with the inviter's avatar
 * and a creation title. For any other type, it hides the header and writes a title chosen by the
 * notify type. Both paths resolve the inviter through UserManager asynchronously and drop the
 * result if the view was rebound to another item meanwhile. Each title this view writes ends with
 * a placeholder and an icon chosen from bOpenVideo.
 */
package com.tencent.wework.msg.model

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.wework.common.model.UserSceneType
import com.tencent.wework.common.utils.BaseWeworkStringUtil
import com.tencent.wework.common.utils.DateUtil
import com.tencent.wework.common.utils.EllipsizeUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.views.BaseLinearLayout
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.foundation.model.pb.VoipConference
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.msg.views.MessageListBaseItemView
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.model.User
import kotlin.math.abs

class MessageListMeetingAppointmentItemView(context: Context) : MessageListBaseItemView<MeetingAppointCardMessageItem>(context) {
    companion object {
        private const val TAG = "MessageListMeetingAppointmentItemView"
    }

    override fun getType(): Int {
        return 166
    }

    override fun containerLayout(): Int {
        return R.layout.message_list_item_container_layout
    }

    override fun contentLayout(): Int {
        return R.layout.message_list_meeting_card_item_layout
    }

    override fun isSupportItemLongClick(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    /**
     * Scene passed with every user lookup this view makes; it is built once per view and shared by
     * both card paths.
     */
    private val sceneType = UserSceneType(11, 0L)
    /**
     * Inviter vid, refreshed on every bind; 0 when the item has none, and then updateDataItem
     * renders nothing.
     */
    private var mInvitor: Long = 0

    override fun updateDataItem(conversationItem: ConversationItem, messageItem: MessageItem<*>) {
        // The base call runs first so that this.messageItem already refers to the new item when it
        // is read below.
        super.updateDataItem(conversationItem, messageItem)
        mInvitor = this.messageItem?.mInvitor ?: 0L
        // Rendering needs both a positive inviter and non-null meeting data; otherwise no view is
        // updated here.
        if (mInvitor > 0 && this.messageItem.mData != null) {
            Log.d(TAG, "updateDataItem() notify_type=", this.messageItem.mNotifyType)
            // Only type 1 takes the creation path; every other value, including unknown ones, goes
            // through setNotifyCardView.
            if (this.messageItem.mNotifyType == 1) {
                setCreateCardView()
            } else {
                setNotifyCardView(this.messageItem.mNotifyType)
            }
        }

    }

    /**
     * Hides the header and sets the title, then fills the member, time, remark and attachment rows
     * the same way the creation path does.
     */
    private fun setNotifyCardView(notifyType: Int) {
        showBorder(false)
        // The creator-specific title applies only when the current account created the meeting and
        // the type is 2; for example, the creator with type 4 still gets the cancel title with the
        // inviter's name.
        if (messageItem.mData?.creator == IAccount.get().vid && notifyType == 2) {
            messageItem.mData?.let {
                findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_title).text =
                        SpannableStringBuilder(
                                WwUtil.getString(R.string.list_meeting_card_notify_title_creator,
                                        messageItem.mData?.theme?.toUtf8String(),
                                        DateUtil.formatDuration(abs(it.reminderTime)))
                        ).append(WwUtil.getString(R.string.voip_meeting_empty_placeholder))
                                .append(BaseWeworkStringUtil.getVerticalImageSpannableString(getMeetingTypeDrawable(),
                                        WwUtil.getString(R.string.voip_meeting_empty_placeholder)))
            }

        } else {
            // The cached abstract may be missing, so the first render can carry a null name; the
            // lookup below then replaces it.
            val abstract = ConversationEngine.getInstance().getUserAbstractFromCache(mInvitor)
            renderNotifyCardTitle(notifyType, abstract?.displayName)
            // Captured so the callback can check by identity that this view still shows the same
            // message before writing its title.
            val boundItem = messageItem
            UserManager.getUserByIdWithScene(longArrayOf(mInvitor), sceneType, { errCode, users ->
                Log.d(TAG, "setNotifyCardView", "update users", mInvitor, errCode, WwUtil.getLength(users))
                // A null or empty user list leaves the title rendered from the cache in place.
                if (messageItem === boundItem && !users.isNullOrEmpty()) {
                    val user = users[0]
                    renderNotifyCardTitle(notifyType, user?.displayName)
                }
            })
        }
        setMembersText()
        setTimeText()
        setRemark()
        setAttachment()
    }

    /**
     * Maps the notify type to a title string. Types 2 and any unlisted value use the receiver
     * string with the formatted reminder duration. Types 4, 5, 6, 9 and 10 take only the name and
     * the theme. When mData is null, the duration argument falls back to "".
     */
    private fun renderNotifyCardTitle(notifyType: Int, creatorName: String?) {
        val title: String = when (notifyType) {
            2 -> {
                WwUtil.getString(R.string.list_meeting_card_notify_title_receiver,
                        creatorName,
                        messageItem.mData?.theme?.toUtf8String(),
                        messageItem.mData?.let { DateUtil.formatDuration(abs(it.reminderTime)) } ?: "")
            }
            4 -> {
                WwUtil.getString(R.string.list_meeting_card_notify_title_cancel,
                        creatorName,
                        messageItem.mData?.theme?.toUtf8String())
            }
            5 -> {
                WwUtil.getString(R.string.list_meeting_card_notify_title_modify,
                        creatorName,
                        messageItem.mData?.theme?.toUtf8String())
            }
            6 -> {
                WwUtil.getString(R.string.list_meeting_card_notify_title_remove,
                        creatorName,
                        messageItem.mData?.theme?.toUtf8String())
            }
            9 -> {
                WwUtil.getString(R.string.list_meeting_card_notify_title_attach_add,
                        creatorName,
                        messageItem.mData?.theme?.toUtf8String())
            }
            10 -> {
                WwUtil.getString(R.string.list_meeting_card_notify_title_attach_del,
                        creatorName,
                        messageItem.mData?.theme?.toUtf8String())
            }
            else -> {
                WwUtil.getString(R.string.list_meeting_card_notify_title_receiver,
                        creatorName,
                        messageItem.mData?.theme?.toUtf8String(),
                        messageItem.mData?.let { DateUtil.formatDuration(abs(it.reminderTime)) } ?: "")
            }
        }
        // The placeholder is added once as plain text, and a second copy goes with the drawable to
        // getVerticalImageSpannableString.
        val spannable = SpannableStringBuilder(title)
                .append(WwUtil.getString(R.string.voip_meeting_empty_placeholder))
                .append(BaseWeworkStringUtil.getVerticalImageSpannableString(getMeetingTypeDrawable(),
                        WwUtil.getString(R.string.voip_meeting_empty_placeholder)))
        findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_title).text = spannable
    }

    /**
     * The row is shown only when the remark has a non-whitespace character; hiding it otherwise
     * keeps a recycled view from showing the previous item's remark row.
     */
    private fun setRemark() {
        if (!messageItem.mRemark.isBlank()) {
            ViewUtil.setViewVisibility(findViewById(R.id.message_list_meeting_card_text_2), true)
            findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_2).text = messageItem.mRemark
        } else {
            ViewUtil.setViewVisibility(findViewById(R.id.message_list_meeting_card_text_2), false)
        }
    }

    /**
     * Same show-or-hide rule as setRemark, applied to the attachment text in the third text row.
     */
    private fun setAttachment() {
        if (!messageItem.mAttach.isBlank()) {
            ViewUtil.setViewVisibility(findViewById(R.id.message_list_meeting_card_text_3), true)
            findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_3).text = messageItem.mAttach
        } else {
            ViewUtil.setViewVisibility(findViewById(R.id.message_list_meeting_card_text_3), false)
        }
    }

    /**
     * The avatar and header title are filled only when the lookup returns. The meeting title and
     * the other rows are written right away.
     */
    private fun setCreateCardView() {
        val boundItem = messageItem
        UserManager.getUserByIdWithScene(longArrayOf(mInvitor), sceneType, { errCode, users ->
            if (messageItem === boundItem && !users.isNullOrEmpty()) {
                // Both lookups are null-safe, so a layout without these views is skipped silently.
                findViewById<PhotoImageView>(R.id.message_list_calender_schedule_notify_card_photo_view)?.let { pv ->
                    pv.setContact(users[0]?.headUrl)
                }
                findViewById<ConfigurableTextView>(R.id.message_list_calender_schedule_notify_card_title_view)?.let { tv ->
                    tv.text = WwUtil.getString(R.string.message_list_meeting_appoint_notice_card_title,
                            users[0].displayName,
                            getMeetingTypeData())
                }
            }
        })
        showBorder(true)
        setMeetingTitle()
        setMembersText()
        setTimeText()
        setRemark()
        setAttachment()
    }

    private fun setMeetingTitle() {
        // The theme is stored as bytes and decoded to text here.
        val title = messageItem.mData?.theme?.toUtf8String()

        val spannableString = SpannableStringBuilder(title)
                .append(WwUtil.getString(R.string.voip_meeting_empty_placeholder))
                .append(BaseWeworkStringUtil.getVerticalImageSpannableString(getMeetingTypeDrawable(),
                        WwUtil.getString(R.string.voip_meeting_empty_placeholder)))

        findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_title).text = spannableString
    }

    /**
     * Shows the notice description in the first text row, hiding the row when the description is
     * blank.
     */
    private fun setTimeText() {
        if (!messageItem.mNoticeDesc.isBlank()) {
            ViewUtil.setViewVisibility(findViewById(R.id.message_list_meeting_card_text_0), true)
            findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_0).text = messageItem.mNoticeDesc
        } else {
            ViewUtil.setViewVisibility(findViewById(R.id.message_list_meeting_card_text_0), false)
        }
    }

    /**
     * Builds a comma-separated list of names resolved only from the cache, prefixed by the invite
     * label, then ellipsizes it asynchronously. For example, members [creator, A, B] where only A
     * is cached as "Ann" yield "Ann".
     */
    private fun setMembersText() {
        val memberIdList: MutableList<Long> = mutableListOf()
        val memberTitle = StringBuilder()

        // Only the first 10 members are read, with the creator removed. The wxid xids are added
        // without a limit, but only when the members list is non-null, because that step sits
        // inside this let.
        messageItem?.mData?.members?.asSequence()?.take(10)?.map { it.memberVid }?.filter { it != messageItem?.mData?.creator }?.toMutableList()?.let { it ->
            memberIdList.addAll(it)
            messageItem?.mData?.wxidList?.asSequence()?.map { it.xid }?.toMutableList()?.let { it ->
                memberIdList.addAll(it)
            }

            memberIdList.forEach {
                ConversationEngine.getInstance().getUserAbstractFromCache(it)?.let { it2 ->
                    if (!it2.displayName.isNullOrBlank()) {
                        // A comma is added only before the second and later names, so the list has
                        // no leading separator.
                        if (memberTitle.isNotBlank()) {
                            memberTitle.append(WwUtil.getString(R.string.common_comma))
                        }
                        memberTitle.append(it2.displayName)
                    }
                }
            }
        }

        // The prefix is set even when the row is hidden; names are appended only when at least one
        // resolved.
        val memberText: SpannableStringBuilder = SpannableStringBuilder(WwUtil.getString(R.string.cloud_invite_member_text))
        val memberTitleString: CharSequence = memberTitle
        if (memberTitleString.isEmpty()) {
            ViewUtil.setViewVisibility(findViewById(R.id.message_list_meeting_card_text_1), false)
        } else {
            ViewUtil.setViewVisibility(findViewById(R.id.message_list_meeting_card_text_1), true)
            memberText.append(memberTitleString)
        }
        findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_1).text = memberText

        // Counts every non-creator member, not just the first 10: with 12 non-creator members,
        // names come from at most 10 while the omit text receives 12. The count is null when mData
        // or members is null.
        val realMemberCount = messageItem?.mData?.members?.count(){ it.memberVid != messageItem?.mData?.creator }
        EllipsizeUtil.ellipsizeAsync(memberText, findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_1),
                WwUtil.getString(R.string.voip_meeting_member_ellipsize_omit_without_arrow, realMemberCount),
                object : EllipsizeUtil.IOnEllipsize {
                    override fun onFinished(result: CharSequence?) {
                        // A null result keeps the full text written above.
                        result?.let {
                            findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_1).text = it
                        }
                    }
                })
    }

    /**
     * Toggles the notify header: shown on the creation path, hidden on the notify path.
     */
    private fun showBorder(visibility: Boolean) {
        if (visibility) {
            ViewUtil.setViewVisibility((findViewById<BaseLinearLayout>(R.id.message_list_notify_header)), true)
        } else {
            ViewUtil.setViewVisibility((findViewById<BaseLinearLayout>(R.id.message_list_notify_header)), false)
        }
    }

    private fun getMeetingTypeData(): String {
        val meetingType = messageItem?.mData?.bOpenVideo
        // Only a bOpenVideo value of 1 selects video; any other value, including null, selects
        // audio.
        val meetingTypeText = if (meetingType == 1) {
            WwUtil.getString(R.string.voip_meeting_video)
        } else {
            WwUtil.getString(R.string.voip_meeting_audio)
        }
        return meetingTypeText
    }

    private fun getMeetingTypeDrawable(): Int {
        val meetingType = messageItem?.mData?.bOpenVideo
        // Uses the same rule as getMeetingTypeData, so the icon and the header word always match.
        val meetingTypeDrawable = if (meetingType == 1) {
            R.drawable.voip_meeting_video
        } else {
            R.drawable.voip_meeting_voice
        }
        return meetingTypeDrawable
    }

    override fun onItemClick() {
        // Does nothing when mData is null; the application context is used for the jump instead of
        // this view's context.
        messageItem.mData?.also {
            Meetinghelper.jumpToDetailActivity(WwUtil.APPLICATION_CONTEXT, it.meetingId, it.providerType)
        }
    }

    private fun addLineText(text: CharSequence) {
        // Each call appends another full-width child text view with a 2dp top margin; nothing
        // removes earlier lines.
        ConfigurableTextView(context).run {
            setText(text)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = WwUtil.dip2px(2f)
            }
            addView(this)
        }
    }

}
