/*
 * Answers a mini program's "fetchReceipt" call by checking whether one app-store order may be
 * invoiced. client rejects a request with no "orderid" and passes the rest to scheduleMainProc.
 * main builds a one-order list request, sends it on the main thread and returns a DeferredObject
 * at once. The service callback settles it later. Success always resolves with "{}"; a service
 * error, a parse failure, an empty list or an order that fails canApplyInvoice rejects with a
 * CgiError.
 */
package com.tencent.mm.plugin.appbrand.jsapi.internal

import com.tencent.mm.plugin.appbrand.AppBrandService
import com.tencent.wework.appstore.proto.AppStoreProtocol
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.foundation.callback.CgiError
import com.tencent.wework.foundation.callback.ICommonResultDataISBsCallback
import com.tencent.wework.foundation.logic.Application
import org.jdeferred.Promise
import org.json.JSONObject
import org.jdeferred.impl.DeferredObject

class JsApiFetchReceipt : JsApiOperator() {
    companion object {
        val TAG = "JsApiFetchReceipt"
    }

    override fun getName(): String = "fetchReceipt"

    override fun client(service: AppBrandService, args: JSONObject): Promise<String, CgiError, Void?> {
        var orderid = args.optString("orderid")
        // A missing key makes optString return "", so such a request is rejected here with code -1
        // and never reaches main.
        if (orderid.isNullOrEmpty()) {
            return promiseFail(-1, "param error")
        }
        return scheduleMainProc(args)
    }

    /**
     * Ignores result and resolves "{}", so the mini program only learns that the order passed,
     * never its id or details.
     */
    fun DeferredObject<String, CgiError, Void?>.makeReturnJson(result: String) {
        resolve("{}")
    }

    /**
     * A jdeferred deferred throws when settled a second time, so any throwable from reject is
     * swallowed and the callback can return quietly.
     */
    fun DeferredObject<String, CgiError, Void?>.rejectSafe(result: CgiError) {
        try {
            reject(result)
        } catch (ignored: Throwable) {
        }
    }

    override fun main(args: JSONObject?): Promise<String, CgiError, Void?> {
        val ret = DeferredObject<String, CgiError, Void?>()
        // main requires non-null args; null throws here, before any deferred is returned.
        args!!.let {
            val orderid = it.optString("orderid")
            // An absent "scene" is sent as 0.
            val scene = it.optInt("scene", 0)
            Log.w(TAG, "invoke orderid=$orderid scene=$scene")
            // The request is built and sent on the main thread, and main returns ret before the
            // callback runs.
            ThreadUtils.runOnMainThread {
                val req = AppStoreProtocol.GetThirdAppOrderListReq ()
                // Offset 0 with limit 1 asks for the first matching order only, which is the one
                // checked below.
                req.offset = 0
                req.limit = 1
                req.openOrderid = orderid
                req.orderScene = scene
                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetAppStoreService().GetThirdAppOrderList(
                    req, ICommonResultDataISBsCallback { errType, errCode, bsResData ->
                        if (errType != 0) {
                            // Any non-zero errType rejects as a server error carrying both codes,
                            // whatever errCode is.
                            ret.rejectSafe(CgiError.serverError(errType, errCode))
                            return@ICommonResultDataISBsCallback
                        }

                        try {
                            val resp = AppStoreProtocol.GetThirdAppOrderListResp.parseFrom(bsResData)
                            // An empty order list makes get(0) throw, which the catch below turns
                            // into a rejection with the exception's message.
                            val order = resp.orderList.thirdapporder.get(0)
                            if (!order.canApplyInvoice()) {
                                ret.rejectSafe(CgiError.makeExcept(-1, "order can't apply invoce"))
                                return@ICommonResultDataISBsCallback
                            }
                        } catch (e: Throwable) {
                            ret.rejectSafe(CgiError.makeExcept(-1, e.message))
                            return@ICommonResultDataISBsCallback
                        }
                        // Reached only when the response parsed and the order passed
                        // canApplyInvoice.
                        ret.makeReturnJson(orderid)
                    }
                )
            }
        }

        // Logs the final state; jdeferred also runs an always callback added after the deferred
        // has settled.
        ret.always { state, resolved, rejected ->
            Log.w(TAG, "callback state=$state, resolved=$resolved, rejected=$rejected")
        }

        return ret
    }
}

/**
 * True only for a positive actual price with status 1 or 6. For example, price 100 with status 6
 * gives true, price 100 with status 2 gives false, and price 0 gives false whatever the status.
 */
fun AppStoreProtocol.ThirdAppOrder.canApplyInvoice(): Boolean {
    return this.actualPrice > 0
        && ( this.orderStatus == 1
        || this.orderStatus == 6)
}
