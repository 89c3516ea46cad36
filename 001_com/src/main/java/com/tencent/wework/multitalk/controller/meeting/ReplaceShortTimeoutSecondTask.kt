/*
 * Runnable posted by replaceShortTimeout when a key's deadline moves earlier; dispatches
 * TOPIC_MEETING_TIME_SYNC.
 */
package com.tencent.wework.multitalk.controller.meeting

import com.tencent.wework.common.utils.WwUtil

/**
 * 队列延时任务2
 **/
internal object ReplaceShortTimeoutSecondTask : Runnable {
    override fun run() {
        WwUtil.getEventCenter().dispatchEvent("TOPIC_MEETING_TIME_SYNC", 0, 0, 0, null);
    }
}
