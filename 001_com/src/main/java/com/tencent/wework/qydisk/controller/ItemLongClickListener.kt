/*
 * Handles a pick from the per-file action list dialog by matching its item id and passing the file
 * to the fragment or to the QyDiskEngine singleton. The fragment, file and cell given at
 * construction stay fixed, so every action works on the file that was long pressed; fragment and
 * file are public so WechatShareResultCallback can reach them. Forward, share to WeChat and delete
 * first log a statistics record when mFromScene is 3, with 1 for docs and 0 otherwise. An id
 * matching no branch does nothing.
 */
package com.tencent.wework.qydisk.controller

import com.tencent.wework.common.controller.DialogListData
import com.tencent.wework.common.views.CustomListDialog
import com.tencent.wework.qydisk.model.QyDiskFile
import com.tencent.wework.statistics.SS

class ItemLongClickListener(
    val fragment: PersonalQyDiskListFragment,
    val file: QyDiskFile,
    val listCell: PersonalQyDiskListFragment.QyDiskFileItemCell,
) : CustomListDialog.IListDialogItemClickLisener {
    override fun onListItemClick(data: DialogListData) {
        val mItemId = data.mItemId
        when (mItemId) {
            PersonalQyDiskListFragment.DialogListItemIds.DIALOG_LIST_ITEM_ID_FORWARD -> {
                if (fragment.mFromScene == 3) {
                    SS.addCommonRecordPbByVid(79506034, "tab2_click_forward", if (file.isDoc) 1 else 0)
                }
                fragment.doSingleForward(file)
            }
            PersonalQyDiskListFragment.DialogListItemIds.DIALOG_LIST_ITEM_GET_SHARE_URL -> {
                // The engine's selectCloudDiskFile is set to this file before the share URL is
                // requested.
                QyDiskEngine.getInstance().selectCloudDiskFile = file
                QyDiskEngine.getInstance().getDocShareUrl(fragment.activity, file)
            }
            PersonalQyDiskListFragment.DialogListItemIds.DIALOG_LIST_ITEM_DOC_PERMISSION_MANAGE -> {
                QyDiskEngine.getInstance().onClickPermissionMenu(fragment.activity, file)
            }

            PersonalQyDiskListFragment.DialogListItemIds.DIALOG_LIST_ITEM_ID_SHARE_TO_WECHAT -> {
                if (fragment.mFromScene == 3) {
                    SS.addCommonRecordPbByVid(79506034, "tab2_click_wechat", if (file.isDoc) 1 else 0)
                }
                // Passing this listener lets the callback open the same file when the share result
                // is 1.
                QyDiskEngine.getInstance().onWechatShare(
                    fragment.activity, file, WechatShareResultCallback(this@ItemLongClickListener))
            }
            PersonalQyDiskListFragment.DialogListItemIds.DIALOG_LIST_ITEM_ID_COLLECTION -> {
                QyDiskEngine.getInstance().onFileFavorite(fragment.activity, file, null)
            }
            PersonalQyDiskListFragment.DialogListItemIds.DIALOG_LIST_ITEM_ID_DELETE -> {
                if (fragment.mFromScene == 3) {
                    SS.addCommonRecordPbByVid(79506034, "tab2_click_remove", if (file.isDoc) 1 else 0)
                }
                // Only delete hands over the list cell as well as the file.
                fragment.handleRecentItemRemove(listCell, file)
            }
            PersonalQyDiskListFragment.DialogListItemIds.DIALOG_LIST_ITEM_ID_RENAME -> {
                fragment.onRenameClicked(file)
            }
        }
    }
}
