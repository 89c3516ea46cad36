/*
 * Runnable posted by replaceShortTimeout when a key is first stored; dispatches
 * TOPIC_MEETING_TIME_SYNC.
 */
package com.tencent.wework.multitalk.controller.meeting

import com.tencent.wework.common.utils.WwUtil

internal object ReplaceShortTimeoutFirstTask : Runnable {
    override fun run() {
        WwUtil.getEventCenter().dispatchEvent("TOPIC_MEETING_TIME_SYNC", 0, 0, 0, null);
    }
}
