/*
 * Pages through the subscribed live list with GroupLiveService.FetchGroupLiveList. The repo is a
 * singleton object, so hasMore and nextKey are shared state: each successful fetch overwrites
 * them, and loadMoreData reads them to ask for the next page. requestData must therefore run
 * first, and loadMoreData does nothing until a success sets hasMore. Failures come back through
 * callback as an empty response and never through errorCallback.
 */
package com.tencent.wework.cloud_live.cloudlive.model

import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.utils.Log
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi

object CloudLivingRecordListRepo :
        EasyRepository<GroupliveCgi.GetSubscribeListReq, GroupliveCgi.GetSubscribeListRsp>() {

    val TAG = "CloudLivingRecordListRepo"
    /**
     * This is the paging cursor from the last successful response. A failure resets hasMore to
     * false but leaves nextKey unchanged.
     */
    var hasMore = false
    var nextKey: ByteArray? = null

    override fun requestData(param: GroupliveCgi.GetSubscribeListReq,
                             callback: (GroupliveCgi.GetSubscribeListRsp?) -> Unit,
                             errorCallback: (Int?, Any?) -> Unit) {
        FetchGroupLiveList(param, callback)
    }


    override fun loadMoreData(req: GroupliveCgi.GetSubscribeListReq?,
                              o: Any?,
                              callback: (GroupliveCgi.GetSubscribeListRsp?) -> Unit,
                              errorCallback: (Int?, Any?) -> Unit) {

        if (hasMore && null != req) {

            Log.d(TAG, "loadMoreData")

            // This changes the caller's own request object. For example, if the first page
            // returned hasMore true and key K, this request asks for the page after K.
            req.nextKey = nextKey

            FetchGroupLiveList(req, callback)
        }
    }


    private fun FetchGroupLiveList(param: GroupliveCgi.GetSubscribeListReq,
                                   callback: (GroupliveCgi.GetSubscribeListRsp) -> Unit) {

        GroupLiveService.getGroupLiveService().FetchGroupLiveList(
                param,
                object : GroupLiveService.IFetchGroupLiveListCallback {
                    override fun onResult(code: Int,
                                          subCode: Int,
                                          errorMsg: String?,
                                          rsp: GroupliveCgi.GetSubscribeListRsp?) {

                        Log.d(TAG, "FetchGroupLiveList", code, subCode, errorMsg, rsp?.subscribeList?.size)

                        if (code == 0 && null != rsp) {
                            Log.d(TAG, "FetchGroupLiveList", rsp.hasMore)
                            hasMore = rsp.hasMore
                            nextKey = rsp.nextKey
                            callback.invoke(rsp)
                        } else {

                            // Inside apply, hasMore refers to the new response's field. The next
                            // line resets the repo's own flag, which stops further loadMoreData
                            // calls.
                            val emptyRsp = GroupliveCgi.GetSubscribeListRsp().apply {
                                subscribeList = arrayOf()
                                hasMore = false
                            }
                            hasMore = false
                            callback.invoke(emptyRsp)
                        }
                    }
                })
    }
}
