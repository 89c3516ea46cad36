package com.tencent.wework.multitalk.controller.meeting.cells

import androidx.recyclerview.widget.RecyclerView
import com.tencent.wework.common.list.BaseRecyclerAdapter

/**
 * Calls fastRefresh on attached children only, without notifying the adapter; a failure on one
 * child is swallowed and the loop continues.
 */
fun RecyclerView.notifyMeetingMemberCellFastRefresh(){

	try {

		val childCount = childCount

		val current_adapter = adapter as BaseRecyclerAdapter<MeetingMemberCell>

		for (index in 0 until childCount) {

			try {

				val child = getChildAt(index)

				val viewHolder = getChildViewHolder(child)

				val item = current_adapter.getItem(viewHolder.adapterPosition)

				(item!!).fastRefresh()

			} catch (e: Throwable) {

			}
		}
	} catch (e: Throwable) {

	}

}
