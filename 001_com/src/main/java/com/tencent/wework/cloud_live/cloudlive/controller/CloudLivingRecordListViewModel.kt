/*
 * Supplies the list fragment's view model, which gets all its subscription-list data from the
 * shared CloudLivingRecordListRepo.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import com.tencent.wework.cloud_live.cloudlive.model.CloudLivingRecordListRepo
import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.foundation.model.pb.GroupliveCgi

class CloudLivingRecordListViewModel : EasyViewModel<GroupliveCgi.GetSubscribeListReq, GroupliveCgi.GetSubscribeListRsp>() {

    override fun initEaysRepository(): EasyRepository<GroupliveCgi.GetSubscribeListReq, GroupliveCgi.GetSubscribeListRsp> {
        // Uses the repository instance returned by get() for the request and response types the
        // fragment declares.
        return CloudLivingRecordListRepo.get()
    }
}
