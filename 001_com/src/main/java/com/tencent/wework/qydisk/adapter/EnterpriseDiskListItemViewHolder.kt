/*
 * Binds one space entry of the disk space list to a row: its icon, title and section header label,
 * and what happens on click and long press. bindData picks the header from the flags on the space
 * and resets the dividers, mask and state views. It then wires a click that logs a statistics
 * event and opens the space in a screen chosen by the host activity's sceneType. In sceneType 0,
 * spaces other than the self and recycle spaces also get an info button and a long-press menu;
 * showOptMenu hands its choices to addMember or spinSpaceTop. The kind of space comes from
 * spaceItem.type (2 is self, 3 is recycle), and pinned state comes from topTime being positive.
 */
package com.tencent.wework.qydisk.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.veltevio.wxwork.R
import com.tencent.pb.common.util.TextUtil
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.controller.DialogListData
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.CustomListDialog
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.contact.controller.SelectFactory
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.msg.model.contact.CommonChooseParams
import com.tencent.wework.msg.model.contact.ContactItemChooseDataProvider_Params
import com.tencent.wework.qydisk.controller.EnterpriseDiskMainActivity
import com.tencent.wework.qydisk.controller.IEnterpriseDiskMainActivity
import com.tencent.wework.qydisk.controller.QyDiskEngine
import com.tencent.wework.qydisk.controller.QyDiskFragmentActivity
import com.tencent.wework.qydisk.controller.QyDiskSettingActivity
import com.tencent.wework.qydisk.data.EnterpriseDiskBaseSpace
import com.tencent.wework.qydisk.data.EnterpriseDiskSpace
import com.tencent.wework.qydisk.model.QyDiskFile
import com.tencent.wework.qydisk.model.QyDiskPermEntry
import com.tencent.wework.qydisk.proto.QyDiskProto
import com.tencent.wework.statistics.SS
import com.tencent.weworklocal.foundation.logic.QyDiskService

/**
 * The parent is passed to inflate only for layout params; attachToRoot is false, so the list, not
 * this constructor, adds the row to the parent.
 */
class EnterpriseDiskListItemViewHolder(parent: ViewGroup) : EnterpriseDiskListItemBaseViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.enterprise_disk_list_item_layout, parent, false)
) {
    /**
     * Log tag used by the result callback in spinSpaceTop.
     */
    val TAG = "EnterpriseDiskListItemViewHolder"
    var isTop = false
    /**
     * Entries that are not EnterpriseDiskSpace return at once and leave the row as it was last
     * bound. For a space, each view's visibility and each listener is set on every call, so a
     * reused row keeps nothing from the item bound before it.
     */
    override fun bindData(data: EnterpriseDiskBaseSpace) {
        if (data !is EnterpriseDiskSpace) return
        val space = data
        // getSpaceIcon checks the kind of space first and pinned state after it.
        itemView.findViewById<PhotoImageView>(R.id.space_icon).let { icon ->
            icon.visibility = View.VISIBLE
            icon.setImageResource(getSpaceIcon(space))
        }
        itemView.findViewById<ConfigurableTextView>(R.id.space_title)
            .setText(TextUtil.newUTF8String(space.spaceItem.name))
        // Decoded once here and captured by the click listeners below.
        val spaceId = TextUtil.newUTF8String(space.spaceItem.spaceId)
        // The "my space" header is shown only when isOnlySelfItem is false. Otherwise the label
        // is hidden.
        if (isSelfSpace(space)) {
            if (!space.isOnlySelfItem) {
                itemView.findViewById<FrameLayout>(R.id.space_label).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.space_label_text)
                    .setText(WwUtil.getString(com.tencent.wework.qydisk.R.string.my_space))
            } else {
                itemView.findViewById<FrameLayout>(R.id.space_label).visibility = View.GONE
            }
        } else {
            // isFirstOtherItem is tested before isFirstTopItem and isFirstShareItem. A space that
            // carries more than one of these flags follows this first branch: its label text is
            // set, but the label stays GONE.
            if (space.isFirstOtherItem) {
                itemView.findViewById<FrameLayout>(R.id.space_label).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.space_label_text)
                    .setText(WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_other_space))
            } else if (space.isFirstTopItem) {
                itemView.findViewById<FrameLayout>(R.id.space_label).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.space_label_text)
                    .setText(WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_top_space))
            } else if (space.isFirstShareItem) {
                itemView.findViewById<FrameLayout>(R.id.space_label).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.space_label_text)
                    .setText(WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_share_space))
            } else {
                itemView.findViewById<FrameLayout>(R.id.space_label).visibility = View.GONE
            }
        }
        // These three dividers are hidden for every space this holder binds, whatever its position
        // in the list.
        itemView.findViewById<View>(R.id.space_bottom_divider).visibility = View.GONE

        itemView.findViewById<View>(R.id.space_divider_line_top).visibility = View.GONE

        itemView.findViewById<View>(R.id.space_divider_line_bottom).visibility = View.GONE

        // This cast throws if the hosting activity does not implement IEnterpriseDiskMainActivity,
        // so the holder works only inside such an activity.
        val activity = this@EnterpriseDiskListItemViewHolder.activity as IEnterpriseDiskMainActivity

        // Re-enables the row and hides the mask and state text, clearing any disabled look the
        // reused view had before.
        itemView.isEnabled = true
        itemView.findViewById<View>(R.id.disable_mode_mask).visibility = View.GONE
        itemView.findViewById<ConfigurableTextView>(R.id.tv_state_info).visibility = View.GONE

        // The click first records a statistics event for the kind of space, then navigates. The
        // target depends only on activity.sceneType, read when the row is clicked rather than when
        // it is bound. For example, sceneType 3 falls through to the obtainIntent branch with
        // request code 263.
        itemView.setOnClickListener {
            if (isSelfSpace(space)) {
                SS.addCommonRecordByVid(79506034, "View_mydrive", 1)
            } else if (isRecycleSpace(space)) {
                SS.addCommonRecordByVid(79506034, "View_trash", 1)
            } else {
                SS.addCommonRecordByVid(79506034, "space_view", 1)
            }
            // sceneType 5 passes the activity's local path and inner-share file name along with
            // the space id.
            if (activity.sceneType == 5) {
                this@EnterpriseDiskListItemViewHolder.activity.startActivityForResult(
                    QyDiskFragmentActivity.obtainInnerShareIntent(this@EnterpriseDiskListItemViewHolder.activity, spaceId, activity.localPath, activity.innerShareFileName),
                    259
                )
            } else if (activity.sceneType == 1) {
                // sceneType 1 forwards the activity's msgData and params_2 to the opened screen.
                this@EnterpriseDiskListItemViewHolder.activity.startActivityForResult(
                    QyDiskFragmentActivity.obtainIntent(
                        1,
                        spaceId,
                        activity.msgData,
                        activity.params_2
                    ), 258
                )
            } else if (activity.sceneType == 4) {
                // sceneType 4 builds the move target from this space and takes the file list
                // currently selected in QyDiskEngine. The extra flag marks that the move screen
                // was opened from the space list.
                this@EnterpriseDiskListItemViewHolder.activity.startActivityForResult(
                    QyDiskFragmentActivity.obtainMoveIntent(this@EnterpriseDiskListItemViewHolder.activity, QyDiskFile.fromSpace(data.spaceItem), QyDiskEngine.getInstance().getSelectCloudDiskFileList()).apply {
                        putExtra("extra_from_space_list", true)
                    }, 260
                )
            } else if (activity.sceneType != 8 && activity.sceneType != 10) {
                // Every scene other than 1, 4, 5, 8 and 10, including 0, opens the space through
                // this plain obtainIntent call.
                this@EnterpriseDiskListItemViewHolder.activity.startActivityForResult(
                    QyDiskFragmentActivity.obtainIntent(activity.sceneType, spaceId, false),
                    263
                )
            } else {
                // sceneTypes 8 and 10 carry futureResult and params_2, so the chosen result can be
                // returned to the caller.
                this@EnterpriseDiskListItemViewHolder.activity.startActivityForResult(
                    QyDiskFragmentActivity.obtainIntentForResult(
                        activity.sceneType,
                        activity.futureResult,
                        activity.params_2,
                        spaceId
                    ), 262
                )
            }
        }

        // The description line is hidden for every space this holder binds.
        itemView.findViewById<ConfigurableTextView>(R.id.tv_desc_info).visibility = View.GONE
        // External spaces show the extra title icon; all others hide it.
        if (isOuterShareDir(space)) {
            itemView.findViewById<ImageView>(R.id.main_title_icon).visibility = View.VISIBLE
            if (IAccount.get().corpId < getCreatorCorpId(space)) {
            } else if (IAccount.get().corpId > getCreatorCorpId(space)) {
            }
        } else {
            itemView.findViewById<ImageView>(R.id.main_title_icon).visibility = View.GONE
        }
        // The self space, the recycle space and any scene other than 0 get no arrow and no long
        // press. The long-click listener is cleared here because a reused row may still hold one
        // from a shared space.
        if (isSelfSpace(space) || isRecycleSpace(space) || activity.sceneType != 0) {
            itemView.findViewById<ImageView>(R.id.right_arrow).visibility = View.GONE
            itemView.setOnLongClickListener(null)
        } else {
            // In the browse scene the arrow slot shows an info icon instead. The tap target is the
            // wrapper, not the icon itself.
            itemView.findViewById<ImageView>(R.id.right_arrow).setImageResource(com.tencent.wework.qydisk.R.drawable.icon_info)
            itemView.findViewById<FrameLayout>(R.id.right_arrow_wrapper).setOnClickListener {
                // Settings open only when the host is also a SuperActivity; otherwise the tap does
                // nothing.
                if (activity is SuperActivity) {
                    activity.startActivity(QyDiskSettingActivity.obtainIntent(activity, spaceId))
                }
            }
            itemView.findViewById<ImageView>(R.id.right_arrow).visibility = View.VISIBLE
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    // Returning true marks the long press as handled, so Android does not also
                    // deliver a click after it.
                    showOptMenu(data)
                    return true
                }
            })
        }
    }


    /**
     * Each menu item id is its own string resource id, and the click handler below switches on
     * that id. Info and add-member appear only when auth is not 1; pin or unpin is always present,
     * chosen by topTime. Example: auth 1 with topTime 0 gives a single pin entry.
     */
    private fun showOptMenu(data: EnterpriseDiskSpace) {
        val title = TextUtil.newUTF8String(data.spaceItem.name)
        val spaceId = TextUtil.newUTF8String(data.spaceItem.spaceId)
        val optList = ArrayList<DialogListData>()
        if (data.spaceItem.auth != 1) {
            optList.add(
                DialogListData(
                    WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_check_space_info),
                    com.tencent.wework.qydisk.R.string.enterprise_disk_check_space_info
                )
            )
            optList.add(
                DialogListData(
                    WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_space_add_member),
                    com.tencent.wework.qydisk.R.string.enterprise_disk_space_add_member
                )
            )
        }
        if (data.spaceItem.topTime <= 0) {
            optList.add(DialogListData(WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_spin_space), com.tencent.wework.qydisk.R.string.enterprise_disk_spin_space))
        } else {
            optList.add(DialogListData(WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_unspin_space), com.tencent.wework.qydisk.R.string.enterprise_disk_unspin_space))
        }
        // The space name is the dialog title, with an empty second title.
        BaseDialogUtil.showListDialogWithMultiTitle(this@EnterpriseDiskListItemViewHolder.activity, title, "", 2, 1, optList, object : CustomListDialog.IListDialogItemClickLisener{
            override fun onListItemClick(dialogData: DialogListData) {
                when(dialogData.mItemId) {
                    com.tencent.wework.qydisk.R.string.enterprise_disk_check_space_info -> {
                        SS.addCommonRecordByVid(79506034, "index_cell_menu_information_click", 1)
                        this@EnterpriseDiskListItemViewHolder.activity.startActivity(QyDiskSettingActivity.obtainIntent(this@EnterpriseDiskListItemViewHolder.activity, spaceId))
                    }
                    com.tencent.wework.qydisk.R.string.enterprise_disk_space_add_member ->{
                        SS.addCommonRecordByVid(79506034, "index_cell_menu_add_member_click", 1)
                        addMember(data)
                    }
                    // Pin and unpin share one handler; spinSpaceTop reads topTime again to decide
                    // which direction to go.
                    com.tencent.wework.qydisk.R.string.enterprise_disk_spin_space, com.tencent.wework.qydisk.R.string.enterprise_disk_unspin_space ->{
                        spinSpaceTop(data)
                    }
                }
            }

        }, null)
    }

    /**
     * Opens the member picker with the space's current members fixed in place. Their ids go into
     * fixSelectedIdSet, and the same permission list is passed as the preselected entries. The
     * picker result comes back to the host activity with request code 261.
     */
    private fun addMember(data: EnterpriseDiskSpace) {
        // Members are collected in a HashSet, so a member listed twice in authList is added only
        // once.
        val fixSelectIds = HashSet<Long>()
        val selectPerms = QyDiskPermEntry.asAuthList(data.spaceItem.authList)
        for (permItem in selectPerms) {
            fixSelectIds.add(permItem.authInfo.id)
        }
        // The picker allows several choices at once, shows a select-all button, supports search
        // and counts the selection on its confirm button.
        val selectParams = CommonChooseParams().apply {
            title = WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_select_title)
            isMultiSelectMode = true
            isShowAllSelectBtn = true
            mIsSupportSearch = true
            confirmBtnTextNormal = com.tencent.wework.qydisk.R.string.common_ok
            confirmBtnTextWithCount = com.tencent.wework.qydisk.R.string.common_ok_count
            mItemFilterType = 4096
        }

        val contactParam = ContactItemChooseDataProvider_Params().apply {
            mSelectParams = selectParams
            isShowCircleCorpFolder = WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE
            fixSelectedIdSet = fixSelectIds
        }

        val manager = IEnterpriseMgr.get()
        // The two corp modes differ only in mDataFilterType and in whether the partner folder is
        // shown.
        if (manager.isCurrentPersonalModeCorp) {
            contactParam.apply {
                isShowFrameworkFolder = true
                isShowOutFriendFolder = false
                mDataFilterType = 116
            }
        } else {
            contactParam.apply {
                isShowTencentPartenerFolder = true
                isShowFrameworkFolder = true
                isShowOutFriendFolder = false
                mDataFilterType = 86
            }
        }
        // In both modes the picker offers the group conversation folder and opens on recent
        // contacts.
        contactParam.isShowGroupConversationMemberFolder = true
        contactParam.indexPageDataSourceType = ContactItemChooseDataProvider_Params.IndexDataType.RecentContact.ordinal
        SelectFactory.openWedriveSpaceSelectWithParam(
            this@EnterpriseDiskListItemViewHolder.activity,
            261,
            QyDiskFile.fromSpace(data.spaceItem),
            selectPerms,
            null,
            contactParam
        )
    }

    /**
     * The direction comes from the current topTime: a positive value means the space is pinned, so
     * op 7 is sent; otherwise op 6 is sent. Example: topTime 0 gives isSpin false, op 6 and the
     * top_click event.
     */
    private fun spinSpaceTop(data: EnterpriseDiskSpace) {
        val isSpin = data.spaceItem.topTime > 0
        val optType = if (!isSpin) {
            6
        } else {
            7
        }
        if (isSpin) {
            SS.addCommonRecordByVid(79506034, "index_cell_menu_untop_click", 1)
        } else {
            SS.addCommonRecordByVid(79506034, "index_cell_menu_top_click", 1)
        }
        // ManagerSpace reports back through the callback below, not by return value.
        val diskService = QyDiskService.getService()
        diskService.ManagerSpace(
            optType, data.spaceItem,
            object : QyDiskService.IQyManagerSpaceCallback {
                override fun onResult(
                    errcode: Int,
                    msg: String?,
                    result: QyDiskProto.SpaceMgrRsp
                ) {
                    Log.d(TAG, "doEnterpriseDiskSetTop() --> errorCode=", errcode, isSpin)
                    // On success the holder casts the host to EnterpriseDiskMainActivity and
                    // reloads the list, so the row is bound again with the new topTime. That cast
                    // throws under any other host. On an error the service message is shown in a
                    // dialog with a single OK button.
                    if (errcode == 0) {
                        val activity = this@EnterpriseDiskListItemViewHolder.activity as EnterpriseDiskMainActivity
                        activity.updateSpaceListData()
                    } else {
                        BaseDialogUtil.showCommonDialog(this@EnterpriseDiskListItemViewHolder.activity, null, msg, WwUtil.getString(com.tencent.wework.qydisk.R.string.common_ok), null)
                    }
                }
            }
        )
    }

    /**
     * The recycle space is identified only by type 3.
     */
    private fun isRecycleSpace(space: EnterpriseDiskSpace): Boolean {
        return space.spaceItem.type == 3
    }

    /**
     * The self space is identified only by type 2.
     */
    private fun isSelfSpace(space: EnterpriseDiskSpace): Boolean {
        return space.spaceItem.type == 2
    }

    /**
     * 文件夹是否是外部文件夹
     */
    private fun isOuterShareDir(space: EnterpriseDiskSpace): Boolean {
        return space.spaceItem.isExternal
    }

    /**
     * 空间是否已置顶
     */
    private fun isQuickAccessSpace(space: EnterpriseDiskSpace): Boolean {
        // Only a positive topTime counts as pinned; zero and negative values do not.
        return space.spaceItem.topTime > 0
    }

    private fun getCreatorCorpId(space: EnterpriseDiskSpace): Long {
        return space.spaceItem.createCorpId
    }

    /**
     * The self and recycle checks run before the pinned check, so a pinned self space still gets
     * the self-space icon.
     */
    private fun getSpaceIcon(space: EnterpriseDiskSpace): Int {
        if (isSelfSpace(space)) {
            return R.drawable.icon_qydisk_my_space
        } else if (isRecycleSpace(space)) {
            return R.drawable.icon_qydisk_recycle
        } else if (isQuickAccessSpace(space)) {
            return R.drawable.icon_qydisk_share_space_stick
        } else {
            return R.drawable.icon_qydisk_share_space
        }
    }
}
