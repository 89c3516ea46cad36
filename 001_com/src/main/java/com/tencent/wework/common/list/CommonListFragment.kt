/*
 * Base list screen that inflates a shared layout and hands its empty, error, loading-more and
 * no-more cells to the adapter built by BaseListFragment. It can also give a linear list a 1dp
 * divider. Once the view exists, subclasses configure the top bar through initTopBar, and back
 * clicks pop the back stack or finish the activity. Load-more starts disabled.
 */
package com.tencent.wework.common.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.tencent.wework.basemodel.R
import com.tencent.wework.common.controller.base.IOnBackClick
import com.tencent.wework.common.controller.base.ISwipeBackComponent
import com.tencent.wework.common.list.cell.CommonEmptyCell
import com.tencent.wework.common.list.cell.CommonErrorCell
import com.tencent.wework.common.list.cell.CommonLoadingMoreCell
import com.tencent.wework.common.list.cell.CommonNoMoreCell
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.findViewByType
import com.tencent.wework.common.views.TopBarView

abstract class CommonListFragment : BaseListFragment(), IOnBackClick, ISwipeBackComponent {

    /**
     * Read only when initRecyclerView runs, so a subclass must set it before then for a divider to
     * appear.
     */
    protected var enableDivider = false

    protected var emptyCell: CommonEmptyCell = CommonEmptyCell {

    }
    protected var noMoreCell: CommonNoMoreCell = CommonNoMoreCell {

    }
    protected var errorCell: CommonErrorCell = CommonErrorCell {

    }
    protected var loadingMoreCell: CommonLoadingMoreCell = CommonLoadingMoreCell()

    init {
        this.enableLoadMore = false
    }

    open override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.common_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTopBar(topBarView)
    }

    override fun initAdapter(): LmAdapter {
        // The adapter keeps the cell objects these fields reference at this moment; reassigning a
        // field afterwards does not reach the adapter.
        val adapter = super.initAdapter()
        adapter.emptyCell = this.emptyCell
        adapter.errorCell = this.errorCell
        adapter.loadingMoreCell = this.loadingMoreCell
        adapter.noMoreCell = this.noMoreCell
        return adapter
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        initDivider()
    }

    open fun initDivider() {
        if (!enableDivider) return
        if (recyclerView.layoutManager is LinearLayoutManager) {
            // Only linear layout managers get a divider, and it is always added as vertical and
            // 1dp thick regardless of the manager's own orientation.
            recyclerView.addItemDecoration(LinearDivider(recyclerView.context, LinearLayoutManager.VERTICAL, WwUtil.dip2px(1f), resources.getColor(R.color.list_divider)))
        }
    }

    // --------------------------------------  TopBar ------------------------------------------------------------------------------------
    protected val topBarView: TopBarView by lazy { view?.findViewById<TopBarView>(R.id.topBarView) ?: view?.findViewByType(TopBarView::class.java) ?: TopBarView(context, null) }
    /**
     * Called from onViewCreated with the bar found by id, else by type, else a fresh unattached
     * TopBarView; the lazy property keeps whichever it resolved first.
     */
    open fun initTopBar(topBarView: TopBarView) {}

    open fun performBackClick() {
        try {
            // With no back stack entries or no fragment manager, the host activity is finished
            // instead; any throwable is swallowed.
            val count = fragmentManager?.backStackEntryCount ?: 0
            if (count > 0) {
                fragmentManager?.popBackStack()
            } else {
                activity?.finish()
            }
        } catch (ignore: Throwable) {
        }
    }

    override fun onBackClick() {
        performBackClick()
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun isSwipeBackSupported(): Boolean {
        return true
    }
}
