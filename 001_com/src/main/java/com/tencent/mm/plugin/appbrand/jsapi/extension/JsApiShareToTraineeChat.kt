/*
 * Turns a script call's JSON into share-message fields for a trainee chat and starts a share
 * activity through an IntentTransform; apart from NAME and TAG, its logic matches
 * JsApiShareToTrainee. The client-process hook serializes the prepared JSON under "jsData". The
 * main-process hook returns a new future without any checks. Only the activity's result code
 * decides the status string sent on callbackId.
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

class JsApiShareToTraineeChat : AppBrandAsyncJsApiCompat() {

    companion object {
        @JvmStatic
        val CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiShareToTraineeChat::class.java)
        const val NAME = "qy__shareToTraineeChat"
        const val TAG = "JsApiShareToTraineeChat"
    }

    override fun invoke(env: AppBrandService?, data: JSONObject?, callbackId: Int) {
        // A null env leaves no way to reply, so nothing is sent; a null data or a missing page
        // context reports "fail".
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
        // imageUrl goes in before fillShareMessageJson, and the three keys after it overwrite any
        // same-named values the helper sets; for example page "p/i" becomes pagePath "p/i".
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

            override fun onActivityResultInClientProc(requestCode: Int, resultCode: Int, data: Bundle?) {
                // 0 gives ok with an empty result map and 1000 gives cancel; 2 to 7 give specific
                // failures, with 5 and 7 sharing "fail invalid parameter", and any other code,
                // such as 9, gives plain "fail".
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

            // Performs no parsing or permission check; the new future is returned unchanged.
            override fun onCreateFutureResultInMainProc(activity: ActivityTransitionUtil, intent: Bundle): FutureReuslt {
                return FutureReuslt()
            }

            override fun onActivityResultInMainProc(activity: ActivityTransitionUtil, futureReuslt: FutureReuslt, intent: Bundle) {

            }
        }.startActivity(activity)
    }
}
