/*
 * Shows a conversation's group owner and sub-admins as a list and opens a contact's detail page on
 * tap. Its input is the Param extra that obtainIntent stores under "extra_key_param". initData
 * turns that extra into mConversationItem, which buildData and assembleData read whenever
 * refreshView runs. A conversation-update event rebuilds the list at once. Half a second later it
 * checks the current user's rights and closes the screen if the user is neither sub-admin nor
 * admin. The event listener registered in initView is removed in onDestroy.
 */
package com.tencent.wework.msg.controller

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.AdapterView
import com.veltevio.wxwork.R
import com.tencent.tccsync.PinYinMatch
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.contact.controller.ContactDetailActivity
import com.tencent.wework.contact.model.UserSceneType
import com.tencent.wework.friends.model.FriendsAddManager
import com.tencent.wework.msg.model.ConversationEngine
import com.tencent.wework.msg.model.ConversationItem
import java.util.ArrayList

class GroupSubAdminDisplayActivity : CommonItemListActivity<GroupSubAdminDisplayItem, GroupSubAdminDisplayAdapter>() {

    private var mParam: GroupSubAdminActivity.Companion.Param? = null
    private var mConversationItem: ConversationItem? = null

    /**
     * Creates one row per sub-admin entry, but keeps only rows with a positive id; a null entry
     * gets id 0 and is dropped. With no conversation item, the list is empty.
     */
    private fun buildData(): MutableList<GroupSubAdminDisplayItem> {
        return ArrayList<GroupSubAdminDisplayItem>().also { itemList ->
            mConversationItem?.groupSubAdmin?.forEach {
                GroupSubAdminDisplayItem().also { item ->
                    item.id = it?.userId ?: 0L
                    item.setImage(it?.photoUrl, R.drawable.contact_avatar_default)
                    item.title = it?.getDisplayName(mConversationItem?.getID(), false)
                    if (item.id > 0L) {
                        itemList.add(item)
                    }
                }
            }
        }
    }

    /**
     * Example: sub-admins B and A sort to [A, B], and A gets the admin header. The owner is then
     * inserted at index 0 with the owner header, giving [owner, A, B].
     */
    private fun assembleData(): MutableList<GroupSubAdminDisplayItem> {
        return buildData().also {
            if (it.size > 1) {
                it.sortBy { PinYinMatch.getPinyin(it.title?.toString() ?: "") }
            }
            // Set before the owner is prepended, so the admin header stays on the first admin, not
            // on the owner.
            if (it.size > 0) {
                val firstItem = it[0]
                firstItem.header = WwUtil.getString(R.string.group_mgr_admin)
            }
            // Creator id 0 is used when there is no conversation; if getUser returns null, no
            // owner row is added.
            ConversationEngine.getInstance().getUser(mConversationItem?.creatorId ?: 0L)?.let { ownerSelf ->
                it.add(0, GroupSubAdminDisplayItem().also { item ->
                    item.id = ownerSelf.userId
                    item.header = WwUtil.getString(R.string.group_mgr_owner)
                    item.title = ownerSelf.getDisplayName(false) ?: ""
                    item.setImage(ownerSelf.getPhotoUrl(), R.drawable.contact_avatar_default)
                })
            }
        }
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        mParam = intent.getParcelableExtra("extra_key_param")
        // refreshView reads this field, so it has to be set before the list is built.
        mConversationItem = ConversationEngine.getInstance().getConversationItem(mParam?.conversationID)
    }

    override fun initView() {
        super.initView()
        setAdapter(GroupSubAdminDisplayAdapter(this))
        refreshView()

        WwUtil.getEventCenter().registerEventListener(this, TOPICS)
        topBar.setDefaultStyle(R.string.group_mgr_owner_and_admin)

        // The clicked row's id is used as the user id, so rows must carry user ids.
        this.listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            ContactDetailActivity.startByFriendType(
                    view?.context,
                    ConversationEngine.getInstance().getUser(id)?.user,
                    FriendsAddManager.FriendAddType(102),
                    -1, null, UserSceneType(mParam?.conversationID?.conversationLocalId
                    ?: 0L), ContactDetailActivity.Params())
        }
    }

    override fun refreshView() {
        super.refreshView()
        adapter.updateData(assembleData())
    }

    override fun onTPFEvent(topic: String?, msgCode: Int, arg1: Int, arg2: Int, obj: Any?) {
        var handled = false
        // Only msgCode 102 on the update topic is handled; everything else goes to the superclass.
        if ("event_topic_conversation_updata" == topic && msgCode == 102) {
            refreshView()
            // Removing the pending runnable before reposting collapses a burst of updates into one
            // rights check, 500 ms after the last one.
            ThreadUtils.removeRunOnMainThread(mRunnable)
            ThreadUtils.runOnMainThread(mRunnable, 500)
            handled = true
        }
        if (!handled) {
            super.onTPFEvent(topic, msgCode, arg1, arg2, obj)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this)
    }

    override fun logTag(): String {
        return "GroupSubAdminDisplayActivity"
    }

    /**
     * Closes the screen only when a conversation exists and the current user is neither a group
     * sub-admin nor a group admin; with a null conversation it does nothing.
     */
    private val mRunnable = object : Runnable {
        override fun run() {
            if (mConversationItem != null
                    && !mConversationItem!!.isSelfGroupSubAdmin
                    && mConversationItem != null
                    && !mConversationItem!!.isSelfGroupAdmin) {
                finish()
            }
        }
    }

    companion object {
        fun obtainIntent(context: Context?, targetActivityClass: Class<out GroupSubAdminDisplayActivity>?, param: GroupSubAdminActivity.Companion.Param?) : Intent {
            var activityClass: Class<out GroupSubAdminDisplayActivity>? = targetActivityClass
            // A null class falls back to this activity, so subclasses can reuse the same extra
            // key.
            if (activityClass == null) {
                activityClass = GroupSubAdminDisplayActivity::class.java
            }
            return Intent(context, activityClass).also {
                it.putExtra("extra_key_param", param)
            }
        }

        private val TOPICS = arrayOf(
                "event_topic_conversation_updata"
        )
    }
}
