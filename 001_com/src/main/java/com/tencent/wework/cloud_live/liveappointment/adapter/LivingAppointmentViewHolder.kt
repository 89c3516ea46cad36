/*
 * Binds one subscribe item to its item view. A tap then opens that item's detail or living room
 * through LiveAppointmentUtil.
 */
package com.tencent.wework.cloud_live.liveappointment.adapter

import androidx.recyclerview.widget.RecyclerView

import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentUtil
import com.tencent.wework.cloud_live.liveappointment.views.LivingAppointmentItemView
import com.tencent.wework.foundation.model.pb.GroupliveCgi

class LivingAppointmentViewHolder(itemView: LivingAppointmentItemView) : RecyclerView.ViewHolder(itemView) {

    fun setData(item: GroupliveCgi.SubscribeItem?) {
        if (itemView is LivingAppointmentItemView) {
            (itemView as LivingAppointmentItemView).setData(item)
            // The listener captures this bind's item. Rebinding a recycled view installs a new
            // listener, so a tap always uses the latest item.
            itemView.setOnClickListener {
                LiveAppointmentUtil.jumpToDetailOrLivingRoom(itemView.context, item)
            }
        }
    }
}
