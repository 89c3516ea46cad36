/*
 * Fills a RecyclerView from dataList. Each entry's viewType picks its holder through AdapterItem,
 * and EnterpriseDiskListItemViewHolder is used when AdapterItem returns none. The adapter's
 * Activity is handed to every holder before it is bound.
 */
package com.tencent.wework.qydisk.adapter

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wework.qydisk.data.AdapterItem
import com.tencent.wework.qydisk.data.EnterpriseDiskBaseSpace

class EnterpriseDiskListAdapter(val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not notify the adapter, so the caller must refresh it.
     */
    var dataList: List<EnterpriseDiskBaseSpace> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The cast assumes every holder created here extends the base holder. Setting the lateinit
        // activity here means it is ready before bindData or any click uses it.
        return (AdapterItem.createViewHolderByType(viewType, parent, dataList)
                ?: EnterpriseDiskListItemViewHolder(parent)).apply {
            (this as EnterpriseDiskListItemBaseViewHolder).activity = this@EnterpriseDiskListAdapter.activity
        }
    }

    override fun getItemCount(): Int {
        return dataList.size

    }

    override fun getItemViewType(position: Int): Int {
        return dataList[position].viewType

    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        (viewHolder as? EnterpriseDiskListItemBaseViewHolder)?.bindData(dataList[pos])
    }
}
