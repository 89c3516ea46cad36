/*
 * Starts meeting creation from a group chat. The chat's other members become the default
 * attendees, and the booked meeting is bound to that chat. obtainIntent stores the conversation id
 * and initData reads it into convId; initView and createMeetingAppoint then each look the
 * conversation up again through ConversationEngine with that id. initView fills the selection
 * asynchronously: it collects member vids, trims them to the meeting limit, resolves them to User
 * objects and hands the result to the selection helper. getSelectMember builds picker parameters
 * for the same conversation, and drop-down gestures are turned off for this screen.
 */
package com.tencent.wework.multitalk.controller.meeting.create

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.AccountUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.setting.views.CommonItemView
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.contact.controller.CommonSelectFragment
import com.tencent.wework.contact.controller.SelectFactoryConstant
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.contact.model.UserSceneType
import com.tencent.wework.enterprise.todo.controller.ToDoSelectUserHelper
import com.tencent.wework.msg.model.ConversationEngine
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.model.User
import com.tencent.weworklocal.foundation.model.pb.VoipConference
import unnamed.ArrayUtils

/**
 * 群创建多聊
 *
 */
class GroupMeetingCreateActivity : VoipMeetingCreateActivity() {

    /**
     * Stays 0 when the activity is started without an intent, and is then used as the lookup key
     * anyway.
     */
    var convId: Long = 0

    companion object {
        val EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id"
        fun obtainIntent(context: Context?, convId: Long): Intent {
            val intent = Intent().apply {
                context?.run {
                    setClass(context, GroupMeetingCreateActivity::class.java)
                } ?: run {
                    setClass(WwUtil.APPLICATION_CONTEXT, GroupMeetingCreateActivity::class.java)
                }
            }.apply {
                // The conversation id is the only extra; members and the room id are derived from
                // the conversation at runtime.
                putExtra(EXTRA_KEY_CONVERSATION_ID, convId)
            }
            return intent
        }
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        intent ?: return
        convId = intent.getLongExtra(EXTRA_KEY_CONVERSATION_ID, 0)
    }

    override fun initView() {
        super.initView()
        // Hides the extra options entry and shows the notice item and remark field instead.
        findViewById<ConfigurableTextView>(R.id.voip_meeting_more_option).visibility = View.GONE
        findViewById<CommonItemView>(R.id.voip_notice).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.voip_meeting_remark_layout).visibility = View.VISIBLE

        this.setPageFullScreenStyle()
        this.adjustSystemStatusBar(null, WwUtil.getColor(com.tencent.R.color.white), true)

        // The submit button shows the message-tool meeting label instead of its default text.
        findViewById<Button>(R.id.voip_post_btn).text = WwUtil.getString(R.string.issue_msg_tool_meeting)

        val conversationItem = ConversationEngine.getInstance().getConversationItem(convId)
        // When the conversation is not found or has no members, nothing is preselected.
        conversationItem?.run {
            if (!WwUtil.isEmpty(conversationItem.memberIds)) {
                val memberIdList = mutableListOf<Long>()
                // Drops the current user, so only the other group members are invited by default.
                conversationItem.memberIds.forEach { memberId ->
                    if (memberId != AccountUtil.getCurrentVid()) {
                        memberIdList.add(memberId)
                    }
                }

                // 人数不超过会议成员上限
                var userCount = Meetinghelper.getVoipMeetingMaxMembers()
                // Caps the count at the meeting limit. With 120 other members and a limit of 100,
                // userCount is 100; with 8 others it is 8.
                if (memberIdList.size <= userCount) {
                    userCount = memberIdList.size
                }
                val usersIds = LongArray(userCount)
                var index = 0
                val iterator: Iterator<Long> = memberIdList.iterator()
                // Copies the first userCount ids in conversation member order, and the break stops
                // once the array is full.
                while (iterator.hasNext()) {
                    val memberId = iterator.next()
                    if (index >= userCount) {
                        break
                    }
                    usersIds[index] = memberId
                    index++
                }

                // The lookup is asynchronous, so the default selection and member text appear only
                // when onResult runs.
                UserManager.getUserByIdWithScene(usersIds, UserSceneType(4, 0L), object : IGetUserByIdCallback {
                    override fun onResult(code: Int, users: Array<User>) {
                        // Replaces userSelected with the resolved users before pushing them to the
                        // helper and refreshing the member label.
                        userSelected = ArrayUtils.toList(users) as ArrayList<User>
                        // 设置默认选中
                        mSelectUserHelper.setSelectedUser(userSelected)
                        setSelectMemberTxt()
                    }

                })
            }
        }
    }

    override fun getSelectMember(members: List<User>): CommonSelectFragment.CommonSelectParams {
        var currentParams: CommonSelectFragment.CommonSelectParams
        val hasFilledMember = members.isNotEmpty()
        // hasFilledMember tells getParam whether a selection already exists. The flags set
        // afterwards override whatever getParam put in those fields.
        currentParams = ToDoSelectUserHelper.getParam(convId, members, true, Meetinghelper.getVoipMeetingMaxMembers(), true, hasFilledMember, false)
        currentParams.apply {
            multiSelectViewState = SelectFactoryConstant.MultiSelectViewState.AlwaysVisible.ordinal
            isConfirmBtnAlwaysEnabled = true
            isShowFrameworkFolder = true
            isShowAllSelectBtn = true
            // Group-member and group-conversation entry points are turned off in this picker.
            isSupportChooseGroupMember = false
            isShowGroupConvFolder = false
        }

        return currentParams
    }

    override fun createMeetingAppoint(meetingAppoint: VoipConference.MeetingAppoint) {
        val conversationItem = ConversationEngine.getInstance().getConversationItem(convId)
        // Both fields are set before delegating, so the object passed to super already marks the
        // meeting as online. It also carries the chat's remote id, or -1 when the conversation
        // cannot be found.
        meetingAppoint.isOnlineMeeting = true
        meetingAppoint.roomid = conversationItem?.remoteId ?: -1
        super.createMeetingAppoint(meetingAppoint)
    }

    override fun isGestureDropDownSupported(): Boolean {
        // Disables drop-down gesture handling for this screen.
        return false
    }
}
