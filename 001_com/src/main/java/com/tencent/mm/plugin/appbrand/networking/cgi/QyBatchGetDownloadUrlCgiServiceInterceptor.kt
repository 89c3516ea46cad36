/*
 * Serves batch package download-URL requests for selected app ids by sending one CDN download-URL
 * request per batch item through the native cgiInvoke service, then merging the answers into one
 * BatchGetDownloadUrlResponse. shouldIntercept picks which calls take this route.
 * syncPipelineInternal, inside a heavy-work pipeline step, fans the items out through
 * asyncGetWxaAppCDNDownloadUrl and delivers the merged response once every item has answered, or
 * interrupts on the first failure. transform maps each CDN answer to up to three response items,
 * and a result map and done flag are shared by all callbacks of one batch.
 */
package com.tencent.mm.plugin.appbrand.networking.cgi

import android.text.TextUtils
import com.tencent.mm.api.AppBrandPreInstall
import com.tencent.mm.plugin.appbrand.appcache.WxaPkgResolver
import com.tencent.mm.plugin.appbrand.networking.ICgiServiceInterceptor
import com.tencent.mm.plugin.appbrand.networking.WwWxaAttrKV
import com.tencent.mm.protobuf.BaseProtoBuf
import com.tencent.mm.protocal.protobuf.BatchGetDownloadUrlRequest
import com.tencent.mm.protocal.protobuf.BatchGetDownloadUrlResponse
import com.tencent.mm.protocal.protobuf.GetDownloadUrlReqItem
import com.tencent.mm.protocal.protobuf.GetDownloadUrlRespItem
import com.tencent.mm.protocal.protobuf.GetWxaAppCDNDownloadUrlRequest
import com.tencent.mm.protocal.protobuf.GetWxaAppCDNDownloadUrlResponse
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf
import com.tencent.mm.vending.pipeline.Pipeable
import com.tencent.mm.vending.pipeline.QuickAccess
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ScopeRef
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.foundation.callback.CgiError
import com.tencent.wework.foundation.callback.ICommonCallback
import com.tencent.weworklocal.foundation.logic.AppBrandNativeService
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.jdeferred.Promise
import org.jdeferred.impl.DeferredObject

class QyBatchGetDownloadUrlCgiServiceInterceptor : BaseCgiService(), ICgiServiceInterceptor {

    init {
        // Empties the inherited interceptors collection on construction, so this service starts
        // with none registered.
        interceptors.clear()
    }

    override fun shouldIntercept(
        url: String,
        appId: String?,
        req: BaseProtoBuf
    ): Boolean {
        // A null appId never intercepts; otherwise the path must start with the batch download-URL
        // prefix and the app id must be in the hardcoded preinstall set or accepted by
        // WwWxaAttrKV.useTdi.
        return appId?.let {
            url.startsWith("/cgi-bin/mmbiz-bin/wxaapp/batchgetwxadownloadurl")
                    && (AppBrandPreInstall.hardcodeUseWwCgi.contains(it) || WwWxaAttrKV.useTdi(
                null,
                it
            ))
        } ?: false
    }

    override fun <Resp : ResponseProtoBuf> syncPipelineInternal(
        url: String?, // not used
        appId: String?, // not used
        req: BaseProtoBuf?,
        respClazz: Class<Resp>?
    ): Pipeable<Resp> {
        // The step itself returns null; after mario.pending(), the real result reaches the
        // pipeline later through mario.wormhole on success or mario.interrupt on failure.
        return QuickAccess.pipeline()
            .`$heavyWork`<Resp> {
                val mario = QuickAccess.mario()
                try {
                    mario.pending()
                    // Shared by both callbacks, so once a success or failure has been delivered,
                    // later results from other items are ignored.
                    val done =
                        ScopeRef(AtomicBoolean(false))
                    // Holds each item's converted answer keyed by its request item; its size is
                    // compared with the item count to detect that the whole batch has answered.
                    val respMap = ConcurrentHashMap<GetDownloadUrlReqItem, List<GetDownloadUrlRespItem>>()
                    // Builds the batch response from the flattened items; if building or
                    // delivering it throws, the step is interrupted with an internal error
                    // instead.
                    val onSuccessCb = { results: LinkedList<GetDownloadUrlRespItem> ->
                        if (!done.value.get()) {
                            done.value.set(true)
                            try {
                                mario.wormhole(BatchGetDownloadUrlResponse().also {
                                    fixBaseResponse(it)
                                    it.resp_list = results
                                })
                            } catch (t: Throwable) {
                                Log.w(TAG, "syncPipeline onSuccess error:", t)
                                mario.interrupt("internal error")
                            }
                        }
                    }
                    // The first failing item ends the batch, interrupting the step with the server
                    // error code in its message.
                    val onFailCb = { errcode: Int ->
                        if (!done.value.get()) {
                            done.value.set(true)
                            try {
                                Log.w(TAG, "syncPipeline cgiInvoke errorcode:", errcode)
                                mario.interrupt("server error:${errcode}")
                            } catch (t: Throwable) {
                                Log.w(TAG, "syncPipeline onFail error:", t)
                                mario.interrupt("internal error")
                            }
                        }
                    }
                    // Any request that is not a BatchGetDownloadUrlRequest, including null, throws
                    // here and becomes an internal-error interrupt through the outer catch.
                    val batchRequest = req as BatchGetDownloadUrlRequest
                    val list = batchRequest.req_list.size
                    for (item in batchRequest.req_list) {
                        val serverReq = GetWxaAppCDNDownloadUrlRequest().also {
                            fixBaseRequest(it)
                            it.appid = item.req_package_info.appid
                            it.app_version = item.app_version
                            // An item without a module name requests package type 0 and leaves
                            // module_name unset; one with a module name requests type 4.
                            if (TextUtils.isEmpty(item.req_package_info.module_name)) {
                                it.package_type = 0
                            } else {
                                it.module_name = item.req_package_info.module_name
                                it.package_type = 4
                            }
                            // version_md5 comes from the locally stored manifest for this app id,
                            // version and version type, or stays null when none is found.
                            val localInfo =
                                WxaPkgResolver.instance().getManifest(
                                    item.req_package_info.appid,
                                    item.app_version,
                                    item.req_package_info.version_type,
                                    "versionMd5"
                                )
                            it.version_md5 = localInfo?.field_versionMd5
                        }
                        asyncGetWxaAppCDNDownloadUrl(item, serverReq)
                            .done {
                                respMap.put(item, it)
                                Log.w(TAG, "done:", respMap.size, list)
                                // With three items, the third answer brings the size to 3,
                                // matching the count, and all answers are flattened with null
                                // slots dropped; the flattened order follows ConcurrentHashMap
                                // iteration, not the order of req_list.
                                if (respMap.size == list) {
                                    Log.w(TAG, "onSuccess")
                                    val respList = LinkedList<GetDownloadUrlRespItem>()
                                    respMap.values.forEach {
                                        respList.addAll(it.filterNotNull())
                                    }
                                    onSuccessCb.invoke(respList)
                                }
                            }.fail {
                                Log.w(TAG, "onFail:", it)
                                onFailCb.invoke(it.errcode)
                            }

                    }
                } catch (t: Throwable) {
                    // Errors thrown while building or sending the requests interrupt the step with
                    // an internal error.
                    Log.w(TAG, "syncPipeline error:", t)
                    mario.interrupt("internal error")
                }
                null
            }
    }

    /**
     * Wraps one native cgiInvoke call in a jdeferred promise that is returned at once; the call is
     * posted to the main thread, and its callback resolves with the transformed items or rejects
     * with a CgiError built from the error code.
     */
    fun asyncGetWxaAppCDNDownloadUrl(
        item: GetDownloadUrlReqItem,
        req: GetWxaAppCDNDownloadUrlRequest
    ): Promise<List<GetDownloadUrlRespItem>, CgiError, Void?> {
        val defer = DeferredObject<List<GetDownloadUrlRespItem>, CgiError, Void?>()
        ThreadUtils.runOnMainThread {
            AppBrandNativeService.getService().cgiInvoke(
                false,
                req.toByteArray(),
                object : ICommonCallback {
                    override fun call(errcode: Int, result1: Long, result2: Long, rspData: ByteArray?) {
                        // Only the first callback settles the promise; a later call on an already
                        // resolved or rejected promise does nothing.
                        if (defer.isPending) {
                            if (errcode == 0) {
                                try {
                                    defer.resolve(
                                        transform(
                                            item,
                                            decode(
                                                GetWxaAppCDNDownloadUrlResponse::class.java,
                                                rspData
                                            )
                                        )
                                    )
                                } catch (t: Throwable) {
                                    // A decode or transform failure rejects with serverError built
                                    // from errcode, which is 0 on this branch.
                                    Log.w(TAG, "asyncGetWxaAppCDNDownloadUrl decode error:", t)
                                    defer.reject(CgiError.serverError(errcode))
                                }
                            } else {
                                defer.reject(
                                    CgiError.serverError(errcode))
                            }
                        }
                    }
                },
                1139
            )
        }
        return defer
    }


    companion object {
        const val TAG = "QyBatchGetDownloadUrlCgiServiceInterceptor"

        /**
         * Maps one CDN answer to a fixed three-slot list sharing md5, lifespan, version and
         * package info: slot 0 always holds the plain URL, slots 1 and 2 the zstd and patch URLs
         * when non-empty. A response with zstd_url set and an empty patch_url gives [plain, zstd,
         * null].
         */
        @JvmStatic
        fun transform(
            req: GetDownloadUrlReqItem,
            rsp: GetWxaAppCDNDownloadUrlResponse
        ): List<GetDownloadUrlRespItem> {
            val out = arrayOfNulls<GetDownloadUrlRespItem>(3)
            out[0] = GetDownloadUrlRespItem().also {
                it.url = rsp.url
                it.md5 = rsp.package_md5
                it.lifespan = rsp.lifespan
                it.app_version = rsp.AppVersion
                it.is_patch = false
                it.is_zstd = false
                it.req_package_info = req.req_package_info
            }
            if (!rsp.zstd_url.isNullOrEmpty()) {
                out[1] = GetDownloadUrlRespItem().also {
                    it.url = rsp.zstd_url
                    it.md5 = rsp.package_md5
                    it.lifespan = rsp.lifespan
                    it.app_version = rsp.AppVersion
                    it.is_patch = false
                    it.is_zstd = true
                    it.req_package_info = req.req_package_info
                }
            }
            if (!rsp.patch_url.isNullOrEmpty()) {
                out[2] = GetDownloadUrlRespItem().also {
                    it.url = rsp.patch_url
                    it.md5 = rsp.package_md5
                    it.lifespan = rsp.lifespan
                    it.app_version = rsp.AppVersion
                    it.is_patch = true
                    it.is_zstd = false
                    it.req_package_info = req.req_package_info
                }
            }
            // The cast keeps empty slots, so the list can hold nulls despite its type; the caller
            // drops them with filterNotNull.
            return out.toList() as List<GetDownloadUrlRespItem>
        }
    }

}
