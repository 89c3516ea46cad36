/*
 * Runnable posted by addAnyIfNotExistTimeout; on run, dispatches TOPIC_MEETING_TIME_SYNC with zero
 * arguments.
 */
package com.tencent.wework.multitalk.controller.meeting

import com.tencent.wework.common.utils.WwUtil

internal object AddAnyIfNotExistTimeoutTask : Runnable {

    override fun run() {
        WwUtil.getEventCenter().dispatchEvent("TOPIC_MEETING_TIME_SYNC", 0, 0, 0, null);
    }

}
