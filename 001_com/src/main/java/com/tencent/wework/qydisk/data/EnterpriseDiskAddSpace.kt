/*
 * Space-list entry whose holder is an EnterpriseDiskListItemAddSpaceViewHolder. The inherited
 * class-hash view type gives every instance the same type.
 */
package com.tencent.wework.qydisk.data

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tencent.wework.qydisk.adapter.EnterpriseDiskListItemAddSpaceViewHolder

class EnterpriseDiskAddSpace : EnterpriseDiskBaseSpace() {

    override fun createViewHolder(parentView: ViewGroup): RecyclerView.ViewHolder {
        return EnterpriseDiskListItemAddSpaceViewHolder(
            parent = parentView
        )
    }

}
