/*
 * Adapts a user-lookup callback to a plain Runnable: whatever the error code or user array, the
 * wrapped runnable runs on each result.
 */
package com.tencent.wework.multitalk.controller.meeting.create

import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.model.User

internal class MeetingTitleHintCallback(
    private val runnable: Runnable
) : IGetUserByIdCallback {
    override fun onResult(errCode: Int, user: Array<out User>?) {
        runnable.run()
    }
}
