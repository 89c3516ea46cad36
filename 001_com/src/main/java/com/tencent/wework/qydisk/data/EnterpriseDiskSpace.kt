/*
 * Space-list entry wrapping the SpaceItem given at construction and shown through
 * EnterpriseDiskListItemViewHolder. Its four mutable Boolean flags default to false and sit beside
 * the inherited isLastItem flag.
 */
package com.tencent.wework.qydisk.data

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tencent.wework.qydisk.adapter.EnterpriseDiskListItemViewHolder
import com.tencent.wework.qydisk.proto.QyDiskProto

class EnterpriseDiskSpace(val spaceItem: QyDiskProto.SpaceItem) : EnterpriseDiskBaseSpace() {

    var isFirstTopItem: Boolean = false
    var isFirstShareItem: Boolean = false
    var isFirstOtherItem: Boolean = false
    var isOnlySelfItem: Boolean = false

    override fun createViewHolder(parentView: ViewGroup): RecyclerView.ViewHolder {
        return EnterpriseDiskListItemViewHolder(
            parent = parentView
        )
    }

}
