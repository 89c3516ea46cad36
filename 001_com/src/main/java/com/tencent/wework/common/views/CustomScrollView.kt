package com.tencent.wework.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * A ScrollView whose content can be pulled down past the top, e.g. to drag a bottom sheet away.
 *
 * A pull starts when a subclass asks for it: [handleInterceptActionDown] while a finger moves
 * (with the raw screen position; [firstY] holds where it went down), or
 * [handleConsumeEventForOverScrollBy] when the scroll would run past the top. While pulling, the
 * content follows the finger (damped) and the [OverScrollListener] hears the offset; on release
 * it hears the final offset with canFinish = true and the content springs back.
 */
open class CustomScrollView : ScrollView {

    interface OverScrollListener {
        /**
         * @param translateY how far the content is pulled down, in pixels
         * @param canFinish  true once the finger is lifted (the pull is over)
         */
        fun onScrollY(translateY: Int, canFinish: Boolean)
    }

    /** Raw screen position where the current gesture went down. */
    protected var firstX = 0f
    protected var firstY = 0f

    private var lastRawY = 0f
    private var pulling = false
    private var pullStartY = 0f
    private var overScrollListener: OverScrollListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setOverScrollListener(listener: OverScrollListener?) {
        overScrollListener = listener
    }

    /** Whether the moving finger (raw position) should start a pull. */
    protected open fun handleInterceptActionDown(translateX: Float, translateY: Float, ev: MotionEvent?): Boolean = false

    /** Whether a scroll by deltaY from scrollY, running past the top, should start a pull. */
    protected open fun handleConsumeEventForOverScrollBy(deltaY: Int, scrollY: Int): Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                firstX = ev.rawX
                firstY = ev.rawY
                lastRawY = ev.rawY
                pulling = false
            }
            MotionEvent.ACTION_MOVE -> {
                lastRawY = ev.rawY
                if (!pulling && handleInterceptActionDown(ev.rawX, ev.rawY, ev)) {
                    startPull(firstY)
                    return true
                }
            }
        }
        return pulling || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        lastRawY = ev.rawY
        if (!pulling) {
            return super.onTouchEvent(ev)
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val offset = pullOffset(ev.rawY)
                getChildAt(0)?.translationY = offset.toFloat()
                overScrollListener?.onScrollY(offset, false)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val offset = pullOffset(ev.rawY)
                pulling = false
                overScrollListener?.onScrollY(offset, true)
                getChildAt(0)?.animate()?.translationY(0f)?.setDuration(SPRING_BACK_MS)?.start()
            }
        }
        return true
    }

    override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int,
                              scrollRangeY: Int, maxOverScrollX: Int, maxOverScrollY: Int,
                              isTouchEvent: Boolean): Boolean {
        if (isTouchEvent && !pulling && deltaY < 0 && handleConsumeEventForOverScrollBy(deltaY, scrollY)) {
            startPull(lastRawY)
            return true
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent)
    }

    private fun startPull(fromRawY: Float) {
        pulling = true
        pullStartY = fromRawY
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    private fun pullOffset(rawY: Float): Int = ((rawY - pullStartY) * DAMPING).toInt().coerceAtLeast(0)

    companion object {
        private const val DAMPING = 0.6f
        private const val SPRING_BACK_MS = 200L
    }
}
