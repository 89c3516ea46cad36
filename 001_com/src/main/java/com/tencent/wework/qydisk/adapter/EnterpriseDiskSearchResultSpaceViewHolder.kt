/*
 * Binds one shared-space row in the enterprise disk search results. It shows the section label
 * only on the first space row, sets the space icon and name, and then either greys the row out or
 * attaches a click handler. The holder reads the scene settings from its host search activity. On
 * click it picks a QyDiskFragmentActivity intent by sceneType and mostly launches it with
 * startActivityForResult, so the host receives the outcome. Each bind resets label visibility,
 * enabled state, mask, state text and listener, because rows are recycled.
 */
package com.tencent.wework.qydisk.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.pb.common.util.TextUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.qydisk.EnterpriseDiskSearchActivity
import com.tencent.wework.qydisk.controller.QyDiskEngine
import com.tencent.wework.qydisk.controller.QyDiskFragmentActivity
import com.tencent.wework.qydisk.data.EnterpriseDiskSearchResult
import com.tencent.wework.qydisk.data.EnterpriseDiskSearchResultSpace
import com.tencent.wework.qydisk.model.QyDiskFile

/**
 * Inflates with attachToRoot false, leaving the RecyclerView to attach the row itself.
 */
class EnterpriseDiskSearchResultSpaceViewHolder(parent: ViewGroup) :
        EnterpriseDiskSearchResultListBaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.enterprise_disk_list_item_layout, parent, false)) {

    override fun bindData(data: EnterpriseDiskSearchResult) {
        // Rows of other result types, and spaces with a null spaceItem, are left untouched; the !!
        // uses below rely on this check.
        if (data is EnterpriseDiskSearchResultSpace && data.spaceItem != null) {
            if (data.isFirstItem) {
                itemView.findViewById<FrameLayout>(R.id.space_label).visibility = View.VISIBLE
                // -0x1 is 0xFFFFFFFF, which is opaque white as an ARGB color int.
                itemView.findViewById<FrameLayout>(R.id.space_label)
                        .setBackgroundColor(-0x1)
                itemView.findViewById<TextView>(R.id.space_label_text)
                        .text = WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_space)
            } else {
                // Hidden on later rows so the header appears once, even on a recycled view that
                // showed it before.
                itemView.findViewById<FrameLayout>(R.id.space_label).visibility = View.GONE
            }
            itemView.findViewById<PhotoImageView>(R.id.space_icon)
                    .setImageResource(R.drawable.icon_qydisk_share_space)
            itemView.findViewById<ConfigurableTextView>(R.id.space_title)
                    .setText(TextUtil.newUTF8String(data.spaceItem!!.name))
            // Decoded once here and captured by the click listener below.
            val spaceId: String = TextUtil.newUTF8String(data.spaceItem!!.spaceId)
            // The cast throws ClassCastException if the holder's activity is not the search
            // activity; sceneType is read again at click time.
            val diskActivity = activity as EnterpriseDiskSearchActivity
            // auth 1 = download only, 4 = preview only; such spaces cannot be picked in scenes 5 and 1
            if (diskActivity.sceneType == 5 || diskActivity.sceneType == 1) {
                if (data.spaceItem!!.auth == 1 || data.spaceItem!!.auth == 4) {
                    // Example: sceneType 1 with auth 4 ends here, with the row disabled, no
                    // listener, and the preview-only note shown.
                    itemView.isEnabled = false
                    itemView.setOnClickListener(null)
                    itemView.findViewById<View>(R.id.disable_mode_mask).visibility = View.VISIBLE
                    itemView.findViewById<ConfigurableTextView>(R.id.tv_state_info).visibility = View.VISIBLE
                    if (data.spaceItem!!.auth == 1)
                        itemView.findViewById<ConfigurableTextView>(R.id.tv_state_info).setText(com.tencent.wework.qydisk.R.string.enterprise_disk_perm_download)
                    else if (data.spaceItem!!.auth == 4)
                        itemView.findViewById<ConfigurableTextView>(R.id.tv_state_info).setText(com.tencent.wework.qydisk.R.string.enterprise_disk_perm_preview)
                    // Returning skips the enabling steps below, so the row stays unclickable.
                    return
                }
            }
            // Clears disabled state that a recycled row may carry from an earlier restricted
            // space.
            itemView.isEnabled = true
            itemView.findViewById<View>(R.id.disable_mode_mask).visibility = View.GONE
            itemView.findViewById<ConfigurableTextView>(R.id.tv_state_info).visibility = View.GONE
            itemView.setOnClickListener(object : View.OnClickListener {
                public override fun onClick(view: View) {
                    // Any scene not matched below opens the space with scene 0 through
                    // startActivity and expects no result; scenes 1 and 5 get here only when auth
                    // is neither 1 nor 4.
                    if (diskActivity.sceneType == 5) {
                        // Inner share passes the local file path and file name along with the
                        // chosen space.
                        this@EnterpriseDiskSearchResultSpaceViewHolder.activity.startActivityForResult(QyDiskFragmentActivity.obtainInnerShareIntent(this@EnterpriseDiskSearchResultSpaceViewHolder.activity, spaceId, diskActivity.localPath, diskActivity.innerShareFileName), 261)
                    } else if (diskActivity.sceneType == 1) {
                        this@EnterpriseDiskSearchResultSpaceViewHolder.activity.startActivityForResult(QyDiskFragmentActivity.obtainIntent(1, spaceId, diskActivity.msgData), 260)
                    } else if (diskActivity.sceneType == 8 || diskActivity.sceneType == 10) {
                        // Scenes 8 and 10 forward the pending select result and params so the
                        // picked space can be returned.
                        this@EnterpriseDiskSearchResultSpaceViewHolder.activity.startActivityForResult(QyDiskFragmentActivity.obtainIntentForResult(diskActivity.sceneType, diskActivity.futureResult, diskActivity.params_2, spaceId), 262)
                    } else if (diskActivity.sceneType == 3) {
                        this@EnterpriseDiskSearchResultSpaceViewHolder.activity.startActivityForResult(QyDiskFragmentActivity.obtainIntent(3, spaceId, true), 263)
                    } else if (diskActivity.sceneType == 4) {
                        // Move uses the space itself as the target folder and the engine's current
                        // selection as the files; it shares request code 263 with scene 3.
                        this@EnterpriseDiskSearchResultSpaceViewHolder.activity.startActivityForResult(QyDiskFragmentActivity.obtainMoveIntent(diskActivity as Activity, QyDiskFile.fromSpace(data.spaceItem), QyDiskEngine.getInstance().selectCloudDiskFileList), 263)
                    } else {
                        (this@EnterpriseDiskSearchResultSpaceViewHolder.activity as EnterpriseDiskSearchActivity).startActivity(QyDiskFragmentActivity.obtainIntent(0, spaceId, true))
                    }
                }
            })
        }
    }
}
