/*
 * Delayed work queued by ViewTouchListener. Unless a remark long-press was flagged, it scrolls the
 * form to the bottom and focuses the touched view. Otherwise it only clears the flag, so the next
 * touch scrolls again.
 */
package com.tencent.wework.multitalk.controller.meeting.create

import android.view.View
import androidx.core.widget.NestedScrollView
import com.veltevio.wxwork.R

internal class ScrollAfterTouchRunnable(
    private val listener: ViewTouchListener,
    private val v: View?
) : Runnable {
    override fun run() {
        if (!listener.activity.isRemarkLongClicked) {
            val scrollView = listener.activity.findViewById<NestedScrollView>(R.id.voipScrollView)
            scrollView.fullScroll(View.FOCUS_DOWN)
            v?.requestFocus()
        } else if (listener.activity.isRemarkLongClicked) {
            listener.activity.isRemarkLongClicked = false
        }
    }
}
