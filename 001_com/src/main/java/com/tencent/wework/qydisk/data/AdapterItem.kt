/*
 * Lets each list entry build its own RecyclerView view holder for an integer view type. The
 * companion helpers scan entries in order, from a list or through an index fetcher, and build the
 * holder from the first entry whose type matches. They return null when no entry matches.
 */
package com.tencent.wework.qydisk.data

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class AdapterItem {
    /**
     * Defaults to the runtime class's hash code, so all instances of one subclass share a type
     * unless a subclass overrides it.
     */
    open val viewType: Int get() = javaClass.hashCode()

    abstract fun createViewHolder(parentView: ViewGroup) : RecyclerView.ViewHolder

    companion object {

        fun createViewHolderByType(type: Int, parentView: ViewGroup, dataList: List<AdapterItem>) : RecyclerView.ViewHolder? {
            var viewHolder: RecyclerView.ViewHolder? = null

            for (item in dataList) {
               if (item.viewType == type) {
                   viewHolder = item.createViewHolder(parentView = parentView)
                   break
               }
            }

            return viewHolder
        }

        fun createViewHolderByType(
            type: Int,
            parentView: ViewGroup,
            maxIndex: Int,
            itemFetcher: (Int) -> AdapterItem
        ) : RecyclerView.ViewHolder? {
            var viewHolder: RecyclerView.ViewHolder? = null

            // A negative maxIndex skips the scan and yields null. Otherwise indices 0 through
            // maxIndex inclusive are fetched, so maxIndex is the last valid index, not the count.
            if (maxIndex >= 0) {
                for (index in 0..maxIndex) {
                    val item = itemFetcher(index)

                    if (item.viewType == type) {
                        viewHolder = item.createViewHolder(parentView = parentView)
                        break
                    }
                }
            }

            return viewHolder
        }

    }

}
