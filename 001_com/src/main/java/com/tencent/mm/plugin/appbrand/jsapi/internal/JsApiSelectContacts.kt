package com.tencent.mm.plugin.appbrand.jsapi.internal

import android.app.Activity
import android.os.Bundle
import com.tencent.android.support.util.Log
import com.tencent.mm.api.ActivityTransitionUtil
import com.tencent.mm.api.IntentTransform
import com.tencent.mm.plugin.appbrand.AppBrandService
import com.tencent.wework.foundation.callback.CgiError
import org.jdeferred.Promise
import org.json.JSONObject
import org.jdeferred.Deferred
import org.jdeferred.impl.DeferredObject

/**
 * Opens the contact picker through IntentTransform and settles the promise from the activity
 * result.
 */
class JsApiSelectContacts: JsApiOperator() {
    companion object {
        private const val TAG = "JsApiSelectContacts"
    }

    override fun getName(): String = "selectContacts"

    /**
     * Calls without data are accepted.
     */
    override fun acceptNoData(): Boolean {
        return true
    }

    override fun client(service: AppBrandService, args: JSONObject): Promise<String, CgiError, Void?> {
        val ret: Deferred<String, CgiError, Void?> = DeferredObject()

        object : IntentTransform() {
            override fun onCreateInClientProc(targetActivity: Activity?): Bundle {
                val initBundle = Bundle()
                // The whole args object crosses into the activity as one string under "data".
                initBundle.putString("data", args.toString())
                return initBundle
            }

            override fun onActivityResultInClientProc(requestCode: Int, resultCode: Int, data: Bundle?) {
                // A null bundle or missing key becomes "", which rejects with code 1. Any
                // non-empty string resolves unparsed, exactly as returned.
                val jsonstr = data?.getString("data") ?: ""
                Log.i(TAG, "onActivityResultInClientProc:$jsonstr")
                if (jsonstr.isNotEmpty()){
                    ret.resolve(jsonstr)
                } else {
                    ret.reject(CgiError.makeReturn(1, ""))
                }
            }

            override fun onCreateFutureResultInMainProc(targetActivity: ActivityTransitionUtil?, initBundle: Bundle?): FutureReuslt {
                val ret = FutureReuslt()
                val jsonstr = initBundle?.getString("data") ?: ""
                ret.promise()

                return ret
            }

            override fun onActivityResultInMainProc(parentActivity: ActivityTransitionUtil?, futureResult: FutureReuslt?, initBundle: Bundle?) {
            }

        }.startActivity(service.getPageContext())

        // The promise is returned at once and settles only when the activity result arrives.
        return ret.promise()
    }
}
