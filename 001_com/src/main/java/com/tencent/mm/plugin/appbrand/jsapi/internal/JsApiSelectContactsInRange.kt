/*
 * client passes the request through scheduleMainProc to main and logs the final state. main posts
 * to the main looper, gets an activity from DialogActivityUtil.pop and opens openContactSelect on
 * it. The picker's callback settles the deferred whose promise main has already returned.
 */
package com.tencent.mm.plugin.appbrand.jsapi.internal

import android.os.Looper
import com.tencent.android.support.util.Log
import com.tencent.mm.plugin.appbrand.AppBrandService
import com.tencent.wework.common.controller.DialogActivityUtil
import com.tencent.wework.foundation.callback.CgiError
import org.jdeferred.Promise
import org.json.JSONObject
import org.jdeferred.AlwaysCallback
import org.jdeferred.Deferred
import org.jdeferred.impl.DeferredObject

/**
 * Picks contacts in the app's contact selector, opened over a dialog activity of the main process,
 * with the request openContactSelect reads; answers the picked users and departments, or "fail
 * cancel".
 */
class JsApiSelectContactsInRange : JsApiOperator() {
    override fun getName(): String = "selectContactsInRange"

    override fun acceptNoData(): Boolean {
        return true
    }

    override fun main(args: JSONObject?): Promise<String, CgiError, Void?> {
        val ret: Deferred<String, CgiError, Void?> = DeferredObject()

        // The posted block runs on the main thread, so main returns before the dialog activity
        // exists.
        val handeler = android.os.Handler(Looper.getMainLooper())
        handeler.post {
            // Null args become an empty request, giving a single pick of users or departments with
            // nothing preselected.
            DialogActivityUtil.pop { activity ->
                openContactSelect(activity, args ?: JSONObject()) { canceled, results ->
                    if (canceled) {
                        ret.reject(CgiError.makeReturn(1, "fail cancel"))
                    } else {
                        // The JSON string is resolved directly, with no Bundle in between as in
                        // JsApiSelectContacts.
                        ret.resolve(selectedContactsJson(results))
                    }
                }
            }
        }

        return ret.promise()
    }

    override fun client(service: AppBrandService, args: JSONObject): Promise<String, CgiError, Void?> {

        // The always callback only logs; the result is main's promise, settling as it does.
        return this.scheduleMainProc(args).always(AlwaysCallback { state, resolved, rejected ->
            Log.i("JsApiSelectContactsInRange", "state:$state resolved:$resolved rejected:$rejected")
        })

    }
}
