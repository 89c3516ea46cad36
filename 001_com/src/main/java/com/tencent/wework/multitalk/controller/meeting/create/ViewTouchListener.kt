/*
 * On each finger lift, it schedules ScrollAfterTouchRunnable on the main thread with a delay of
 * 200. Returning false leaves the touch to the view's normal handling.
 */
package com.tencent.wework.multitalk.controller.meeting.create

import android.view.MotionEvent
import android.view.View
import com.tencent.wework.common.utils.ThreadUtils

internal class ViewTouchListener(
    val activity: VoipMeetingCreateActivity
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            ThreadUtils.runOnMainThread(ScrollAfterTouchRunnable(this, v), 200)
        }
        return false
    }
}
