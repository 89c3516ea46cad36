/*
 * Shows the people and departments chosen as a document's collaborators, each with a permission
 * label, and lets the operator change a member's permission or remove it before confirming. The
 * incoming Param is read in initData and held as a working copy. initView then builds the list
 * through two chained async lookups, first departments and then users, which fill mData before it
 * is handed to the adapter. A row tap opens the select-permission screen carrying the row
 * position; its result comes back in onActivityResult, which edits or drops the matching entry in
 * mParam's lists and rebuilds the list. Complete returns the edited Param to the caller, so
 * initData must run before initView, because both lateinit fields are set there.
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
import com.tencent.wework.contact.model.ContactItem
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.doccommon.model.TcntDocPermissionItem
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.qydisk.proto.QyDiskProto
import com.tencent.wework.wedoc.utils.WeDocUtil
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.logic.DepartmentService
import com.tencent.weworklocal.foundation.model.Department
import com.tencent.weworklocal.foundation.model.User

import java.util.ArrayList

import kotlinx.android.parcel.Parcelize

// 增加协作者
class TcntDocPermissionMemberAddDisplayActivity : SuperActivity(), TopBarView.IOnButtonClickedListener, RecyclerViewItemEventListener2 {
    /**
     * Parcelable carried both into and out of this screen. The member lists are var so
     * removeMember can swap in filtered copies. The three IntArrays are parallel:
     * choicePermission[i] is shown with the string choicePermissionNameResId[i] and explained by
     * choicePermissionTipResId[i].
     */
    @Parcelize
    class Param(
            var selectedUsers: ArrayList<TcntDocPermissionItem>,
            var selectedDeps: ArrayList<TcntDocPermissionItem>,
            var selectedGroupConv: ArrayList<TcntDocPermissionItem>,
            var externalUsers: ArrayList<TcntDocPermissionItem>,
            var wxUsers: ArrayList<TcntDocPermissionItem>,
            var type: Int,
            var selfAuth: Int,
            val choicePermission: IntArray,
            val choicePermissionNameResId: IntArray,
            val choicePermissionTipResId: IntArray,
            val allowModifyMemberAuth: AllowModifyMemberAuth
    ) : Parcelable, IntentParam {
        /**
         * Reads the "data" extra and yields null when it is absent; initData replaces that null
         * with an empty Param.
         */
        companion object {
            @JvmStatic
            fun parse(data: Intent) = data.getParcelableExtra("data") as Param?
        }

        /**
         * Writes under the same "data" key that parse reads. A null intent is returned as null
         * with nothing written.
         */
        override fun putIntent(data: Intent?): Intent? {
            data?.putExtra("data", this)

            return data
        }
    }

    /**
     * Carries a row's index in mData through the select-permission screen and back, so
     * onActivityResult knows which row to edit.
     */
    @Parcelize
    class SelectPermissionData(var position: Int) : Parcelable

    /**
     * Created and given this activity as its click listener in initData; buildList's callback
     * feeds it through updateList.
     */
    private lateinit var mAdapter: TcntPermissionMemberListAdapter
    /**
     * Flat display list of CustomerItemHeader and CustomerItem entries; adapter positions index
     * straight into it. buildList clears and refills it.
     */
    private var mData = ArrayList<BaseAdapterItem<Any>>()
    /**
     * Working copy of the caller's selection. Permission edits and removals are applied to its
     * lists, and doComplete returns it.
     */
    private lateinit var mParam: Param

    /**
     * Sets the layout itself and returns null instead of an inflated view.
     */
    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.activity_tcnt_permission_member_layout)
        return null
    }

    override fun initData(context: Context?, args: AttributeSet?) {
        super.initData(context, args)

        val intent = intent
        // The fallback has empty lists, zero type and selfAuth, no permission choices and NONE.
        // Under NONE, every row that has a permission item is not clickable.
        mParam = Param.parse(intent) ?: Param(ArrayList(), ArrayList(), ArrayList(), ArrayList(), ArrayList(), 0, 0, intArrayOf(), intArrayOf(), intArrayOf(), AllowModifyMemberAuth.NONE)
        Log.i(TAG, "initData", mParam.type, mParam.selfAuth, mParam.choicePermission.toList(), mParam.allowModifyMemberAuth)

        mAdapter = TcntPermissionMemberListAdapter()
        mAdapter.setListener(this)
        val recyclerViewCandidate = findViewById<View>(R.id.list) as RecyclerView
        recyclerViewCandidate.adapter = mAdapter
        recyclerViewCandidate.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Runs after initData, so mParam and mAdapter are ready when buildList starts its lookups.
     */
    override fun initView() {
        super.initView()

        initTopBar()

        buildList()

        // Fade-in on open; finish applies the matching fade-out.
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.persistent)
    }

    private fun initTopBar() {
        val topBarView = findViewById<TopBarView>(R.id.top_bar)
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.tcntdoc_permission_setting)
        topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, R.string.common_complete)
        topBarView.setOnButtonClickedListener(this)
    }

    private fun initEmptyView() {
        val emptyViewStub = findViewById<EmptyViewStub>(R.id.empty_view)
        emptyViewStub.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_TWO_LINE_NORMAL)
        emptyViewStub.installViews().setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.tcnt_doc_member_empty).setText(EmptyViewStub.EMPTY_VIEW_ID_MAIN_TIPS, WwUtil.getString(R.string.tcnt_doc_member_empty))
    }

    /**
     * A null item, such as a member missing from all of mParam's lists, is always clickable.
     * Otherwise ANY allows every row, ONLY_ADDED_BY_OPERATOR allows a row only when its fromVid
     * equals the current account's vid, and any other value blocks it. Example: fromVid 100 with
     * current vid 100 gives true; with current vid 200 it gives false.
     */
    fun calculateItemClickable(permissionItem: QyDiskProto.ShareAuthItem?): Boolean {
        return if (permissionItem == null) {
            true
        } else {
            when (mParam.allowModifyMemberAuth) {
                AllowModifyMemberAuth.ANY -> {
                    true
                }
                AllowModifyMemberAuth.ONLY_ADDED_BY_OPERATOR -> {
                    permissionItem.fromVid == IAccount.get().currentVid
                }
                else -> {
                    false
                }
            }
        }
    }

    /**
     * A null item falls back to auth 2. The value is mapped by getSafePermission against the
     * offered choices, and the index of the first equal choice is returned. Example: choices [1,
     * 2, 4] with safe value 2 gives index 1. When nothing matches, a warning is logged and 0 is
     * returned.
     */
    fun getPermissionIndex(permissionItem: QyDiskProto.ShareAuthItem?): Int {
        val permissionNow = permissionItem?.auth ?: 2

        val safePermission = TcntDocPermissionMgrActivity.getSafePermission(permissionNow, mParam.choicePermission)
        mParam.choicePermission.forEachIndexed { index, it ->
            if (it == safePermission) {
                return index
            }
        }

        Log.w(TAG, "getPermissionIndex error", safePermission, mParam.choicePermission.toList())

        return 0
    }

    /**
     * mData is cleared at once but refilled only inside the callbacks: department rows first, then
     * user rows. updateList runs only at the end of the user callback, so the adapter receives the
     * list once, after both lookups finish. updateItem and removeMember call this again to redraw
     * from mParam.
     */
    private fun buildList() {
        mData.clear()

        DepartmentService.getDepartmentService().getDepartmentsByIds(
                getIds(mParam.selectedDeps),
                object : IGetChildDepartmentsCallback {
                    override fun onResult(result: Int, departments: Array<Department>?) {
                        departments?.also {
                            if (it.isNotEmpty()) {
                                // Section header only when at least one department came back.
                                mData.add(CustomerItemHeader(WwUtil.getString(R.string.contact_detail_department)))
                            }
                            // The permission item is taken from selectedDeps at the same index as
                            // the returned department, so this expects results in the same order
                            // as the requested ids.
                            it.forEachIndexed { index, department ->
                                val permItem = mParam.selectedDeps[index]?.item
                                // Department rows use itemType 1, no job text, no avatar and no
                                // tag; the label is the name string for the item's permission
                                // index.
                                mData.add(CustomerItem(permItem, UserManager.getDepartmentDisplayName(department), "", ArrayList<String>(), 1, "", mParam.choicePermissionNameResId[getPermissionIndex(permItem)], calculateItemClickable(permItem)))
                            }
                        }

                        val itemList = ArrayList<IContactItem>()

                        // Ids are requested in the order selectedUsers, externalUsers, wxUsers;
                        // getPermItem searches the lists in the same order.
                        val userIds = getIds(mParam.selectedUsers).plus(getIds(mParam.externalUsers)).plus(getIds(mParam.wxUsers))
                        UserManager.getUserByIdWithScene(
                                userIds,
                                25,
                                0,
                                object : IGetUserByIdCallback {
                                    override fun onResult(result: Int, users: Array<User>?) {
                                        if (users != null) {
                                            users.forEach {
                                                itemList.add(ContactItem(1, it, false, false))
                                            }

                                            // After sorting, any item with a non-empty
                                            // sectionIndex gets a header row inserted just before
                                            // its own row.
                                            WeDocUtil.sortByNameAndBuildAZIndex(itemList)

                                            itemList.forEachIndexed { index, item ->
                                                if (!StringUtil.isEmpty(item.sectionIndex)) {
                                                    mData.add(CustomerItemHeader(item.sectionIndex))
                                                }
                                                // Looks the user up by id across the three user
                                                // lists; no match gives null, which makes the row
                                                // clickable with the default permission.
                                                val permItem = getPermItem(item)
                                                // Users flagged isWeixinXidUser become type-6 rows
                                                // tagged with the common_wechat string. Users whose
                                                // corpId differs from the account's get no row, and
                                                // users of the same corp become type-0 rows.
                                                if (item.user.isWeixinXidUser) {
                                                    mData.add(CustomerItem(permItem, item.user.displayName, item.departmentJobDesc, listOf(item.user.headUrl), 6, WwUtil.getString(R.string.common_wechat), mParam.choicePermissionNameResId[getPermissionIndex(permItem)], calculateItemClickable(permItem)))
                                                } else if (item.user.corpId != IAccount.get().corpId) {
                                                    // 外部联系人
                                                } else {
                                                    // 同一个企业的用户
                                                    mData.add(CustomerItem(permItem, item.user.displayName, item.departmentJobDesc, listOf(item.user.headUrl), 0, "", mParam.choicePermissionNameResId[getPermissionIndex(permItem)], calculateItemClickable(permItem)))
                                                }
                                            }
                                        }

                                        // Runs even when users is null, so department rows are
                                        // still shown and the empty view is updated.
                                        updateList()
                                    }
                                }
                        )
                    }
                }
        )
    }

    /**
     * Linear search, first match by id: selectedUsers, then externalUsers, then wxUsers. Returns
     * the ShareAuthItem itself, so changes to its auth show up in mParam.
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
     * A null list gives an empty array; ids keep list order.
     */
    fun getIds(data: ArrayList<TcntDocPermissionItem>?): LongArray {
        val result = ArrayList<Long>()

        data?.forEach {
            result.add(it.item.id)
        }

        return result.toLongArray()
    }

    /**
     * The empty view's style, icon and text are installed each time the list turns out empty, then
     * shown; otherwise it is hidden.
     */
    private fun updateEmptyView() {
        if (mData.isEmpty()) {
            initEmptyView()
            findViewById<EmptyViewStub>(R.id.empty_view).show()
        } else {
            findViewById<EmptyViewStub>(R.id.empty_view).hide()
        }
    }

    /**
     * Hands the whole mData to the adapter and redraws everything rather than diffing.
     */
    fun updateList() {
        mAdapter.bindData(mData)
        mAdapter.notifyDataSetChanged()

        updateEmptyView()
    }

    /**
     * Back closes without a result. Complete returns the edited Param; other buttons do nothing.
     */
    override fun onTopBarViewButtonClicked(v: View?, buttonId: Int) {
        when (buttonId) {
            TopBarView.ButtonID.LEFT_BUTTON1 -> {
                doBack()
            }

            TopBarView.ButtonID.RIGHT_BUTTON1 -> {
                doComplete()
            }

            else -> {
            }
        }
    }

    /**
     * The system back action also closes without a result.
     */
    override fun onBackClick() {
        doBack()
    }

    private fun doBack() {
        finish()
    }

    /**
     * The cast picks the Parcelable putExtra overload under the same "data" key Param.parse reads.
     * The caller gets result code SELECTED_MEMBER_CONFIRM_RESULT (6).
     */
    private fun doComplete() {
        val intent = Intent()
        intent.putExtra("data", mParam as Parcelable)
        setResult(SELECTED_MEMBER_CONFIRM_RESULT, intent)
        finish()
    }

    /**
     * The perm_layout, permInfo and item_layout taps are handled the same way. For a clickable row
     * they open the select-permission screen with request code 16, passing a title built from the
     * row name, the current value from choicePermission, the parallel choice arrays and
     * SelectPermissionData(position). The cast assumes the tapped view belongs to a member row,
     * not a header.
     */
    override fun onItemClick(position: Int, viewType: Int, clickView: View?, itemView: View?, itemData: BaseViewHolder?) {
        when {
            clickView?.id == R.id.perm_layout -> {
                val customerItem = mData[position] as CustomerItem
                if (!customerItem.isClickable) {
                } else {
                    val param = TcntDocPermissionSelectPermissionActivity.Param(
                            WwUtil.getString(R.string.permission_mgr_select_permission_title, customerItem.name),
                            mParam.choicePermission[getPermissionIndex(customerItem.permissionItem)],
                            mParam.allowModifyMemberAuth,
                            mParam.selfAuth,
                            mParam.type,
                            mParam.choicePermission,
                            mParam.choicePermissionNameResId,
                            mParam.choicePermissionTipResId,
                            customerItem.name,
                            true,
                            false,
                            SelectPermissionData(position)
                    )
                    startActivityForResult(TcntDocPermissionSelectPermissionActivity.obtainIntent(param, this), 16)
                }
            }

            // Same flow as the perm_layout branch, started from the permInfo view.
            clickView?.id == R.id.permInfo -> {
                val customerItem = mData[position] as CustomerItem
                if (!customerItem.isClickable) {
                } else {
                    val param = TcntDocPermissionSelectPermissionActivity.Param(
                            WwUtil.getString(R.string.permission_mgr_select_permission_title, customerItem.name),
                            mParam.choicePermission[getPermissionIndex(customerItem.permissionItem)],
                            mParam.allowModifyMemberAuth,
                            mParam.selfAuth,
                            mParam.type,
                            mParam.choicePermission,
                            mParam.choicePermissionNameResId,
                            mParam.choicePermissionTipResId,
                            customerItem.name,
                            true,
                            false,
                            SelectPermissionData(position)
                    )
                    startActivityForResult(TcntDocPermissionSelectPermissionActivity.obtainIntent(param, this), 16)
                }
            }

            // Same flow again, for a tap anywhere on the row layout.
            clickView?.id == R.id.item_layout -> {
                val customerItem = mData[position] as CustomerItem
                if (!customerItem.isClickable) {
                } else {
                    val param = TcntDocPermissionSelectPermissionActivity.Param(
                            WwUtil.getString(R.string.permission_mgr_select_permission_title, customerItem.name),
                            mParam.choicePermission[getPermissionIndex(customerItem.permissionItem)],
                            mParam.allowModifyMemberAuth,
                            mParam.selfAuth,
                            mParam.type,
                            mParam.choicePermission,
                            mParam.choicePermissionNameResId,
                            mParam.choicePermissionTipResId,
                            customerItem.name,
                            true,
                            false,
                            SelectPermissionData(position)
                    )
                    startActivityForResult(TcntDocPermissionSelectPermissionActivity.obtainIntent(param, this), 16)
                }
            }
        }
    }

    /**
     * itemType picks the list: 0 selectedUsers, 5 externalUsers, 6 wxUsers, 1 selectedDeps, 2
     * selectedGroupConv. Each entry whose id matches is replaced by a new TcntDocPermissionItem
     * wrapping the updated item. Any other type changes no list, but the list is still rebuilt.
     */
    private fun updateItem(newItem: CustomerItem) {
        if (newItem.itemType == 0) {
            mParam.selectedUsers.forEachIndexed { index, item ->
                if (item.item.id == newItem.permissionItem?.id) {
                    mParam.selectedUsers[index] = TcntDocPermissionItem(newItem.permissionItem)
                }
            }
        } else if (newItem.itemType == 5) {
            mParam.externalUsers.forEachIndexed { index, item ->
                if (item.item.id == newItem.permissionItem?.id) {
                    mParam.externalUsers[index] = TcntDocPermissionItem(newItem.permissionItem)
                }
            }
        } else if (newItem.itemType == 6) {
            mParam.wxUsers.forEachIndexed { index, item ->
                if (item.item.id == newItem.permissionItem?.id) {
                    mParam.wxUsers[index] = TcntDocPermissionItem(newItem.permissionItem)
                }
            }
        } else if (newItem.itemType == 1) {
            mParam.selectedDeps.forEachIndexed { index, item ->
                if (item.item.id == newItem.permissionItem?.id) {
                    mParam.selectedDeps[index] = TcntDocPermissionItem(newItem.permissionItem)

                }
            }
            // group conversation
        } else if (newItem.itemType == 2) {
            mParam.selectedGroupConv.forEachIndexed { index, item ->
                if (item.item.id == newItem.permissionItem?.id) {
                    mParam.selectedGroupConv[index] = TcntDocPermissionItem(newItem.permissionItem)
                }
            }
        }

        buildList()
    }

    /**
     * Only viewType 1 rows offer removal, and only when clickable. The result is false in every
     * case.
     */
    override fun onItemLongClick(position: Int, viewType: Int, clickView: View?, itemView: View?, itemData: BaseViewHolder?): Boolean {
        if (viewType == 1) {
            val memberItem = mData[position] as CustomerItem
            if (!memberItem.isClickable) {
            } else {
                removeMemberWithDialog(memberItem)
            }
            return false
        }
        return false
    }

    /**
     * Asks for confirmation with the member's name; only the positive button removes.
     */
    private fun removeMemberWithDialog(memberItem: CustomerItem) {
        BaseDialogUtil.showCommonDialog(this, "", WwUtil.getString(R.string.department_delete_confirm_dialog_content, memberItem.name), WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), DialogInterface.OnClickListener { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                removeMember(memberItem)
            }
        })
    }

    /**
     * Picks the list by itemType, as updateItem does, and replaces it with a filtered copy.
     * Example: selectedUsers ids [11, 12, 13] with the item id 12 becomes [11, 13]. When
     * permissionItem is null, every id differs from null, so the list stays the same.
     */
    private fun removeMember(memberItem: CustomerItem) {

        if (memberItem.itemType == 0) {
            val tmp = ArrayList<TcntDocPermissionItem>()

            mParam.selectedUsers.forEach {
                if (it.item.id != memberItem.permissionItem?.id) {
                    tmp.add(it)
                }
            }

            mParam.selectedUsers = tmp
        } else if (memberItem.itemType == 5) {
            val tmp = ArrayList<TcntDocPermissionItem>()

            mParam.externalUsers.forEach {
                if (it.item.id != memberItem.permissionItem?.id) {
                    tmp.add(it)
                }
            }

            mParam.externalUsers = tmp
        } else if (memberItem.itemType == 6) {
            val tmp = ArrayList<TcntDocPermissionItem>()

            mParam.wxUsers.forEach {
                if (it.item.id != memberItem.permissionItem?.id) {
                    tmp.add(it)
                }
            }

            mParam.wxUsers = tmp
        } else if (memberItem.itemType == 1) {
            val tmp = ArrayList<TcntDocPermissionItem>()

            mParam.selectedDeps.forEach {
                if (it.item.id != memberItem.permissionItem?.id) {
                    tmp.add(it)
                }
            }

            mParam.selectedDeps = tmp
        } else if (memberItem.itemType == 2) {
            val tmp = ArrayList<TcntDocPermissionItem>()

            mParam.selectedGroupConv.forEach {
                if (it.item.id != memberItem.permissionItem?.id) {
                    tmp.add(it)
                }
            }

            mParam.selectedGroupConv = tmp
        }

        buildList()
    }

    /**
     * Pairs with the fade-in set in initView.
     */
    override fun finish() {
        super.finish()

        overridePendingTransition(R.anim.persistent, R.anim.anim_alpha_out)
    }

    /**
     * The stored position was taken when the select screen opened, so it indexes mData as it was
     * built then. The customData cast expects the SelectPermissionData this screen sent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 16 || resultCode == 17) {
            val param = data?.getParcelableExtra("data") as TcntDocPermissionSelectPermissionActivity.Param?
            param?.also {
                val destData = (it.customData as SelectPermissionData)
                val itemPosition = destData.position
                var customerItem = mData[itemPosition] as CustomerItem

                Log.d(TAG, "onActivityResult", requestCode, itemPosition)

                // A removal chosen on the select screen goes through removeMember without the
                // confirm dialog.
                if (it.removeAction) {
                    removeMember(customerItem)
                } else {
                    // Changes auth on the same ShareAuthItem held in mParam's list; updateItem
                    // then re-wraps it and rebuilds the rows.
                    customerItem.permissionItem?.auth = it.permission
                    mData[itemPosition] = customerItem

                    updateItem(customerItem)
                }
            }
        }
    }

    private fun addMembers() {}

    companion object {
        private const val TAG = "TcntDocPermissionMemberAddDisplayActivity"

        const val SELECTED_MEMBER_CONFIRM_REQUEST = 7
        const val SELECTED_MEMBER_CONFIRM_RESULT = 6

        /**
         * Sets the target class and stores param under "data". A null param makes the !! throw, so
         * callers must pass one.
         */
        @JvmStatic
        fun obtainIntent(param: Param?, context: Context) = param?.putIntent(Intent().apply {
            setClass(context, TcntDocPermissionMemberAddDisplayActivity::class.java)
        })!!
    }
}
