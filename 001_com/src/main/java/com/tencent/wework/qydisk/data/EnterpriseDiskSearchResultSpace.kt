/*
 * Search-result entry for a space, carrying a SpaceItem and shown through
 * EnterpriseDiskSearchResultSpaceViewHolder.
 */
package com.tencent.wework.qydisk.data

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tencent.wework.qydisk.adapter.EnterpriseDiskSearchResultSpaceViewHolder
import com.tencent.wework.qydisk.proto.QyDiskProto

class EnterpriseDiskSearchResultSpace(name: String) : EnterpriseDiskSearchResult(name) {

    /**
     * The constructor does not set this, so callers must assign it before any read, else
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var spaceItem: QyDiskProto.SpaceItem

    override fun createViewHolder(parentView: ViewGroup) : RecyclerView.ViewHolder {
        return EnterpriseDiskSearchResultSpaceViewHolder(
            parent = parentView
        )
    }

}
