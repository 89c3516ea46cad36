/*
 * Base list fragment that loads more data as the user scrolls near an edge of a RecyclerView.
 * onViewCreated runs initView, initRecyclerView, addListener and initData in that order, because
 * each later step uses the recyclerView or adapter set by an earlier one. The scroll listener
 * calls checkLoadMore on every real scroll. It refuses while the adapter or isDataRefreshing
 * reports work in progress. Otherwise it tests the edges named by loadMoreDirection against
 * PRELOAD_SIZE, shows the adapter's loading item and calls the subclass's onLoadMore with the
 * chosen edge.
 */
package com.tencent.wework.common.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.LayoutManager
import androidx.recyclerview.widget.RecyclerView.OnScrollListener
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.tencent.android.support.ui_foundation.R

/**
 * 列表类型Fragment。
 *
 * - 提供了滑动时自动加载更多的能力
 */
abstract class BaseListFragment : Fragment() {
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: LmAdapter
    /**
     * Each check method returns false at once when its flag is false; top loading is off and
     * bottom loading is on by default.
     */
    var hasMoreTopData = false
    var hasMoreBottomData = true
    var loadMoreDirection = LoadMoreDirection.BOTTOM
    /**
     * Edge passed to onLoadMore; the check methods overwrite it even when they return false.
     */
    var scrollDirection = LoadMoreDirection.BOTTOM
    //viewpager 模式下为列表附加 PagerSnapHelper，按页滑动
    protected var viewpagerMode = false
    var enableLoadMore = true
    private lateinit var onScrollListener: OnScrollListener
    /**
     * Blocks load-more while true; this class never sets it, so subclasses own it.
     */
    protected var isDataRefreshing = false
    private var touchLoadMoreHelper: TouchLoadMoreHelper? = null

    private fun addListener() {
        onScrollListener = object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // RecyclerView also reports a 0,0 scroll after a layout pass; skipping it means
                // only real movement triggers a check.
                if (dy == 0 && dx == 0) {
                    return
                }
                checkLoadMore()
            }
        }
        recyclerView.addOnScrollListener(onScrollListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.base_list_fragment, container, false)
    }

    open fun initData() {
        onDataRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initRecyclerView()
        addListener()
        // Runs last so the adapter and listener exist; by default it calls onDataRefresh.
        initData()
    }

    open fun initView(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
    }

    open fun initAdapter() = LmAdapter()
    open fun initRecyclerView() {
        recyclerView.layoutManager = initLayoutManager()
        adapter = initAdapter()
        recyclerView.adapter = adapter
        // Read only here, so viewpagerMode must be set before the view is created to take effect.
        if (viewpagerMode) {
            val pagerSnapHelper: SnapHelper = PagerSnapHelper()
            pagerSnapHelper.attachToRecyclerView(recyclerView)
        }
        // context!! throws if the fragment is detached; at this point the view is being created,
        // so the fragment is attached.
        touchLoadMoreHelper = TouchLoadMoreHelper(context!!, recyclerView, this)
    }

    open fun initLayoutManager(): LayoutManager {
        return LinearLayoutManager(activity)
    }

    protected abstract fun onDataRefresh()

    protected abstract fun onLoadMore(scrollDirection: LoadMoreDirection)

    /**
     * Threshold in items for linear lists, multiplied by spanCount for grids.
     */
    protected var PRELOAD_SIZE = 5

    fun checkLoadMore(): Boolean {
        // Any of these states means a refresh or load is under way or a terminal footer is
        // showing, so no new load starts.
        if (!enableLoadMore
                || adapter.isShowingEmpty()
                || adapter.isLoadingMore() || adapter.isError() || adapter.isRefreshing() || adapter.isNoMoreShowing()
                || isDataRefreshing) {
            return false
        }

        var shouldLoadMore = false
        scrollDirection = when (loadMoreDirection) {
            LoadMoreDirection.BOTTOM -> {
                shouldLoadMore = checkBottomLoadMore()
                LoadMoreDirection.BOTTOM
            }
            LoadMoreDirection.TOP -> {
                shouldLoadMore = checkTopLoadMore()
                LoadMoreDirection.TOP
            }
            // The bottom edge is tried first; when neither edge is due, scrollDirection keeps
            // whatever the check methods last wrote.
            LoadMoreDirection.BOTH -> {
                shouldLoadMore = checkBottomLoadMore()
                if (shouldLoadMore) {
                    LoadMoreDirection.BOTTOM
                } else {
                    shouldLoadMore = checkTopLoadMore()
                    if (shouldLoadMore) {
                        LoadMoreDirection.TOP
                    } else scrollDirection
                }
            }
        }

        if (shouldLoadMore) {
            adapter.showLoadingMore(scrollDirection)
            onLoadMore(scrollDirection)
        }

        return shouldLoadMore
    }

    private fun checkBottomLoadMore(): Boolean {
        if (!hasMoreBottomData) {
            return false
        }

        val layoutManager = recyclerView.layoutManager
        scrollDirection = LoadMoreDirection.BOTTOM
        // GridLayoutManager extends LinearLayoutManager, so it is excluded here to get the
        // span-scaled threshold below.
        if (layoutManager is LinearLayoutManager && layoutManager !is GridLayoutManager) {
            val lastVisibleItemPosition: Int = layoutManager.findLastVisibleItemPosition()
            // With 30 items and PRELOAD_SIZE 5, loading starts once position 24 or later is
            // visible.
            if (lastVisibleItemPosition >= adapter.itemCount - 1 - PRELOAD_SIZE) {
                return true
            }
        } else if (layoutManager is GridLayoutManager) {
            val gridLayoutManager: GridLayoutManager = layoutManager
            val lastVisibleItemPosition: Int = gridLayoutManager.findLastVisibleItemPosition()
            // With 30 items, span 3 and PRELOAD_SIZE 5, the threshold is 30 - 1 - 15 = 14.
            if (lastVisibleItemPosition >= adapter.itemCount - 1 - PRELOAD_SIZE * gridLayoutManager.spanCount) {
                return true
            }
        } else if (layoutManager is StaggeredGridLayoutManager) {
            val staggeredGridLayoutManager: StaggeredGridLayoutManager = layoutManager
            val lastVisibleItemPositions =
                    staggeredGridLayoutManager.findLastVisibleItemPositions(null)
            val lastPosition: Int = adapter.itemCount - 1 - PRELOAD_SIZE * staggeredGridLayoutManager.spanCount
            // One column reaching the threshold is enough to trigger.
            for (pos in lastVisibleItemPositions) {
                if (pos >= lastPosition) {
                    return true
                }
            }
        }
        return false
    }

    private fun checkTopLoadMore(): Boolean {
        if (!hasMoreTopData) {
            return false
        }

        val layoutManager = recyclerView.layoutManager
        scrollDirection = LoadMoreDirection.TOP
        if (layoutManager is LinearLayoutManager && layoutManager !is GridLayoutManager) {
            val firstVisibleItemPosition: Int =
                    layoutManager.findFirstVisibleItemPosition()
            // With PRELOAD_SIZE 5, this triggers while any of positions 0 to 5 is the first
            // visible one.
            if (firstVisibleItemPosition <= PRELOAD_SIZE) {
                return true
            }
        } else if (layoutManager is GridLayoutManager) {
            val gridLayoutManager: GridLayoutManager = layoutManager
            val firstVisibleItemPosition: Int = gridLayoutManager.findFirstVisibleItemPosition()
            // With span 2, the first visible position must be 10 or less.
            if (firstVisibleItemPosition <= PRELOAD_SIZE * gridLayoutManager.spanCount) {
                return true
            }
        } else if (layoutManager is StaggeredGridLayoutManager) {
            val staggeredGridLayoutManager: StaggeredGridLayoutManager = layoutManager
            val firstVisibleItemPositions: IntArray =
                    staggeredGridLayoutManager.findFirstVisibleItemPositions(null)
            val lastPosition: Int = PRELOAD_SIZE * staggeredGridLayoutManager.spanCount
            // One column at or above the top threshold is enough to trigger.
            for (pos in firstVisibleItemPositions) {
                if (pos <= lastPosition) {
                    return true
                }
            }
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the listener so the destroyed view no longer triggers loads.
        recyclerView.removeOnScrollListener(onScrollListener)
        adapter.onDestroyView()
    }

    /**
     * Returning true consumes the back click in BaseContentActivity; the default false lets the
     * activity handle it.
     */
    open fun handleBackKeyClicked(): Boolean {
        return false
    }
}
