/*
 * Closes the activity held by UpdateMeetingInfoCallback from the version dialog, printing and
 * swallowing any exception.
 */
package com.tencent.wework.multitalk.controller.meeting.create

internal class ModifyMeetingInfoFinishRunnable(
    private val callback: UpdateMeetingInfoCallback
) : Runnable {
    override fun run() {
        try {
            callback.activity.finish()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
