/*
 * Draws the fixed "create space" row. The bound data is ignored; the row shows an add icon and
 * title, and a tap records a statistic and then starts SpaceCreateActivity for a result with
 * request code 257. The hosting activity receives that result. Divider visibility is set on every
 * bind because holders are reused.
 */
package com.tencent.wework.qydisk.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltevio.wxwork.R
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.qydisk.controller.zone.SpaceCreateActivity
import com.tencent.wework.qydisk.data.EnterpriseDiskBaseSpace
import com.tencent.wework.statistics.SS

class EnterpriseDiskListItemAddSpaceViewHolder(parent: ViewGroup) : EnterpriseDiskListItemBaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.enterprise_disk_list_item_layout, parent, false)) {
    override fun bindData(data: EnterpriseDiskBaseSpace) {
        itemView.findViewById<PhotoImageView>(R.id.space_icon).setImageResource(com.tencent.wework.qydisk.R.drawable.enterprise_disk_add_space_icon)
        itemView.findViewById<ConfigurableTextView>(R.id.space_title).setText(com.tencent.wework.qydisk.R.string.create_space)
        itemView.findViewById<View>(R.id.space_divider_line_bottom).visibility = View.VISIBLE
        itemView.setOnClickListener {
            SS.addCommonRecordByVid(79506034, "index_clicked_create_space", 1)
            // Uses the activity that the adapter assigned when it created this holder.
            activity.startActivityForResult(SpaceCreateActivity.obtainIntent(activity), 257)
        }
        itemView.findViewById<View>(R.id.space_bottom_divider).visibility = View.GONE
    }
}
