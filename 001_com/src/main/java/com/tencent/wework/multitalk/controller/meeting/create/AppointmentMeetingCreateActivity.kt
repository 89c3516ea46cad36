/*
 * Builds the launch intent for booking a meeting and sets up the member picker for that flow on
 * top of VoipMeetingCreateActivity. obtainIntent packs the booking id, start time, conversation id
 * and attendee vids as extras. initData reads the booking id back after the superclass has read
 * its own data, and initView then applies the booked member selection. getSelectMember supplies
 * the picker parameters when the base activity opens member selection, and onMeetingCreated
 * replaces the superclass reaction with a debug log.
 */
package com.tencent.wework.multitalk.controller.meeting.create

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.contact.controller.CommonSelectFragment
import com.tencent.wework.contact.controller.SelectFactoryConstant
import com.tencent.wework.contact.model.ContactItem
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper
import com.tencent.weworklocal.foundation.model.User
import com.tencent.weworklocal.foundation.model.pb.VoipConference

/**
 * 预定会议
 */
class AppointmentMeetingCreateActivity : VoipMeetingCreateActivity() {

    override val TAG: String = "AppointmentMeetingCreateActivity"

    companion object {
        val APPOINT_ID = "appoint_id"
        /**
         * With a null context the class is bound through WwUtil.APPLICATION_CONTEXT, so the intent
         * can still be built. TYPE_NAME is always 1 for this flow, and the other extra keys come
         * from the superclass companion.
         */
        fun obtainIntent(context: Context?, appointId: String, startTime: Long, conversationId: Long, vids: LongArray): Intent {
            val intent = Intent().apply {
                context?.run {
                    setClass(context, AppointmentMeetingCreateActivity::class.java)
                } ?: run {
                    setClass(WwUtil.APPLICATION_CONTEXT, AppointmentMeetingCreateActivity::class.java)
                }
                putExtra(TYPE_NAME, 1)
                putExtra(APPOINT_ID, appointId)
                putExtra(MEETING_START_TIME, startTime)
                putExtra(CONVERSATION_ID, conversationId)
                putExtra(ATTENDANCE_VID_LIST, vids)
            }
            return intent
        }
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        intent?.run {
            val appointIdStr = getStringExtra(APPOINT_ID)
            // appointId is only overwritten when the extra is present, so an intent without it
            // keeps whatever value the superclass holds.
            appointIdStr?.run {
                appointId = appointIdStr
            }
        }
    }

    override fun initView() {
        super.initView()
        // Runs only after super.initView() has completed.
        setAppointmentSelectedMember()
    }

    override fun getSelectMember(members: List<User>): CommonSelectFragment.CommonSelectParams {
        // Converts the currently selected users into contact items so the picker opens with them
        // preselected.
        val calledArrayIds = ContactItem.toArray(members, ContactItem.UserToContactItem) as ArrayList<ContactItem>
        val currentParams = CommonSelectFragment.CommonSelectParams().apply {
            selectedContacts = calledArrayIds.toTypedArray()
            mSelectSence = 9999
            isShowFrameworkFolder = true
            isSelectDepartmentChildren = 1
            isSupportChooseGroupMember = true
            isDepartmentCanBeSelected = true
            mMaxSelectCount = Meetinghelper.getVoipMeetingMaxMembers()
            // The limit message is formatted with one less than mMaxSelectCount, so a maximum of
            // 50 shows 49.
            mMaxSelectExceedLimitText = WwUtil.getString(R.string.voip_meeting_select_max_limit_txt, mMaxSelectCount - 1)
            indexPageDataSourceType = SelectFactoryConstant.IndexDataType.GroupMember.ordinal
            isNeedLoadFrameworkAuto = false
            loadDepartmentAutoSkipRoot = true
            isShowPopupAnim = true
            mMultiSelect = true
            title = WwUtil.getString(R.string.voip_meeting_appointment_select_member_title)
            isShowAllSelectBtn = true
            multiSelectViewState = SelectFactoryConstant.MultiSelectViewState.AlwaysVisible.ordinal
            isConfirmBtnAlwaysEnabled = false
            // Ties the picker to the base activity's mConversationId.
            mConvId = mConversationId
            mItemFilterType = 128
            searchDataModel = 100
        }
        return currentParams
    }

    override fun onMeetingCreated(meetingData: VoipConference.MeetingAppoint) {
        // Only logs, and unlike MsgMeetingCreateActivity it does not call super.onMeetingCreated.
        Log.d(TAG, "onMeetingCreated")
    }

}
