/*
 * Keeps a RecyclerView's cells and swaps state cells (empty, error, refreshing, loading-more,
 * no-more) in and out of the same list as the data. showEmpty, showError and showLoading clear the
 * list and add a single state cell, while the loading-more and no-more markers sit beside the data
 * at the top or bottom. appendCells handles paging: it drops the loading-more marker, adds the
 * page and can add the no-more marker, all inside one beginChange/endChange batch. Items with one
 * of the TYPE_ view types, or that implement FullSpan, take the whole row in grid and staggered
 * grid layouts.
 */
package com.tencent.wework.common.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.tencent.wework.common.list.cell.EmptyCell
import com.tencent.wework.common.list.cell.ErrorCell
import com.tencent.wework.common.list.cell.LoadingMoreCell
import com.tencent.wework.common.list.cell.NoMoreCell
import com.tencent.wework.common.list.cell.RefreshingCell
import com.tencent.wework.common.utils.Log

/**
 * 基础版的RecyclerAdapter，具备状态管理的功能（加载中、空数据、无更多数据、加载失败）
 */
class LmAdapter : BaseRecyclerAdapter<BaseRecyclerCell<*>>() {

    /**
     * hideLoadingMore and isLoadingMore look up whatever instance this holds now, so replace it
     * only while it is not in the list.
     */
    var loadingMoreCell: BaseRecyclerCell<*> = LoadingMoreCell()
    var isNotAddLoadMoreForce = false

    /**
     * The span lookup and onViewAttachedToWindow give a full row to every item whose view type is
     * one of these five values.
     */
    companion object {
        const val TYPE_EMPTY = Integer.MAX_VALUE - 1
        const val TYPE_LODING = Integer.MAX_VALUE - 3
        const val TYPE_NO_MORE = Integer.MAX_VALUE - 4
        const val TYPE_ERROR = Integer.MAX_VALUE - 2
        const val TYPE_LOADING_MORE = Integer.MAX_VALUE - 5
    }

    /**
     * 空数据
     */
     var emptyCell : BaseRecyclerCell<*> = EmptyCell()

    /**
     * 错误
     */
     var errorCell : BaseRecyclerCell<*> = ErrorCell()

    /**
     * loading
     */
    var refreshCell : BaseRecyclerCell<*> = RefreshingCell()

    /**
     * 没有更多数据了
     */
     var noMoreCell : BaseRecyclerCell<*> = NoMoreCell()

    /**
     * Marker interface: any item implementing it spans the full row, whatever its view type.
     */
    interface FullSpan

    /**
     * 显示空数据
     */
    fun showEmpty() {
        // Returning early keeps an empty cell that is already shown from being cleared and added
        // again.
        if (isShowingEmpty()) return
        clear()
        add(emptyCell)
    }

    fun showEmpty(removePosition: Int) {
        try {
            // Returns with no change when the empty cell is already present or the adapter has no
            // items.
            if (isEmpty()) return
            if ((emptyCell is EmptyCell)) {
                (emptyCell as? EmptyCell)?.headerCount = removePosition
            }
            // Keeps the first removePosition cells and puts the empty cell after them. Example: 5
            // cells with removePosition 2 leave [c0, c1, empty], so position 2 is reported changed
            // and positions 3 and 4 removed. With 2 cells, nothing is trimmed and the empty cell
            // is reported inserted at 2.
            val allCount = cells.size
            val removeLength = allCount - removePosition - 1
            if (allCount > removePosition) {
                val sub = ArrayList(cells.subList(0, removePosition))
                this.cells.clear()
                this.cells.addAll(sub)
            }
            this.cells.add(this.emptyCell)
            // Item notifications are skipped while beginChange is set.
            if (beginChange.get()) return
            if (allCount > removePosition) notifyItemChanged(removePosition) else notifyItemInserted(allCount)
            if (0 < removeLength) {
                notifyItemRangeRemoved(removePosition + 1, removeLength)
            }
        } catch (t: Throwable) {
            Log.w("LmAdapter", "showEmpty", t.message)
        }
    }

    /**
     * 显示错误
     */
    fun showError() {
        if (isError()) return
        clear()
        add(errorCell)
    }

    /**
     * 显示Loading
     */
    fun showLoading() {
        if (isRefreshing()) return
        clear()
        add(refreshCell)
    }

    /**
     * 显示"到底了"View
     * @param loadMoreDirection 方向
     */
    fun showNoMoreContent(loadMoreDirection: LoadMoreDirection = LoadMoreDirection.BOTTOM) {
        // The marker is added at most once, at the end that matches the paging direction.
        if (!cells.contains(noMoreCell)) {
            when (loadMoreDirection) {
                LoadMoreDirection.BOTTOM -> add(noMoreCell)
                LoadMoreDirection.TOP -> add(0, noMoreCell)
                // BOTH has no single end; the marker goes to the bottom.
                else -> add(noMoreCell)
            }
        }
    }

    /**
     * 隐藏空数据View
     */
    fun hideEmpty() {
        remove(emptyCell)
    }

    /**
     * 隐藏加载View
     */
    fun hideLoading() {
        remove(refreshCell)
    }

    /**
     * 隐藏错误
     */
    fun hideError() {
        remove(errorCell)
    }

    /**
     * 隐藏"到底了"View
     */
    fun hideNoMoreContent() {
        remove(noMoreCell)
    }

    /**
     * 显示"正在加载更多" View
     * @param loadMoreDirection LoadMoreDirection
     */
    fun showLoadingMore(loadMoreDirection: LoadMoreDirection = LoadMoreDirection.BOTTOM) {
        // Unlike the no-more marker, this does not check whether the cell is already shown.
        when (loadMoreDirection) {
            LoadMoreDirection.BOTTOM -> add(loadingMoreCell)
            LoadMoreDirection.TOP -> add(0, loadingMoreCell)
            else -> add(loadingMoreCell)
        }
    }

    /**
     * 隐藏"正在加载更多" View
     */
    fun hideLoadingMore() {
        remove(loadingMoreCell)
    }


    /**
     * With TOP, the page is inserted above the existing cells and the no-more marker goes above it
     * at 0. With callChange false, no beginChange/endChange is made here, so the caller must batch
     * the change.
     */
    fun appendCells(cellList: List<BaseRecyclerCell<*>>, showNoMore: Boolean, loadMoreDirection: LoadMoreDirection = LoadMoreDirection.BOTTOM, callChange: Boolean = true) {
        if (callChange) beginChange()
        hideLoadingMore()
        if (cellList.isNotEmpty()) {
           when (loadMoreDirection) {
               LoadMoreDirection.BOTTOM -> addAll(cellList)
               LoadMoreDirection.TOP -> addAll(0, cellList)
               else -> addAll(cellList)
           }
        }
        // 没有更多数据时显示"到底了"
        if (showNoMore) {
            showNoMoreContent(loadMoreDirection)
        }
        if (callChange) endChange(true)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Installed only if the layout manager is a GridLayoutManager when the adapter
            // attaches. A layout manager set later gets no lookup from here.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val type = this@LmAdapter.getItemViewType(position)
                    return if (getItem(position) is FullSpan || type == TYPE_LOADING_MORE || type == TYPE_EMPTY || type == TYPE_ERROR || type == TYPE_LODING || type == TYPE_NO_MORE) {
                        layoutManager.spanCount
                    } else 1
                }
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val view = holder.itemView
        // Staggered grids have no span lookup, so the full-span flag is set on each item's layout
        // params as it attaches.
        if (view.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            val viewType = holder.itemViewType
            if (getItem(holder.adapterPosition) is FullSpan || viewType == TYPE_LOADING_MORE || viewType == TYPE_EMPTY || viewType == TYPE_LODING || viewType == TYPE_NO_MORE || viewType == TYPE_ERROR) {
                holder.itemView.layoutParams.run {
                    (this as StaggeredGridLayoutManager.LayoutParams).isFullSpan = true
                }
            }
        }
    }

    fun isLoadingMore(): Boolean {
        return indexOf(loadingMoreCell) != -1
    }

    fun isShowingEmpty(): Boolean {
        return this.cells.contains(emptyCell)
    }

    fun isEmpty(): Boolean {
        // Unlike isShowingEmpty, this is also true when there are no items at all.
        return this.cells.contains(emptyCell) || this.itemCount == 0
    }

    fun isError(): Boolean {
        return this.cells.contains(errorCell)
    }

    fun isRefreshing(): Boolean {
        return this.cells.contains(refreshCell)
    }

    fun isNoMoreShowing(): Boolean {
        return this.cells.contains(noMoreCell)
    }
}
