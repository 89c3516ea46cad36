/*
 * Decides when this scroll container takes a downward drag away from the scrollables nested in it.
 * On each down-gesture hook from CustomScrollView it rebuilds scrollViewList from the visible
 * child tree and picks one inner scrollable. It intercepts when the finger has moved more than 10
 * px below firstY while that view cannot scroll further toward its top at the touch point.
 * setViewOverScrollMode switches interception and over-scroll off or on together.
 */
package com.tencent.wework.common.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

class BottomPopScrollView : CustomScrollView {

    private val TAG = "BottomPopScrollView"

    /**
     * Rebuilt on every interception check in depth-first child order; later entries win in
     * findCurrentVisibleScrollView.
     */
    private val scrollViewList = ArrayList<View>()
    /**
     * The inner scrollable picked by the latest check; it receives focus when the drag is
     * intercepted.
     */
    private var innerScrollView: View? = null
    private var isGestureDropDownSupported = true

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun handleInterceptActionDown(translateX: Float, translateY: Float, ev: MotionEvent?): Boolean {
        if (checkNeedInterceptTouchEvent(translateX, translateY, ev)) {
            innerScrollView?.requestFocus()
            return true
        }
        return false
    }

    /**
     * True when the requested delta would bring scrollY to or above zero, e.g. scrollY 30 with
     * deltaY -40 gives -10.
     */
    override fun handleConsumeEventForOverScrollBy(deltaY: Int, scrollY: Int): Boolean {
        return deltaY + scrollY <= 0
    }

    /**
     * 判断是否需要拦截事件
     */
    private fun checkNeedInterceptTouchEvent(translateX: Float, translateY: Float, ev: MotionEvent?): Boolean {
        scrollViewList.clear()
        findAllScrollViews(this)
        innerScrollView = findCurrentVisibleScrollView()
        // E.g. firstY 100 and translateY 115 give -15, which passes the downward test. With no
        // inner view, or a touch outside it, canViewScrollDown returns false, so the drag is
        // intercepted.
        if (isGestureDropDownSupported && (firstY - translateY) < -10 && !canViewScrollDown(innerScrollView, translateX, translateY, false)) {
            return true
        }
        return false
    }

    /**
     * 是否支持手势下拉
     */
    fun setViewOverScrollMode(isGestureDropDownSupported: Boolean) {
        this.isGestureDropDownSupported = isGestureDropDownSupported
        overScrollMode = if (isGestureDropDownSupported) {
            View.OVER_SCROLL_ALWAYS
        } else {
            View.OVER_SCROLL_NEVER
        }
    }

    /**
     * 判断 View 是否可以向下滑动
     */
    private fun canViewScrollDown(view: View?, x: Float, y: Float, defaultValueForNull: Boolean): Boolean {
        // Direction -1 asks whether the content can still move toward its top, meaning it is not
        // yet at the start.
        return if (view != null && contains(view, x, y)) {
            ViewCompat.canScrollVertically(view, -1)
        } else {
            defaultValueForNull
        }
    }

    /**
     * 判断 View 是否可以向上滑动
     */
    private fun canViewScrollUp(view: View?, x: Float, y: Float, defaultValueForNull: Boolean): Boolean {
        return if (view != null && contains(view, x, y)) {
            ViewCompat.canScrollVertically(view, 1)
        } else {
            defaultValueForNull
        }
    }

    /**
     * 找到所有 ScrollView ，放到 列表 中
     */
    private fun findAllScrollViews(viewGroup: ViewGroup) {
        val count = viewGroup.childCount
        for (i in 0 until count) {
            val childView = viewGroup.getChildAt(i)
            // Invisible and gone children are skipped, and a matched scrollable is not searched
            // further, so scrollables nested inside it are never listed.
            if (childView != null && childView.visibility == View.VISIBLE) {
                if (isScrollableView(childView)) {
                    scrollViewList.add(childView)
                } else if (childView is ViewGroup) {
                    findAllScrollViews(childView)
                }
            }
        }
    }

    /**
     * 找到当前显示的 ScrollView，scrollViewList 列表后面的 view 优先级更高
     */
    private fun findCurrentVisibleScrollView(): View? {
        var resultView: View? = null
        // Walks from the end. RecyclerViews and ScrollViews that can still scroll right are passed
        // over, and null results when every entry is passed over or the list is empty.
        for (i in scrollViewList.size - 1 downTo 0) {
            val view = scrollViewList[i]
            if (view is RecyclerView && view.canScrollHorizontally(1)) {
                continue
            } else if (view is ScrollView && (view is HorizontalScrollView || view.canScrollHorizontally(1))) {
            } else {
                resultView = view
                break
            }
        }
        return resultView
    }

    private fun isScrollableView(view: View): Boolean {
        return (view is ScrollView
                || view is NestedScrollView
                || view is AbsListView
                || view is RecyclerView
                || view is ViewPager
                || view is WebView)
    }

    private fun isViewTotalCover(targetView: View): Boolean {
        val globalVisibleRect = Rect()
        return !targetView.getGlobalVisibleRect(globalVisibleRect)
    }

    /**
     * Compares against the view's visible rectangle in global coordinates, so x and y must be in
     * that space; fractions are truncated.
     */
    private fun contains(view: View, x: Float, y: Float): Boolean {
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        return rect.contains(x.toInt(), y.toInt())
    }
}
