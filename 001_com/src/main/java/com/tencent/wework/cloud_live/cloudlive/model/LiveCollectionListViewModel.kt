/*
 * Ties the shared list view model base to the collection list repository, so its loads use these
 * request and response types.
 */
package com.tencent.wework.cloud_live.cloudlive.model

import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.list.easy.EasyViewModel

class LiveCollectionListViewModel : EasyViewModel<LiveCollectionListReq, LiveCollectionListRsp>() {

    override fun initEaysRepository(): EasyRepository<LiveCollectionListReq, LiveCollectionListRsp> {
        return LiveCollectionListRepo.get()
    }
}
