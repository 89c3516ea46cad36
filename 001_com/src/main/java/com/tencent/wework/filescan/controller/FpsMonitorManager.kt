/*
 * Runs one process-wide frame-drop monitor and logs each reported stall, together with the other
 * threads' stacks, under the current account's vid. startMonitor builds FpsArgs from the
 * application context, gets the monitor from MonitorService, starts it and then installs a
 * log-writer delegate. stopMonitor stops the monitor, clears the delegate and drops the reference
 * so that startMonitor can run again. Both calls catch any Throwable and log it as a warning.
 */
package com.tencent.wework.filescan.controller

import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.login.api.IAccount
import moai.monitor.FpsMonitor
import moai.monitor.MonitorLogWriter
import moai.monitor.MonitorService
import moai.monitor.fps.FpsArgs

object FpsMonitorManager {
    private const val TAG = "FpsMonitorManager"

    /**
     * The only state here; while it is non-null, startMonitor does nothing.
     */
    private var fpsMonitor: FpsMonitor? = null

    fun startMonitor() {
        if (fpsMonitor != null) {
            return
        }

        try {
            val fpsArgs = FpsArgs.Builder(WwUtil.APPLICATION_CONTEXT).apply {
                setDropStackSampleIntervalMs(520L)
                setMinDropCountToLog(50)
                setOpenOtherStackSample(true)
            }

            fpsMonitor = MonitorService.getDropStackFpsMonitor(fpsArgs)
            fpsMonitor!!.start()

            // A failure inside saveDropFrameInfo, including from IAccount.get(), is caught and
            // logged there, so it never leaves the callback; debug output is discarded.
            val logWriterDelegate = object : MonitorLogWriter.LogWriterDelegate {
                override fun saveDropFrameInfo(dropFrameInfo: String, otherThreadStack: String) {
                    // 卡顿之后触发，记录卡顿信息
                    try {
                        Log.m(
                            TAG,
                            "saveDropFrameInfo $dropFrameInfo\notherThreadStack:${otherThreadStack}",
                            IAccount.get().vid,
                        )
                    } catch (t: Throwable) {
                        Log.e(TAG, "saveDropFrameInfo", t)
                    }
                }

                override fun debug(tag: String, info: String) {
                }
            }
            MonitorLogWriter.setDelegate(logWriterDelegate)
        } catch (t: Throwable) {
            Log.w(TAG, "startMonitor ", t)
        }
    }

    fun stopMonitor() {
        try {
            // `also` runs even when fpsMonitor is null, so every call clears the delegate.
            fpsMonitor?.let { MonitorService.stopMonitor(it) }.also {
                MonitorLogWriter.setDelegate(null)
            }
            // If stopping throws, this line is skipped and the field stays set.
            fpsMonitor = null
        } catch (t: Throwable) {
            Log.w(TAG, "stopMonitor ", t)
        }
    }

}
