/*
 * Shows the list of members applying to join the meeting, loading data through
 * MeetingApplyMemberListViewModel. Each response is reported to the host listener and turned into
 * one MeetingApplyMemberCell per entry. A meeting event on topic_meeting_event with msgCode 2
 * requests the list again. The listener is registered in initData and unregistered in
 * onDestroyView.
 */
package com.tencent.wework.multitalk.controller.meeting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.veltevio.wxwork.R
import com.tencent.tpf.event.ITPFEventListener
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.easy.EasyListFragment
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.multitalk.controller.meeting.cells.MeetingApplyMemberCell
import com.tencent.wework.multitalk.model.MeetingApplyMemberListReq
import com.tencent.wework.multitalk.model.MeetingApplyMemberListRsp

class MeetingApplyMemberListFragment
    : EasyListFragment<MeetingApplyMemberListReq, MeetingApplyMemberListRsp>(), ITPFEventListener {

    companion object {
        private const val TAG: String = "MeetingApplyMemberListFragment"

        /**
         * The same array is used for both registering and unregistering, so the two calls stay in
         * step.
         */
        private val TOPICS = arrayOf(
             "topic_meeting_event"
        )
    }

    interface IOnMemberChangeListener {
        fun onMemberChange(count: Int)
    }

    // Set only in onAttach, and only when the host implements the interface. With any other host,
    // createCells would throw because this lateinit is never assigned.
    lateinit var listener: IOnMemberChangeListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IOnMemberChangeListener) {
            this.listener = context
        }

    }

    override fun refreshParam(): MeetingApplyMemberListReq {
        // Every load sends the same request with a null argument. The event refresh in onTPFEvent
        // builds an identical one.
        return MeetingApplyMemberListReq(null)
    }

    override fun initData() {
        super.initData()
        WwUtil.getEventCenter().registerEventListener(this, TOPICS)
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        // With no item animator, a reload replaces the rows without change animations.
        recyclerView.itemAnimator = null
    }

    override fun initViewModel(): EasyViewModel<MeetingApplyMemberListReq, MeetingApplyMemberListRsp> {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
        // configuration changes but not the fragment.
        ViewModelProviders.of(this).get(MeetingApplyMemberListViewModel::class.java).apply {
            return this
        }
    }

    // The count is reported before the cells are built, and isRefresh is not consulted. For
    // example, a response with 2 entries calls onMemberChange(2) and yields two cells. An empty
    // response calls onMemberChange(0), which closes the host panel.
    override fun createCells(data: MeetingApplyMemberListRsp, isRefresh: Boolean, callback: (cells: List<BaseRecyclerCell<*>>) -> Unit) {
        data.rsp.let {
            listener.onMemberChange(it.size)
            val cells = it.map {
                MeetingApplyMemberCell(it, listener)
            }
            callback(cells)
        }
    }

    override fun showEmpty(data: MeetingApplyMemberListRsp) {
        //不主动显示emptyView
    }

    // String?.equals handles a null topic by returning false, so null events are ignored.
    override fun onTPFEvent(topic: String?, msgCode: Int, arg1: Int, arg2: Int, obj: Any?) {
        if (topic.equals("topic_meeting_event")) {
            when (msgCode) {
                // Only msgCode 2 reloads the list; all other codes on this topic are ignored.
                2 -> {
                    //会议事件触发刷新列表
                    viewModel.requestData(MeetingApplyMemberListReq(null))
                }
            }

        }
    }

    override fun onDestroyView() {
        // Unregisters before the view is torn down, so no event can trigger a reload after the
        // view is gone.
        WwUtil.getEventCenter().unregisterEventListener(this, TOPICS)
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflater.inflate(R.layout.fragment_meeting_apply_member_list_layout,
                container, false).let {
            return it
        }
    }

    override fun initTopBar(topBarView: TopBarView) {
        super.initTopBar(topBarView)
        // The list's own top bar is hidden because the host activity shows its own title with the
        // count.
        topBarView.visibility = View.GONE
    }

}
