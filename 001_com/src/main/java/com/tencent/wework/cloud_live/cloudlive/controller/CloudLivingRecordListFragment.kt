/*
 * Shows a paged list of live-session subscription items, loaded through
 * CloudLivingRecordListViewModel, with one LivingLogCell for each item of every
 * GetSubscribeListRsp. The list reloads from the first page on every onResume and whenever the
 * appointment-update event arrives. The reply-deleted event instead patches matching cells in
 * place, with no request. Each cell shows a date header only when its formatted time differs from
 * the previous cell's, and a tap fetches the session detail before choosing which screen to open.
 * Paging stops once a response's hasMore is false.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.Time
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.ViewModelProviders

import com.veltevio.wxwork.R
import com.tencent.android.support.util.DateTimeUtil
import com.tencent.android.support.util.StringUtil
import com.tencent.tpf.event.ITPFEventListener
import com.tencent.wework.cloud_live.cloudlive.views.LivingRecordItemView
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentUtil
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.list.BaseContentActivity
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.LmAdapter
import com.tencent.wework.common.list.LoadMoreDirection
import com.tencent.wework.common.list.easy.EasyListFragment
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.common.list.preCell
import com.tencent.wework.common.utils.DateUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.login.api.IAccount

class CloudLivingRecordListFragment : EasyListFragment<GroupliveCgi.GetSubscribeListReq, GroupliveCgi.GetSubscribeListRsp>(), TopBarView.IOnButtonClickedListener {

    /**
     * The topics tpfEventListener reacts to; the same array is spread into both register and
     * unregister, so the two calls always name the same topics.
     */
    private var topic = arrayOf("EVENT_TOPIC_REPLY_DELETED", "event_topic_update_appointment")
    private val tpfEventListener = object : ITPFEventListener {
        override fun onTPFEvent(eventTopic: String?, what: Int, arg1: Int, arg2: Int, eventData: Any?) {
            Log.d(TAG, "onTPFEvent", eventTopic, eventData)
            // Any Long payload is matched against each LivingLogCell's livingId, and every match
            // is patched and redrawn; a payload of another type changes nothing.
            if (eventTopic == "EVENT_TOPIC_REPLY_DELETED") {
                adapter.cells.forEachIndexed { index, baseRecyclerCell ->
                    if (baseRecyclerCell is LivingLogCell) {
                        if (eventData is Long && baseRecyclerCell.data.liveConfig.livingId == eventData) {
                            //动态列表随着参数更改
                            baseRecyclerCell.data.summaryInfo.replyAddr = ByteArray(0)
                            // Clearing both the reply address and saveReplay makes the payload
                            // bind hide the play icon, because it shows the icon only when either
                            // is set.
                            baseRecyclerCell.data.liveConfig.saveReplay = 0
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
            }
            if (eventTopic == "event_topic_update_appointment") {
                // Reloads from the first page with the same request a refresh uses.
                viewModel.requestData(refreshParam())
            }
        }
    }

    init {
        // Turns on paging through checkNoMore, getOffset and loadMoreParam; the divider stays off,
        // and initDivider is empty.
        enableLoadMore = true
        enableDivider = false
    }

    override fun initView(view: View) {
        super.initView(view)
        configEmptyView()
    }

    private fun configEmptyView() {
        emptyCell.config {
            it.setDescText(WwUtil.getString(R.string.cloud_live_living_record_empty))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered here and removed in onDetach, so events reach only an attached fragment.
        WwUtil.getEventCenter().registerEventListener(tpfEventListener, *topic)
    }

    override fun onDetach() {
        super.onDetach()
        WwUtil.getEventCenter().unregisterEventListener(tpfEventListener, *topic)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cloud_live_audience_list_layout, container, false)
    }


    override fun initViewModel(): EasyViewModel<GroupliveCgi.GetSubscribeListReq, GroupliveCgi.GetSubscribeListRsp> {
        return ViewModelProviders.of(this).get(CloudLivingRecordListViewModel::class.java)
    }

    override fun createCells(data: GroupliveCgi.GetSubscribeListRsp, fromLoadMore: Boolean, promise: (List<BaseRecyclerCell<*>>) -> Unit) {
        val cells = mutableListOf<BaseRecyclerCell<out Any>>()
        // A null subscribeList still passes an empty list to promise, so the caller always gets a
        // result; map is used only for its side effect of filling cells.
        data.subscribeList?.let { list ->
            Log.d(TAG, "createCells", list.size)
            list.map {
                cells.add(LivingLogCell(it))
            }
        }
        promise.invoke(cells)
    }

    override fun refreshParam(): GroupliveCgi.GetSubscribeListReq {
        val req = GroupliveCgi.GetSubscribeListReq()
        // The refresh and load-more requests both set this same listType and nothing else.
        req.listType = 2
        return req
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the list is refetched each time the screen
        // returns to the foreground.
        viewModel.requestData(refreshParam())
    }

    override fun initTopBar(topBarView: TopBarView) {
        super.initTopBar(topBarView)
        topBarView.setDefaultStyle(WwUtil.getString(R.string.cloud_live_living_record_title))
        topBarView.setOnButtonClickedListener(this)
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,R.drawable.svg_topbar_icon_back,0)
    }

    override fun onTopBarViewButtonClicked(topBarView: View?, buttonId: Int) {
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            activity?.finish()
        }
    }

    override fun postProcessCells(adapter: LmAdapter) {
        super.postProcessCells(adapter)
        // The no-more footer is always hidden, and the empty cell is shown only when no rows
        // remain.
        adapter.hideNoMoreContent()
        if (adapter.isEmpty()) {
            adapter.showEmpty()
        }
    }

    inner class LivingLogCell(data: GroupliveCgi.SubscribeItem) : BaseRecyclerCell<GroupliveCgi.SubscribeItem>(data) {
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return BaseViewHolder(LivingRecordItemView(parent.context))
        }

        override fun onBindViewHolder(holder: BaseViewHolder) {
            val view = holder.itemView
            if (view is LivingRecordItemView) {
                // Sort time is scaled by 1000 because the formatting, Time.set and the same-day
                // comparison with currentTimeMillis all take millisecond timestamps.
                val startTime = LiveAppointmentUtil.getSortTime(data) * 1000L
                var curTimeStr = ""
                var preTimeStr = ""
                // Times in the current year use the same-year format, and all others the format
                // that includes the year.
                curTimeStr = if (isSameYear(startTime)) {
                    DateTimeUtil.timestamp2string(WwUtil.getString(R.string.same_year_time_format), startTime)
                } else {
                    DateTimeUtil.timestamp2string(WwUtil.getString(R.string.diff_year_time_format), startTime)
                }

                if (preCell()?.data != null) {
                    // The previous cell is formatted the same way, so two adjacent items fall into
                    // the same group exactly when their strings are equal.
                    val preStartTime = LiveAppointmentUtil.getSortTime(preCell()?.data as GroupliveCgi.SubscribeItem) * 1000L
                    if (isSameYear(preStartTime)) {
                        preTimeStr = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.same_year_time_format), preStartTime)
                    } else {
                        preTimeStr = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.diff_year_time_format), preStartTime)
                    }
                }
                // The match check runs before the today check, so for two items from today only
                // the first gets the today label and the second gets an empty header.
                if(preTimeStr == curTimeStr) {
                    view.setData(data, "")
                } else if (DateTimeUtil.isSameDay(System.currentTimeMillis(), startTime)) {
                    view.setData(data, WwUtil.getString(R.string.today))
                } else {
                    view.setData(data, curTimeStr)
                }
            }
            holder.itemView.setOnClickListener {
                LiveAppointmentUtil.isDone(data)
                activity?.let {
                    val req = GroupliveCgi.GetLivingDetailReq()
                    req.livingid = data.liveConfig.livingId
                    req.id = IAccount.get().vid
                    // The detail request uses the item's livingId and the account's vid; on a
                    // nonzero errorCode or a null response, the tap does nothing.
                    GroupLiveService.getGroupLiveService().GetGroupLiveDetail(req, object : GroupLiveService.IGetGroupLiveDetailCallback {
                        override fun onResult(errorCode: Int, retCode: Int, errorMsg: String?, detailRsp: GroupliveCgi.GetLivingDetailRsp?) {
                            if (errorCode == 0 && detailRsp != null) {
                                // Open the sign-in record when anyone signed in, otherwise the detail or living room
                                if (detailRsp.summaryInfo.signinStatList.isNotEmpty()) {
                                    CloudLiveCourseSignInRecordFragment.start(it, data.liveConfig.livingId)
                                } else {
                                    LiveAppointmentUtil.jumpToDetailOrLivingRoom(it, data)
                                }
                            }
                        }
                    })
                }
            }
            holder.itemView.setOnLongClickListener {
                // Copies the item's toString only in tester mode, but always returns true, so the
                // long press is consumed either way.
                if (WwConfig.IS_TESTER_MODE) {
                    val dataStr = data.toString()
                    WwUtil.clipboardCopy("LiveDebugInfo", dataStr)
                }
                true
            }
        }

        override fun areItemsTheSame(another: BaseRecyclerCell<*>?): Boolean {
            // Rows are the same item when both are LivingLogCells with equal livingId; any other
            // pairing falls back to the base comparison.
            return if (another?.data?.javaClass == data.javaClass && another is LivingLogCell) {
                return another.data.liveConfig.livingId == data.liveConfig.livingId
            } else {
                super.areItemsTheSame(another)
            }
        }

        override fun areContentsTheSame(another: BaseRecyclerCell<*>?): Boolean {
            return if (another?.data?.javaClass == data.javaClass && another is LivingLogCell) {
                // Only saveReplay and the reply address (decoded as UTF-8) are compared, which are
                // exactly the fields the reply-deleted event changes.
                return another.data.liveConfig.saveReplay == data.liveConfig.saveReplay &&
                        StringUtil.utf8String(another.data.summaryInfo.replyAddr) == StringUtil.utf8String(data.summaryInfo.replyAddr)
            } else {
                super.areContentsTheSame(another)
            }
        }

        override fun getChangePayload(another: BaseRecyclerCell<*>): Any? {
            // Returns a new non-null payload on every change.
            return Any()
        }

        override fun onBindViewHolder(holder: BaseViewHolder, payloads: List<Any>) {
            super.onBindViewHolder(holder, payloads)
            val view = holder.itemView
            // The play icon is hidden only when the reply address decodes to empty and saveReplay
            // is 0; otherwise it is shown.
            if (TextUtils.isEmpty(StringUtil.utf8String(data.summaryInfo.replyAddr)) && data.liveConfig.saveReplay == 0) {
                view.findViewById<ImageView>(R.id.playImg).visibility = View.GONE
            } else {
                view.findViewById<ImageView>(R.id.playImg).visibility = View.VISIBLE
            }
        }

        private fun isSameYear(startTime:Long):Boolean{
            // Compares the given millisecond timestamp with the current time using the year check
            // in DateUtil.
            val curTime = Time()
            curTime.setToNow()
            val startSt = Time()
            startSt.set(startTime)
            return DateUtil.isSameYear(curTime, startSt)
        }
    }

    /**
     * 检查是否没有更多了
     */
    override fun checkNoMore(data: GroupliveCgi.GetSubscribeListRsp, fromLoadMore: Boolean, scrollDirection: LoadMoreDirection): Boolean {
        Log.d(TAG,"checkNoMore", data.hasMore)
        // More pages are loaded only while the server reports hasMore.
        return !data.hasMore
    }

    /**
     * 获取这次拉取数据偏移量, 下次加载更多的时候, 会把这个偏移量传递过去
     */
    override fun getOffset(data: GroupliveCgi.GetSubscribeListRsp, fromLoadMore: Boolean): Any? {
        // The offset is the adapter's item count at the time the response is handled.
        return adapter.itemCount
    }

    /**
     * 返回在加载更多的时候, 用到的请求参数
     */
    override fun loadMoreParam(scrollDirection: LoadMoreDirection): GroupliveCgi.GetSubscribeListReq? {
        val req = GroupliveCgi.GetSubscribeListReq()
        req.listType = 2
        return req
    }

    override fun initDivider() {

    }

    inner class LivingLogBottomInfoCell(data: String) : BaseRecyclerCell<String>(data) {
        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            // Inflates a fixed layout and binds no data to it.
            return inflateLayout(R.layout.cloud_live_record_bottom_info_cell, parent)
        }

        override fun onBindViewHolder(holder: BaseViewHolder) {
        }
    }


    companion object {
        const val TAG = "CloudLivingRecordListFragment"

        @JvmStatic
        fun obtainIntent(context: Context?): Intent {
            val intent = Intent(context, BaseContentActivity::class.java)
            // The hosting activity learns which fragment to show from the class name in the
            // fragment_class extra.
            intent.putExtra("fragment_class", CloudLivingRecordListFragment::class.java.name)
            return intent
        }
    }
}
