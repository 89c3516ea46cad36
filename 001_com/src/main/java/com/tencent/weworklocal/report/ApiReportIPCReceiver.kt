/*
 * Receives API reports broadcast from other processes and hands them to ApiReportManager in the
 * receiving process.
 */
package com.tencent.weworklocal.report

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.tencent.wework.common.utils.WwLog

class ApiReportIPCReceiver: BroadcastReceiver() {
    companion object {
        const val action = "com.tencent.weworklocal.report.apireport"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        WwLog.d("ApiReportReceiver", "onReceive")
        // Broadcasts without extras are dropped. Missing keys default to empty or zero, and
        // ApiReportManager later rejects an empty appId.
        val extras = intent?.extras ?: return
        val appId = extras.getString("appId", "")
        val methodName = extras.getString("methodName", "")
        val startTime = extras.getLong("startTime", 0)
        val from = extras.getInt("from", 0)
        val runtime = extras.getFloat("runtime", 0.0f)
        val ret = extras.getInt("ret", 0)
        WwLog.i("ApiReportReceiver", "appId: $appId methodName: $methodName from: $from")
        // If this receiver runs outside the main process, the report is broadcast again rather
        // than sent.
        ApiReportManager.reportApi(appId, methodName, startTime, runtime, from, ret)
    }
}
