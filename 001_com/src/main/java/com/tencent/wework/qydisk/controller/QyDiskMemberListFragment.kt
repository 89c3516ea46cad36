/*
 * Lets the user edit who belongs to the shared disk space held in QyDiskEngine's
 * selectCloudDiskFile, and what role each member has. The list is built by createCells from the
 * view model's response: one manager row, then group rows, then users split into A–Z sections with
 * a side index bar. Role changes and removals only alter the adapter's cells; the Finish button is
 * enabled while those cells differ from the space's stored auth list. Finish writes the UI roles
 * into the space, sends one ManagerSpace request, restores the old roles if it fails, and closes
 * the screen with RESULT_OK if it succeeds.
 */
package com.tencent.wework.qydisk.controller

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.tencent.android.support.util.Log
import com.tencent.android.support.util.StringUtil
import com.tencent.wework.common.list.BaseContentActivity
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.IDiffId
import com.tencent.wework.common.list.az.AZIndexerBarBuilder
import com.tencent.wework.common.list.az.AZIndexerBarDefault
import com.tencent.wework.common.list.az.AZListUtil
import com.tencent.wework.common.list.az.map
import com.tencent.wework.common.list.easy.EasyListFragment
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.common.model.CommonCallbacks
import com.tencent.wework.common.utils.BaseWeworkUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WedriveBaseDialogUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.qydisk.R
import com.tencent.wework.qydisk.model.QyDiskFile
import com.tencent.wework.qydisk.model.QyDiskPermEntry
import com.tencent.wework.qydisk.proto.QyDiskProto
import com.tencent.wework.qydisk.repo.QyDiskMemberListReq
import com.tencent.wework.qydisk.repo.QyDiskMemberListResp
import com.tencent.wework.qydisk.util.QyDiskUtil
import com.tencent.wework.qydisk.view.QyDiskMemberItemView
import com.tencent.wework.statistics.SS
import com.tencent.wework.wedoc.api.IOnWeDocSelectPermission
import com.tencent.wework.wedoc.tcntdoc2.TcntDocPermissionMgrActivity
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentCallback
import com.tencent.weworklocal.foundation.logic.Application
import com.tencent.weworklocal.foundation.logic.QyDiskService
import com.tencent.weworklocal.foundation.model.Department
import com.tencent.weworklocal.foundation.model.User
import com.tencent.weworklocal.foundation.model.pb.WwDepartment

import java.util.ArrayList

import kotlin.jvm.JvmStatic

class QyDiskMemberListFragment : EasyListFragment<QyDiskMemberListReq, QyDiskMemberListResp>(), TopBarView.IOnButtonClickedListener {
    /**
     * The space being edited, read from the engine in initData; null means no space, and every
     * permission check then returns false.
     */
    var currSpace: QyDiskFile? = null

    /**
     * The space's managerVid, or 0 when there is no space.
     */
    var currSpaceAdminVid : Long = 0

    /**
     * Side A–Z index bar, inflated once into the activity's content view and reused on later
     * refreshes.
     */
    var azBar: AZIndexerBarDefault? = null
    /**
     * Alphabetic grouping of the user entries from the last createCells run.
     */
    var azlist: AZListUtil.AZListGroup<QyDiskPermEntry>? = null

    companion object {
        private val TAG: String = "QyDiskMemberListFragment"

        @JvmStatic
        fun obtainIntent(activity: Activity?, space: QyDiskFile): Intent {
            // The space is not put into the intent; the fragment reads it back from the engine
            // singleton, so the last space passed here is the one that opens.
            val intent = Intent(activity, BaseContentActivity::class.java)
            intent.putExtra("fragment_class", QyDiskMemberListFragment::class.java.name)
            QyDiskEngine.getInstance().selectCloudDiskFile = space
            return intent
        }
    }

    override fun initData() {
        // Assigned before super.initData() so the space is already set for the base class's setup,
        // including refreshParam.
        currSpace = QyDiskEngine.getInstance().selectCloudDiskFile
        currSpaceAdminVid = currSpace?.managerVid ?: 0
        super.initData()
    }

    override fun initTopBar(topBarView: TopBarView) {
        topBarView.setDefaultStyle(WwUtil.getString(R.string.enterprise_disk_member_list_normal_title))
        topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, WwUtil.getString(R.string.finish))
        // Finish stays disabled until refreshTopbar sees a role change or removal.
        topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON0, false)
        topBarView.setOnButtonClickedListener(this)
    }

    private fun refreshTopbar() {
        val topbar = topBarView
        // Finish is usable only while the on-screen roles differ from the stored ones.
        topbar.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON0, permAuthChanged())
    }

    private fun permAuthChanged(): Boolean {
        // Both maps are keyed by authInfo.id. For example, stored {10→3, 20→2} against UI {10→3,
        // 20→1} differ, and so does UI {10→3} after 20 was removed, so either change enables
        // Finish.
        val newPermMap = getUiList().map { Pair(it.permEntry.authInfo.id, it.auth) }.toMap()
        // With no space or no auth list this is an empty map, so any row on screen counts as a
        // change.
        val oldPermMap = currSpace?.spaceItem?.authList?.info?.map { Pair(it.id, it.auth) }?.toMap()?: mapOf();

        return newPermMap != oldPermMap
    }
    private fun getUiList(): List<QyDiskMemberItemData> {
        // Only member rows carry data; index headers and other cell types are skipped.
        return adapter.cells.mapNotNull { ((it as? QyDiskMemberItemCell))?.data };
    }

    override fun initViewModel(): EasyViewModel<QyDiskMemberListReq, QyDiskMemberListResp> {
        return ViewModelProviders.of(this).get(QyDiskMemberListViewModel::class.java)
    }

    override fun refreshParam(): QyDiskMemberListReq {
        return QyDiskMemberListReq(currSpace)
    }

    override fun createCells(data: QyDiskMemberListResp, isRefresh: Boolean, callback: (List<BaseRecyclerCell<*>>) -> Unit) {
        // Dimissioned users and invalid departments are dropped before sorting and grouping.
        val finalMemberList = filterCloudDiskZoneMemberList(data.memberList)
        Log.d(TAG, "createCells()", data.memberList.size, finalMemberList?.size)

        val cells = ArrayList<BaseRecyclerCell<*>>()

        val memberList = QyDiskUtil.sortSpaceMemberByAZComparator(finalMemberList)
        var adminItem: QyDiskPermEntry? = null
        val groupItems = ArrayList<QyDiskPermEntry>()
        val userItems = ArrayList<QyDiskPermEntry>()

        // Sorts each entry into one of three buckets. adminItem keeps only the last entry marked
        // as manager, and that entry is shown first.
        memberList?.forEach { item ->
            when {
                item.isPermManager -> adminItem = item
                item.isPermGroup -> groupItems.add(item)
                else -> userItems.add(item)
            }
        }

        Log.d(TAG, "createCells()", data.memberList.size, finalMemberList?.size, adminItem == null, groupItems.size, userItems.size)


        // Every row starts with its stored role and oldAuthBak 0, meaning no earlier role to fall
        // back to.
        fun mapMember(item : QyDiskPermEntry): BaseRecyclerCell<out Any> =
            QyDiskMemberItemCell(QyDiskMemberItemData(item, item.permAuth, 0))

        if (adminItem != null) {
            cells.add(mapMember(adminItem!!))
        }

        if (groupItems.size > 0) {
            // The group section header is labelled differently in personal-mode corps.
            if (IEnterpriseMgr.get().isCurrentPersonalModeCorp) {
                cells.add(IndexItemCell(WwUtil.getString(R.string.setting_group)))
            } else {
                cells.add(IndexItemCell(WwUtil.getString(R.string.cloud_disk_az_department)))
            }
        }
        cells.addAll(groupItems.map { mapMember(it) })

      if (userItems.size > 0) {
            // Users are split into sections by the pinyin index of their display name.
            azlist = AZListUtil.splitAZ(userItems, object :
                    AZListUtil.PinyinIndexer<QyDiskPermEntry>(userItems.size) {
                override fun getName(item: QyDiskPermEntry?): String {
                    return item!!.displayName
                }
            })
            // The bar is inflated only on the first refresh that has users; later refreshes rebind
            // the same view.
            if (azBar == null) {
                val container: ViewGroup? = recyclerView.rootView.findViewById<ViewGroup?>(android.R.id.content)
                if (container != null) {
                    val baseAZBar = AZIndexerBarDefault.infalte(container)
                    azBar = baseAZBar
                }
            }
            if (azBar != null) {
                // The bar starts hidden; AZIndexerBarBuilder links it to azlist and the recycler
                // view.
                azBar?.visibility = View.GONE
                AZIndexerBarBuilder.with(azlist).setIndexerView(azBar).setListView(recyclerView).build()
            }

            // The visitor flattens azlist into a header cell per letter, each followed by that
            // letter's member cells, all appended after the group rows.
            azlist!!.map(object : AZListUtil.AZVisitor<QyDiskPermEntry, BaseRecyclerCell<out Any>> {
                override fun visitGroup(group: AZListUtil.AZListGroup<QyDiskPermEntry>, index: String, position: Int): BaseRecyclerCell<out Any>? {
                    return IndexItemCell(index)
                }

                override fun visitItem(group: AZListUtil.AZListGroup<QyDiskPermEntry>, index: String, position: Int, item: QyDiskPermEntry): BaseRecyclerCell<out Any>? {
                    return mapMember(item)
                }
            })?.forEach { cell -> cells.add(cell) }
      }

        // Cells are handed back in display order: manager, group header and groups, then lettered
        // user sections.
        callback.invoke(cells)
    }

    private fun filterCloudDiskZoneMemberList(list: List<QyDiskPermEntry>?): List<QyDiskPermEntry>? {
        // Returns a new list, so the response's own list is not changed.
        val newlist = ArrayList<QyDiskPermEntry>()
        list?.forEach {
            if (!it.isUserDimission && !it.isDepartmentInvalid) {
                newlist.add(it)
            }
        }
        Log.d(TAG, "filterCloudDiskZoneMemberList() after:", list!!.size, newlist.size)

        return newlist
    }

    override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {
        when (buttonID) {
            TopBarView.ButtonID.RIGHT_BUTTON0 -> {
                handleTopConfirmBtnClicked()
            }
            // The left button runs the normal back handling.
            TopBarView.ButtonID.LEFT_BUTTON1 -> {
                onBackClick()
            }
        }
    }

    private fun hasManagePerm() : Boolean {
        return currSpace?.hasManagePerm()?: false
    }

    private fun hasEditPerm() : Boolean {
        return currSpace?.hasEditPerm()?: false
    }

    private fun isAddMemberOnlyAdmin() : Boolean {
        return currSpace?.spaceItem?.authList?.secureSetting?.addMemberOnlyAdmin?: false
    }

    /**
     * Returns the arrow drawable when the row may be edited, else 0. renderCellContent attaches
     * click and long-click handlers only for a non-zero result, so each early return locks the
     * row.
     */
    private fun getPermDescIcon(entry: QyDiskPermEntry): Int {
        // When only admins may add members, non-managers can edit nobody.
        if (isAddMemberOnlyAdmin() && !hasManagePerm()) {
            return 0
        }
        val fromVid = entry.authInfo?.fromVid ?: 0L
        // A non-manager may edit only entries whose permission the current user granted (fromVid).
        if (fromVid != IAccount.get().currentVid && !hasManagePerm()) {
            return 0
        }
        // The current user's own row is never editable here.
        if (entry.equalsUserVid(IAccount.get().currentVid)) {
            return 0
        }
        // Rows from another corp are locked unless the current corp is in personal mode.
        if (entry.isOtherCorpItem && !IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
            return 0
        }
        return R.drawable.arrow_text_small
    }

    private fun getPermStr(aclrole: Int): String { // QY Disk case PermAdmin = 0x03
        when (aclrole) {
            0x01 -> return WwUtil.getString(R.string.enterprise_disk_perm_download)
            0x04 -> return WwUtil.getString(R.string.enterprise_disk_perm_preview)
            0x02 -> return WwUtil.getString(R.string.cloud_disk_perm_setting_write)
            0x03 -> return WwUtil.getString(R.string.cloud_disk_perm_setting_admin)
        }
        // Any role other than the four handled codes shows an empty label.
        return ""
    }

    fun showChangeModDialog(cell: QyDiskMemberItemCell) {
        val permEntry = cell.data.permEntry
        var auth = cell.data?.auth ?: 0x0
        // Records a usage statistic before the checks, so it is counted even when the dialog does
        // not open.
        SS.addCommonRecordByVid(79506034, "space_edit_member_rights", 1)
        if (permEntry.isUserDimission) {
            ToastUtil.showDebugToastAtUIThread(WwUtil.getString(R.string.cloud_disk_member_has_been_dimissioned), 3)
            return
        }
        if (permEntry.isOtherCorpItem && !IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
            return
        }
        val enablePreview = QyDiskSettingActivity.isEnablePreview()
        val availableAuth = ArrayList<Int>()
        // Role 3 is offered only to managers, and only for same-corp user entries, not groups.
        if (!permEntry.isOtherCorpItem && !permEntry.isPermGroup && hasManagePerm()) {
            availableAuth.add(3)
        }
        // 0xff is passed when the space has no authBeforeDelete.
        val authBeforeDelete = currSpace?.authBeforeDelete ?: 0xff
        // Offered roles are in this order: 3 if allowed, then 2, then 1, then 4 when preview is
        // enabled. For example, a manager editing a same-corp user with preview on gets [3, 2, 1,
        // 4].
        availableAuth.add(2)
        if (enablePreview) {
            availableAuth.add(1)
            availableAuth.add(4)
        } else {
            availableAuth.add(1)
        }
        val intent: Intent = TcntDocPermissionMgrActivity.getIntent_TcntDocPermissionSelectPermissionActivity(activity, auth, availableAuth.toIntArray(), permEntry.displayName, true, enablePreview, authBeforeDelete, object : IOnWeDocSelectPermission() {
            override fun onSelectPermissionResult(activity: Activity?, errCode: Int, newAuth: Int, bTransfer: Boolean) {
                // A transfer result drops the row locally; any other result applies newAuth to the
                // row. Neither reaches the server until Finish.
                if (!bTransfer) {
                    handlePermModified(permEntry, newAuth)
                } else {
                    removeMember(cell)
                }
            }
        })
        WwUtil.startActivitySafely(activity, intent)
    }

    private fun handlePermModified(entry: QyDiskPermEntry, perm: Int) {
        // At most one row should hold role 3, so choosing 3 first demotes every row that already
        // has it. Each demoted row gets its oldAuthBak back, or role 2 if it has none.
        if (perm == 3) {
            for ((idx, baseCell) in adapter.cells.withIndex()) {
                val itemCell: BaseRecyclerCell<*> = baseCell
                if (itemCell is QyDiskMemberItemCell) {
                    val memberCell = itemCell
                    if (memberCell.data.auth == perm) {
                        val originAuth: Int = if (memberCell.data.oldAuthBak == 0) 2 else memberCell.data.oldAuthBak
                        // Cells are replaced rather than changed in place, so the adapter's diff
                        // sees a new auth value.
                        adapter.set(idx, QyDiskMemberItemCell(QyDiskMemberItemData(memberCell.data.permEntry, originAuth, 0)))
                    }
                }
            }
        }

        // The chosen row gets the new role and keeps its previous role in oldAuthBak. Example: A
        // holds 3, B holds 1, B is set to 3. The first loop resets A to its backup or 2, then this
        // loop sets B to 3 with oldAuthBak 1.
        for ((idx, baseCell) in adapter.cells.withIndex()) {
            val itemCell: BaseRecyclerCell<*> = baseCell
            if (itemCell is QyDiskMemberItemCell) {
                val memberCell = itemCell
                if (memberCell.data.permEntry == entry) {
                    adapter.set(idx, QyDiskMemberItemCell(QyDiskMemberItemData(memberCell.data.permEntry, perm, memberCell.data.auth)));
                }
            }
        }
        refreshTopbar()
    }

    fun removeMemberWithDialog(cell: QyDiskMemberItemCell) {
        val permEntry = cell.data.permEntry
        // Only the positive button removes the row; cancelling leaves the list as it was.
        WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(activity,
                null,
                WwUtil.getString(R.string.cloud_disk_delete_member_warning, permEntry.displayName),
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel), DialogInterface.OnClickListener { dialog, which ->  if (which == DialogInterface.BUTTON_POSITIVE) {
            removeMember(cell)
        } })
    }

    private fun removeMember(cell: QyDiskMemberItemCell) {
        val removedIdx = adapter.indexOf(cell)
        // The neighbours are read before the change so that an index header left with no members
        // can be removed too.
        val prevItem = adapter.getItem(removedIdx - 1)
        val nextItem = adapter.getItem(removedIdx + 1)
        adapter.beginChange()
        // If the row after this one is not a member row and the row before is a header, the header
        // would be empty once this row goes, so it is removed in the same batch.
        if (nextItem !is QyDiskMemberItemCell && prevItem is IndexItemCell) {
            adapter.remove(prevItem)
        }
        adapter.remove(cell)
        // The removal is local only; refreshTopbar re-enables Finish because the stored list still
        // has the member.
        adapter.endChange(true)
        refreshTopbar()
    }

    private fun handleTopConfirmBtnClicked() {
        Log.d(TAG, "handleTopConfirmBtnClicked()")
        var hasManager = false
        // The saved list must contain at least one role-3 entry; without one a warning is shown
        // and nothing is sent.
        getUiList().forEach {
            if (it.auth == 3) {
                hasManager = true
            }
        }

        if (!hasManager) {
            WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(
                    activity,
                    null,
                    WwUtil.getString(R.string.cloud_disk_no_manager_warning),
                    WwUtil.getString(R.string.common_ok),
                    null,
                    DialogInterface.OnClickListener { dialog, which -> })
            return
        }

        // Nothing is sent while offline; the edits stay on screen.
        if (!BaseWeworkUtil.checkNetwork(activity)) {
            return
        }

        doModifyZoneRequest(getUiList())
    }


    private fun doModifyZoneRequest(list: List<QyDiskMemberItemData>) {
        Log.d(TAG, "doModifyZoneRequest()", currSpace?.fileDisplayName, WwUtil.getSize(list))

        // Without a space item the method returns before showing progress, so nothing happens.
        val oldSpaceItem = currSpace?.spaceItem?: return
        val savedAuthList = oldSpaceItem.authList
        // The current auth of each authInfo is saved because the next step overwrites those
        // objects in place.
        val savedAuths = list.map { Pair(it.permEntry.authInfo, it.permEntry.authInfo.auth) }

        // The new list reuses the entries' authInfo objects with their auth set to the UI role, in
        // the UI's row order. Rows removed from the UI are absent, which removes them from the
        // space.
        val newAuthList = QyDiskProto.AuthList().also { authList ->
            authList.info = list.map { item ->
                item.permEntry.authInfo.also { it.auth = item.auth }
            }.toTypedArray()
        }

        // The space is updated before the request so it can be sent with the new roles; the error
        // branch below undoes this.
        oldSpaceItem.authList = newAuthList


        WedriveBaseDialogUtil.showProgress(getActivity(), "")

        QyDiskService.getService().ManagerSpace(
            3,
            oldSpaceItem,
            object : QyDiskService.IQyManagerSpaceCallback {
                override fun onResult(
                    errCode: Int,
                    errMsg: String?,
                    spaceMgrRsp: QyDiskProto.SpaceMgrRsp?
                ) {
                    WedriveBaseDialogUtil.dismissProgress(getActivity())
                    if (errCode == 0) {
                        Log.d(TAG, "doModifyZoneRequest()-->onComplete:")
                        // A missing response or notifyMember true closes at once; false first
                        // shows a tip and closes when it is confirmed.
                        if (spaceMgrRsp?.notifyMember?: true) {
                            doAfterModifyRequest()
                        } else {
                            WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(
                                getActivity(),
                                null,
                                WwUtil.getString(R.string.enterprise_disk_security_no_notify_modify_tip),
                                WwUtil.getString(R.string.common_sure),
                                null,
                                DialogInterface.OnClickListener { dialog, which -> doAfterModifyRequest()})
                        }
                    } else {
                        Log.d(TAG, "doModifyZoneRequest()-->onError:", errCode)
                        // Both the auth list and each authInfo's auth are restored, so the space
                        // again matches what it was before Finish. The UI rows keep their edits,
                        // so Finish can be tried again.
                        oldSpaceItem.authList = savedAuthList
                        savedAuths.forEach { it.first.auth = it.second }

                        WedriveBaseDialogUtil.showCommonDialog(
                                getActivity(),
                                null,
                                errMsg,
                                WwUtil.getString(R.string.common_ok),
                                null)
                    }
                }
            }
        );
    }

    fun doAfterModifyRequest() {
        // The space, now holding the new auth list, is written back to the engine, so the previous
        // screen can read it after the RESULT_OK result.
        QyDiskEngine.getInstance().selectCloudDiskFile = this.currSpace
        activity?.setResult(Activity.RESULT_OK)
        this.activity?.finish()
    }

    //Item
    inner class QyDiskMemberItemCell(member: QyDiskMemberItemData): BaseRecyclerCell<QyDiskMemberItemData>(member), IDiffId {

        /**
         * Member rows have a fixed height from the cloud_disk_list_item_height dimension.
         */
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            val itemView = QyDiskMemberItemView(parent.context)
            itemView.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    WwUtil.getDimen(R.dimen.cloud_disk_list_item_height))
            itemView.setBackgroundResource(R.drawable.common_item_normal_color)
            return BaseViewHolder(itemView as View)
        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            val itemView = viewHolder.itemView as? QyDiskMemberItemView
            if (itemView != null) {
                // The tag marks which cell currently owns this recycled view; renderCellContent
                // checks it before drawing.
                itemView.tag = this
                refreshCellContent(itemView, data)
                // An entry without a display name asks the entry to load its data and redraws on
                // success. The callback passes through the tag check, so a view that has since
                // been rebound is left alone.
                if (StringUtil.isNullOrEmpty(data.permEntry.displayName)) {
                    data.permEntry.refreshInnerData(object : QyDiskPermEntry.InflateCallback {
                        override fun onComplete(errCode: Int, permEntry: QyDiskPermEntry) {
                            if (errCode == 0) {
                                refreshCellContent(itemView, data)
                            }
                        }
                    })
                }
            }
        }

        /**
         * Draws the row at once from what is known, then starts lookups for missing details. Each
         * lookup redraws when it returns.
         */
        fun refreshCellContent(itemView: QyDiskMemberItemView, itemData: QyDiskMemberItemData) {
            val permEntry = itemData.permEntry
            renderCellContent(itemView, itemData)

            // get company info
            if (permEntry.isOtherCorpItem &&
                    StringUtil.isNullOrEmpty(EnterpriseManagerEngine.getMaskedCorpName(permEntry.corpId, false, ""))) {
                EnterpriseManagerEngine.getSingleInstance().getBriefCorpInfo(permEntry.corpId, object : CommonCallbacks.ICallback {
                    override fun commonCallback(i: Int, i1: Int, i2: Int, s: String?, o: Any?) {
                        renderCellContent(itemView, itemData)
                    }
                })
            }

            // query group name by gid
            if (StringUtil.isNullOrEmpty(permEntry.displayName) && permEntry.isPermGroup) {

                // Groups of another corp with corpType 2 are looked up by a full department key
                // (group id, corp id, party id). All other groups are looked up by the department
                // id alone.
                if (permEntry.corpType == 2 && permEntry.corpId != IAccount.get().corpId) {
                    val key = WwDepartment.DepartmentKey()
                    key.groupId = permEntry.authInfo.groupid
                    key.corpId = permEntry.corpId
                    key.partyId = permEntry.authInfo.id
                    Application.getInstance().GetProfileManager().GetCurrentProfile()
                            .getServiceManager().GetDepartmentService()
                            .getDepartmentsByKeys(arrayOf(key), object : IGetChildDepartmentsCallback {
                                override fun onResult(errCode: Int, departments: Array<Department?>?) {
                                    if (errCode == 0 && departments != null) {
                                        val depart = departments.firstOrNull()
                                        if (depart != null) {
                                            // The found department becomes the entry's display
                                            // name. A second lookup then sets the parent
                                            // department's name as the subtitle.
                                            permEntry.mDepartment = depart
                                            permEntry.displayName = EnterpriseManagerEngine.getDepartmentDisplayName(depart)
                                            renderCellContent(itemView, itemData)

                                            Application.getInstance().GetProfileManager().GetCurrentProfile()
                                                    .getServiceManager().GetDepartmentService()
                                                    .GetParentDepartment(depart, object : IGetParentDepartmentCallback {
                                                        override fun onResult(errCode: Int, department: Department?) {
                                                            if (errCode == 0) {
                                                                permEntry.subtitle = EnterpriseManagerEngine.getDepartmentDisplayName(department)
                                                                renderCellContent(itemView, itemData)
                                                            }
                                                        }
                                                    })
                                        }
                                    }
                                }
                            });

                } else {
                    Application.getInstance().GetProfileManager().GetCurrentProfile()
                            .getServiceManager().GetDepartmentService()
                            .getDepartmentsByIds(longArrayOf(permEntry.authInfo.id), object : IGetChildDepartmentsCallback {
                                override fun onResult(errCode: Int, departments: Array<Department?>?) {
                                    if (errCode == 0 && departments != null) {
                                        val depart = departments.firstOrNull()
                                        if (depart != null) {
                                            permEntry.mDepartment = depart
                                            permEntry.displayName = EnterpriseManagerEngine.getDepartmentDisplayName(depart)
                                            renderCellContent(itemView, itemData)

                                            Application.getInstance().GetProfileManager().GetCurrentProfile()
                                                    .getServiceManager().GetDepartmentService()
                                                    .GetParentDepartment(depart, object : IGetParentDepartmentCallback {
                                                        override fun onResult(errCode: Int, department: Department?) {
                                                            if (errCode == 0) {
                                                                permEntry.subtitle = EnterpriseManagerEngine.getDepartmentDisplayName(department)
                                                                renderCellContent(itemView, itemData)
                                                            }
                                                        }
                                                    })
                                        }
                                    }
                                }
                            })
                }

            }
        }

        fun renderCellContent(itemView: QyDiskMemberItemView, itemData: QyDiskMemberItemData) {
            // Async lookups can finish after this view was recycled for another cell. Such late
            // results are dropped here, so they never draw over the wrong row.
            if (itemView.tag !== this) {
                return
            }
            val permEntry = itemData.permEntry
            val auth = itemData.auth
            itemView.setPhotoImageView(permEntry.photoUrl, permEntry.defaultPhotoRes)

            // Users from a different corp (corpId above 0 and not the current one) get a corp
            // suffix after their name.
            if (permEntry.isPermUser && permEntry.corpId > 0 && permEntry.corpId != IAccount.get().corpId) {
                var otherCorpSuffixStr = EnterpriseManagerEngine.getMaskedCorpName(permEntry.corpId, false, "")
                // A blank masked corp name leaves no suffix. Personal work-type users also get
                // none.
                if (!StringUtil.isBlank(otherCorpSuffixStr)) {
                    otherCorpSuffixStr = WwUtil.getString(com.veltevio.wxwork.R.string.common_sbc_at_append, otherCorpSuffixStr)
                }
                if (permEntry.isPersonalWorkTypeUser) {
                    otherCorpSuffixStr = ""
                }
                val ssb = SpannableStringBuilder()
                ssb.append(permEntry.getDisplayName(currSpace?.getObjectId()))
                if (!TextUtils.isEmpty(otherCorpSuffixStr)) {
                    val spanStart = ssb.length
                    ssb.append(otherCorpSuffixStr)
                    // The suffix is drawn smaller (0.8 scale) and in a separate colour, green when
                    // the user id is a WeChat xid user.
                    var color = if (User.isWeixinXidUser(permEntry.authInfo.id)) WwUtil.getColor(R.color.wechat_green_text_color) else WwUtil.getColor(R.color.outer_name_suffix)
                    ssb.setSpan(ForegroundColorSpan(color), spanStart, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ssb.setSpan(RelativeSizeSpan(0.8f), spanStart, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                itemView.setName(ssb)
            } else {
                itemView.setName(permEntry.getDisplayName(currSpace?.getObjectId()))
            }
            val subDescStr = permEntry.getSubDesc(currSpace?.getObjectId())
            // A null or empty sub-description clears any subtitle left from a view this holder
            // showed before.
            if ((subDescStr?.length ?: 0) > 0 ) {
                itemView.setSubTitle(permEntry.getSubDesc(currSpace?.getObjectId()))
            } else {
                itemView.setSubTitle("")
            }

            itemView.setDescStr(getPermStr(auth))
            itemView.setDescIcon(getPermDescIcon(permEntry))
            // Handlers are cleared when the row is locked, because a recycled view may still hold
            // listeners from an editable row.
            if (getPermDescIcon(permEntry) != 0) {
                itemView.setOnClickListener { this@QyDiskMemberListFragment.showChangeModDialog(this) }
                itemView.setOnLongClickListener {
                    this@QyDiskMemberListFragment.removeMemberWithDialog(this)
                    true
                }
            } else {
                itemView.setOnClickListener(null)
                itemView.setOnLongClickListener(null)
            }
        }

        /**
         * The diff identifies rows by authInfo.id. Entries without authInfo all share the same
         * empty id.
         */
        override fun getDiffId(): String {
            val authInfo = data.permEntry.authInfo
            if (authInfo != null) {
                return authInfo.id.toString()
            }
            return ""
        }

        override fun areContentsTheSame(other: BaseRecyclerCell<*>?): Boolean {
            // Two cells count as the same only if their data are the same class and their auth
            // matches. Name or subtitle changes alone are not seen as a content change.
            val empty = other?.data?.javaClass == this.data.javaClass
            if (empty && other is QyDiskMemberItemCell) {
                return other.data.auth == this.data.auth
            }

            return false
        }

        override fun getChangePayload(other: BaseRecyclerCell<*>): Any? {
            // Returns a fresh object for each call, so the payload is never null.
            return Any()
        }

        /**
         * A payload bind re-renders the row from this cell's data.
         */
        override fun onBindViewHolder(viewHolder: BaseViewHolder, payloads: List<Any>) {
            // After the base handling, the view is re-tagged to this cell and drawn from its
            // current data.
            super.onBindViewHolder(viewHolder, payloads)
            val itemView = viewHolder.itemView as? QyDiskMemberItemView
            if (itemView != null) {
                itemView.tag = this
                renderCellContent(itemView, data)
                itemView.setDescStr(getPermStr(data.auth))
            }
        }
    }

    //Footer
    inner class FooterItemCell(title: String): BaseRecyclerCell<String>(title) {
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(com.veltevio.wxwork.R.layout.qy_cloud_disk_member_list_footer_layout, parent)
        }


        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            val itemView = viewHolder.itemView
            // Puts the cell's text into the footer's bottom_tips view, if the layout has one.
            itemView?.findViewById<ConfigurableTextView>(com.veltevio.wxwork.R.id.bottom_tips)?.text = data
        }
    }

    //Index
    inner class IndexItemCell(name: String) : BaseRecyclerCell<String>(name) {
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(com.veltevio.wxwork.R.layout.common_list_item_index_header, parent);
        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            (viewHolder.itemView as? TextView).also { it?.text = data }
        }
    }


    /**
     * auth is the role shown and saved for the entry. oldAuthBak is the role it had before the
     * last change, 0 when none; handlePermModified uses it to restore a row that loses role 3.
     */
    data class QyDiskMemberItemData(val permEntry: QyDiskPermEntry, var auth: Int, var oldAuthBak: Int)
}
