/*
 * Adapts an optional array of subscribe items to a RecyclerView. Each row is a new
 * LivingAppointmentItemView. Binding and tap handling are passed to LivingAppointmentViewHolder.
 */
package com.tencent.wework.cloud_live.liveappointment.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tencent.wework.cloud_live.liveappointment.views.LivingAppointmentItemView
import com.tencent.wework.foundation.model.pb.GroupliveCgi

class LivingAppointmentAdapter : RecyclerView.Adapter<LivingAppointmentViewHolder>() {

    private var list : Array<GroupliveCgi.SubscribeItem> ?= null

    /**
     * This only swaps the reference and does not notify the adapter, so the caller must trigger a
     * refresh after changing data.
     */
    fun setData (list : Array<GroupliveCgi.SubscribeItem>?) {
        this.list = list
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return if(list != null) list!!.size else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LivingAppointmentViewHolder {
        return LivingAppointmentViewHolder(LivingAppointmentItemView(parent.context))
    }

    override fun onBindViewHolder(dataViewHolder: LivingAppointmentViewHolder, position: Int) {
        // Skips positions past the current item count, which can happen if the list was replaced
        // without a refresh.
        if(position >= getItemCount()) return
        dataViewHolder.setData(list?.get(position))
    }
}
