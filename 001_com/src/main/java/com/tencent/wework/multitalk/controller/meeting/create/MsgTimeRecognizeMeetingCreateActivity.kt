/*
 * A meeting-creation screen tied to a conversation. It overrides the member-picker setup so the
 * picker opens on that conversation's group members with the current members already selected. Its
 * companion builds the launch Intent, packing the conversation id and the start and end times
 * under the TYPE_NAME, CONVERSATION_ID, MEETING_START_TIME and MEETING_END_TIME keys.
 * onMeetingCreated only defers to the base class.
 */
package com.tencent.wework.multitalk.controller.meeting.create

import android.content.Context
import android.content.Intent
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.contact.controller.CommonSelectFragment
import com.tencent.wework.contact.controller.SelectFactoryConstant
import com.tencent.wework.contact.model.ContactItem
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper
import com.tencent.weworklocal.foundation.model.User
import com.tencent.weworklocal.foundation.model.pb.VoipConference

class MsgTimeRecognizeMeetingCreateActivity : VoipMeetingCreateActivity() {

    override fun getSelectMember(members: List<User>): CommonSelectFragment.CommonSelectParams {
        val params = CommonSelectFragment.CommonSelectParams()

        // Current members become ContactItem entries and are passed as the preselected contacts.
        val contacts = (ContactItem.toArray(members, ContactItem.UserToContactItem) as ArrayList<ContactItem>).toTypedArray()
        params.selectedContacts = contacts
        params.mSelectSence = 9999
        params.isShowFrameworkFolder = true
        params.isSelectDepartmentChildren = 1
        params.isSupportChooseGroupMember = true
        params.isDepartmentCanBeSelected = true

        // The cap comes from Meetinghelper, but the exceed-limit text is formatted with the cap
        // minus one, so a cap of 300 reads as 299.
        params.mMaxSelectCount = Meetinghelper.getVoipMeetingMaxMembers()
        //设置 选人框消息文字（已达上限）
        params.mMaxSelectExceedLimitText = WwUtil.getString(R.string.voip_meeting_select_max_limit_txt, params.mMaxSelectCount - 1)

        // The index page lists group members of mConversationId. Framework loading is not
        // automatic, and when it loads it skips the root department.
        params.indexPageDataSourceType =
            SelectFactoryConstant.IndexDataType.GroupMember.ordinal
        params.isNeedLoadFrameworkAuto = false
        params.loadDepartmentAutoSkipRoot = true
        params.isShowPopupAnim = true
        params.mMultiSelect = true
        params.title = WwUtil.getString(R.string.voip_meeting_appointment_select_member_title)
        params.isShowAllSelectBtn = true
        params.multiSelectViewState =
            SelectFactoryConstant.MultiSelectViewState.AlwaysVisible.ordinal
        // The confirm button is not forced on, so its enabled state is left to the picker.
        params.isConfirmBtnAlwaysEnabled = false
        params.mConvId = mConversationId
        params.mItemFilterType = 128
        params.searchDataModel = 100
        return params
    }

    override fun onMeetingCreated(meetingData: VoipConference.MeetingAppoint) {
        super.onMeetingCreated(meetingData)
    }


    companion object {
        /**
         * Delegates with an end time of -1L.
         */
        fun obtainIntent(context: Context?, conversationId: Long, startTime: Long): Intent {
            return obtainIntent(context, conversationId, startTime, -1L)
        }

        fun obtainIntent(context: Context?, conversationId: Long, startTime: Long, endTime: Long): Intent {
            val intent = Intent()
            // A null context falls back to WwUtil.APPLICATION_CONTEXT, which here only supplies
            // the package for the component name.
            if (context != null) {
                intent.setClass(context, MsgTimeRecognizeMeetingCreateActivity::class.java)
            } else {
                intent.setClass(WwUtil.APPLICATION_CONTEXT, MsgTimeRecognizeMeetingCreateActivity::class.java)
            }
            // TYPE_NAME is always 1 for intents built here.
            intent.putExtra(TYPE_NAME, 1)
            intent.putExtra(CONVERSATION_ID, conversationId)
            intent.putExtra(MEETING_START_TIME, startTime)
            intent.putExtra(MEETING_END_TIME, endTime)
            return intent
        }
    }

}
