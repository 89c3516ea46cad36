/*
 * Renders a meeting appointment card inside the message list and opens the meeting's detail screen
 * when the card is tapped. updateDataItem reads the bound message item and chooses between a
 * creation card (notify type 1) and a notification card for every other type. Both layouts then
 * fill the members, time, remark and attachment rows from the same item. The title, the members
 * row and the creation header are filled in user-lookup callbacks, so they can change after the
 * rest of the card is drawn. All rendering reads the item through the inherited messageItem, so it
 * must be bound before any setter runs.
 */
package com.tencent.wework.msg.model

import android.content.Context
import android.text.SpannableStringBuilder
import android.widget.LinearLayout
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.wework.common.utils.AccountUtil
import com.tencent.wework.common.utils.BaseWeworkStringUtil
import com.tencent.wework.common.utils.DateUtil
import com.tencent.wework.common.utils.EllipsizeUtil
import com.tencent.wework.common.utils.NetworkUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.views.BaseLinearLayout
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.contact.model.UserSceneType
import com.tencent.wework.foundation.model.pb.VoipConference
import com.tencent.wework.msg.views.MessageListBaseItemView
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.model.User
import kotlin.math.abs

class MessageListMeetingApppintItemView(context: Context) : MessageListBaseItemView<MeetingAppointCardMessageItem>(context) {
    /**
     * Id of the inviting user. It is reset on every bind, to 0 when there is no item, and a value
     * of 0 or less stops the card from rendering.
     */
    private var mInvitor: Long = 0
    /**
     * Scene descriptor passed to both user-by-id lookups in this view.
     */
    private val sceneType = UserSceneType(11, 0)

    override fun getType(): Int {
        return 166
    }

    override fun contentLayout(): Int {
        return R.layout.message_list_meeting_card_item_layout
    }

    override fun updateDataItem(conversationItem: ConversationItem, messageItem: MessageItem<*>) {
        super.updateDataItem(conversationItem, messageItem)

        // This local shadows the parameter, so the code below works on the item the base class
        // stored and not on the raw argument.
        val messageItem = this.messageItem

        mInvitor = messageItem?.mInvitor ?: 0L
        // A card with no inviter or no meeting data updates no views.
        if (mInvitor > 0 && messageItem.mData != null) {
            Log.d(TAG, "updateDataItem() notify_type=", messageItem.mNotifyType)
            if (messageItem.mNotifyType == 1) {
                setCreateCardView()
            } else {
                setNotifyCardView(messageItem.mNotifyType)
            }
        }
    }

    /**
     * Fills the notification layout, which hides the header row. The creator of the meeting gets a
     * title built from the theme and reminder time with no lookup. Any other viewer gets an
     * inviter-based title, drawn twice: first from a local user lookup, then again from the async
     * lookup. The detail rows are filled last, whichever title path is taken.
     */
    private fun setNotifyCardView(notifyType: Int) {
        showBorder(false)

        // 如果自己是发起者，使用发起者的标题文案
        if (messageItem.mData != null && messageItem.mData!!.creator == AccountUtil.getVid()) {
            messageItem.mData?.let {
                val meetingTitle = messageItem.mData?.theme?.toUtf8String()
                val titleStr = WwUtil.getString(
                    R.string.list_meeting_card_notify_title_creator,
                    meetingTitle,
                    DateUtil.formatDuration(abs(it.reminderTime)),
                )
                val ssb = SpannableStringBuilder(titleStr)
                ssb.append(WwUtil.getString(R.string.voip_meeting_empty_placeholder))
                ssb.append(BaseWeworkStringUtil.getVerticalImageSpannableString(
                    getMeetingTypeDrawable(),
                    WwUtil.getString(R.string.voip_meeting_empty_placeholder)
                ))
                val titleView = findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_title)
                titleView.text = ssb
            }
        } else {
            Runnable {
                // Runnable.run() runs on the current thread, so the title is drawn at once. A null
                // user from getUser gives a null name, which is still passed to the formatter.
                renderNotifyCardTitle(notifyType, ConversationEngine.getInstance().getUser(mInvitor)?.displayName)
            }.run()

            // Redraws the title when the lookup returns. An empty or null result leaves the first
            // title as it was.
            UserManager.getUserByIdWithScene(longArrayOf(mInvitor), sceneType, object : IGetUserByIdCallback {
                override fun onResult(errorCode: Int, users: Array<out User>?) {
                    Log.d(TAG, "setNotifyCardView", "update users", mInvitor, errorCode, WwUtil.getLength(users))

                    if (users != null && users.isNotEmpty()){
                        renderNotifyCardTitle(notifyType, users[0]?.displayName)
                    }
                }
            })
        }

        setMembersText()
        setTimeText()
        setRemark()
        setAttachment()

    }

    /**
     * Builds the notification title from the notify type. Types 4, 5, 6, 9 and 10 each use their
     * own string with the name and theme only. Type 2 and every unlisted type use the receiver
     * string, which also takes the reminder time. For example, notifyType 7 falls to the else
     * branch and looks the same as type 2.
     */
    private fun renderNotifyCardTitle(notifyType: Int, name: String?) {
        val meetingTitle = messageItem.mData?.theme?.toUtf8String()
        // The reminder is formatted from its absolute value, so a stored -15 and 15 give the same
        // text. It is an empty string when there is no meeting data.
        val reminderTime = messageItem.mData?.let { DateUtil.formatDuration(abs(it.reminderTime)) } ?: ""
        val titleStr = when (notifyType) {
            2 -> {
                WwUtil.getString(
                    R.string.list_meeting_card_notify_title_receiver,
                    name,
                    meetingTitle,
                    reminderTime,
                )
            }
            5 -> {
                WwUtil.getString(R.string.list_meeting_card_notify_title_modify, name, meetingTitle)
            }
            4 -> {
                WwUtil.getString(R.string.list_meeting_card_notify_title_cancel, name, meetingTitle)
            }
            6 -> {
                WwUtil.getString(R.string.list_meeting_card_notify_title_remove, name, meetingTitle)
            }
            9 -> {
                WwUtil.getString(R.string.list_meeting_card_notify_title_attach_add, name, meetingTitle)
            }
            10 -> {
                WwUtil.getString(R.string.list_meeting_card_notify_title_attach_del, name, meetingTitle)
            }
            else -> {
                WwUtil.getString(
                    R.string.list_meeting_card_notify_title_receiver,
                    name,
                    meetingTitle,
                    reminderTime,
                )
            }
        }
        // The title text is followed by the placeholder string and then an image span of the
        // meeting-type icon built over that same placeholder, so the icon sits after the title.
        val ssb = SpannableStringBuilder(titleStr)
        ssb.append(WwUtil.getString(R.string.voip_meeting_empty_placeholder))
        ssb.append(
            BaseWeworkStringUtil.getVerticalImageSpannableString(
                getMeetingTypeDrawable(),
                WwUtil.getString(R.string.voip_meeting_empty_placeholder)
            )
        )
        val titleView = findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_title)
        titleView.text = ssb
    }

    /**
     * 渲染备注
     */
    private fun setRemark() {
        val messageItem = messageItem
        // A blank remark hides the row instead of showing an empty line.
        if (messageItem.mRemark.isNotBlank()) {
            ViewUtil.setViewVisibility(
                findViewById(R.id.message_list_meeting_card_text_2),
                true
            )
            // 显示备注
            val remarkTextView = findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_2)
            remarkTextView.text = messageItem.mRemark
        } else {
            // 隐藏不显示
            ViewUtil.setViewVisibility(
                findViewById(R.id.message_list_meeting_card_text_2),
                false
            )
        }
    }

    /**
     * Builds the creation card, which shows the header row. The async lookup later sets the header
     * avatar and a title that combines the inviter's name with the audio or video wording. The
     * synchronous steps below draw the meeting title and the detail rows straight away, without
     * waiting for that lookup.
     */
    private fun setCreateCardView() {
        UserManager.getUserByIdWithScene(longArrayOf(mInvitor), sceneType, object : IGetUserByIdCallback {
            override fun onResult(errorCode: Int, users: Array<out User>?) {
                if (users != null && users.isNotEmpty()) {
                    // Only the first returned user is used, since the lookup was asked for the
                    // inviter alone.
                    findViewById<PhotoImageView>(R.id.message_list_calender_schedule_notify_card_photo_view)?.setContact(users[0]?.headUrl)
                    findViewById<ConfigurableTextView>(R.id.message_list_calender_schedule_notify_card_title_view)?.text =
                        WwUtil.getString(
                            R.string.message_list_meeting_appoint_notice_card_title,
                            users[0]?.displayName,
                            getMeetingTypeData()
                        )
                }
            }
        })

        // 渲染创建会议卡片
        showBorder(true)
        setMeetingTitle()
        setMembersText()
        setTimeText()
        setRemark()
        setAttachment()
    }

    /**
     * 渲染附件
     */
    private fun setAttachment() {
        // Shown and hidden by the same rule as the remark row: blank text hides row 3.
        if (messageItem.mAttach.isNotBlank()) {
            ViewUtil.setViewVisibility(
                findViewById(R.id.message_list_meeting_card_text_3),
                true
            )
            // 显示附件名
            val attachmentTextView = findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_3)
            attachmentTextView.text = messageItem.mAttach
        } else {
            // 隐藏不显示
            ViewUtil.setViewVisibility(
                findViewById(R.id.message_list_meeting_card_text_3),
                false
            )
        }
    }

    /**
     * The creation card uses the bare meeting theme as its title, plus the same trailing icon span
     * the notification titles use.
     */
    private fun setMeetingTitle() {
        val meetingTitle = messageItem.mData?.theme?.toUtf8String()
        val ssb = SpannableStringBuilder(meetingTitle)
        ssb.append(WwUtil.getString(R.string.voip_meeting_empty_placeholder))
        ssb.append(
            BaseWeworkStringUtil.getVerticalImageSpannableString(
                getMeetingTypeDrawable(),
                WwUtil.getString(R.string.voip_meeting_empty_placeholder)
            )
        )
        val titleView = findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_title)
        titleView.text = ssb
    }

    private fun setTimeText() {
        val messageItem = messageItem

        // Row 0 holds the notice description and is hidden when that description is blank.
        if (messageItem.mNoticeDesc.isNotBlank()) {
            ViewUtil.setViewVisibility(
                findViewById(R.id.message_list_meeting_card_text_0),
                true
            )
            // 显示时间描述
            val timeTextView = findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_0)
            timeTextView.text = messageItem.mNoticeDesc
        } else {
            // 隐藏不显示
            ViewUtil.setViewVisibility(
                findViewById(R.id.message_list_meeting_card_text_0),
                false
            )
        }
    }

    /**
     * Looks up the names of the listed members and writes them to row 1 with an ellipsis suffix
     * that shows the full count.
     */
    private fun setMembersText() {
        // 取前10个参会成员并去除创建者，多的用“等xx人”展示
        val membersStr = StringBuilder()

        val messageItem = messageItem

        val otherMembers =
            if (messageItem != null && messageItem.mData != null && messageItem.mData!!.members != null) {
                // The cap of 10 is applied before the creator is removed. If the creator is among
                // the first 10 members, at most 9 names are looked up.
                messageItem.mData!!.members.take(10)
                    .map { it.memberVid }
                    .filter { it != messageItem.mData!!.creator }
            } else null

        // Everything below runs in the lookup callback, including the visibility change and the
        // ellipsizing.
        UserManager.getUsersByVid(otherMembers, object : IGetUserByIdCallback {
            override fun onResult(errorCode: Int, users: Array<out User>) {
                for (user in users) {
                    val userName = user.getDisplayName("", true, R.string.contact_concate_name)
                    // Blank display names are skipped, and a comma goes only between names that
                    // were kept.
                    if (!userName.isNullOrBlank()) {
                        if (membersStr.isNotBlank()) {
                            membersStr.append(WwUtil.getString(R.string.common_comma))
                        }
                        membersStr.append(userName)
                    }
                }

                val ssb = SpannableStringBuilder(WwUtil.getString(R.string.voip_meeting_label_members))
                // With no names the row is hidden, but its text is still set to the label alone.
                if (membersStr.isEmpty()) {
                    ViewUtil.setViewVisibility(
                        findViewById(R.id.message_list_meeting_card_text_1),
                        false
                    )
                } else {
                    ViewUtil.setViewVisibility(
                        findViewById(R.id.message_list_meeting_card_text_1),
                        true
                    )
                    ssb.append(membersStr)
                }
                val membersDesc = findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_1)
                membersDesc.setText(ssb)

                // The count is taken over all members except the creator, not over the 10 looked
                // up. For example, 25 members including the creator give a count of 24 in the omit
                // text. It is null when there is no item or no meeting data.
                val membersCnt = this@MessageListMeetingApppintItemView.messageItem?.let { item ->
                    item.mData?.let { data ->
                        data.members?.count { member ->
                            member.memberVid != this@MessageListMeetingApppintItemView.messageItem?.mData?.creator
                        }
                    }
                }

                // Trims the label and names to fit the view, using the omit text as the suffix. A
                // null result leaves the untrimmed text set just above.
                EllipsizeUtil.ellipsizeAsync(
                    ssb,
                    findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_1),
                    WwUtil.getString(R.string.voip_meeting_member_ellipsize_omit_without_arrow, membersCnt),
                    object : EllipsizeUtil.IOnEllipsize {
                        override fun onFinished(ellipsizeText: CharSequence?) {
                            ellipsizeText?.let {
                                val membersDescTinyView = findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_1)
                                membersDescTinyView.setText(ellipsizeText)
                            }
                        }
                    }
                )
            }
        })
    }

    /**
     * Shows or hides the notification header row. Creation cards pass true and notification cards
     * pass false.
     */
    private fun showBorder(visibility: Boolean) {
        if (visibility) {
            ViewUtil.setViewVisibility(findViewById<BaseLinearLayout>(R.id.message_list_notify_header), true)
        } else {
            ViewUtil.setViewVisibility(findViewById<BaseLinearLayout>(R.id.message_list_notify_header), false)
        }
    }

    private fun getMeetingTypeData(): String {
        // Only bOpenVideo == 1 counts as video. Any other value, and missing data, gives the audio
        // wording.
        return if (messageItem?.mData?.bOpenVideo == 1) {
            WwUtil.getString(R.string.voip_meeting_video)
        } else {
            WwUtil.getString(R.string.voip_meeting_audio)
        }
    }

    private fun getMeetingTypeDrawable(): Int {
        // Uses the same rule as getMeetingTypeData, so the icon and the wording always agree.
        return if (messageItem?.mData?.bOpenVideo == 1) {
            R.drawable.voip_meeting_video
        } else {
            R.drawable.voip_meeting_voice
        }
    }

    override fun onItemClick() {
        val messageItem = messageItem

        // With no meeting data a tap does nothing.
        val meetingInfo = messageItem.mData

        val notifyType = messageItem.mNotifyType
        if (meetingInfo != null) {
            // 没网时点击提示，不跳转到会议详情
            if (!NetworkUtil.isNetworkConnected()) {
                ToastUtil.showLongToastAtMainThread(R.string.wording_no_network_text)
                return
            }
            // Opens the detail screen with the application context, using the meeting id and
            // provider type from the card data.
            Meetinghelper.jumpToDetailActivity(WwUtil.APPLICATION_CONTEXT, meetingInfo.meetingId, meetingInfo.providerType)
        }
    }

    override fun containerLayout(): Int {
        return R.layout.message_list_item_container_layout
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    /**
     * Long press is turned off for this card type.
     */
    override fun isSupportItemLongClick(): Boolean {
        return false
    }

    private fun addLineText(content: CharSequence) {
        val textView = ConfigurableTextView(context)
        textView.setText(content)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        // 行间距2dp
        layoutParams.topMargin = WwUtil.dip2px(2f)
        textView.layoutParams = layoutParams
        addView(textView)
    }

    companion object {
        private const val TAG = "MessageListMeetingApppintItemView"
    }
}
