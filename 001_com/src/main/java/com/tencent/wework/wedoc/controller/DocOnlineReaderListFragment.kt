/*
 * Lists who is viewing a document. On refresh, readers parsed from the host's reader info come
 * first under a count header, followed by the loaded history records under a history header,
 * leaving out anyone already shown. Load-more pages append only further history rows, without
 * headers. Fields are copied from the host activity in onAttach and fed into every request
 * parameter.
 */
package com.tencent.wework.wedoc.controller

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.veltevio.wxwork.R
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.LoadMoreDirection
import com.tencent.wework.common.list.easy.EasyListFragment
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.wedoc.controller.cell.DocReaderCell
import com.tencent.wework.wedoc.controller.cell.DocReaderHeaderCell
import com.tencent.wework.wedoc.controller.repo.OnlineReaderRepo
import com.tencent.wework.wedoc.controller.viewmodel.DocOnlineReaderViewModel
import com.tencent.wework.wedoc.model.WeDocViewer

class DocOnlineReaderListFragment : EasyListFragment<OnlineReaderRepo.ReqParam, List<WeDocViewer>>() {

    init {
        // Enables paging; checkNoMore decides when it stops.
        enableLoadMore = true
    }

    private var mUserInfo: String? = null
    private var mDocId: String? = null

    private var mScode: String? = null

    private var mOnLineReaders: List<WeDocViewer>? = null
    private var mShowHistory = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.wedoc_online_reader_list_fragment, container, false)
    }

    override fun initDivider() {

    }

    override fun initViewModel(): EasyViewModel<OnlineReaderRepo.ReqParam, List<WeDocViewer>> {
        return ViewModelProviders.of(this).get(DocOnlineReaderViewModel::class.java)
    }

    /**
     * For example, online readers [A, B] and a refresh returning [B, C] give a count header (2),
     * then A, B, a history header and C. A load-more returning [B, D] gives only D.
     */
    override fun createCells(data: List<WeDocViewer>, fromLoadMore: Boolean, callback: (List<BaseRecyclerCell<*>>) -> Unit) {
        val cells = ArrayList<BaseRecyclerCell<*>>()

        if (!fromLoadMore) {
            mOnLineReaders?.let { onLineReaders ->

                if (!onLineReaders.isNullOrEmpty()) {
                    val docReaderHeader = WwUtil.getString(R.string.we_doc_current_visiting, onLineReaders.size);
                    cells.add(DocReaderHeaderCell(docReaderHeader))

                    for( data in onLineReaders) {
                        cells.add(DocReaderCell(data));
                    }
                }
            }
        }

        // readers already listed as online are left out of the history
        val hsReaderCells = data.map {
            // Membership uses WeDocViewer equality, so a history entry equal to an online reader
            // is dropped.
            if (mOnLineReaders?.contains(it) == true) null else DocReaderCell(it)
        }.filterNotNull()

        // No history header is added when every history entry was filtered out, or on load-more.
        val hsReaderHeader = {
            if (hsReaderCells.isNullOrEmpty() || fromLoadMore) null else
                DocReaderHeaderCell(WwUtil.getString(R.string.history_view))
        }()

        hsReaderHeader?.let { cells.add(it) }

        cells.addAll(hsReaderCells)

        callback(cells)
    }

    override fun refreshParam(): OnlineReaderRepo.ReqParam {
        // A null doc id or scode becomes an empty string. Refresh and load-more build the same
        // parameter, with no page cursor of their own.
        return OnlineReaderRepo.ReqParam(mDocId ?: "", mScode ?: "", mShowHistory)
    }

    override fun loadMoreParam(scrollDirection: LoadMoreDirection): OnlineReaderRepo.ReqParam? {
        return OnlineReaderRepo.ReqParam(mDocId ?: "", mScode ?: "", mShowHistory)
    }

    override fun checkNoMore(data: List<WeDocViewer>, fromLoadMore: Boolean, scrollDirection: LoadMoreDirection): Boolean {
        // More pages are requested only while scrolling toward the bottom and the last page
        // returned data; an empty page ends paging.
        if (scrollDirection != LoadMoreDirection.BOTTOM || data.isNullOrEmpty()) {
            return true
        }
        return false
    }

    override fun initTopBar(topBarView: TopBarView) {
        super.initTopBar(topBarView)

        topBarView.visibility = View.GONE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? DocOnlineReaderActivity)?.let {
            // If the host is not DocOnlineReaderActivity, these fields stay null and requests go
            // out with empty strings.
            mUserInfo = it.mUserInfo

            mDocId = it.mDocId

            mScode = it.mScode

            mShowHistory = it.mShowHistory

            mOnLineReaders = OnlineReaderRepo.parseOnlineReaders(mUserInfo ?: "")
        }
    }
}
