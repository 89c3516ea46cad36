/*
 * Runnable posted by addTimeout after its delay; dispatches TOPIC_MEETING_TIME_SYNC with zero
 * arguments.
 */
package com.tencent.wework.multitalk.controller.meeting

import com.tencent.wework.common.utils.WwUtil

/**
 * 队列延时任务
 **/
internal object AddTimeoutTask : Runnable {
    override fun run() {
        WwUtil.getEventCenter().dispatchEvent("TOPIC_MEETING_TIME_SYNC", 0, 0, 0, null);
    }
}
