/*
 * Builds the settings for the shared contact picker when choosing meeting attendees, opens it, and
 * turns the picked contacts into a list of User for a caller's listener. getBaseCommonSelectParam
 * fills in common defaults. getGroupMeetingMemberSelectParams then overrides them by fromScene and
 * picks the index-page source from convId. When a selection is not cancelled,
 * openSelectForGroupMeeting runs these steps in order: red-list filtering, removing the current
 * account, dispatching TOPIC_MEETING_ADD_MEMBER, the two report helpers, the invite toast and,
 * last, the listener.
 */
package com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.contact.controller.CommonSelectFragment
import com.tencent.wework.contact.controller.SelectFactory
import com.tencent.wework.contact.controller.SelectFactoryConstant
import com.tencent.wework.contact.model.ContactItem
import com.tencent.wework.contact.utils.ContactRedListUtils
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.msg.model.ConversationEngine
import com.tencent.wework.setting.model.SettingEngine
import com.tencent.weworklocal.foundation.model.User

object MeetingSelectHelper {
    /**
     * Not called when the picker is cancelled. Receives an empty list when the picker returns no
     * contacts.
     */
    interface IOnUserSelectListener {
        fun onUserSelected(userSelected: ArrayList<User>?)
    }

    /**
     * Dispatched with zero arguments and a null payload after each non-empty selection, even when
     * filtering later leaves no users.
     */
    const val TOPIC_MEETING_ADD_MEMBER = "topic_meeting_add_member"

    /**
     * Callers overwrite several of these fields afterwards (filter type, framework loading,
     * folders), so treat the values here as defaults.
     */
    private fun getBaseCommonSelectParam(
        convId: Long, users: MutableList<out User?>?, isShowAllSelectBtn: Boolean,
        maxSelectCount: Int, isSupportChooseGroupMember: Boolean, isConfirmBtnAlwaysEnabled: Boolean,
        selectFixedItemIds: LongArray?, isNeedCircleMember: Boolean, isSupportSearchContact: Boolean
    ): CommonSelectFragment.CommonSelectParams {
        val params = CommonSelectFragment.CommonSelectParams()
        params.mSelectSence = 9999
        params.isShowPopupAnim = true
        params.isShowFrameworkFolder = true
        params.isShowGroupConvFolder = isSupportChooseGroupMember
        params.isSupportChooseGroupMember = isSupportChooseGroupMember
        params.isNeedOutFriendFolder = isNeedCircleMember
        params.isShowCircleCorpFolder = isNeedCircleMember
        params.isNeedResortByAz = true
        params.azIndexVisibleLimit = 20
        params.mMaxSelectCount = maxSelectCount
        // The limit text is formatted with one less than the maximum; for example, a maximum of
        // 100 gives text built from 99.
        params.mMaxSelectExceedLimitText = WwUtil.getString(
            R.string.voip_meeting_select_max_limit_txt, params.mMaxSelectCount - 1
        )
        params.mMultiSelect = true
        params.title = WwUtil.getString(R.string.voip_meeting_select_member_title)
        params.mSelectFixedItemIds = selectFixedItemIds
        // Only the true case touches these two fields: the multi-select bar is hidden and confirm
        // stays enabled. Otherwise both keep the defaults of CommonSelectParams.
        if (isConfirmBtnAlwaysEnabled) {
            params.multiSelectViewState = SelectFactoryConstant.MultiSelectViewState.Invisible.ordinal
            params.isConfirmBtnAlwaysEnabled = true
        }
        //  不需要加载整个企业的架构类型
        params.isNeedLoadFrameworkAuto = false

        // The filter type is set only when circle members are excluded: 64 alone, or 64 or 0x400 =
        // 0x440 when group members can be chosen. Both callers below reset it to 0 anyway.
        if (!isNeedCircleMember) {
            params.mItemFilterType = 64
            if (isSupportChooseGroupMember) {
                params.mItemFilterType = params.mItemFilterType or 0x400
            }
        }
        params.mIsShowConversationFolder = false
        params.mConvId = convId
        params.isShowAllSelectBtn = isShowAllSelectBtn


        params.isDepartmentCanBeSelected = true
        params.isSelectDepartmentChildren = 1
        params.isDepartmentCanBeSelected = true
        return params
    }

    /**
     * Scene 0 keeps the picker to group members and returns early. Every other scene shows
     * framework and group folders, and scene 2 additionally keeps the multi-select bar visible
     * with confirm always enabled.
     */
    fun getGroupMeetingMemberSelectParams(
        convId: Long, fromScene: Int,
        selectedUsers: MutableList<out User?>?, selectFixedItemIds: LongArray?
    ): CommonSelectFragment.CommonSelectParams {
        var params: CommonSelectFragment.CommonSelectParams
        // Scene 0 passes isConfirmBtnAlwaysEnabled = true, so its multi-select bar is invisible.
        // Its early return skips the convId check below, so its index source is GroupMember even
        // when convId is 0.
        if (fromScene == 0) {
            params = getBaseCommonSelectParam(
                convId, selectedUsers, true, Meetinghelper.getVoipMeetingMaxMembers(),
                false, true, selectFixedItemIds, false, true
            )
            params.isShowFrameworkFolder = false
            params.isNeedLoadFrameworkAuto = false
            params.loadDepartmentAutoSkipRoot = true
            params.mIsFilterWechatUser = false
            params.isShowGroupConvFolder = false
            params.searchDataModel = 100
            params.indexPageDataSourceType = SelectFactoryConstant.IndexDataType.GroupMember.ordinal
            params.mMultiSelect = true
            params.mIsFilterInternalCustomer = true
            params.mItemFilterType = 0
            return params
        } else {
            // External-contact folders are shown only when the settings do not disable external
            // contacts for conferences.
            params = getBaseCommonSelectParam(
                convId, selectedUsers, true,
                Meetinghelper.getVoipMeetingMaxMembers(), true, false, selectFixedItemIds,
                !SettingEngine.isConferenceDisableExternalContacts(), true
            )
            params.mIsFilterWechatUser = false
            // 会议选人过滤微信用户
            params.mIsDisableGroupConvSelectWechatUser = true
            params.isNeedLoadFrameworkAuto = true
            params.searchDataModel = 101
            params.mItemFilterType = 0
            // Scene 2 overrides the Invisible state that the base would set, but here the base
            // received false, so this is the only place that state is set for this path.
            if (fromScene == 2) {
                params.isConfirmBtnAlwaysEnabled = true
                params.multiSelectViewState = SelectFactoryConstant.MultiSelectViewState.AlwaysVisible.ordinal
            }
        }
        // A convId of 0 falls back to recent contacts. Otherwise the index shows the
        // conversation's members, with a title chosen by conversation type 1 or 0. Any other type,
        // or a missing conversation, leaves the custom title unset.
        if (convId == 0L) {
            //try to get members from recent contact
            params.indexPageDataSourceType = SelectFactoryConstant.IndexDataType.RecentContact.ordinal
        } else {
            params.indexPageDataSourceType = SelectFactoryConstant.IndexDataType.GroupMember.ordinal
            val convItem = ConversationEngine.getInstance().getConversationItem(convId)
            if (convItem != null) {
                if (convItem.conversationType == 1) {
                    params.mIndexDataTitleCustomed = WwUtil.getString(R.string.voip_meeting_select_group_member)
                } else if (convItem.conversationType == 0) {
                    params.mIndexDataTitleCustomed = WwUtil.getString(R.string.voip_meeting_select_conv_member)
                }
            }
        }
        return params
    }

    /**
     * The picker always starts with an empty pre-selected list. Only selectFixedItemIds carries
     * pre-chosen ids into it.
     */
    fun openSelectForGroupMeeting(
        activity: Context?,
        convId: Long,
        fromScene: Int,
        selectFixedItemIds: LongArray?,
        onUserSelectListener: IOnUserSelectListener?
    ) {
        WwUtil.startActivitySafely(
            activity, SelectFactory.obtainIntent(
                activity, getGroupMeetingMemberSelectParams(
                    convId,
                    fromScene, ArrayList<User?>(), selectFixedItemIds
                ),
                object : SelectFactoryConstant.IOnSelectResult() {
                    override fun onSelectReulst(
                        context: Activity,
                        isCanceled: Boolean,
                        contacts: Array<out ContactItem?>?
                    ) {
                        // A cancel, or a missing listener, ends here, so no event, report or toast
                        // happens.
                        if (isCanceled || onUserSelectListener == null) {
                            return
                        }
                        // Returns before the red-list check and the event, so an empty pick only
                        // reaches the listener.
                        if (WwUtil.isEmpty(contacts)) {
                            onUserSelectListener.onUserSelected(ArrayList<User>())
                            return
                        }

                        // The fixed ids go to ContactRedListUtils together with the picked
                        // contacts, and only the subset it returns is converted to users.
                        val userId2Filter = selectFixedItemIds?.toList() ?: ArrayList()
                        val chosenContacts =
                            ContactRedListUtils.filterAndAlertIfInRedList(userId2Filter, contacts)

                        val userSelected = ArrayList<User>()
                        val result = ContactItem.toArray(chosenContacts, ContactItem.ContactItemToUser)
                        result?.forEach {
                            // The current account's vid is dropped, so the listener and the
                            // helpers below never see the user themselves.
                            if (it.remoteId != IAccount.get().currentVid) {
                                userSelected.add(it)
                            }
                        }

                        WwUtil.getEventCenter().dispatchEvent(
                            TOPIC_MEETING_ADD_MEMBER,
                            0,
                            0,
                            0,
                            null
                        )

                        //补充参会报表
                        handleGroupMeetingInviteReport(convId, userSelected)
                        // The report helpers and the toast all read the same list that the
                        // listener then receives.
                        handleProgressMeetingInviteReport(fromScene, userSelected)
                        showGroupMeetingInviteToast(userSelected)
                        onUserSelectListener.onUserSelected(userSelected)
                    }
                })
        )
    }

    /**
     * Sorts users that pass User.isWeixinXidUser into those already in the conversation and those
     * outside it. Does nothing if the conversation lookup or the list is null.
     */
    internal fun handleGroupMeetingInviteReport(convId: Long, userListTrimSelf: MutableList<out User?>?) {
        val contacMemberList: MutableList<Long> = ArrayList()
        val outerMemberList: MutableList<Long> = ArrayList()
        val convItem = ConversationEngine.getInstance().getConversationItem(convId)
        if (convItem != null && userListTrimSelf != null) {
            for (user in userListTrimSelf) {
                if (user == null) continue
                val userId = user.remoteId
                if (User.isWeixinXidUser(userId)) {
                    if (convItem.hasMember(userId)) {
                        contacMemberList.add(userId)
                    } else {
                        outerMemberList.add(userId)
                    }
                }
            }
            convItem.remoteId.toString()
        }
    }

    /**
     * Acts only for scene 1, collecting the users that pass User.isWeixinXidUser. Null entries are
     * skipped.
     */
    internal fun handleProgressMeetingInviteReport(fromScene: Int, userListTrimSelf: MutableList<out User?>?) {
        if (fromScene == 1 && userListTrimSelf != null) {
            val outerMemberList: MutableList<Long> = ArrayList()
            for (user in userListTrimSelf) {
                if (user == null) continue
                val userId = user.remoteId
                if (User.isWeixinXidUser(userId)) {
                    outerMemberList.add(userId)
                }
            }
        }
    }

    /**
     * Shows a single long toast if at least one user passes User.isWeixinXidUser, however many
     * qualify. Shows nothing for a null or all-null list.
     */
    internal fun showGroupMeetingInviteToast(userListTrimSelf: MutableList<out User?>?) {
        if (userListTrimSelf == null) return
        val list: MutableList<Long> = ArrayList()
        for (user in userListTrimSelf) {
            if (user == null) continue
            val userId = user.remoteId
            if (User.isWeixinXidUser(userId)) {
                list.add(userId)
            }
        }
        if (!WwUtil.isEmpty(list)) {
            ToastUtil.showToast(WwUtil.getString(R.string.voip_group_meeting_invite_has_send), Toast.LENGTH_LONG)
        }
    }
}
