/*
 * Lets a group admin add or remove group sub-admins from the sub-admin grid through a contact
 * picker. buildData adds extra grid entries when the current user is group admin. initView
 * installs one click listener whose fields are shared by the add and delete flows: the chooser
 * parameters, the conversation looked up at that moment, and the allData list. Each flow opens a
 * picker whose provider loads candidates into allData for search. A confirmed selection goes to
 * GroupSettingEngine.setSubAdmin with op type 0 for add or 1 for delete, and result code 0
 * refreshes the grid through updateListView.
 */
package com.tencent.wework.msg.controller

import android.app.Activity
import android.view.View
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.contact.controller.SelectFactory
import com.tencent.wework.contact.model.ContactItem
import com.tencent.wework.contact.model.DataSearchHelper
import com.tencent.wework.msg.model.ConversationEngine
import com.tencent.wework.msg.model.ConversationItem
import com.tencent.wework.msg.model.GroupSettingEngine
import com.tencent.wework.msg.model.contact.CommonChooseParams
import com.tencent.wework.msg.model.contact.ContactChooseItemData
import com.tencent.wework.msg.model.contact.ContactItemChooseDataProvider
import com.tencent.wework.msg.model.contact.ContactItemChooseDataProvider_Params
import com.tencent.wework.msg.model.contact.ICommonChooseDataCallback
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback
import unnamed.CollectionUtils

class GroupSubAdminSettingActivity : GroupSubAdminActivity() {

    /**
     * Starts from the parent's entries. Only when the current user is group admin, it appends an
     * entry with mType 1, then an entry with mType 2 if the list holds more than one item.
     * Example: the parent returns no members, so the list has only the type-1 entry; the parent
     * returns 3, so the list has 5 entries.
     */
    override fun buildData(): MutableList<CommonMemberGridAdapter.GridItemData> {
        val userList = super.buildData()

        if (GroupSettingEngine.getInstance().isSelfGroupAdmin) {
            val addItem = CommonMemberGridAdapter.GridItemData(0L, "", "")
            addItem.mType = 1
            userList.add(addItem)

            // The size includes the type-1 entry just added, so this needs at least one entry from
            // the parent.
            if (userList.size > 1) {
                val delItem = CommonMemberGridAdapter.GridItemData(0L, "", "")
                delItem.mType = 2
                userList.add(delItem)
            }
        }

        return userList
    }

    override fun logTag(): String {
        return "GroupSubAdminSettingActivity"
    }

    override fun isOrientationUser(): Boolean {
        return true
    }

    /**
     * Hides the description only when the group is external and the current user is a group
     * sub-admin, and shows it in every other case. If findViewById returns null, the ?. skips the
     * assignment.
     */
    private fun setGroupMgrSubAdminDisplayDescViewVisible() {
        if (GroupSettingEngine.getInstance().isExternal && GroupSettingEngine.getInstance().isGroupSubAdmin) {
            findViewById<ConfigurableTextView>(R.id.group_mgr_sub_admin_display_desc_view)?.visibility = View.GONE
        } else {
            findViewById<ConfigurableTextView>(R.id.group_mgr_sub_admin_display_desc_view)?.visibility = View.VISIBLE
        }
    }

    override fun initView() {
        super.initView()
        setGroupMgrSubAdminDisplayDescViewVisible()

        // The listener's fields are created once here and reused by every later add and delete
        // click.
        mGridAdapter.setOnGridItemClickListener(object : CommonMemberGridAdapter.IOnGridItemClickListener {
            val commonChooseParams = CommonChooseParams()
            val providerParams = ContactItemChooseDataProvider_Params()
            // Looked up once, when the listener is built. It falls back to local id 0 when mParam
            // or its conversation id is null, and every later load reads this same object.
            val conv = ConversationEngine.getInstance().getConversationItem(mParam?.conversationID?.conversationLocalId ?: 0L)
            val allData = ArrayList<ContactItem>()

            // Base picker settings are multi-select with search plus the confirm-button texts. The
            // add and delete handlers overwrite the title and filter type before each launch.
            init {
                commonChooseParams.title = WwUtil.getString(R.string.contact_select)
                commonChooseParams.isMultiSelectMode = true
                commonChooseParams.mIsSupportSearch = true
                commonChooseParams.confirmBtnTextNormal = R.string.common_ok
                commonChooseParams.confirmBtnTextWithCount = R.string.common_ok_count
                commonChooseParams.mConversationId = conv?.localId ?: 0L
                providerParams.mSelectParams = commonChooseParams
            }

            override fun onItemClick(view: View?, viewType: Int, memberID: Long) {
                onItemClick(memberID)
            }

            // Opens the picker for adding. The candidates are the conversation members other than
            // the creator and existing sub-admins, and the selection is capped at
            // GroupSettingEngine.getGroupAdminCountLimit().
            override fun onAddItemClick(view: View?, itemViewType: Int, id: Long) {
                Log.d(TAG, "onAddMember")
                commonChooseParams.title = WwUtil.getString(R.string.group_mgr_admin_add)
                commonChooseParams.mItemFilterType = 2001
                commonChooseParams.mMaxSelectCount = GroupSettingEngine.getGroupAdminCountLimit()

                val intent = SelectFactory.obtainIntentContact(view?.context, commonChooseParams, object : ContactItemChooseDataProvider(this@GroupSubAdminSettingActivity, providerParams) {
                    override fun onSelectResultContact(activity: Activity?, canceled: Boolean, checked: Boolean, contactItems: MutableList<ContactItem>?): Boolean {
                        // Op type 0 marks this picker's result as an addition.
                        return onSelectResultContact(0, canceled, contactItems)
                    }

                    override fun onSelectReulst(activity: Activity?, canceled: Boolean, checked: Boolean, contactItems: List<ContactChooseItemData>?): Boolean {
                        return onSelectReulst(0, canceled, contactItems)
                    }

                    // Rebuilds allData and the picker list from the conversation's current member
                    // set on every load.
                    override fun loadDataList(item: ContactChooseItemData?, currPageDataList: MutableList<ContactChooseItemData>?, currSelectedList: MutableList<ContactChooseItemData>?, loadType: Int, callback: ICommonChooseDataCallback<ContactChooseItemData>?) {
                        allData.clear()
                        val chatUserList: Set<ConversationItem.ConversationSimpleMember>? = ConversationEngine.getInstance().getConversationMemberList(conv?.localId ?: 0L)
                        // If the member set is null, result stays null and the callback receives
                        // null rather than an empty list.
                        val mTmpChatUserList: List<ConversationItem.ConversationSimpleMember>? = if (chatUserList == null) null else CollectionUtils.toList(chatUserList)
                        var result: MutableList<ContactChooseItemData>? = null
                        if (null != mTmpChatUserList) {
                            result = ArrayList()
                            for (chatUser in mTmpChatUserList) {
                                val contactItem = ContactItem(1, chatUser.user, false)
                                val item = ContactChooseItemData(contactItem)
                                item.setUnionId(chatUser.userId)
                                result.add(item)
                            }

                            // 排除群主和已有群副管理
                            val tmpUsersData: MutableList<ContactChooseItemData> = ArrayList()
                            for (data in result) {
                                val contactItem = data.contactItem
                                val user = contactItem.user
                                // A member with no user gets id 0, which is then compared against
                                // the creator and the sub-admins.
                                val userId = user?.remoteId ?: 0L
                                var legal = false
                                // With no conversation, no member passes, so the result is an
                                // empty list.
                                if (null != conv) {
                                    if (!conv.isGroupSubAdmin(userId) && conv.creatorId != userId) {
                                        legal = true
                                    }
                                }
                                // allData keeps the same filtered members, so search finds only
                                // selectable people.
                                if (legal) allData.add(data.contactItem)
                                if (legal) tmpUsersData.add(data)
                            }
                            result = tmpUsersData
                        }
                        Log.d(TAG, "loadDataList memberCount", conv?.memberCount, "sub admin count", conv?.groupSubAdmin?.size, "result size", result?.size)
                        if (null != callback)
                            // The whole list is handed over in a single call, with the remaining
                            // arguments fixed as null or false.
                            callback.onDataListReady(0, null, result, null, false, false, null)
                    }

                    override fun doSearchData(searchKey: String?) {
                        doSearchData(mSearchHelper, searchKey)
                    }
                })
                // Uses startActivity, so the outcome comes back only through the provider
                // callbacks above.
                this@GroupSubAdminSettingActivity.startActivity(intent)
            }


            // Opens the picker for removing, with the conversation's current sub-admins as the
            // candidates.
            override fun onDeleteItemClick(view: View?, itemViewType: Int, id: Long) {
                Log.d(TAG, "onDeleteMember")
                commonChooseParams.title = WwUtil.getString(R.string.group_mgr_admin_del)
                commonChooseParams.mItemFilterType = 2002

                val intent = SelectFactory.obtainIntentContact(view?.context, commonChooseParams, object : ContactItemChooseDataProvider(this@GroupSubAdminSettingActivity, providerParams) {
                    override fun onSelectResultContact(activity: Activity?, canceled: Boolean, checked: Boolean, contactItems: MutableList<ContactItem>?): Boolean {
                        // Op type 1 marks this picker's result as a removal.
                        return onSelectResultContact(1, canceled, contactItems)
                    }

                    override fun onSelectReulst(activity: Activity?, canceled: Boolean, checked: Boolean, contactItems: List<ContactChooseItemData>?): Boolean {
                        return onSelectReulst(1, canceled, contactItems)
                    }

                    override fun loadDataList(item: ContactChooseItemData?, currPageDataList: MutableList<ContactChooseItemData>?, currSelectedList: MutableList<ContactChooseItemData>?, loadType: Int, callback: ICommonChooseDataCallback<ContactChooseItemData>?) {
                        allData.clear()
                        // 获取当前群副管理
                        var result: ArrayList<ContactChooseItemData>? = null
                        // With no conversation or no sub-admin collection, result stays null and
                        // allData stays empty.
                        if (null != conv && null != conv.groupSubAdmin) {
                            result = ArrayList()
                            for (user in conv.groupSubAdmin) {
                                val contactItem = ContactItem(1, user.user, false)
                                allData.add(contactItem)
                                val chatUserData = ContactChooseItemData(contactItem)
                                chatUserData.setUnionId(user.userId)
                                result!!.add(chatUserData)
                            }
                        }
                        Log.d(TAG, "loadDataList sub admin count", conv?.groupSubAdmin?.size, "result size", result?.size)
                        if (null != callback)
                            callback.onDataListReady(0, null, result, null, false, false, null)
                    }

                    override fun doSearchData(searchKey: String?) {
                        doSearchData(mSearchHelper, searchKey)
                    }
                })
                this@GroupSubAdminSettingActivity.startActivity(intent)
            }

            override fun onDeleteIconClick(view: View?, memberId: Long) {
                // ignore
            }

            // Searches only within allData, which holds whatever the most recent loadDataList put
            // there. A null helper makes this do nothing.
            private fun doSearchData(searchHelper: DataSearchHelper?, searchKey: String?) {
                searchHelper?.searchRawUsers(searchKey, allData.toTypedArray())
            }

            // A cancel returns at once. Otherwise the selected items' users go to setSubAdmin with
            // the given op type, with null where an item or its contact is null. A null selection
            // is passed on as null, and the method returns false in every case.
            private fun onSelectReulst(opType: Int, canceled: Boolean, contactItems: List<ContactChooseItemData>?): Boolean {
                if (canceled) return false

                GroupSettingEngine.getInstance().setSubAdmin(opType,
                        if (contactItems == null) null else CollectionUtils.toList(contactItems.map { it?.contactItem?.user }),
                        object : ICommonResultCallback {
                            override fun onResult(errorCode: Int) {
                                // Only errorCode 0 refreshes the grid; any other code leaves it as
                                // it was.
                                if (errorCode == 0)
                                    this@GroupSubAdminSettingActivity.updateListView()
                            }
                        })
                return false
            }

            // Same flow as onSelectReulst, for pickers that report plain ContactItem lists.
            private fun onSelectResultContact(opType: Int, canceled: Boolean, contactItems: MutableList<ContactItem>?): Boolean {
                if (canceled) return false
                GroupSettingEngine.getInstance().setSubAdmin(opType,
                        if (contactItems == null) null else CollectionUtils.toList(contactItems.map { it?.user }),
                        object : ICommonResultCallback {
                            override fun onResult(errorCode: Int) {
                                if (errorCode == 0)
                                    this@GroupSubAdminSettingActivity.updateListView()
                            }
                        })
                return false
            }
        })
    }
}
