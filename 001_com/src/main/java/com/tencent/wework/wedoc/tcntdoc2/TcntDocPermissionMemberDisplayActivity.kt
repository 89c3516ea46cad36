/*
 * Shows who can access a shared document and lets the user change or remove each member's
 * permission, then hands the edited lists back to the caller. The caller passes a Param under the
 * "data" extra holding selected users, departments, group chats, WeChat users and external users,
 * plus parallel arrays of permission values, name and tip resources. buildList turns the Param
 * into header and member rows in mData: group chats synchronously, then departments and users
 * through nested async callbacks, and the adapter refreshes only at the end. Row clicks open the
 * permission picker with request code 16; its result edits or removes the entry in Param and
 * rebuilds the list. Closing returns the edited Param with result code 9.
 */
package com.tencent.wework.wedoc.tcntdoc2

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.IntentParam
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.EmptyViewStub
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.common.views.recyclerview.BaseAdapterItem
import com.tencent.wework.common.views.recyclerview.BaseViewHolder
import com.tencent.wework.common.views.recyclerview.RecyclerViewItemEventListener2
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.doccommon.model.TcntDocPermissionItem
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.msg.model.ConversationEngine
import com.tencent.wework.qydisk.controller.ContactApiImpl
import com.tencent.wework.qydisk.proto.QyDiskProto
import com.tencent.wework.wedoc.utils.WeDocUtil
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.logic.DepartmentService
import com.tencent.weworklocal.foundation.model.Department
import com.tencent.weworklocal.foundation.model.User
import kotlinx.android.parcel.Parcelize

class TcntDocPermissionMemberDisplayActivity : SuperActivity(), TopBarView.IOnButtonClickedListener,
    RecyclerViewItemEventListener2 {
    /**
     * Holds the working member lists; edits and removals change it in place, and doBack and
     * doComplete send it back to the caller.
     */
    private lateinit var mParam: Param
    /**
     * Rows the adapter shows: CustomerItemHeader section titles mixed with CustomerItem members.
     * Click handlers look up rows by adapter position in this list, so it must match what was last
     * bound.
     */
    val mData = ArrayList<BaseAdapterItem<Any>>()
    private lateinit var mAdapter: TcntPermissionMemberListAdapter

    companion object {
        const val TAG = "TcntDocPermissionMemberDisplayActivity"
        const val SELECTED_MEMBER_REQUEST = 8
        /**
         * Result code that doBack and doComplete set when they return the edited Param.
         */
        const val SELECTED_MEMBER_RESULT = 9

        /**
         * Builds the launch Intent and stores the Param under "data" through putIntent. A null
         * param makes the non-null assertion throw, so callers must pass one.
         */
        @JvmStatic
        fun obtainIntent(param: Param?, context: Context): Intent {
            return Intent().apply {
                setClass(context, TcntDocPermissionMemberDisplayActivity::class.java)
            }.let { param?.putIntent(it)!! }
        }
    }

    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.activity_tcnt_permission_member_layout)
        return null
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        // If the Intent has no Param, falls back to empty lists, empty permission arrays and
        // AllowModifyMemberAuth.NONE. Every list is empty, so no row needs a permission name from
        // the empty arrays.
        mParam = Param.parse(intent) ?: Param(
            ArrayList<TcntDocPermissionItem>(),
            ArrayList<TcntDocPermissionItem>(),
            ArrayList<TcntDocPermissionItem>(),
            ArrayList<TcntDocPermissionItem>(),
            ArrayList<TcntDocPermissionItem>(),
            null,
            0,
            0,
            IntArray(0),
            IntArray(0),
            IntArray(0),
            AllowModifyMemberAuth.NONE
        )
        Log.i(
            TAG, "initData",
            mParam.docId,
            mParam.type,
            mParam.selfAuth,
            mParam.choicePermission.toList(),
            mParam.allowModifyMemberAuth
        )
        // The activity listens for row clicks and long clicks on the adapter, which feed
        // onItemClick and onItemLongClick.
        mAdapter = TcntPermissionMemberListAdapter().apply {
            setListener(this@TcntDocPermissionMemberDisplayActivity)
        }
        findViewById<RecyclerView>(R.id.list).apply {
            adapter = mAdapter
        }
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@TcntDocPermissionMemberDisplayActivity)
        }
    }

    override fun initView() {
        super.initView()
        // The top bar is set up before the list so the back and permission buttons are in place
        // while the async member lookups are still running.
        initTopBar()
        buildList()
        // Enter animation; finish plays the matching fade-out.
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.persistent)
    }

    private fun initTopBar() {
        // Button 1 shows only the back icon, and button 2 shows only the permission text. Clicks
        // go to onTopBarViewButtonClicked.
        findViewById<TopBarView>(R.id.top_bar).setButton(
            1,
            R.drawable.svg_topbar_icon_back,
            0
        )
        findViewById<TopBarView>(R.id.top_bar).setButton(
            2,
            0,
            R.string.tcntdoc_permission
        )
        findViewById<TopBarView>(R.id.top_bar).setOnButtonClickedListener(this)
    }

    private fun initEmptyView() {
        // Sets up the two-line empty state with the member-empty icon and tip. updateEmptyView
        // calls this each time the list is empty, before it shows the stub.
        findViewById<EmptyViewStub>(R.id.empty_view).apply {
            switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_TWO_LINE_NORMAL)
            installViews().apply {
                setImageResource(
                    EmptyViewStub.EMPTY_VIEW_ID_ICON,
                    R.drawable.tcnt_doc_member_empty
                )
                setText(
                    EmptyViewStub.EMPTY_VIEW_ID_MAIN_TIPS,
                    WwUtil.getString(R.string.tcnt_doc_member_empty)
                )
            }
        }
    }

    /**
     * Decides whether a member row opens the permission picker. A null item is always clickable.
     * Otherwise ANY allows it, ONLY_ADDED_BY_OPERATOR allows it only when the item's fromVid
     * equals the current account's vid, and any other mode blocks it. For example, under
     * ONLY_ADDED_BY_OPERATOR, an item added by another vid returns false, and onItemClick ignores
     * it.
     */
    fun calculateItemClickable(permissionItem: QyDiskProto.ShareAuthItem?): Boolean {
        return permissionItem?.let {
            when (mParam.allowModifyMemberAuth) {
                AllowModifyMemberAuth.ANY -> {
                    true
                }
                AllowModifyMemberAuth.ONLY_ADDED_BY_OPERATOR -> {
                    it.fromVid == IAccount.get().currentVid
                }
                else -> {
                    false
                }
            }
        } ?: true
    }

    /**
     * Maps a member's auth to a position in choicePermission, which also indexes the name and tip
     * arrays. A null item counts as auth 2. The value first goes through getSafePermission with
     * the allowed choices, then a linear search. For example, with choices [1, 2, 4] and a safe
     * value of 2, it returns 1. If no entry matches, it logs a warning and returns 0.
     */
    fun getPermissionIndex(permissionItem: QyDiskProto.ShareAuthItem?): Int {
        val permission = permissionItem?.auth ?: 2
        val safePermission =
            TcntDocPermissionMgrActivity.getSafePermission(permission, mParam.choicePermission)
        mParam.choicePermission.forEachIndexed { index, item ->
            if (item == safePermission) {
                return index
            }
        }
        Log.w(
            TAG,
            "getPermissionIndex error",
            safePermission,
            mParam.choicePermission.toList()
        )
        return 0
    }

    private fun buildList() {
        // Rebuilds from scratch on every call, including after each edit or removal. Group rows
        // are added right away, and department and user rows come later from the callbacks.
        mData.clear()
        if (mParam.selectedGroupConv.isNotEmpty()) {
            val groupName = WwUtil.getString(R.string.common_group_chat)
            mData.add(CustomerItemHeader(groupName))
            mParam.selectedGroupConv.forEach {
                // Only group chats that the conversation engine can resolve get a row; an unknown
                // id is skipped silently. Group rows use item type 2.
                ConversationEngine.getInstance().getConversationItem(1, it.item.id, 0)?.let { item ->
                    mData.add(
                        CustomerItem(
                            it.item,
                            item.name,
                            "",
                            item.photoUrlList,
                            2,
                            "",
                            mParam.choicePermissionNameResId[getPermissionIndex(it.item)],
                            calculateItemClickable(it.item)
                        )
                    )
                }
            }
        }
        // 1.部门
        val departmentService = DepartmentService.getDepartmentService()
        // Department rows use item type 1 and have no avatar. The user lookup runs inside this
        // callback, so user rows always follow department rows, even when there are no
        // departments.
        departmentService.getDepartmentsByIds(
            getIds(mParam.selectedDeps),
            object : IGetChildDepartmentsCallback {
                override fun onResult(errorCode: Int, departments: Array<out Department>?) {
                    if (!departments.isNullOrEmpty()) {
                        val departmentName =
                            WwUtil.getString(R.string.contact_detail_department)
                        mData.add(CustomerItemHeader(departmentName))
                        // Pairs each returned department with selectedDeps by position. This
                        // relies on the results coming back in the same order and count as the
                        // requested ids.
                        var index = 0
                        departments.forEach {
                            val item = mParam.selectedDeps[index++]?.item
                            mData.add(
                                CustomerItem(
                                    item,
                                    ConversationEngine.getDepartmentDisplayName(
                                        it
                                    ),
                                    "",
                                    ArrayList(),
                                    1,
                                    "",
                                    mParam.choicePermissionNameResId[getPermissionIndex(
                                        item
                                    )],
                                    calculateItemClickable(item)
                                )
                            )
                        }
                    }
                    val list = ArrayList<IContactItem>()
                    val userIds =
                        getIds(mParam.selectedUsers)
                    // Ids are requested in the order selectedUsers, wxUsers, externalUsers. Rows
                    // still follow the name sort below, not this order.
                    val internalUserIds = userIds + getIds(mParam.wxUsers)
                    // Scene 25 together with the document id goes with the lookup. updateList runs
                    // even when users is null, so the groups and departments collected so far are
                    // still shown.
                    UserManager.getUserByIdWithScene(
                        internalUserIds + getIds(mParam.externalUsers),
                        25, mParam.docId,
                        object : IGetUserByIdCallback {
                            override fun onResult(errorcode: Int, users: Array<User>?) {
                                if (users != null) {
                                    users.forEach {
                                        list.add(
                                            ContactApiImpl.getInstance().initContactItem(
                                                1,
                                                it,
                                                false,
                                                false
                                            )
                                        )
                                    }
                                    // Sorting fills in sectionIndex. A non-empty value marks the
                                    // first contact of a new letter group, which gets its own
                                    // header row.
                                    WeDocUtil.sortByNameAndBuildAZIndex(list)
                                    list.forEachIndexed { index, it ->
                                        if (!StringUtil.isEmpty(it.sectionIndex)) {
                                            val sectionTitle = it.sectionIndex
                                            mData.add(CustomerItemHeader(sectionTitle))
                                        }
                                        val permItem = getPermItem(it)
                                        // Item type depends on the user: WeChat users get 6 with a
                                        // WeChat label, users from another corp get 5 with their
                                        // corp name, and same-corp users get 0 with no label. Both
                                        // other-corp branches produce the same row; the
                                        // personal-mode check only decides which branch is taken.
                                        if (it.user.isWeixinXidUser) {
                                            mData.add(
                                                CustomerItem(
                                                    permItem,
                                                    it.user.displayName,
                                                    it.departmentJobDesc,
                                                    arrayOf(
                                                        it.user.headUrl
                                                    ).toList(),
                                                    6,
                                                    WwUtil.getString(R.string.common_wechat),
                                                    mParam.choicePermissionNameResId[getPermissionIndex(permItem)],
                                                    calculateItemClickable(permItem)
                                                )
                                            )
                                        } else if (it.user.corpId != IAccount.get().corpId
                                            && it.user.personalWorkType != 0
                                            && IEnterpriseMgr.get().isCurrentPersonalModeCorp
                                        ) {
                                            mData.add(
                                                CustomerItem(
                                                    permItem,
                                                    it.user.displayName,
                                                    it.departmentJobDesc,
                                                    arrayOf(
                                                        it.user.headUrl
                                                    ).toList(),
                                                    5,
                                                    it.corpName,
                                                    mParam.choicePermissionNameResId[getPermissionIndex(permItem)],
                                                    calculateItemClickable(permItem)
                                                )
                                            )
                                        } else if (it.user.corpId != IAccount.get().corpId) {
                                            mData.add(
                                                CustomerItem(
                                                    permItem,
                                                    it.user.displayName,
                                                    it.departmentJobDesc,
                                                    arrayOf(
                                                        it.user.headUrl
                                                    ).toList(),
                                                    5,
                                                    it.corpName,
                                                    mParam.choicePermissionNameResId[getPermissionIndex(permItem)],
                                                    calculateItemClickable(permItem)
                                                )
                                            )
                                        } else {
                                            mData.add(
                                                CustomerItem(
                                                    permItem,
                                                    it.user.displayName,
                                                    it.departmentJobDesc,
                                                    arrayOf(
                                                        it.user.headUrl
                                                    ).toList(),
                                                    0,
                                                    "",
                                                    mParam.choicePermissionNameResId[getPermissionIndex(permItem)],
                                                    calculateItemClickable(permItem)
                                                )
                                            )
                                        }
                                    }
                                }
                                updateList()
                            }
                        }
                    )
                }
            }
        )
    }

    /**
     * Finds the permission entry for a fetched contact by id, searching selectedUsers, then
     * externalUsers, then wxUsers. The first match wins, and null means the id is in none of them.
     */
    fun getPermItem(contactItem: IContactItem): QyDiskProto.ShareAuthItem? {
        mParam.selectedUsers.forEach {
            if (it.item.id == contactItem.itemId) {
                return it.item
            }
        }
        mParam.externalUsers.forEach {
            if (it.item.id == contactItem.itemId) {
                return it.item
            }
        }
        mParam.wxUsers.forEach {
            if (it.item.id == contactItem.itemId) {
                return it.item
            }
        }
        return null
    }

    /**
     * Collects the ids in list order. A null list gives an empty array.
     */
    fun getIds(data: ArrayList<TcntDocPermissionItem>?): LongArray {
        val ids = ArrayList<Long>()
        if (data != null) {
            for (item in data) {
                ids.add(item.item.id)
            }
        }
        return ids.toLongArray()
    }

    /**
     * Driven by mData alone, so headers count as content too.
     */
    private fun updateEmptyView() {
        if (mData.size == 0) {
            initEmptyView()
            findViewById<EmptyViewStub>(R.id.empty_view).show()
        } else {
            findViewById<EmptyViewStub>(R.id.empty_view).hide()
        }
    }

    /**
     * Rebinds the whole list and refreshes everything. This runs only from the user-lookup
     * callback at the end of buildList.
     */
    fun updateList() {
        mAdapter.bindData(mData)
        mAdapter.notifyDataSetChanged()
        updateEmptyView()
    }

    /**
     * Both the back button and the hardware back path end in the same result, so leaving never
     * discards edits. The right button calls addMembers.
     */
    override fun onTopBarViewButtonClicked(v: View?, buttonId: Int) {
        when (buttonId) {
            TopBarView.ButtonID.LEFT_BUTTON1 -> {
                doComplete()
            }
            TopBarView.ButtonID.RIGHT_BUTTON1 -> {
                addMembers()
            }
            else -> {
            }
        }
    }

    override fun onBackClick() {
        doBack()
    }

    /**
     * Returns the possibly edited Param under "data" with SELECTED_MEMBER_RESULT, the same as
     * doComplete.
     */
    private fun doBack() {
        val data = Intent().apply {
            putExtra("data", mParam)
        }
        setResult(SELECTED_MEMBER_RESULT, data)
        SuperActivity@ finish()
    }

    private fun doComplete() {
        val data = Intent().apply {
            putExtra("data", mParam)
        }
        setResult(SELECTED_MEMBER_RESULT, data)
        SuperActivity@ finish()
    }

    /**
     * Reacts only to the permission area or the row body. Rows that calculateItemClickable marked
     * as locked do nothing. The picker gets the current permission and all permission arrays, and
     * the row position is wrapped in SelectPermissionData so onActivityResult can find the row
     * again.
     */
    override fun onItemClick(
        position: Int,
        type: Int,
        clickItemView: View?,
        rootItemView: View?,
        holder: BaseViewHolder?
    ) {
        if (clickItemView?.id == R.id.perm_layout
            || clickItemView?.id == R.id.permInfo
            || clickItemView?.id == R.id.item_layout
        ) {
            val data = mData[position] as CustomerItem
            if (!data.isClickable) return
            startActivityForResult(
                TcntDocPermissionSelectPermissionActivity.obtainIntent(
                    TcntDocPermissionSelectPermissionActivity.Param(
                        WwUtil.getString(
                            R.string.permission_mgr_select_permission_title,
                            data.name
                        ), mParam.choicePermission[getPermissionIndex(data.permissionItem)],
                        mParam.allowModifyMemberAuth,
                        mParam.selfAuth, mParam.type, mParam.choicePermission,
                        mParam.choicePermissionNameResId, mParam.choicePermissionTipResId,
                        data.name,
                        true,
                        false,
                        SelectPermissionData(position),
                    ), this
                ), 16
            )
        }
    }

    /**
     * Writes the edited permission back into the Param list for users (type 0), departments (type
     * 1) or group chats (type 2), replacing every entry with a matching id. Other types skip this
     * step, and all types then rebuild the list.
     */
    private fun updateItem(data: CustomerItem) {
        if (data.itemType == 0) {
            mParam.selectedUsers.forEachIndexed { index, item ->
                if (item.item.id == data.permissionItem?.id) {
                    mParam.selectedUsers[index] = TcntDocPermissionItem(data.permissionItem)
                }
            }
        } else if (data.itemType == 1) {
            mParam.selectedDeps.forEachIndexed { index, item ->
                if (item.item.id == data.permissionItem?.id) {
                    mParam.selectedDeps[index] = TcntDocPermissionItem(data.permissionItem)
                }
            }
        } else if (data.itemType == 2) {
            mParam.selectedGroupConv.forEachIndexed { index, item ->
                if (item.item.id == data.permissionItem?.id) {
                    mParam.selectedGroupConv[index] = TcntDocPermissionItem(data.permissionItem)
                }
            }
        }
        buildList()
    }

    /**
     * Long-pressing a member row (view type 1) asks whether to remove it. Item types 3 and 4 are
     * excluded. It always returns false.
     */
    override fun onItemLongClick(
        position: Int,
        type: Int,
        clickItemView: View?,
        rootItemView: View?,
        holder: BaseViewHolder?
    ): Boolean {
        if (type == 1) {
            val data = mData[position] as CustomerItem
            if (data.itemType == 3 || data.itemType == 4) {
                return false
            }
            removeMemberWithDialog(data)
        }
        return false
    }

    private fun removeMemberWithDialog(memberItem: CustomerItem) {
        // Removal happens only when the positive button is pressed. Cancel or dismiss leaves the
        // Param unchanged.
        BaseDialogUtil.showCommonDialog(
            this, "",
            WwUtil.getString(
                R.string.department_delete_confirm_dialog_content,
                memberItem.name
            ),
            WwUtil.getString(R.string.common_ok),
            WwUtil.getString(R.string.common_cancel),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        removeMember(memberItem)
                    }
                }
            }
        )
    }

    /**
     * Replaces the list for the row's type with a filtered copy that drops every entry with the
     * row's id, then rebuilds. If permissionItem is null, no id matches and nothing is removed.
     * Types not listed here are left unchanged.
     */
    private fun removeMember(memberItem: CustomerItem) {
        if (memberItem.itemType == 0) {
            mParam.selectedUsers = ArrayList<TcntDocPermissionItem>().apply {
                mParam.selectedUsers.forEach {
                    if (it.item.id != memberItem.permissionItem?.id) {
                        add(it)
                    }
                }
            }
        } else if (memberItem.itemType == 5) {
            mParam.externalUsers = ArrayList<TcntDocPermissionItem>().apply {
                mParam.externalUsers.forEach {
                    if (it.item.id != memberItem.permissionItem?.id) {
                        add(it)
                    }
                }
            }
        } else if (memberItem.itemType == 6) {
            mParam.wxUsers = ArrayList<TcntDocPermissionItem>().apply {
                mParam.wxUsers.forEach {
                    if (it.item.id != memberItem.permissionItem?.id) {
                        add(it)
                    }
                }
            }
        } else if (memberItem.itemType == 1) {
            mParam.selectedDeps = ArrayList<TcntDocPermissionItem>().apply {
                mParam.selectedDeps.forEach {
                    if (it.item.id != memberItem.permissionItem?.id) {
                        add(it)
                    }
                }
            }
        } else if (memberItem.itemType == 2) {
            mParam.selectedGroupConv = ArrayList<TcntDocPermissionItem>().apply {
                mParam.selectedGroupConv.forEach {
                    if (it.item.id != memberItem.permissionItem?.id) {
                        add(it)
                    }
                }
            }
        }
        buildList()
    }

    private fun addMembers() {
    }

    /**
     * Every close path plays the fade-out that pairs with the fade-in from initView.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.persistent, R.anim.anim_alpha_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handled when the request was the picker launch (16) or the result code is 17. The row is
        // found through the position in customData, which assumes mData has not been rebuilt into
        // a different order since the click.
        when {
            requestCode == 16
                || resultCode == 17 -> {
                val paramT = data?.getParcelableExtra<TcntDocPermissionSelectPermissionActivity.Param>("data")
                paramT?.let {
                    val position =
                        (it.customData as SelectPermissionData).position
                    val item = mData[position] as CustomerItem
                    Log.d(
                        TAG, "onActivityResult",
                        requestCode,
                        position
                    )
                    // The picker either asks for removal or returns a new auth value. The new
                    // value is written onto the row's permission item, and updateItem then saves
                    // it to Param and rebuilds the list.
                    if (it.removeAction) {
                        removeMember(item)
                    } else {
                        item.permissionItem?.auth = it.permission
                        mData[position] = item
                        updateItem(item)
                    }
                }
            }
        }
    }

    /**
     * Parcelable state carried in and out under the "data" extra. choicePermission,
     * choicePermissionNameResId and choicePermissionTipResId are indexed together, so they must be
     * the same length and order. The member lists are var because removeMember swaps them for
     * filtered copies.
     */
    @Parcelize
    class Param(
        var selectedUsers: ArrayList<TcntDocPermissionItem>,
        var selectedDeps: ArrayList<TcntDocPermissionItem>,
        var selectedGroupConv: ArrayList<TcntDocPermissionItem>,
        var wxUsers: ArrayList<TcntDocPermissionItem>,
        var externalUsers: ArrayList<TcntDocPermissionItem>,
        var docId: String? = null,
        var type: Int,
        var selfAuth: Int,
        val choicePermission: IntArray,
        val choicePermissionNameResId: IntArray,
        val choicePermissionTipResId: IntArray,
        val allowModifyMemberAuth: AllowModifyMemberAuth
    ) : Parcelable, IntentParam {

        /**
         * A null Intent gives null, which obtainIntent turns into an exception.
         */
        override fun putIntent(data: Intent?): Intent? {
            return data?.apply {
                putExtra("data", this@Param)
            }
        }

        companion object {
            /**
             * Returns null when the Intent has no "data" extra, and initData then uses the empty
             * fallback.
             */
            @JvmStatic
            fun parse(data: Intent): Param? {
                return data.getParcelableExtra("data")
            }
        }
    }

    /**
     * Sent through the picker as opaque custom data so the result can name the row that was
     * edited.
     */
    @Parcelize
    class SelectPermissionData(
        var position: Int,
    ) : Parcelable
}
