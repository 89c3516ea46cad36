/*
 * Shows a paged list of per-member share statistics for one live session, one row per
 * MemberShareInfo with its watch count and pay amount. obtainIntent builds an intent for
 * BaseContentActivity that names this fragment class and carries the living id, and initData reads
 * the id from the fragment's arguments. refreshParam and loadMoreParam build
 * GetMemberShareInfoListReq wrappers for the view model. createCells stores each page in
 * lastResponse. That stored page is the only paging state: loadMoreParam takes its nextKey and
 * checkNoMore takes its hasMore.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.cloudlive.model.LiveMemberShareStatisticsReq
import com.tencent.wework.cloud_live.cloudlive.model.LiveMemberShareStatisticsRsp
import com.tencent.wework.common.list.BaseContentActivity
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.LoadMoreDirection
import com.tencent.wework.common.list.cell.CommonProtoCell
import com.tencent.wework.common.list.easy.EasyListFragment
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.foundation.model.pb.GroupliveCgi.GetMemberShareInfoListReq
import com.tencent.wework.foundation.model.pb.GroupliveCgi.GetMemberShareInfoListRsp
import com.tencent.wework.foundation.model.pb.GroupliveCgi.MemberShareInfo

open class LiveMemberShareStatisticsFragment :
    EasyListFragment<LiveMemberShareStatisticsReq, LiveMemberShareStatisticsRsp>(),
    TopBarView.IOnButtonClickedListener {

    /**
     * Stays 0 until initData runs, and stays 0 if the argument is missing.
     */
    private var livingId: Long = 0L
    /**
     * The latest page received. It is null until the first page arrives.
     */
    private var lastResponse: GetMemberShareInfoListRsp? = null

    init {
        // Set in the constructor, so paging is already on before any lifecycle method runs.
        enableLoadMore = true
    }

    companion object {
        private const val EXTRA_INTENT_LIVING_ID = "extra_intent_living_id"

        @JvmStatic
        fun obtainIntent(context: Context, livingId: Long): Intent {
            val intent = Intent(context, BaseContentActivity::class.java)
            // BaseContentActivity receives this fragment's class name under the fragment_class
            // key.
            intent.putExtra(
                "fragment_class",
                LiveMemberShareStatisticsFragment::class.java.name
            )
            intent.putExtra(EXTRA_INTENT_LIVING_ID, livingId)
            return intent
        }
    }

    override fun initViewModel(): EasyViewModel<LiveMemberShareStatisticsReq, LiveMemberShareStatisticsRsp> {
        return ViewModelProviders.of(this).get(LiveMemberShareStatisticsViewModel::class.java)
    }

    override fun initData() {
        arguments?.also {
            // Defaults to 0 when the key is absent.
            livingId = it.getLong(EXTRA_INTENT_LIVING_ID, 0)
        }
        // The id is read before super.initData, so it is already set when the base class's setup
        // runs.
        super.initData()
    }

    override fun refreshParam(): LiveMemberShareStatisticsReq {
        // A refresh sends no nextKey, so the list starts from its first page.
        val req = GetMemberShareInfoListReq()
        req.livingid = livingId
        return LiveMemberShareStatisticsReq(req)
    }

    override fun loadMoreParam(scrollDirection: LoadMoreDirection): LiveMemberShareStatisticsReq {
        val req = GetMemberShareInfoListReq()
        req.livingid = livingId
        // Uses the stored page's nextKey, or an empty key if no page has arrived yet.
        req.nextKey = lastResponse?.nextKey ?: ByteArray(0)
        return LiveMemberShareStatisticsReq(req)
    }

    override fun checkNoMore(
        data: LiveMemberShareStatisticsRsp,
        fromLoadMore: Boolean,
        scrollDirection: LoadMoreDirection
    ): Boolean {
        // Reads lastResponse instead of data, so the answer follows whichever page createCells
        // stored last. With no page yet it returns true. Otherwise it returns the opposite of
        // hasMore: for example, hasMore true gives false and loading continues.
        return lastResponse?.let { !it.hasMore } ?: true
    }

    override fun createCells(
        data: LiveMemberShareStatisticsRsp,
        isLast: Boolean,
        callback: (List<BaseRecyclerCell<*>>) -> Unit
    ) {
        // Stored before the cells are built, so the next loadMoreParam uses this page's nextKey.
        lastResponse = data.response
        val cells = ArrayList<BaseRecyclerCell<out Any>>()
        // A null response or a null list gives an empty cell list.
        data.response?.shareInfoList?.forEach {
            cells.add(MemberCell(it))
        }
        callback(cells)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_cloud_live_member_share_statistics_layout,
            container,
            false
        )
    }

    override fun initTopBar(topBarView: TopBarView) {
        super.initTopBar(topBarView)
        topBarView.setDefaultStyle(WwUtil.getString(R.string.cloud_live_detail_member_share_statistics_page_title))
        topBarView.setOnButtonClickedListener(this)
    }

    /**
     * This fragment is the top bar's listener, but it does nothing for any button.
     */
    override fun onTopBarViewButtonClicked(view: View?, buttonID: Int) {

    }

    /**
     * One row per member. The cell's data is the MemberShareInfo it was built with.
     */
    inner class MemberCell(data: MemberShareInfo) : CommonProtoCell<MemberShareInfo>(data) {

        override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
            return inflateLayout(
                R.layout.fragment_cloud_live_member_share_statistics_list_item_layout,
                parent
            )
        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder) {
            with(viewHolder.itemView) {
                findViewById<ConfigurableTextView>(R.id.cell1_tv).apply {
                    // The first column shows watchCnt. The second shows payAmount as its raw
                    // number, with no currency formatting.
                    text = data.watchCnt.toString()
                }
                findViewById<ConfigurableTextView>(R.id.cell2_tv).apply {
                    text = data.payAmount.toString()
                }

                Runnable {
                }.run()
            }
        }
    }
}
