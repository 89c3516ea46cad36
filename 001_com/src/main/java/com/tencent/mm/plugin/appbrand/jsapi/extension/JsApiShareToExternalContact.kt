/*
 * Turns a script call's JSON into share-message fields and starts a share activity from the page
 * context through an IntentTransform. invoke prepares the JSON. The client-process hook serializes
 * it into a Bundle, adding an experience flag when it applies. The main-process hook parses that
 * Bundle back, builds a share parcel and checks session permission for its app id. The activity's
 * result code is then mapped to an ok, cancel or fail string on the caller's callbackId. Both
 * hooks use the Bundle keys "jsData" and "isExperienceMode", so a rename must be made on both
 * sides.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.api.ActivityTransitionUtil
import com.tencent.mm.api.IntentTransform
import com.tencent.mm.plugin.appbrand.AppBrandService
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.JsApiShareAppParcelUtil
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.ShareAppMessageParcel
import com.tencent.pb.common.util.TextUtil
import com.tencent.wework.foundation.callback.CgiError
import com.tencent.wework.foundation.logic.OpenApiService
import com.tencent.wework.statistics.SS
import org.json.JSONObject

open class JsApiShareToExternalContact : AppBrandAsyncJsApiCompat() {

    companion object {
        @JvmStatic
        val CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiShareToExternalContact::class.java)
        /**
         * Must equal the literal API name passed to GetXCXSessionInfo in the main-process hook.
         */
        const val NAME = "qy__shareToExternalContact"
        const val TAG = "JsApiShareToExternalContact"
    }

    /**
     * Every reply goes through service, so a null service means nothing is sent back at all; a
     * null data or a missing page context reports "fail".
     */
    override fun invoke(service: AppBrandService?, data: JSONObject?, callbackId: Int) {
        if (data == null) {
            service?.callback(callbackId, makeReturnJson("fail"))
            return
        }
        val activity = service?.pageContext
        if (activity == null) {
            service?.callback(callbackId, makeReturnJson("fail"))
            return
        }
        val pic = data.optString("imgUrl")
        val page = data.optString("page")
        val chatName = data.optString("title")
        // imageUrl is put in before fillShareMessageJson runs, while pagePath, nickname and
        // pkgType are written afterwards and so override any values the helper stores under those
        // keys; for example title "A" and page "p/i" end up as nickname "A" and pagePath "p/i".
        data.put("imageUrl", pic)
        JsApiShareAppParcelUtil.fillShareMessageJson(service, data)
        data.put("pagePath", page)
        data.put("nickname", chatName)
        data.put("pkgType", 0)
        object : IntentTransform() {
            override fun onCreateInClientProc(activity: Activity): Bundle {
                val bundle = Bundle()
                // data is serialized when this hook runs, so it carries every key added in invoke.
                bundle.putString("jsData", data.toString())
                // Mark the share as coming from an experience (trial) version of the mini program
                val appBrandLaunchContext = service?.runtime?.initConfig
                if (appBrandLaunchContext != null
                        && TextUtil.equalsString(AppBrandLaunchContext.shareName(service!!.runtime.initConfig), "isExperienceMode")) {
                    bundle.putBoolean("isExperienceMode", true)
                }
                return bundle
            }

            override fun onActivityResultInClientProc(requestCode: Int, resultCode: Int, data: Bundle?) {
                // Result 0 gives "ok" with an empty result map, 1000 gives "cancel" and 2 gives
                // "fail no permission"; any other code, such as 5, gives plain "fail".
                if (resultCode == 0) {
                    val result = HashMap<String, Any?>()
                    service?.callback(callbackId, makeReturnJson("ok", result))
                } else if (1000 == resultCode) {
                    service?.callback(callbackId, makeReturnJson("cancel"))
                } else if (2 == resultCode) {
                    service?.callback(callbackId, makeReturnJson("fail no permission"))
                } else {
                    service?.callback(callbackId, makeReturnJson("fail"))
                }
            }

            override fun onCreateFutureResultInMainProc(activity: ActivityTransitionUtil, intent: Bundle): FutureReuslt {
                val future = FutureReuslt()
                val jsData = intent.getString("jsData")
                val isExperience = intent.getBoolean("isExperienceMode", false)
                // Blank or unparseable jsData rejects the future with code 1 and "data error"
                // before any session request is made.
                if (TextUtil.isNullOrEmptyWithTrim(jsData)) {
                    future.reject(CgiError.makeExcept(1, "data error"))
                    return future
                }
                val jsonObject: JSONObject
                try {
                    jsonObject = JSONObject(jsData)
                } catch (e: Exception) {
                    future.reject(CgiError.makeExcept(1, "data error"))
                    return future
                }
                val appBandParcel: ShareAppMessageParcel = JsApiShareAppParcelUtil.Builder().build(jsonObject)
                // The future is returned before this request finishes; a failure rejects it with
                // code 2 and "no permission", and success only adds a statistics record.
                OpenApiService.getService()
                        .GetXCXSessionInfo(isExperience, "qy__shareToExternalContact", appBandParcel.appId).done {
                            SS.addCommonRecordPbByVid(79503294, "jsapi_minipro_customer_mass_send", 1)
                        }.fail {
                            future.reject(CgiError.makeExcept(2, "no permission"))
                        }
                return future
            }

            override fun onActivityResultInMainProc(activity: ActivityTransitionUtil, futureReuslt: FutureReuslt, intent: Bundle) {

            }
        }.startActivity(activity)
    }
}
