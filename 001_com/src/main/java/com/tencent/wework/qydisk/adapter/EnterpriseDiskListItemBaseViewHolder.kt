/*
 * Base for the disk list row holders. By default bindData does nothing, and activity must be
 * assigned before any use.
 */
package com.tencent.wework.qydisk.adapter

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wework.qydisk.data.EnterpriseDiskBaseSpace

abstract class EnterpriseDiskListItemBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun bindData(data: EnterpriseDiskBaseSpace) {
    }

    lateinit var activity: Activity
}
