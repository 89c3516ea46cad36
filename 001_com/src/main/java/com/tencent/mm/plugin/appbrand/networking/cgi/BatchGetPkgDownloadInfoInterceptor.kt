/*
 * Intercepts the batch package-download-URL request for apps that AppBrandLuanchTrial reports as
 * trial apps and answers it inside the app instead. shouldIntercept checks the URL prefix and the
 * trial flag. syncPipelineInternal then starts one cross-process GetRspTask for each request item,
 * and each task resolves a promise with the items that
 * QyBatchGetDownloadUrlCgiServiceInterceptor.transform builds. Results collect in a concurrent
 * map. When every item has answered, they are merged into one BatchGetDownloadUrlResponse and
 * passed to the pipeline's Mario. The first failure interrupts the pipeline instead.
 */
package com.tencent.mm.plugin.appbrand.networking.cgi

import android.os.Parcel
import android.os.Parcelable
import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask
import com.tencent.mm.plugin.appbrand.networking.ICgiServiceInterceptor
import com.tencent.mm.protobuf.BaseProtoBuf
import com.tencent.mm.protocal.protobuf.BatchGetDownloadUrlRequest
import com.tencent.mm.protocal.protobuf.BatchGetDownloadUrlResponse
import com.tencent.mm.protocal.protobuf.GetDownloadUrlReqItem
import com.tencent.mm.protocal.protobuf.GetDownloadUrlRespItem
import com.tencent.mm.protocal.protobuf.GetWxaAppCDNDownloadUrlResponse
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf
import com.tencent.mm.vending.functional.Functional
import com.tencent.mm.vending.pipeline.Mario
import com.tencent.mm.vending.pipeline.Pipeable
import com.tencent.mm.vending.pipeline.QuickAccess
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ScopeRef
import com.tencent.wework.foundation.callback.CgiError
import com.tencent.wework.launch.wxapp.AppBrandLuanchTrial
import org.jdeferred.Promise
import org.jdeferred.impl.DeferredObject
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class BatchGetPkgDownloadInfoInterceptor : BaseCgiService(), ICgiServiceInterceptor {

    override fun shouldIntercept(url: String?, appId: String?, req: BaseProtoBuf?): Boolean {
        // Only this URL prefix is considered; a null url yields null, which fails the == true
        // test, so it returns false.
        if (url?.startsWith("/cgi-bin/mmbiz-bin/wxaapp/batchgetwxadownloadurl") == true) {
            val value = AppBrandLuanchTrial.isAppTrial(appId)
            Log.i(TAG, "shouldIntercept", appId, value)
            return value
        }
        return false
    }

    /**
     * Mario.pending() holds the heavy-work step open. The Functional's null return is not the
     * result: the response arrives later through mario.wormhole, or the pipeline ends through
     * mario.interrupt.
     */
    override fun <Resp> syncPipelineInternal(url: String?, appId: String?, req: BaseProtoBuf?, respClazz: Class<Resp>?): Pipeable<Resp> where Resp : ResponseProtoBuf {
        return QuickAccess.pipeline()
                .`$heavyWork`(Functional {
                    val mario: Mario = QuickAccess.mario()
                    try {
                        mario.pending()
                        // Guards against resolving the pipeline more than once.
                        val resolved = ScopeRef(AtomicBoolean(false))
                        // Runs once every item has replied; it builds the response from a fixed-up
                        // base response and the merged list.
                        val onSuccess: (LinkedList<GetDownloadUrlRespItem>) -> Unit = { resultList ->
                            if (!resolved.value.get()) {
                                resolved.value.set(true)
                                try {
                                    val resp = BatchGetDownloadUrlResponse()
                                    fixBaseResponse(resp)
                                    resp.resp_list = resultList

                                    mario.wormhole(resp)
                                } catch (e: Throwable) {
                                    Log.w(TAG, "syncPipeline onSuccess error:", e)
                                    mario.interrupt("internal error")
                                }
                            }
                        }
                        // A failure of any single item ends the whole batch, and the resolved flag
                        // makes later successes or failures do nothing.
                        val onFail: (Int) -> Unit = { errorCode ->
                            if (!resolved.value.get()) {
                                resolved.value.set(true)
                                try {
                                    Log.w(TAG, "syncPipeline cgiInvoke errorcode:", errorCode);
                                    mario.interrupt("server error:$errorCode")
                                } catch (e: Throwable) {
                                    Log.w(TAG, "syncPipeline onFail error:", e)
                                    mario.interrupt("internal error")
                                }
                            }
                        }
                        // Any other request type throws ClassCastException here, which the outer
                        // catch turns into an internal-error interrupt.
                        req as BatchGetDownloadUrlRequest
                        // Completion is detected by comparing the map size with the item count.
                        // For example, with 3 items the callback that stores the third entry sees
                        // size 3 and merges. With an empty req_list no task starts, so neither
                        // onSuccess nor onFail runs.
                        val waitMap = ConcurrentHashMap<GetDownloadUrlReqItem, List<GetDownloadUrlRespItem>>()
                        val count = req.req_list.size
                        for (item in req.req_list) {
                            asyncGetWxaAppCDNDownloadUrl(appId = appId, item = item).done { task ->
                                waitMap[item] = task
                                Log.w(TAG, "done:", waitMap.size, count)
                                if (waitMap.size == count) {
                                    Log.w(TAG, "onSuccess")
                                    LinkedList<GetDownloadUrlRespItem>().apply {
                                        // The merged order follows the map's iteration order, not
                                        // the order of the request list.
                                        for (list in waitMap.values) {
                                            addAll(list.toList())
                                        }
                                        onSuccess(this)
                                    }
                                }
                            }.fail { ex ->
                                Log.w(TAG, "onFail:", ex)
                                // The CgiError's errcode becomes part of the interrupt message.
                                onFail(ex.errcode)
                            }
                        }

                    } catch (e: Throwable) {
                        Log.w(TAG, "syncPipeline error:", e)
                        mario.interrupt("internal error")
                    }
                    return@Functional null
                })
    }

    /**
     * Only appId crosses the process boundary; item is used afterwards, locally, to shape the
     * transformed result. A missing rsp rejects the promise with serverError(1).
     */
    private fun asyncGetWxaAppCDNDownloadUrl(appId: String?, item: GetDownloadUrlReqItem): Promise<List<GetDownloadUrlRespItem>, CgiError, Void> = run Promise@ {
        val deferred = DeferredObject<List<GetDownloadUrlRespItem>, CgiError, Void>()
        GetRspTask().also { task ->
            task.appId = appId
            task.run(Runnable task@{
                val rsp: GetWxaAppCDNDownloadUrlResponse = task.rsp
                        ?: run {
                            deferred.reject(CgiError.serverError(1))
                            return@task
                        }
                deferred.resolve(QyBatchGetDownloadUrlCgiServiceInterceptor.transform(item, rsp))
            })
        }
        return@Promise deferred
    }

    /**
     * The client sets appId and calls run. The main process fills rsp, the task is parcelled back,
     * and the client-side callback reads rsp.
     */
    private class GetRspTask() : MainProcessTask() {

        var rsp: GetWxaAppCDNDownloadUrlResponse? = null

        var appId: String? = null

        var callback: Runnable? = null

        /**
         * Used by CREATOR to rebuild the task on the receiving side.
         */
        constructor(parcel: Parcel) : this() {
            this.parseFromParcel(parcel)
        }

        /**
         * rsp stays null when there is no mock response or it has no cdnUrl, which leads to the
         * reject in asyncGetWxaAppCDNDownloadUrl.
         */
        override fun runInMainProcess() {
            AppBrandLuanchTrial.findMockResp(appId)?.let { resp ->
                resp.cdnUrl?.let { this.rsp = resp.cdnUrl }
            }
            this@GetRspTask.callback()
        }

        /**
         * releaseMe balances the keepMe call made in run before the stored callback fires.
         */
        override fun runInClientProcess() {
            releaseMe()
            this@GetRspTask.callback?.run()
        }

        fun run(callback: Runnable?) {
            this.callback = callback
            // keepMe comes before execAsync so the task stays referenced until runInClientProcess
            // releases it.
            keepMe()
            execAsync()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)
            parcel.writeString(appId)
            // The fields are written as appId followed by the rsp bytes; a null rsp writes a null
            // byte array.
            parcel.writeByteArray(rsp?.toByteArray())
        }

        override fun parseFromParcel(parcel: Parcel?) {
            appId = parcel!!.readString()
            // parseFromParcel must read in the same order that writeToParcel wrote.
            rsp = decode(GetWxaAppCDNDownloadUrlResponse::class.java, parcel.createByteArray())
        }

        override fun describeContents(): Int = 0

        /**
         * Parcelable requires the creator to be named CREATOR so the task can be unparcelled.
         */
        companion object CREATOR : Parcelable.Creator<GetRspTask> {
            override fun createFromParcel(parcel: Parcel): GetRspTask = GetRspTask(parcel)
            override fun newArray(size: Int): Array<GetRspTask?> = arrayOfNulls(size)
        }
    }

    companion object {

        const val TAG = "BatchGetPkgDownloadInfoInterceptor"
    }
}
