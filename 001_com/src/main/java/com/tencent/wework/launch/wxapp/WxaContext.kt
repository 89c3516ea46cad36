/*
 * Holds the process-wide WxaApi instance and a debug API wrapper that is built lazily.
 * onAttachWxaAPI must run first. Otherwise getWxaAPI throws from the !!, and the first getDebugApi
 * call fails the same way.
 */
package com.tencent.wework.launch.wxapp

import android.content.Context
import android.os.Process

import com.tencent.luggage.wxaapi.DebugApi
import com.tencent.luggage.wxaapi.WxaApi
import com.tencent.luggage.wxaapi.internal.WxaApiImpl
import com.tencent.luggage.wxaapi.internal.debug.WxaDebugApiSnapshotIMPL
import com.tencent.mm.sdk.platformtools.BuildInfo
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.WxUtils

object WxaContext {
    private const val TAG = "WxaContext"
    /**
     * This stays null in any process that the name check in onAttachWxaAPI excludes.
     */
    private var mWxaApi: WxaApi? = null
    /**
     * Built on first access from getWxaAPI. If that access throws before attach, the lazy delegate
     * caches no value, so a later call made after attach can still succeed.
     */
    private val mDebugAPI: DebugApi by lazy {
        Log.i(TAG, "getDebugApi")
        WxaDebugApiSnapshotIMPL(getWxaAPI())
    }

    fun onAttachWxaAPI(context: Context) {
        // An empty process name is also let through by the check below.
        val processName = WwUtil.getProcessName(context, Process.myPid())
        // The API is only created in the main, container and ilink processes
        if (processName.isEmpty() ||
            processName == context.packageName ||
            processName.contains(":wxa_container") ||
            processName.contains("com.tencent.ilink")
        ) {
            mWxaApi = WxaApi.Factory.createApi(context, WxUtils.getWxAppId(), 1)
        }
        // These two global settings apply in every process, including those where no API is
        // created.
        BuildInfo.TDI_TRANSFER_REQ_SCENE = 2
        WxaApiImpl.Global.setForceUseNativeMap(true)
    }

    fun isAttachedToAPI(): Boolean {
        return mWxaApi != null
    }

    fun getWxaAPI(): WxaApi {
        // Throws NullPointerException whenever isAttachedToAPI() would return false.
        return mWxaApi!!
    }

    fun getDebugApi(): DebugApi {
        return mDebugAPI
    }
}
