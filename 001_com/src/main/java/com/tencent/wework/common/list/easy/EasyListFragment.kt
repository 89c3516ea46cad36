/*
 * Drives a list fragment from a view model's LiveData of EasyData. Refresh and load-more requests
 * go to the view model, and each response comes back through the observer. On the UI thread it
 * passes the discard, error and pre-process hooks, is turned into cells by the subclass, and then
 * either replaces or extends the adapter. The offset and the top and bottom no-more flags carry
 * over between responses, and isDataRefreshing stays set until a refresh response is handled.
 */
package com.tencent.wework.common.list.easy

import androidx.lifecycle.Observer
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.CommonListFragment
import com.tencent.wework.common.list.LmAdapter
import com.tencent.wework.common.list.LoadMoreDirection
import com.tencent.wework.common.utils.Log

abstract class EasyListFragment<REQUEST, DATA> : CommonListFragment() {
    /**
     * Taken from the last successful response via getOffset and passed back on the next load-more.
     */
    protected var offset: Any? = null

    /**
     * Default true, so after any response the side just loaded is treated as exhausted.
     */
    open fun checkNoMore(data: DATA, fromLoadMore: Boolean, scrollDirection: LoadMoreDirection): Boolean {
        return true
    }

    open fun getOffset(data: DATA, fromLoadMore: Boolean): Any? {
        return null
    }

    lateinit var viewModel: EasyViewModel<REQUEST, DATA>

    override fun initData() {
        // Until this runs, onDataRefresh and onLoadMore only log a warning.
        initViewModel()
            .let { viewModel = it }

        viewModel.data.observe(this, Observer {
            it?.let {
                onObserver(it)
            }
        })
        super.initData()
    }

    abstract fun initViewModel(): EasyViewModel<REQUEST, DATA>

    open fun loadMoreParam(scrollDirection: LoadMoreDirection): REQUEST? {
        return null
    }

    open fun scrollToStartProcess(scrollToStart: Boolean, loadMoreDirection: LoadMoreDirection) {
        if (scrollToStart) {
            // TOP jumps to the last item and BOTTOM to the first, e.g. with 20 items TOP scrolls
            // to position 19; BOTH falls to else and does nothing.
            when (loadMoreDirection) {
                LoadMoreDirection.TOP -> {
                    recyclerView.scrollToPosition(adapter.itemCount - 1)
                }
                LoadMoreDirection.BOTTOM -> {
                    recyclerView.scrollToPosition(0)
                }
                else -> {
                }
            }
        }
    }

    private fun onObserver(easyData: EasyData<DATA>) {
        // A detached fragment with no activity drops the response.
        activity?.runOnUiThread {
            if (isDiscardResp(easyData)) return@runOnUiThread
            if (checkError(easyData)) return@runOnUiThread
            if (preProcessResp(easyData)) return@runOnUiThread
            // Error responses already returned above, so what remains is treated as NormalData.
            easyData as NormalData<DATA>
            createCells(easyData.data, easyData.isLoadMore) { cells ->
                if (cells.isEmpty() &&
                    adapter.isEmpty()
                ) {
                    showEmpty(easyData.data)
                    isDataRefreshing = false
                    return@createCells
                }

                // Only the side currently being loaded has its flag recomputed.
                when (this.scrollDirection) {
                    LoadMoreDirection.TOP -> {
                        this.hasMoreTopData = !checkNoMore(easyData.data, easyData.isLoadMore, scrollDirection)
                    }
                    LoadMoreDirection.BOTTOM -> {
                        this.hasMoreBottomData = !checkNoMore(easyData.data, easyData.isLoadMore, scrollDirection)
                    }
                    else -> {
                    }
                }

                val hasMoreData: Boolean = when (loadMoreDirection) {
                    LoadMoreDirection.TOP -> {
                        hasMoreTopData
                    }
                    LoadMoreDirection.BOTTOM -> {
                        hasMoreBottomData
                    }
                    // BOTH reports more while either side has more, e.g. top false and bottom true
                    // gives true.
                    LoadMoreDirection.BOTH -> {
                        if (hasMoreTopData || hasMoreBottomData) {
                            true
                        } else {
                            false
                        }
                    }
                }
                var scrollToStart = false
                adapter.beginChange()
                // Load-more appends and marks no-more when nothing is left; a refresh replaces all
                // cells and, if load-more is enabled, shows the no-more marker at once.
                if (easyData.isLoadMore) {
                    adapter.appendCells(cells, !hasMoreData, loadMoreDirection, false)
                } else {
                    scrollToStart = true
                    adapter.set(cells, false)
                    if (!hasMoreData && enableLoadMore) adapter.showNoMoreContent(scrollDirection)
                }
                postProcessCells(adapter)
                adapter.endChange(true)
                offset = getOffset(easyData.data, easyData.isLoadMore)
                // Posted so the scroll runs on a later pass of the UI thread, after this change;
                // only a refresh sets scrollToStart.
                recyclerView.post {
                    scrollToStartProcess(scrollToStart, scrollDirection)
                }
                onDataLoaded()
            }
        }
    }

    protected abstract fun createCells(
        data: DATA,
        isLoadMore: Boolean,
        callback: (List<BaseRecyclerCell<*>>) -> Unit
    )

    /**
     * 用于废弃数据请求返回，返回 true 时不再处理本次结果
     * @param easyData EasyData<DATA>
     * @return Boolean
     */
    protected open fun isDiscardResp(easyData: EasyData<DATA>): Boolean {
        return false
    }

    protected open fun postProcessCells(adapter: LmAdapter) {
    }

    protected open fun preProcessResp(easyData: EasyData<DATA>): Boolean {
        return false
    }

    protected open fun showEmpty(data: DATA) {
        adapter.showEmpty()
    }

    internal fun checkError(data: EasyData<DATA>): Boolean {
        return if (data is ErrorData) {
            // Only a refresh error clears the refreshing flag; a failed load-more leaves it as it
            // was.
            if (!data.isLoadMore) isDataRefreshing = false
            onLoadError(data.errorCode, data.errorMsg, data.isLoadMore)
            true
        } else {
            false
        }
    }

    /**
     * A failed refresh swaps in the error state, while a failed load-more just hides its loading
     * indicator.
     */
    protected open fun onLoadError(errorCode: Int, errorMsg: Any?, fromLoadMore: Boolean) {
        if (!fromLoadMore) {
            adapter.showError()
        } else {
            adapter.hideLoadingMore()
        }
    }

    protected open fun onDataLoaded() {
        isDataRefreshing = false
    }

    abstract fun refreshParam(): REQUEST

    override fun onDataRefresh() {
        if (this::viewModel.isInitialized) {
            // Cleared once the response has been handled, whether cells, empty or error.
            isDataRefreshing = true
            viewModel.requestData(refreshParam())
        } else {
            Log.w("EasyListFragment", "onDataRefresh viewModel is not initialized")
        }
    }

    override fun onLoadMore(scrollDirection: LoadMoreDirection) {
        if (this::viewModel.isInitialized) {
            // The request may be null, since loadMoreParam defaults to null; the offset is the one
            // saved from the last response.
            viewModel.loadMoreData(loadMoreParam(scrollDirection), offset)
        } else {
            Log.w("EasyListFragment", "onDataRefresh viewModel is not initialized")
        }
    }
}
