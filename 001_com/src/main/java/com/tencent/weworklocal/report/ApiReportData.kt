/*
 * Holds one API call report: the app, the method, the start time, the source code, the result code
 * and the runtime, as ApiReportManager builds it.
 */
package com.tencent.weworklocal.report

data class ApiReportData(
        var appId: String = "",
        var methodName: String = "",
        var time: Long = 0,
        var apiFrom: Int = 0,
        var ret: Int = 0,
        var runtime: Float = 0.0f
) {
    override fun toString(): String {
        return "ApiReportData(appId='$appId', methodName='$methodName', time=$time, apiFrom=$apiFrom, ret=$ret, runtime=$runtime)"
    }
}
