/*
 * Handles the startDLNA JS call. When the utility delegate exists and reports support, it reads a
 * url from the params, opens the DLNA device search list for that url, and reports success with
 * the url. It reports failure when support is off, when the url is empty, or when any exception is
 * thrown.
 */
package com.tencent.wework.common.web

import android.content.Context
import android.os.Bundle
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.weworklocal.dlna.core.DlnaJumper
import com.tencent.weworklocal.dlna.core.JumperParam

//投屏投往接口
class JSFuncStartDlna(val context: Context, api: JsApiHandler) : I3rdJsInterface(api, "startDLNA") {
    private val TAG = JSFuncStartDlna::class.java.simpleName

    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        try {
            // Both conditions must hold. A null delegate or a false support flag falls through to
            // the "turned off" failure, and that branch logs which of the two it was.
            if (WwUtil.IWWUTIL_DELEGATE != null && WwUtil.IWWUTIL_DELEGATE!!.isSupportWw220Dlna()) {
                val url: String = paramsData?.getString("url") ?: ""
                WwLog.i(TAG, "startDLNA url: $url")
                // A null bundle or a missing key becomes "" through the elvis operator, so both
                // cases fail here before any screen is opened.
                if (url.isEmpty()) {
                    notifyFail(callbackId, "empty url")
                    return
                }
                DlnaJumper.startDMRSearchListActivity(context, JumperParam(1, url = url))
                val dataMap = mapOf("url" to url)
                notifySuccess(callbackId, dataMap)
            } else {
                notifyFail(callbackId, "startDLNA was turned off")
                WwLog.i(TAG, "startDLNA IWWUTIL_DELEGATE is null: ${WwUtil.IWWUTIL_DELEGATE == null}" )
            }
        } catch (e: Exception) {
            notifyFail(callbackId, "startDLNA exception")
            WwLog.e(TAG, "startDLNA exception ", e)
        }
    }
}
