package com.tencent.wework.qydisk.data

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wework.qydisk.adapter.EnterpriseDiskListSpaceStateViewHolder

/**
 * The last row of the space list: how much of the storage is used.
 *
 * @param used  bytes used
 * @param total bytes available in all
 * @param type  0 shows what is left, 1 shows what is used
 */
class EnterpriseDiskSpaceState(val used: Long, val total: Long, val type: Int) : EnterpriseDiskBaseSpace() {

    override fun createViewHolder(parentView: ViewGroup): RecyclerView.ViewHolder {
        return EnterpriseDiskListSpaceStateViewHolder(parentView)
    }
}
