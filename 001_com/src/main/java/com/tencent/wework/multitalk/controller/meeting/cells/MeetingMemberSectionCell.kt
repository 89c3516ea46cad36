/*
 * A section header row in the member list, built from a SectionInfo. It shows the title, adding
 * the member count when there are members. An invite-all button appears only when a click listener
 * is set. For list diffing, sections are matched by title and updated in place.
 */
package com.tencent.wework.multitalk.controller.meeting.cells

import android.view.View
import android.view.ViewGroup
import com.veltevio.wxwork.R
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView

class MeetingMemberSectionCell(data: SectionInfo) : MeetingCell<SectionInfo>(data) {

	companion object {

		/**
		 * Builds the SectionInfo by running the block on a fresh instance, for example group {
		 * title = "A"; memberCount = 3 }.
		 */
		fun group(dsl: SectionInfo.() -> Unit): MeetingMemberSectionCell {

			return MeetingMemberSectionCell(SectionInfo().also { dsl(it) })
		}
	}

	override fun createViewHolder(parent: ViewGroup): BaseViewHolder {

		return inflateLayout(R.layout.voip_meeting_section_layout, parent)
	}

	override fun onBindViewHolder(viewHolder: BaseViewHolder) {

		// A count of 3 fills the formatted string with the title and 3; a count of 0 or less shows
		// the title alone.
		if (data.memberCount > 0) {

			viewHolder.itemView.findViewById<ConfigurableTextView>(R.id.title)?.setText(WwUtil.getString(R.string.voip_meeting_section_joiner2, data.title, data.memberCount))

		} else {

			viewHolder.itemView.findViewById<ConfigurableTextView>(R.id.title)?.setText(data.title)
		}

		// With no listener the button is hidden but its old listener is not cleared; it stays
		// unreachable while hidden.
		if (data.onClick == null) {

			viewHolder.itemView.findViewById<ConfigurableTextView>(R.id.btn_invite_all)?.run {

				visibility = View.GONE
			}

		} else {

			viewHolder.itemView.findViewById<ConfigurableTextView>(R.id.btn_invite_all)?.run {

				visibility = View.VISIBLE
			}

			viewHolder.itemView.findViewById<ConfigurableTextView>(R.id.btn_invite_all)?.setOnClickListener(data.onClick)
		}
	}

	/**
	 * Equal titles mean the same item, so two sections with the same title are treated as one row.
	 */
	override fun areItemsTheSame(newCell: BaseRecyclerCell<*>?): Boolean {

		return when(newCell){

			is MeetingMemberSectionCell -> data.title == newCell.data.title

			else -> super.areItemsTheSame(newCell)
		}
	}

	/**
	 * Always takes the new data and returns true; updateData runs when isClickable or the member count changes,
	 * so a new title alone is stored but not redrawn here.
	 */
	override fun areContentsTheSame(newCell: BaseRecyclerCell<*>?): Boolean {

		return when(newCell){

			is MeetingMemberSectionCell -> {

				val isClickable = data.isClickable

				val memberCount = data.memberCount

				val newIsClickable = newCell.data.isClickable

				// The old values are read before this assignment because afterwards data points to
				// the new SectionInfo.
				data = newCell.data

				if(isClickable != newIsClickable || memberCount != data.memberCount){

					updateData(data)
				}

				true
			}

			else -> super.areContentsTheSame(newCell)
		}
	}

}
