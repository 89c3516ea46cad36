/*
 * Feeds search results into a RecyclerView list, with each result's viewType choosing its holder
 * through AdapterItem.createViewHolderByType. Each new holder gets the adapter's activity before
 * it is bound. Binding then passes the result at that position to the holder. DIFF_CALLBACK
 * decides which rows count as the same result when a new list is submitted.
 */
package com.tencent.wework.qydisk.adapter

import android.app.Activity
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.tencent.pb.common.util.TextUtil
import com.tencent.wework.qydisk.data.AdapterItem
import com.tencent.wework.qydisk.data.EnterpriseDiskSearchResult
import com.tencent.wework.qydisk.data.EnterpriseDiskSearchResultFile
import com.tencent.wework.qydisk.data.EnterpriseDiskSearchResultFolder
import com.tencent.wework.qydisk.data.EnterpriseDiskSearchResultSpace

class EnterpriseDiskSearchListAdapter(val activity: Activity)
    : ListAdapter<EnterpriseDiskSearchResult, EnterpriseDiskSearchResultListBaseViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnterpriseDiskSearchResultListBaseViewHolder {
        // The factory gets the item count at creation time and a lookup from position to item. The
        // cast assumes it returns a search-result holder for every viewType these results report.
        return (AdapterItem.createViewHolderByType(viewType, parent, itemCount) {
            pos -> getItem(pos) as AdapterItem
        } as EnterpriseDiskSearchResultListBaseViewHolder).apply {
            // Set at creation, so the holder already has the activity when bindData runs.
            this.activity = this@EnterpriseDiskSearchListAdapter.activity
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onBindViewHolder(holder: EnterpriseDiskSearchResultListBaseViewHolder, pos: Int) {
        val item = getItem(pos) as EnterpriseDiskSearchResult
        holder.bindData(item)
    }

    object DIFF_CALLBACK : DiffUtil.ItemCallback<EnterpriseDiskSearchResult>() {

        // Items are the same when they have the same type and the same file or space id.
        override fun areItemsTheSame(oldSearchResult: EnterpriseDiskSearchResult,
                                     newSearchResult: EnterpriseDiskSearchResult): Boolean {
            // Results of different classes never match, which is what lets the casts below
            // succeed.
            if (oldSearchResult.javaClass != newSearchResult.javaClass) {
                return false
            }
            // Files and folders match on fileId, spaces on spaceId, each compared as the strings
            // TextUtil.newUTF8String builds. Any other result class never matches.
            return when {
                oldSearchResult is EnterpriseDiskSearchResultFile -> TextUtil.newUTF8String(oldSearchResult.fileItem.fileId) ==
                        TextUtil.newUTF8String((newSearchResult as EnterpriseDiskSearchResultFile).fileItem.fileId)
                oldSearchResult is EnterpriseDiskSearchResultFolder -> TextUtil.newUTF8String(oldSearchResult.fileItem.fileId) ==
                        TextUtil.newUTF8String((newSearchResult as EnterpriseDiskSearchResultFolder).fileItem.fileId)
                oldSearchResult is EnterpriseDiskSearchResultSpace -> TextUtil.newUTF8String(oldSearchResult.spaceItem.spaceId) ==
                        TextUtil.newUTF8String((newSearchResult as EnterpriseDiskSearchResultSpace).spaceItem.spaceId)
                else -> false
            }
        }

        override fun areContentsTheSame(oldSearchResult: EnterpriseDiskSearchResult,
                                        newSearchResult: EnterpriseDiskSearchResult): Boolean {
            // Contents are never reported equal, so every result kept across a submit is rebound.
            return false
        }
    }
}
