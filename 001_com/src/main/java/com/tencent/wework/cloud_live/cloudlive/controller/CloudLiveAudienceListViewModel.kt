/*
 * Connects the audience list to the generic easy-list view model by supplying the repository for
 * audience list requests and responses.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import com.tencent.wework.cloud_live.cloudlive.model.CloudLiveAudiencesListReq
import com.tencent.wework.cloud_live.cloudlive.model.CloudLiveAudiencesListRsp
import com.tencent.wework.cloud_live.cloudlive.model.CloudLiveAudiencesRepo
import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.list.easy.EasyViewModel

class CloudLiveAudienceListViewModel : EasyViewModel<CloudLiveAudiencesListReq, CloudLiveAudiencesListRsp>() {
    /**
     * Returns whatever CloudLiveAudiencesRepo.get() gives, typed by the same request and response
     * pair as this view model.
     */
    override fun initEaysRepository(): EasyRepository<CloudLiveAudiencesListReq, CloudLiveAudiencesListRsp> {
        return CloudLiveAudiencesRepo.get()
    }

}
