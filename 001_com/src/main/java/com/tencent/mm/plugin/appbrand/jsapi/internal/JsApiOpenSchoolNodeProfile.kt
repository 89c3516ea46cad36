/*
 * client sends the request through scheduleMainProc to main and adds a log of the final state.
 * main posts to the main looper, opens the profile through IWeb.get() and returns its deferred's
 * promise straight away. The profile callback settles that deferred later, so the caller waits on
 * it rather than on main.
 */
package com.tencent.mm.plugin.appbrand.jsapi.internal

import android.os.Looper
import com.tencent.android.support.util.Log
import com.tencent.mm.plugin.appbrand.AppBrandService
import com.tencent.wework.common.web.api.IWeb
import com.tencent.wework.foundation.callback.CgiError
import org.jdeferred.Promise
import org.json.JSONObject
import org.jdeferred.AlwaysCallback
import org.jdeferred.Deferred
import org.jdeferred.impl.DeferredObject

/**
 * Opens a home-school node's profile in the request's "profileMode"; answers the profile screen's
 * result as it gives it, or "fail cancel" when it gives none.
 */
class JsApiOpenSchoolNodeProfile : JsApiOperator() {
    override fun getName(): String = "openSchoolNodeProfile"

    override fun main(args: JSONObject?): Promise<String, CgiError, Void?> {
        val ret: Deferred<String, CgiError, Void?> = DeferredObject()

        // The handler runs the open on the main looper whatever thread main is called on. main
        // returns before the screen appears.
        val handeler = android.os.Handler(Looper.getMainLooper())
        handeler.post {
            // Null args or a missing "profileMode" passes "".
            IWeb.get().openSchoolNodeProfile(args?.optString("profileMode") ?: "") { result ->
                if (result.isNullOrEmpty()) {
                    // A null or empty result becomes a rejection with code 1.
                    ret.reject(CgiError.makeReturn(1, "fail cancel"))
                } else {
                    ret.resolve(result)
                }
            }
        }

        return ret.promise()
    }

    override fun client(service: AppBrandService?, args: JSONObject?): Promise<String, CgiError, Void?> {

        // The always callback only logs; the returned promise settles with main's outcome.
        return this.scheduleMainProc(args).always(AlwaysCallback { state, resolved, rejected ->
            Log.i("JsApiOpenSchoolNodeProfile", "state:$state resolved:$resolved rejected:$rejected")
        })
    }
}
