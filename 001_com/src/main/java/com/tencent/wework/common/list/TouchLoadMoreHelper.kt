/*
 * Turns a fling on a RecyclerView whose content cannot scroll into a load-more request on the
 * fragment. Such a list gets no scroll events at its ends, so the gesture itself starts the check.
 * Touch events reach the GestureDetector only while fragment.enableLoadMore is true.
 */
package com.tencent.wework.common.list

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.android.support.util.Log

@SuppressLint("ClickableViewAccessibility")
class TouchLoadMoreHelper (context: Context, val recyclerView: RecyclerView, val fragment: BaseListFragment): GestureDetector.OnGestureListener {

    private val detector: GestureDetector = GestureDetector(context, this)

    init {
        // This replaces any touch listener already set on the RecyclerView. Returning false leaves
        // normal scrolling and clicks to the view.
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                return if (fragment.enableLoadMore) detector.onTouchEvent(event) else false
            }
        })
    }

    /**
     * Returning false leaves ACTION_DOWN unconsumed, so the RecyclerView still handles the touch.
     * The detector tracks the down event for later fling detection anyway.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        return false
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {

        // Fires only when the list can scroll neither up nor down. The result of checkLoadMore
        // decides whether the fling event counts as consumed.
        if (!recyclerView.canScrollVertically(-1) && ! recyclerView.canScrollVertically(1)) {
            Log.d("TouchLoadMoreHelper", "触发checkLoadMore")
            return fragment.checkLoadMore()
        }
        return false
    }

    override fun onShowPress(e: MotionEvent?) {

    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent?) {
    }
}
