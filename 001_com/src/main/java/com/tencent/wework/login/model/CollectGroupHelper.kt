/*
 * Waits until collected conversations have loaded, then runs one registered listener once.
 * addWaitForCollectGroupListener resets the state and must come first. waitForCollectGroupDone
 * does one step of polling per call and never reschedules itself. The listener fires at once when
 * the collect switch is off, after 10 s from the first call, or 3 s after a non-empty list is
 * seen. Example: the first call at t=0 only starts the clocks, and a call at 700 ms fetches the
 * list.
 */
package com.tencent.wework.login.model

import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.foundation.logic.ConversationService
import com.tencent.weworklocal.foundation.logic.ProfileSettings

object CollectGroupHelper {
    private const val TAG = "CollectGroupHelper"
    private var mListener: (() -> Unit)? = null
    private var hasDone = false
    private var startTime = 0L
    private var seqTime = 0L

    fun addWaitForCollectGroupListener(listener: () -> Unit) {
        hasDone = false
        startTime = 0L
        seqTime = 0L
        mListener = listener
    }

    fun waitForCollectGroupDone() {
        if (mListener == null || hasDone) return
        // 如果没有这个开关开关也直接回调
        if (!ProfileSettings.getService().hasSaasCollectConversation()) {
            hasDone = true
            callBackResult()
            return
        }
        if (startTime == 0L || seqTime == 0L) {
            startTime = System.currentTimeMillis()
            seqTime = startTime
        }
        if (System.currentTimeMillis() - startTime > 10 * 1000) {
            hasDone = true
            callBackResult()
            return
        }
        // Fetches are throttled to at most one per 600 ms.
        if (System.currentTimeMillis() - seqTime > 600) {
            seqTime = System.currentTimeMillis()
            val collectConversations = ConversationService.getService().GetCollectionConvList()
            if (collectConversations != null && collectConversations.isNotEmpty()) {
                // hasDone is set before the delayed callback, so calls during the 3 s wait return
                // early.
                hasDone = true
                ThreadUtils.runOnMainThread({
                    callBackResult()
                }, 3000)
            }
        }
    }

    private fun callBackResult() {
        mListener?.invoke()
        WwLog.i(TAG, "waitForCollectGroupDone wait done")
        // Clearing the listener means one registration fires at most once.
        mListener = null
    }
}
