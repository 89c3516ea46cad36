/*
 * Turns a scanned debug-package link into a mini-program launch inside an asynchronous pipeline.
 * The pipeline's single step hands the URL to an AbsLinkOpener subclass. Its handle callback
 * builds a LaunchContainerAction and starts the app, and its handleResult callback turns link
 * results into toasts and interrupt values. The launchTime captured at the start is the shared
 * key: it registers the request with WxaAppLaunchListenersStore and tags the extra event published
 * when the pipeline terminates or is interrupted.
 */
package com.tencent.wework.launch.wxapp

import android.content.Context
import android.net.Uri

import androidx.annotation.StringRes

import com.tencent.luggage.launch.WxaLaunchLogic
import com.tencent.luggage.launch.link.AbsLinkOpener
import com.tencent.luggage.struct.LaunchContainerAction
import com.tencent.luggage.wxaapi.LaunchWxaAppResult
import com.tencent.luggage.wxaapi.internal.launch.WxaAppLaunchListenersStore
import com.tencent.mm.modelappbrand.LaunchParamsOptional
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchReferrer
import com.tencent.mm.plugin.appbrand.report.AppBrandStatObject
import com.tencent.mm.vending.functional.Functional
import com.tencent.mm.vending.pipeline.PipeableTerminal
import com.tencent.mm.vending.pipeline.QuickAccess
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.plugin.wxapp.R

@Deprecated("only for wx.openWeApp and wxwork beta")
object DebugPkgOpener {
    private const val TAG = "DebugPkgOpener"

    @JvmStatic
    fun byQRURLData(context: Context, url: String): PipeableTerminal<Boolean> {
        // This is captured once, before the pipeline runs, so the request push, the action's
        // timestamp and both published events share one key.
        val launchTime = System.currentTimeMillis()
        return QuickAccess.pipeline(url)
            .next<Boolean>(
                object :
                    Functional<Boolean, String> {
                    @Throws(Exception::class)
                    override fun call(contents: String?): Boolean {
                        WwLog.i(TAG, "url:%s", contents)
                        // Every path in handle and handleResult ends by resolving this handle,
                        // either with wormhole(true) or with interrupt and a reason.
                        val mario = QuickAccess.pending()
                        // The link is handled with a flag of 0, and its return value is only
                        // logged.
                        Log.i(TAG, "handleResult:%s", object : AbsLinkOpener() {
                            override fun handle(
                                context: Context?,
                                appId: String?,
                                uin: String?,
                                enterPath: String?,
                                versionType: Int,
                                verCode: Int,
                                statObj: AppBrandStatObject?,
                                referrer: AppBrandLaunchReferrer?,
                                options: LaunchParamsOptional?
                            ) {
                                WwLog.i(TAG,
                                    "appId:%s userName:%s enterPath:%s versionType:%d version:%d",
                                    appId,
                                    uin,
                                    enterPath,
                                    versionType,
                                    verCode
                                )
                                WwLog.i(TAG, "statObj:%s referrer:%s options:%s", statObj, referrer, options)
                                // A link without an appId cannot be launched, so the step is
                                // interrupted with a message instead of starting an app with an
                                // empty id.
                                if (appId.isNullOrEmpty()) {
                                    mario.interrupt("Invalid QRCode Info")
                                    return
                                }
                                val action = LaunchContainerAction()
                                action.appId = appId
                                action.enterPath = enterPath
                                action.versionType = versionType
                                action.launchTimestampNs = launchTime
                                val object2 = AppBrandStatObject()
                                object2.scene = 1011
                                // This registers the launch under launchTime with no result
                                // listener of its own; the pipeline handlers publish extra events
                                // under the same key.
                                WxaAppLaunchListenersStore.pushRequest(launchTime, appId, versionType, null)
                                WxaLaunchLogic.startApp(context, action, object2)
                                mario.wormhole(true)
                            }

                            override fun handleResult(
                                source: String?,
                                uri: Uri?,
                                nextAction: Int,
                                result: HandleResult
                            ) {
                                // An OK result resolves with true. An expired dev code, or an
                                // invalid uin or URL, shows a toast and interrupts with a specific
                                // LaunchWxaAppResult. Any other result interrupts with an
                                // Exception named after the enum constant.
                                when (result) {
                                    HandleResult.OK -> mario.wormhole(true)

                                    HandleResult.ERR_DEV_CODE_EXPIRED -> {
                                        showToast(R.string.app_brand_qrcode_result_dev_qrcode_expired)
                                        mario.interrupt(LaunchWxaAppResult.FailQRCodeDevCodeExpired)
                                    }

                                    // An invalid uin and an invalid URL are both reported to the
                                    // user as a lack of permission.
                                    HandleResult.ERR_UIN_INVALID,
                                    HandleResult.ERR_URL_INVALID -> {
                                        showToast(R.string.app_brand_open_debug_app_failed_by_no_permission)
                                        mario.interrupt(LaunchWxaAppResult.FailQRCodeDevCodeAccessDenied)
                                    }

                                    else -> mario.interrupt(Exception(result.name))
                                }
                            }
                        }.handleLink(context, contents, 0))
                        return false
                    }
                })
            .onTerminate(object :
                PipeableTerminal.Terminate<Boolean> {
                override fun onTerminate(termObj: Boolean) {
                    WxaAppLaunchListenersStore.publishExtraEvent(launchTime, "byQRRawData:ok", true)
                }
            }).onInterrupt(object :
                PipeableTerminal.Interrupt {
                override fun onInterrupt(intObj: Any?) {
                    // The interrupt object, such as LaunchWxaAppResult.FailQRCodeDevCodeExpired or
                    // an Exception, is turned into text and appended to the event name. A null
                    // object gives just "byQRRawData:".
                    WxaAppLaunchListenersStore.publishExtraEvent(
                        launchTime,
                        "byQRRawData:${intObj?.toString() ?: ""}",
                        false
                    )
                }
            })
    }

    /**
     * Resolves the string resource through WwUtil before it is shown.
     */
    private fun showToast(@StringRes resId: Int) {
        ToastUtil.showToast(WwUtil.getString(resId))
    }
}
