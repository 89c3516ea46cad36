/*
 * Creates a meeting from a chat message. The message's remark prefills the remark field, the
 * member picker is scoped to the message's conversation, and a successful booking is counted by
 * how the user reached the screen. obtainIntent packs the message id, conversation id, remark and
 * source type. initData reads them back after the superclass, and initView shows the remark.
 * onMeetingCreated records the source statistic, shows a confirmation toast and then defers to the
 * superclass.
 */
package com.tencent.wework.multitalk.controller.meeting.create

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.setting.views.CommonItemView
import com.tencent.wework.common.views.ConfigurableEditText
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.contact.controller.CommonSelectFragment
import com.tencent.wework.contact.controller.SelectFactoryConstant
import com.tencent.wework.enterprise.todo.controller.ToDoSelectUserHelper
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper
import com.tencent.wework.statistics.SS
import com.tencent.weworklocal.foundation.model.User
import com.tencent.weworklocal.foundation.model.pb.VoipConference

/**
 * 消息创建会议
 *
 */
class MsgMeetingCreateActivity : VoipMeetingCreateActivity() {

    /**
     * Null when the intent lacks the remark extra; initView writes it into the remark field.
     */
    var remark: String? = null
    var msgId: Long = 0
    var convId: Long = 0
    // 来源：1 为按压提示，2 为双击提示
    var fromType: Int = 0


    companion object {
        val EXTRA_KEY_MSG_ID = "extra_key_msg_id"
        val EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id"
        val EXTRA_KEY_REMARK = "extra_key_remark"
        val EXTRA_KEY_FROM_TYPE = "extra_key_from_type"
        /**
         * Like the other create screens, a null context falls back to the application context for
         * the target class.
         */
        fun obtainIntent(context: Context?, msgId: Long, convId: Long, remark: String, fromType: Int): Intent {
            val intent = Intent().apply {
                context?.run {
                    setClass(context, MsgMeetingCreateActivity::class.java)
                } ?: run {
                    setClass(WwUtil.APPLICATION_CONTEXT, MsgMeetingCreateActivity::class.java)
                }
            }.apply {
                putExtra(EXTRA_KEY_MSG_ID, msgId)
                putExtra(EXTRA_KEY_CONVERSATION_ID, convId)
                putExtra(EXTRA_KEY_REMARK, remark)
                putExtra(EXTRA_KEY_FROM_TYPE, fromType)
            }
            return intent
        }
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        intent ?: return
        // Missing extras leave msgId and convId at 0 and remark null.
        msgId = intent.getLongExtra(EXTRA_KEY_MSG_ID, 0)
        convId = intent.getLongExtra(EXTRA_KEY_CONVERSATION_ID, 0)
        remark = intent.getStringExtra(EXTRA_KEY_REMARK)
        // Defaults to 1 when the extra is absent, so such launches count as press tips in
        // onMeetingCreated.
        fromType = intent.getIntExtra(EXTRA_KEY_FROM_TYPE, 1)
    }

    override fun initView() {
        super.initView()
        // Prefills the remark from the source message before the remark layout is made visible.
        findViewById<ConfigurableEditText>(R.id.voip_meeting_remark).setText(remark)
        findViewById<ConfigurableTextView>(R.id.voip_meeting_more_option).visibility = View.GONE
        findViewById<CommonItemView>(R.id.voip_notice).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.voip_meeting_remark_layout).visibility = View.VISIBLE
    }

    override fun getSelectMember(members: List<User>): CommonSelectFragment.CommonSelectParams {
        var currentParams: CommonSelectFragment.CommonSelectParams
        val hasFilledMember = members.isNotEmpty()
        // Uses the same parameters as the group flow. hasFilledMember reflects whether members are
        // already chosen, and the flags below override getParam's values for those fields.
        currentParams = ToDoSelectUserHelper.getParam(convId, members, true, Meetinghelper.getVoipMeetingMaxMembers(), true, hasFilledMember, false)
        currentParams.apply {
            multiSelectViewState = SelectFactoryConstant.MultiSelectViewState.AlwaysVisible.ordinal
            isConfirmBtnAlwaysEnabled = true
            isShowFrameworkFolder = true
            isShowAllSelectBtn = true
            isSupportChooseGroupMember = false
            isShowGroupConvFolder = false
        }

        return currentParams
    }

    override fun onMeetingCreated(meetingData: VoipConference.MeetingAppoint) {
        // Only sources 1 and 2 record a statistic; any other fromType records nothing.
        when(fromType) {
            1 -> {
                SS.addCommonRecordByVid(79505634, "meeting_presstips_new_meeting", 1)
            }
            2 -> {
                SS.addCommonRecordByVid(79505634, "meeting_dbclicktips_new_meeting", 1)
            }
        }

        // The toast is shown before super.onMeetingCreated runs.
        ToastUtil.showToast(WwUtil.getString(R.string.voip_meeting_booked), Toast.LENGTH_LONG)
        super.onMeetingCreated(meetingData)
    }
}
