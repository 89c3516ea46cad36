/*
 * Base for search result row holders; activity must be set before subclasses bind, and the default
 * bindData does nothing.
 */
package com.tencent.wework.qydisk.adapter

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wework.qydisk.data.EnterpriseDiskSearchResult

abstract class EnterpriseDiskSearchResultListBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var activity: Activity

    open fun bindData(data: EnterpriseDiskSearchResult) {

    }
}
