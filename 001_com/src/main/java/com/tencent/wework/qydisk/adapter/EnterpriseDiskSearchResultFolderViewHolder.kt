/*
 * Binds one folder search result to a reusable list row: a section header on the first result, the
 * folder name, a space-name subtitle, a fixed folder icon, a row click handler and a trailing
 * arrow. The row click first checks whether the item carries a delOriSpaceId, which the code
 * treats as coming from "recently deleted"; otherwise it picks an intent and request code from the
 * host activity's sceneType. bindMenu then sets the arrow, its listener and the mask from the
 * space's auth value. Results that are not folders, or have no fileItem, are skipped and the row
 * keeps whatever it showed before.
 */
package com.tencent.wework.qydisk.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.veltevio.wxwork.R
import com.tencent.pb.common.util.TextUtil.newUTF8String
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr
import com.tencent.wework.qydisk.EnterpriseDiskSearchActivity
import com.tencent.wework.qydisk.controller.QyDiskEngine
import com.tencent.wework.qydisk.controller.QyDiskFragmentActivity
import com.tencent.wework.qydisk.data.EnterpriseDiskSearchResult
import com.tencent.wework.qydisk.data.EnterpriseDiskSearchResultFolder
import com.tencent.wework.qydisk.model.QyDiskFile
import com.tencent.wework.qydisk.util.EnterpriseDiskSearchFileOptHelper
import com.tencent.weworklocal.foundation.logic.QyDiskService

class EnterpriseDiskSearchResultFolderViewHolder(parent: ViewGroup) : EnterpriseDiskSearchResultListBaseViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.qy_cloud_disk_folder_view_layout, parent, false)
) {

    /**
     * Read once when the holder is constructed, so every later bind of this holder reuses the same
     * value.
     */
    val isPersonalMode = IEnterpriseMgr.get().isCurrentPersonalModeCorp();
    /**
     * Reads only the service's cached space; a cache miss returns false, so that space's name is
     * shown like any other.
     */
    private fun isSelfSpaceId(spaceId: String): Boolean {
        val item = QyDiskService.getService().GetSpaceByIdFromCache(spaceId)
        return null != item && item.type == 2
    }
    /**
     * The activity field must already hold an EnterpriseDiskSearchActivity, because it is cast
     * below; an unassigned lateinit or another activity type throws here.
     */
    override fun bindData(data: EnterpriseDiskSearchResult) {
        if (data !is EnterpriseDiskSearchResultFolder) {
            return
        }
        if(null != data.fileItem) {
            // Only the first folder result shows the header; the else branch hides the wrapper so
            // a recycled row does not keep a header from an earlier item.
            if (data.isFirstItem) {
                itemView.findViewById<LinearLayout>(R.id.item_header_wrap).visibility = View.VISIBLE
                itemView.findViewById<ConfigurableTextView>(R.id.tv_item_header).visibility = View.VISIBLE
                itemView.findViewById<ConfigurableTextView>(R.id.tv_item_header).text = WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_file_list_dir_title)
            } else {
                itemView.findViewById<LinearLayout>(R.id.item_header_wrap).visibility = View.GONE
            }

            itemView.findViewById<ConfigurableTextView>(R.id.tv_main).text = newUTF8String(data.fileItem!!.name)

            // In personal mode the subtitle is hidden only for a space whose cached type is 2;
            // every other space shows its name, exactly as outside personal mode.
            if (isPersonalMode) { // 个人版不显示企业名字
                val spaceId = newUTF8String(data.fileItem!!.spaceId)
                if(isSelfSpaceId(spaceId)){
                    itemView.findViewById<ConfigurableTextView>(R.id.tv_desc_info).visibility = View.GONE
                }else{
                    itemView.findViewById<ConfigurableTextView>(R.id.tv_desc_info).text = QyDiskService.getService().GetSpaceNameById(newUTF8String(data.fileItem!!.spaceId))
                    itemView.findViewById<ConfigurableTextView>(R.id.tv_desc_info).visibility = View.VISIBLE
                }
            } else {
                itemView.findViewById<ConfigurableTextView>(R.id.tv_desc_info).text = QyDiskService.getService().GetSpaceNameById(newUTF8String(data.fileItem!!.spaceId))
                itemView.findViewById<ConfigurableTextView>(R.id.tv_desc_info).visibility = View.VISIBLE
            }

            val leftLargeIcon = itemView.findViewById<PhotoImageView>(R.id.PhotoView)
            updateImageIcon(data, leftLargeIcon)

            // These strings are computed at bind time and captured by the click listener below.
            val spaceId = newUTF8String(data.fileItem!!.spaceId)
            val fileId = newUTF8String(data.fileItem?.fileId)
            val diskActivity = activity as EnterpriseDiskSearchActivity
            val delOriSpaceId = newUTF8String(data.fileItem!!.delOriSpaceId)
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // A recently deleted item never navigates: its click opens the options sheet
                    // unless the original space's auth is 1, in which case it does nothing.
                    if (!StringUtil.isNullOrEmpty(delOriSpaceId)) { // 只要delOriSpaceId不为空，说明来自“最近删除”
                        val auth = QyDiskService.getService().GetSpaceAuthById(delOriSpaceId)
                        if(auth != 1){
                            EnterpriseDiskSearchFileOptHelper.checkAndShowCloudFileListOpt(QyDiskFile.fromFile(data.fileItem), activity)
                        }
                    }else{
                        // Each listed sceneType uses its own intent builder and request code
                        // (5→261, 1→260, 8 or 10→262, 4 and 3 both →263); the result returns to
                        // the host activity.
                        if(diskActivity.sceneType == 5) {
                            activity.startActivityForResult(
                                    QyDiskFragmentActivity.obtainInnerShareIntent(
                                            activity,
                                            spaceId,
                                            fileId,
                                            diskActivity.localPath,
                                            diskActivity.innerShareFileName
                                    ), 261)
                        }else if (diskActivity.sceneType == 1) {
                            activity.startActivityForResult(QyDiskFragmentActivity.obtainIntent(1, spaceId, fileId, diskActivity.msgData), 260)
                        }else if(diskActivity.sceneType == 8
                            || diskActivity.sceneType == 10){
                            activity.startActivityForResult(QyDiskFragmentActivity.obtainIntentForResult(diskActivity.sceneType, diskActivity.futureResult, diskActivity.params_2, spaceId), 262)
                        }else if(diskActivity.sceneType == 4){
                            activity.startActivityForResult(QyDiskFragmentActivity.obtainMoveIntent(diskActivity, QyDiskFile.fromFile(data.fileItem), QyDiskEngine.getInstance().selectCloudDiskFileList),
                                    263)
                        }else if(diskActivity.sceneType == 3){
                            activity.startActivityForResult(QyDiskFragmentActivity.obtainIntent(3, spaceId, fileId, null), 263)
                        } else {
                            (activity as EnterpriseDiskSearchActivity).startActivity(QyDiskFragmentActivity.obtainIntent(spaceId, fileId, newUTF8String(data.fileItem?.name), null, 0, true))
                        }
                    }
                }
            })
            // Called on every bind so the arrow, its listener and the mask are reset for a
            // recycled row.
            bindMenu(data, diskActivity.sceneType)
        }
    }

    /**
     * The data argument is not used; every folder row gets the same drawable.
     */
    private fun updateImageIcon(data: EnterpriseDiskSearchResultFolder, leftLargeIcon: PhotoImageView) {
        leftLargeIcon.setImageResource(com.tencent.wework.qydisk.R.drawable.enterprise_disk_folder_open)
    }

    /**
     * A recently deleted item checks auth on delOriSpaceId and shows a mask when it is refused.
     * Any other item hides the mask and offers the arrow only in scene 0, checking auth on its own
     * space. For example, scene 5 with auth 3 hides the arrow anyway.
     */
    private fun bindMenu(data: EnterpriseDiskSearchResultFolder, scene:Int) {
        val spaceId = newUTF8String(data.fileItem!!.spaceId)
        // 如果来自“最近删除”
        val delOriSpaceId = newUTF8String(data.fileItem!!.delOriSpaceId)
        if(!StringUtil.isNullOrEmpty(delOriSpaceId)){
            val auth = QyDiskService.getService().GetSpaceAuthById(delOriSpaceId)
            if(canShowRightButton(auth)) {
                itemView.findViewById<View>(R.id.disable_mode_mask).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.right_arrow).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.right_arrow).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        EnterpriseDiskSearchFileOptHelper.checkAndShowCloudFileListOpt(QyDiskFile.fromFile(data.fileItem), activity)
                    }
                })
            }else{
                itemView.findViewById<ImageView>(R.id.right_arrow).visibility = View.GONE
                itemView.findViewById<View>(R.id.disable_mode_mask).visibility = View.VISIBLE
                // Clearing the listener keeps a recycled row from opening options for an item it
                // no longer shows.
                itemView.findViewById<ImageView>(R.id.right_arrow).setOnClickListener(null)
            }
            // Returning here keeps the scene-based branch below from hiding the mask that was just
            // shown.
            return
        }

        itemView.findViewById<View>(R.id.disable_mode_mask).visibility = View.GONE
        if(scene == 0){
            val auth = QyDiskService.getService().GetSpaceAuthById(spaceId)
            if(canShowRightButton(auth)) {
                itemView.findViewById<ImageView>(R.id.right_arrow).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.right_arrow).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        EnterpriseDiskSearchFileOptHelper.checkAndShowCloudFileListOpt(QyDiskFile.fromFile(data.fileItem), activity)
                    }
                })
            }else{
                itemView.findViewById<ImageView>(R.id.right_arrow).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.right_arrow).setOnClickListener(null)
            }
        }else{
            itemView.findViewById<ImageView>(R.id.right_arrow).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.right_arrow).setOnClickListener(null)
        }
    }

    /**
     * Only auth values 1, 2, 3 and 4 allow the arrow; any other value, such as 0 or 5, hides it.
     */
    private fun canShowRightButton(auth:Int):Boolean{
        return auth == 3 || auth == 2
                || auth == 1 || auth == 4
    }
}
