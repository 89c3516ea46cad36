/*
 * Search-result entry for a file, shown through EnterpriseDiskSearchResultFileViewHolder.
 */
package com.tencent.wework.qydisk.data

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tencent.wework.qydisk.adapter.EnterpriseDiskSearchResultFileViewHolder
import com.tencent.wework.qydisk.proto.QyDiskProto

class EnterpriseDiskSearchResultFile(name: String) : EnterpriseDiskSearchResult(name) {

    /**
     * The constructor leaves this unset, so callers must assign it before any read, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var fileItem: QyDiskProto.FileItem

    override fun createViewHolder(parentView: ViewGroup) : RecyclerView.ViewHolder {
        return EnterpriseDiskSearchResultFileViewHolder(
            parent = parentView
        )
    }

}
