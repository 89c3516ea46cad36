/*
 * List cell for the meeting add-member entry: it inflates voip_meeting_add_member_layout and hands
 * the item view to the add view model when bound, using UNIQUE diff mode.
 */
package com.tencent.wework.multitalk.controller.meeting.cells

import android.view.ViewGroup
import com.veltevio.wxwork.R
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.DiffMode
import com.tencent.wework.multitalk.viewmodel.VoipAddViewModel

class MeetingAddMemberCall : MeetingCell<Any>(TAG) {
    companion object {
        const val TAG = "MeetingAddMemberCall"
    }

    /**
     * Set at construction; a null ui() leaves this null.
     */
    val addViewModel: VoipAddViewModel? = voip.ui()?.addViewModel

    override fun getDiffMode(): DiffMode? {
        return DiffMode.UNIQUE
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return inflateLayout(R.layout.voip_meeting_add_member_layout, parent)
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        val view = viewHolder.itemView
        // When addViewModel is null, binding is skipped and the inflated layout stays unbound.
        addViewModel?.bindView(view)
    }

}
