package com.tencent.wework.msg.controller

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.wework.common.controller.CommonActivity
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.GroupSettingGridView
import com.tencent.wework.contact.controller.ContactDetailActivity
import com.tencent.wework.contact.model.UserSceneType
import com.tencent.wework.friends.model.FriendsAddManager
import com.tencent.wework.msg.model.ConversationEngine
import com.tencent.wework.msg.model.ConversationEngineDefine
import com.tencent.wework.msg.model.ConversationItem
import com.tencent.weworklocal.foundation.model.User

abstract class GroupSubAdminActivity : CommonActivity() {
    companion object {
        fun obtainIntent(context: Context?, clazz: Class<out GroupSubAdminActivity>?, param: Param?): Intent {
            return Intent(context, clazz ?: GroupSubAdminActivity::class.java).also {
                it.putExtra("extra_key_param", param)
            }
        }

        class Param : Parcelable {
            var conversationID = ConversationItem.ConversationID(0)

            constructor()

            constructor(parcel: Parcel) {
                conversationID = parcel.readParcelable(ConversationItem.ConversationID::class.java.classLoader)!!
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeParcelable(conversationID, flags)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Param> {
                override fun createFromParcel(parcel: Parcel): Param {
                    return Param(parcel)
                }

                override fun newArray(size: Int): Array<Param?> {
                    return arrayOfNulls(size)
                }
            }
        }

        private val TOPICS = arrayOf("event_topic_conversation_updata")
    }

    protected var mParam: Param? = null
    protected var mGridAdapter = CommonMemberGridAdapter(this)
    protected var mConversationItem: ConversationItem? = null

    protected open fun buildData(): MutableList<CommonMemberGridAdapter.GridItemData> {
        val ret = java.util.ArrayList<CommonMemberGridAdapter.GridItemData>()

        mConversationItem = ConversationEngine.getInstance().getConversationItem(mParam?.conversationID)
        val subAdmin = mConversationItem?.groupSubAdmin ?: return ret

        subAdmin.forEach {
            ret.add(
                CommonMemberGridAdapter.GridItemData(it?.userId?.toLong(),
                        it?.photoUrl,
                        it?.getDisplayName(mConversationItem?.getID(), false)))
        }
        return ret
    }

    protected fun onItemClick(memberId: Long) {
        Log.d(TAG, "onItemClick memberId", memberId)
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            val user: ConversationEngineDefine.UserAbstract? = ConversationEngine.getInstance().getUser(memberId)
            doItemClick(user?.user)
        } else {
            val user = ConversationEngine.getInstance().getUser(memberId)
            doItemClick(user?.user)
        }
    }

    private fun doItemClick(user: User?) {
        ContactDetailActivity.startByFriendType(this,
                user,
                FriendsAddManager.FriendAddType(102),
                -1,
                null,
                UserSceneType(mParam?.conversationID?.conversationLocalId ?: 0L),
                ContactDetailActivity.Params())
    }

    protected fun updateListView() {
        mGridAdapter.updateItemData(buildData())
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        mParam = intent.getParcelableExtra("extra_key_param")
    }

    override fun initView() {
        super.initView()

        getTopBar().setDefaultStyle(R.string.group_mgr_sub_admin_label)

        val c = ConversationEngine.getInstance().getConversationItem(mParam?.conversationID)

        if (c != null && c.hasExternalMember()) {
            findViewById<ConfigurableTextView>(R.id.header_content).text =
                    WwUtil.getString(R.string.group_mgr_sub_admin_desc2)
        }

        findViewById<GroupSettingGridView>(R.id.group_mgr_sub_admin_display_view).let {
            it.adapter = mGridAdapter
            mGridAdapter.setOnGridItemClickListener(object : CommonMemberGridAdapter.IOnGridItemClickListener {
                override fun onItemClick(view: View?, viewType: Int, memberID: Long) {
                    this@GroupSubAdminActivity.onItemClick(memberID)
                }

                override fun onAddItemClick(view: View?, viewType: Int, memberID: Long) {
                }

                override fun onDeleteIconClick(view: View?, memberID: Long) {
                }

                override fun onDeleteItemClick(view: View?, viewType: Int, memberID: Long) {
                }
            })
            if (c != null && !c.isSelfGroupSubAdmin && !c.isSelfGroupAdmin) {
                ViewUtil.setViewVisibility(it, false)
            }
        }

        updateListView()

        WwUtil.getEventCenter().registerEventListener(this, TOPICS)
    }

    override fun baseContentLayout(): Int {
        return R.layout.group_mgr_sub_admin_setting_layout
    }

    override fun onResume() {
        super.onResume()

        updateListView()
    }

    override fun onDestroy() {
        super.onDestroy()

        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this)
    }

    override fun logTag(): String {
        return "GroupSubAdminActivity"
    }

    override fun onTPFEvent(topic: String?, msgCode: Int, arg1: Int, arg2: Int, obj: Any?) {
        var isHandled = false

        when (topic) {
            "event_topic_conversation_updata" -> {
                if (msgCode == 102) {
                    updateListView()
                    ThreadUtils.removeRunOnMainThread(mFinishRunnable)
                    ThreadUtils.runOnMainThread(mFinishRunnable, 500)
                    isHandled = true
                }
            }
        }

        if (!isHandled) {
            super.onTPFEvent(topic, msgCode, arg1, arg2, obj)
        }
    }

    private val mFinishRunnable = Runnable {
        if (mConversationItem?.isSelfGroupAdmin == false && mConversationItem?.isSelfGroupSubAdmin == false) {
            onNotAdminFinishRunnable()
        }
    }

    protected open fun onNotAdminFinishRunnable() {
        finish()
    }
}
