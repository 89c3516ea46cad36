/*
 * Launches a mini-program by app id and returns the timestamp that identifies the request. The
 * result listener is registered under that timestamp before the launch starts, so the callback can
 * be matched to this request. That callback forwards the result to the caller and reports the API
 * call. The actual start is deferred until main-process startup has loaded.
 */
package com.tencent.wework.launch.wxapp

import android.content.Context

import com.tencent.luggage.wxaapi.LaunchWxaAppResult
import com.tencent.luggage.wxaapi.LaunchWxaAppResultListener
import com.tencent.luggage.wxaapi.internal.WxaApiImpl
import com.tencent.luggage.wxaapi.internal.launch.WxaAppLaunchListenersStore
import com.tencent.luggage.wxaapi.internal.process.MainProcessStartup
import com.tencent.luggage.launch.WxaLaunchLogic
import com.tencent.luggage.struct.LaunchContainerAction
import com.tencent.luggage.wxa.standalone_open_runtime.container.WxaContainerTaskList
import com.tencent.mm.plugin.appbrand.report.AppBrandStatObject
import com.tencent.wework.common.utils.WwLog

object WxaAPINoLogin {
    const val TAG = "WxaAPINoLogin"

    /**
     * This returns at once with the timestamp. The launch itself may run later inside
     * waitForLoaded, so callers should match results by the returned value.
     */
    fun launchWxaApp(
        context: Context?,
        wxaAppID: String,
        versionType: Int,
        enterPath: String?,
        listener: LaunchWxaAppResultListener?
    ): Long {
        WwLog.i(
            TAG,
            "launchWxaApp wxaAppID:" + wxaAppID + " versionType:" + versionType + " enterPath:" + enterPath + " start"
        )
        val launchTimestampNs = WxaApiImpl.WxaApiUtils.generateLaunchTimestamp()

        WxaAppLaunchListenersStore.pushRequest(launchTimestampNs, wxaAppID, versionType,
            object : LaunchWxaAppResultListener {
                override fun onLaunchResult(
                    appId: String?,
                    versionType: Int,
                    launchTimestamp: Long,
                    launchResult: LaunchWxaAppResult?
                ) {
                    // The caller's listener is optional. Reporting counts success only when
                    // launchResult is exactly OK, so a null result is reported as a failure.
                    listener?.onLaunchResult(appId, versionType, launchTimestamp, launchResult)
                    WxaApiImpl.WxaApiUtils.reportCallApi("launchWxaApp", launchResult == LaunchWxaAppResult.OK, appId, versionType)
                }
            })

        // These steps run only after startup has loaded, and the container task list is
        // initialised before each startApp.
        MainProcessStartup.waitForLoaded {
            WwLog.i(TAG, "launchWxaApp wxaAppID:$wxaAppID")
            WxaContainerTaskList.init()
            val action = LaunchContainerAction()
            action.appId = wxaAppID
            action.versionType = versionType
            action.enterPath = enterPath
            action.launchTimestampNs = launchTimestampNs
            val statObj = AppBrandStatObject()
            statObj.scene = 1168
            // The scene note carries WxAppAccount.APPID.
            statObj.sceneNote = WxAppAccount.APPID
            WxaLaunchLogic.startApp(context, action, statObj)
        }
        return launchTimestampNs
    }
}
