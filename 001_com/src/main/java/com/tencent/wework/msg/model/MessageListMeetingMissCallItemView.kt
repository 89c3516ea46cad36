/*
 * Renders one message-list card for a missed or pending meeting call and opens that meeting when
 * the card is tapped. On each bind, updateDataItem stores the invitor id and then
 * setNotifyCardView fills the card in this order: the title and status icon, the theme, the
 * creator, the members, the remark and the attachment. The invitor's and creator's names come from
 * the user cache at first, and asynchronous lookups overwrite them once they return. A tap checks
 * expiry and the network, fetches the current appointment, passes a SaaS login check and then
 * enters the meeting through Meetinghelper. Several async callbacks check that the view is still
 * bound to the same item before they write.
 */
package com.tencent.wework.msg.model

import android.content.Context
import android.text.SpannableStringBuilder
import android.widget.ImageView
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.android.support.util.StringUtil
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.BaseWeworkStringUtil
import com.tencent.wework.common.utils.EllipsizeUtil
import com.tencent.wework.common.utils.NetworkUtil
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.contact.model.UserSceneType
import com.tencent.wework.foundation.model.pb.VoipConference
import com.tencent.wework.login.saas.LoginSaasManager
import com.tencent.wework.login.saas.LoginSaasParm
import com.tencent.wework.msg.views.MessageListBaseItemView
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper
import com.tencent.wework.voip.api.IVoipMeetingCreateCallback
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.logic.PvMergeService
import com.tencent.weworklocal.foundation.model.User

class MessageListMeetingMissCallItemView(context: Context) :
    MessageListBaseItemView<MeetingCardMissCallMessageItem>(context) {

    companion object {
        private const val TAG = "MessageListMeetingMissCallItemView"
    }

    override fun getType(): Int = 167

    private val sceneType = UserSceneType(4, 0L)

    override fun containerLayout(): Int {
        return R.layout.message_list_item_container_layout
    }
    override fun isMatchParent(): Boolean = true
    override fun isSupportItemLongClick(): Boolean = false
    override fun contentLayout(): Int {
        return R.layout.message_list_meeting_card_miss_call_item_layout
    }

    // 邀请人的vid
    private var mInvitor: Long = 0L

    /**
     * The base class binds the item first, so getMessageItem() returns the new item here. mInvitor
     * is set before setNotifyCardView because the title rendering reads it.
     */
    override fun updateDataItem(conversationItem: ConversationItem, messageItem: MessageItem<*>) {
        super.updateDataItem(conversationItem, messageItem)

        mInvitor = getMessageItem()?.mInvitor ?: 0L
        getMessageItem()?.let {
            setNotifyCardView(it.mNotifyType)
        }
    }

    private fun getMeetingId(): Long {
        return getMessageItem()?.mData?.meetingId ?: 0L
    }

    private fun setNotifyCardView(notifyType: Int) {
        WwLog.i(TAG, "setNotifyCardView ----- ", notifyType, mInvitor, "meetingId", getMeetingId())

        // The top padding of 12dp is applied on every bind, before any content is set.
        findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_title).setPadding(0, WwUtil.dip2px(12f), 0, 0)
        if (mInvitor > 0) {
            // A cache hit renders the name at once. A miss requests the user by vid, and the title
            // is rendered later inside the callback, after the other sections have already been
            // filled.
            val user = ConversationEngine.getInstance().getUser(mInvitor)
            if (user == null) {
                WwLog.i(TAG, "setNotifyCardView user cache is null, to request", "mInvitor", mInvitor)
                if (mInvitor > 0) {
                    UserManager.getUsersByVid(mutableListOf(mInvitor),
                        object : IGetUserByIdCallback {
                            override fun onResult(errcode: Int, userArray: Array<out User>?) {
                                WwLog.i(
                                    TAG,
                                    "setNotifyCardView getUserByIdWithScene callback",
                                    mInvitor,
                                    "errcode",
                                    errcode,
                                    "size",
                                    WwUtil.getLength(userArray)
                                )
                                // An empty or null result, or a null first element, renders the
                                // title with an empty invitor name instead of leaving it unset.
                                if (userArray?.isNotEmpty() == true && userArray[0] != null) {
                                    val user = userArray[0]
                                    renderNotifyCardTitle(notifyType, user?.displayName)
                                } else {
                                    renderNotifyCardTitle(notifyType, "")
                                }
                            }
                        })
                } else {
                    renderNotifyCardTitle(notifyType, "")
                }
            } else {
                WwLog.i(TAG, "setNotifyCardView user cache ok", user.displayName)
                renderNotifyCardTitle(notifyType, user.displayName)
            }
        } else {
            // Without an invitor id, only a warning is logged with the remote id and appointment
            // id, and the title is rendered with an empty name.
            WwLog.w(
                TAG, "setNotifyCardView",
                "damn! mInvitor is 0!!",
                "remoteId",
                messageItem.remoteId,
                "meetingId",
                StringUtil.utf8String(getMessageItem().mData?.appointmentid)
            )
            renderNotifyCardTitle(notifyType, "")
        }

        // These run synchronously whether or not the invitor lookup is still pending, so the
        // sections are filled before the title is.
        setMeetingThemeText()
        setCreatorText()
        setMembersText()
        setRemark()
        setAttachment()
    }

    private fun setMeetingThemeText() {
        val theme = getMessageItem().mData?.theme?.toUtf8String()
        // The result is the theme, then the placeholder string as a spacer, then an image span for
        // the audio or video icon, which also uses the placeholder as the text it replaces.
        val sp =
            SpannableStringBuilder(theme).append(
                WwUtil.getString(R.string.voip_meeting_empty_placeholder)
            ).append(
                BaseWeworkStringUtil.getVerticalImageSpannableString(
                    getMeetingTypeDrawable(), WwUtil.getString(
                        R.string.voip_meeting_empty_placeholder
                    )
                )
            )
        findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_title)?.let { tv ->
            tv.setText(sp)
        }
    }

    // 获取会议类型icon
    private fun getMeetingTypeDrawable(): Int {
        // Only bOpenVideo == 1 selects video. Any other value, or a missing item or appointment,
        // falls back to voice.
        return if (getMessageItem()?.mData?.bOpenVideo == 1) {
            R.drawable.voip_meeting_video
        } else {
            R.drawable.voip_meeting_voice
        }
    }

    // 获取会议类型文案
    private fun getMeetingTypeData(): String {
        return if (getMessageItem()?.mData?.bOpenVideo == 1) {
            WwUtil.getString(R.string.voip_meeting_video)
        } else {
            WwUtil.getString(R.string.voip_meeting_audio)
        }
    }

    /**
     * 渲染卡片标题
     */
    private fun renderNotifyCardTitle(notifyType: Int, invitorName: String?) {
        // The enter icon is the default and stays when the item has no appointment data.
        var rightImageButtonIconResId = R.drawable.message_item_card_meeting_voip_enter_icon
        getMessageItem()?.mData?.let {
            // An endTime of 0 falls back to beginTime. For example, beginTime 1000, endTime 0 and
            // server time 90000 give a difference of 89000, which exceeds 86400, so the end icon
            // is shown.
            val endTime = if (it.endTime == 0L) it.beginTime else it.endTime
            // The threshold is 86400, or 900 in tester mode. onItemClick uses the same formula, so
            // the icon and the tap behaviour agree about expiry.
            val timestampThreshold = if (WwConfig.IS_TESTER_MODE) 15 * 60L else 24 * 60 * 60L
            if ((ConversationEngine.estimateCurrentServerTime() - endTime) > timestampThreshold) {
                rightImageButtonIconResId = R.drawable.message_item_card_meeting_voip_end_icon
            } else if (notifyType != 2) {
                rightImageButtonIconResId = R.drawable.message_item_card_meeting_voip_start_icon
            }
        }

        // For types other than 2, the title shows the item's summary. Type 2 formats the invitor
        // name and the audio or video wording into an invitation title.
        if (notifyType != 2) {
            val tv = findViewById<ConfigurableTextView>(R.id.message_list_calender_schedule_notify_card_title_view)
            tv.setText(getMessageItem()?.summary)
        } else {
            val tv = findViewById<ConfigurableTextView>(R.id.message_list_calender_schedule_notify_card_title_view)
            tv.setText(
                WwUtil.getString(
                    R.string.message_list_meeting_enter_notice_card_title,
                    invitorName,
                    getMeetingTypeData()
                )
            )
        }

        val secondaryImgBtn = findViewById<ImageView>(R.id.right_enter_image_button)
        secondaryImgBtn.setImageResource(rightImageButtonIconResId)
    }

    private fun setRemark() {
        val remark = getMessageItem().mRemark
        // isNotBlank hides a remark made only of whitespace, as well as an empty one.
        if (remark.isNotBlank()) {
            ViewUtil.setViewVisibility(
                findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_2),
                true
            )
            val tv = findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_2)
            tv.setText(getMessageItem().mRemark)
        } else {
            ViewUtil.setViewVisibility(
                findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_2),
                false
            )
        }
    }

    private fun setCreatorText() {
        getMessageItem()?.let { item ->
            item.mData?.let { appoint ->
                // 由于需要请求用户信息，需要确保必须有用户id，这个值永远都应该大于0
                if (appoint.creator > 0) {
                    // The cached user may be missing or have no name yet. The label is still
                    // formatted with whatever displayName is available and is replaced when the
                    // request below returns.
                    val creator = ConversationEngine.getInstance().getUser(appoint.creator)
                    val tv = findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_0)
                    tv.text = WwUtil.getString(
                        R.string.message_list_meeting_miss_call_card_creator_label,
                        creator?.displayName
                    )

                    // 这个地方get user name才是关键，在搜索，或者有的地方只拿到user id或者user中没有姓名时，会去主动请求一把userinfo
                    // 同步流程依赖请求到的user信息进行展示部分信息
                    UserManager.getUserByIdWithScene(
                        longArrayOf(appoint.creator),
                        UserSceneType(11, 0L),
                        object : IGetUserByIdCallback {
                            override fun onResult(errcode: Int, userArray: Array<out User>?) {
                                // The guard compares creator ids rather than item identity. A
                                // rebound item with the same creator still accepts the update,
                                // which writes the same name.
                                if (getMessageItem()?.mData?.creator != appoint.creator) return
                                userArray?.let {
                                    if (userArray.isNotEmpty()) {
                                        val tv =
                                            findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_0)
                                        tv.text = WwUtil.getString(
                                            R.string.message_list_meeting_miss_call_card_creator_label,
                                            userArray[0]?.displayName
                                        )
                                    }
                                }
                            }
                        })
                }
            }
        }
    }

    private fun setMembersText() {
        // Only the first 10 members are considered, and the creator is then filtered out. If the
        // creator is among those 10, at most 9 names are requested.
        val maxNameLen = 10 // 最多取前10个参会人

        val membersSb = StringBuilder()
        // 参会人(邀请人)
        var user: List<Long>? = null
        getMessageItem()?.let { item ->
            item.mData?.let { appoint ->
                appoint.members?.let { members ->
                    user = members.take(maxNameLen).map { it.memberVid }.filter {
                        it != getMessageItem()?.mData?.creator
                    }
                }
            }
        }
        // boundItem captures the item at request time, so both async callbacks below can drop
        // their results if the view has since been rebound.
        val boundItem = getMessageItem()
        UserManager.getUsersByVid(user, object : IGetUserByIdCallback {
            override fun onResult(errcode: Int, users: Array<out User>?) {
                if (getMessageItem() !== boundItem) return
                if (users != null) {
                    // 取用户名
                    for (u in users.toList()) {
                        u.displayName?.let { displayName ->
                            if (displayName.isNotBlank()) {
                                // 如果之前已经塞过用户名 先加逗号
                                if (!membersSb.isBlank()) {
                                    membersSb.append(WwUtil.getString(R.string.common_comma))
                                }

                                membersSb.append(displayName)
                            }
                        }
                    }

                    val membersInfoStringBuilder =
                        SpannableStringBuilder(WwUtil.getString(R.string.cloud_invite_member_text))
                    // 如果没有用户名 就隐藏当前这个textview
                    if (membersSb.isEmpty()) {
                        ViewUtil.setViewVisibility(
                            findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_1),
                            false
                        )
                    } else {
                        ViewUtil.setViewVisibility(
                            findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_1),
                            true
                        )

                        val userNamesStringBuilder =
                            SpannableStringBuilder(membersSb)
                        membersInfoStringBuilder.append(userNamesStringBuilder)
                    }
                    val tv =
                        findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_1)
                    tv.setText(membersInfoStringBuilder)

                    // The omission text is formatted with the count of all non-creator members,
                    // not just the requested 10. For example, 15 members including the creator
                    // give a count of 14.
                    EllipsizeUtil.ellipsizeAsync(
                        membersInfoStringBuilder,
                        findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_1),
                        WwUtil.getString(
                            R.string.voip_meeting_member_ellipsize_omit_without_arrow,
                            messageItem?.mData?.members?.filter {
                                it.memberVid != messageItem?.mData?.creator
                            }?.size
                        ),
                        object : EllipsizeUtil.IOnEllipsize {
                            override fun onFinished(result: CharSequence?) {
                                // The result of the ellipsis computation is also discarded if the
                                // view has been rebound in the meantime.
                                if (getMessageItem() !== boundItem) return
                                result?.let {
                                    val tv =
                                        findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_1)
                                    tv.setText(it)
                                }
                            }
                        }
                    )
                }
            }
        })

    }

    override fun onItemClick() {
        // 获取当前时间戳, 用于判断会议是否结束
        getMessageItem()?.mData?.let {
            val endTime = if (it.endTime == 0L) it.beginTime else it.endTime
            val timestampThreshold = if (WwConfig.IS_TESTER_MODE) 15 * 60L else 24 * 60 * 60L
            if ((ConversationEngine.estimateCurrentServerTime() - endTime) > timestampThreshold) {
                return
            }
        }

        getMessageItem()?.mData?.let {
            var appoint: VoipConference.MeetingAppoint? = null
            //没有网络 直接退出 不要再请求会议信息了
            if (!NetworkUtil.isNetworkConnected()) {
                ToastUtil.showLongToastAtMainThread(R.string.wording_no_network_text)
                return
            }
            SuperActivity.showProgress(context, "")
            PvMergeService.getInstance()
                .getMeetingAppointInfo(
                    it.meetingId,
                    it.providerType,
                    object : ICommonPbDataCallback {
                        override fun onResult(errCode: Int, errMsg: String?, resultData: ByteArray?) {
                            // The progress dialog is dismissed first, whatever the outcome, so it
                            // cannot stay on screen when parsing fails or returns nothing.
                            SuperActivity.dismissProgress(context)

                            // A parse exception falls back to the appointment cached in the
                            // message item. A null appoint stops the flow without any feedback.
                            appoint = try {
                                val getAppointInfoRsp =
                                    VoipConference.StartMeetingAppointRsp.parseFrom(resultData)
                                getAppointInfoRsp?.appoint
                            } catch (e: Exception) {
                                Log.w(TAG, "onItemClick", e)
                                getMessageItem()?.mData
                            }
                            if (appoint == null) return

                            // The login scene code is 201 when localInterior is true and 1201
                            // otherwise. The meeting is entered only when the login check reports
                            // errCode 0.
                            LoginSaasManager.getInstance().checkSaasLoginWithSence(
                                context,
                                if (appoint?.localInterior!!) 201 else 1201,
                                object : LoginSaasManager.ISaasLoginCallback {
                                    override fun onResult(errCode: Int, state: Int, msg: String?, parm: LoginSaasParm?) {
                                        if (errCode == 0) {
                                            onItemClick(appoint)
                                        }
                                    }
                                })
                        }
                    })

        }
    }

    /**
     * Entry point after the login check passes. A null appoint does nothing, and otherwise the
     * meeting id and provider type are passed to Meetinghelper.
     */
    internal fun onItemClick(appoint: VoipConference.MeetingAppoint?) {
        appoint?.let {
            Meetinghelper.enterVoipMeeting(it.meetingId, it.providerType, object : IVoipMeetingCreateCallback {

                override fun onCreateStart() {
                    showProgress(WwUtil.getString(R.string.common_waiting), 500)
                }

                override fun onCreateFinish(errCode: Int, errMsg: String?) {
                    // 需要在主线程关闭进度框
                    ThreadUtils.runOnMainThread { dismissProgress() }
                }
            })
        }
    }

    private fun setAttachment() {
        val attach = getMessageItem().mAttach
        // Follows the same show-or-hide pattern as setRemark: a blank attachment hides the row,
        // and a non-blank one is shown as is.
        if (attach.isNotBlank()) {
            ViewUtil.setViewVisibility(
                findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_3),
                true
            )
            val tv = findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_3)
            tv.setText(getMessageItem().mAttach)
        } else {
            ViewUtil.setViewVisibility(
                findViewById<ConfigurableTextView>(R.id.message_list_meeting_card_text_3),
                false
            )
        }
    }
}
