/*
 * Writes one line of space usage into a disk list row, taking the number from an
 * EnterpriseDiskSpaceState and formatting it with QyDiskUtil.formatFileSize into a localized
 * string. Any other item, or a state whose type is neither 0 nor 1, leaves the row's text as it
 * was.
 */
package com.tencent.wework.qydisk.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.qydisk.data.EnterpriseDiskBaseSpace
import com.tencent.wework.qydisk.data.EnterpriseDiskSpaceState
import com.tencent.wework.qydisk.util.QyDiskUtil

class EnterpriseDiskListSpaceStateViewHolder(parent: ViewGroup): EnterpriseDiskListItemBaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.enterprise_disk_list_item_space_state, parent, false)) {
    override fun bindData(data: EnterpriseDiskBaseSpace) {
        if (data !is EnterpriseDiskSpaceState) return

        // type 0 shows the remaining space, type 1 the used space
        when(data.type){
            0 -> {
                // Clamped at zero so the row never shows a negative size: with total 100 and used
                // 120 the difference is -20, so 0 is shown.
                var left = if (data.total - data.used > 0) data.total - data.used else 0L
                itemView.findViewById<TextView>(R.id.space_state_content).text = WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_self_space_remain, QyDiskUtil.formatFileSize(left.toDouble()))
            }
            1->{
                itemView.findViewById<TextView>(R.id.space_state_content).text = WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_self_space_state, QyDiskUtil.formatFileSize(data.used.toDouble()))
            }
        }
    }
}
