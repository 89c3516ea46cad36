/*
 * Turns a script call's JSON into share-message fields for trainees and starts a share activity
 * from the page context through an IntentTransform. The client-process hook serializes the
 * prepared JSON under "jsData". Unlike the external-contact variant, it adds no experience flag,
 * and its main-process hook just returns a new future without parsing anything. Only the
 * activity's result code decides which status string reaches callbackId.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.api.ActivityTransitionUtil
import com.tencent.mm.api.IntentTransform
import com.tencent.mm.plugin.appbrand.AppBrandService
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.JsApiShareAppParcelUtil
import org.json.JSONObject

class JsApiShareToTrainee : AppBrandAsyncJsApiCompat() {

    companion object {
        @JvmStatic
        val CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiShareToTrainee::class.java)
        const val NAME = "qy__shareToTrainee"
        const val TAG = "JsApiShareToTrainee"
    }

    override fun invoke(env: AppBrandService?, data: JSONObject?, callbackId: Int) {
        // Every reply goes through env, so a null env means no callback is delivered; a null data
        // or a missing page context reports "fail".
        if (data == null || env == null) {
            env?.callback(callbackId, makeReturnJson("fail"))
            return
        }
        val activity = env.pageContext
        if (activity == null) {
            env.callback(callbackId, makeReturnJson("fail"))
            return
        }
        val chatName = data.optString("title")
        val pic = data.optString("imgUrl")
        val page = data.optString("page")
        // pagePath, nickname and pkgType are written after fillShareMessageJson, so they take
        // precedence over any values the helper stores under those keys.
        data.put("imageUrl", pic)
        JsApiShareAppParcelUtil.fillShareMessageJson(env, data)
        data.put("pagePath", page)
        data.put("nickname", chatName)
        data.put("pkgType", 0)
        object : IntentTransform() {
            override fun onCreateInClientProc(activity: Activity): Bundle {
                val bundle = Bundle()
                bundle.putString("jsData", data.toString())
                return bundle
            }

            // Codes map as follows: 0 gives ok with an empty result, 1000 gives cancel, and 2 to 7
            // give specific failures, with 5 and 7 both giving "fail invalid parameter"; for
            // example 6 yields "fail exceed text content size" and an unlisted 9 yields "fail".
            override fun onActivityResultInClientProc(requestCode: Int, resultCode: Int, data: Bundle?) {
                if (resultCode == 0) {
                    val result = HashMap<String, Any?>()
                    env.callback(callbackId, makeReturnJson("ok", result))
                } else if (1000 == resultCode) {
                    env.callback(callbackId, makeReturnJson("cancel"))
                } else if (2 == resultCode) {
                    env.callback(callbackId, makeReturnJson("fail no permission"))
                } else if (3 == resultCode) {
                    env.callback(callbackId, makeReturnJson("fail member no permission"))
                } else if (4 == resultCode) {
                    env.callback(callbackId, makeReturnJson("fail invalid template id"))
                } else if (5 == resultCode) {
                    env.callback(callbackId, makeReturnJson("fail invalid parameter"))
                } else if (6 == resultCode) {
                    env.callback(callbackId, makeReturnJson("fail exceed text content size"))
                } else if (7 == resultCode) {
                    env.callback(callbackId, makeReturnJson("fail invalid parameter"))
                } else {
                    env.callback(callbackId, makeReturnJson("fail"))
                }
            }

            override fun onCreateFutureResultInMainProc(activity: ActivityTransitionUtil, intent: Bundle): FutureReuslt {
                return FutureReuslt()
            }

            override fun onActivityResultInMainProc(activity: ActivityTransitionUtil, futureReuslt: FutureReuslt, intent: Bundle) {
            }
        }.startActivity(activity)
    }
}
