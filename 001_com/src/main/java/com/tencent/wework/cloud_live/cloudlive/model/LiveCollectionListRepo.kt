/*
 * Serves the sales collection list straight from data already in the request, with no network
 * call. requestData wraps the request's salesInfo in a LiveCollectionListRsp and passes it to
 * callback at once.
 */
package com.tencent.wework.cloud_live.cloudlive.model

import com.tencent.wework.common.list.easy.EasyRepository

object LiveCollectionListRepo :
        EasyRepository<LiveCollectionListReq, LiveCollectionListRsp>() {

    val TAG = "LiveCollectionListRepo"

    override fun requestData(param: LiveCollectionListReq,
                             callback: (LiveCollectionListRsp?) -> Unit,
                             errorCallback: (Int?, Any?) -> Unit) {

        val salesInfo = param.salesInfo
        if (null != salesInfo) {
            callback.invoke(LiveCollectionListRsp(salesInfo))
        }
    }

    override fun loadMoreData(req: LiveCollectionListReq?,
                              o: Any?,
                              callback: (LiveCollectionListRsp?) -> Unit,
                              errorCallback: (Int?, Any?) -> Unit) {

    }
}
