package com.tencent.wework.cloud_live.audience.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import com.tencent.wework.common.utils.WwUtil

/**
 * The audience page's root: a horizontal swipe across it (one its listener agrees to take) is
 * reported as a left or right swipe, a touch that does not move as a touch-up. Children still get
 * every touch.
 */
class AudienceRootRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    interface OnSwipeTouchListener {
        fun onSwipeLeft()

        fun onSwipeRight()

        fun onTouchUp(x: Float, y: Float)

        /**
         * Whether a touch starting with this event may be taken as a swipe or touch-up.
         */
        fun couldConsumeTouchEvent(event: MotionEvent): Boolean
    }

    private var swipeListener: OnSwipeTouchListener? = null
    private val flipDistance = WwUtil.dip2px(FLIP_DISTANCE_DP).toFloat()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var tracking = false
    private var downX = 0f
    private var downY = 0f

    fun setSwipeListener(listener: OnSwipeTouchListener?) {
        swipeListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val listener = swipeListener
        if (listener != null) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    tracking = listener.couldConsumeTouchEvent(ev)
                    downX = ev.x
                    downY = ev.y
                }
                MotionEvent.ACTION_UP -> if (tracking) {
                    tracking = false
                    val dx = ev.x - downX
                    val dy = ev.y - downY
                    if (Math.abs(dx) > flipDistance && Math.abs(dx) > Math.abs(dy)) {
                        if (dx < 0) listener.onSwipeLeft() else listener.onSwipeRight()
                    } else if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                        listener.onTouchUp(ev.x, ev.y)
                    }
                }
                MotionEvent.ACTION_CANCEL -> tracking = false
            }
        }
        val handled = super.dispatchTouchEvent(ev)
        // Without a child taking the touch, the rest of the gesture still has to come here.
        return handled || tracking
    }

    companion object {
        private const val FLIP_DISTANCE_DP = 40f
    }
}
