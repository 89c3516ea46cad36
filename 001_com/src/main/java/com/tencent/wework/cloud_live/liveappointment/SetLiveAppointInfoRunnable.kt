/*
 * A singleton Runnable that callers can pass wherever a task object is required.
 */
package com.tencent.wework.cloud_live.liveappointment

object SetLiveAppointInfoRunnable : Runnable {
    override fun run() {
        // Intentionally does nothing.
    }
}
