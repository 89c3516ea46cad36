/*
 * Collects API call reports from JSSDK, XCX or other callers and sends each one to the open API
 * service. The short entry points turn a millisecond start time into a start second and an elapsed
 * runtime in seconds. In the main process a background coroutine builds an ApiReportReq with the
 * account's corp id and vid and sends it. Other processes broadcast the fields to
 * ApiReportIPCReceiver, which calls back into the public reportApi there.
 */
package com.tencent.weworklocal.report

import android.content.Intent
import android.os.Bundle

import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback
import com.tencent.weworklocal.foundation.logic.OpenApiService
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi
import com.tencent.weworklocal.login.model.AccountHelper

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ApiReportManager {
    private const val TAG = "ApiReportManager"

    const val FROM_JSSDK = 1
    const val FROM_XCX = 2
    const val FROM_OTHER = 3

    val reportList = ArrayList<ApiReportData>()

    fun reportApiJsSdk(appId: String, methodName: String, startTime: Long, ret: Int) {
        reportApi(appId, methodName, startTime, FROM_JSSDK, ret)
    }

    fun reportApiXcx(appId: String, methodName: String, startTime: Long, ret: Int) {
        reportApi(appId, methodName, startTime, FROM_XCX, ret)
    }

    fun reportApiOther(appId: String, methodName: String, startTime: Long, ret: Int) {
        reportApi(appId, methodName, startTime, FROM_OTHER, ret)
    }

    private fun reportApi(appId: String, methodName: String, startTime: Long, from: Int, ret: Int) {
        // Example: a startTime 1,500 ms ago gives a runtime of 1.5f. The startTime is then passed
        // on as whole seconds, truncated by integer division.
        val runtime = (System.currentTimeMillis() - startTime) / 1000.0f
        reportApi(appId, methodName, startTime / 1000, runtime, from, ret)
    }

    fun reportApi(appId: String, methodName: String, startTime: Long, runtime: Float, from: Int, ret: Int) {
        // Only the main process sends. Elsewhere the fields travel by broadcast, using the same
        // key names that ApiReportIPCReceiver reads.
        if (WwUtil.IS_MAIN_PROCESS) {
            reportApi(ApiReportData(appId, methodName, startTime, from, ret, runtime))
        } else {
            val intent = Intent(ApiReportIPCReceiver.action)
            val data = Bundle()
            data.putString("appId", appId)
            data.putString("methodName", methodName)
            data.putLong("startTime", startTime)
            data.putInt("from", from)
            data.putFloat("runtime", runtime)
            data.putInt("ret", ret)
            intent.putExtras(data)
            WwUtil.APPLICATION_CONTEXT.sendBroadcast(intent)
        }
    }

    private fun reportApi(apiReportData: ApiReportData) {
        // Reports with an empty appId or the appId "0" are logged and dropped before any network
        // work.
        if (apiReportData.appId.isEmpty() || apiReportData.appId == "0") {
            WwLog.i(TAG, "invalid appId: ${apiReportData.appId}")
            return
        }

        // The call runs on the IO dispatcher in GlobalScope, so it is not tied to the caller's
        // lifecycle. Exceptions thrown while building or sending the request are only logged.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val req = WwOpenapi.ApiReportReq().apply {
                    corpid = AccountHelper.getCorpId()
                    vid = AccountHelper.getVid()
                    appid = apiReportData.appId
                    // Kotlin's toByteArray encodes methodName as UTF-8.
                    methodName = apiReportData.methodName.toByteArray()
                    time = apiReportData.time
                    apiFrom = apiReportData.apiFrom
                    ret = apiReportData.ret
                    this.runtime = apiReportData.runtime
                }
                WwLog.i(TAG, "corpId: ${req.corpid} vid: ${req.vid} apiReportData $apiReportData")
                // The callback only logs the outcome; no retry happens and nothing is returned to
                // the caller.
                OpenApiService.getService().ApiReport(req, object : ICommonResultDataISBsCallback {
                    override fun onResult(errorCode: Int, errorMsg: String?, data: ByteArray?) {
                        WwLog.i(TAG, "errorCode: $errorCode errorMsg: $errorMsg")
                    }
                })
            } catch (e: Exception) {
                WwLog.e(TAG, "reportApi exception: ", e)
            }
        }
    }
}
