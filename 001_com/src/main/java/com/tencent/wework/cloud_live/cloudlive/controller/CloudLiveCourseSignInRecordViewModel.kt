/*
 * Supplies the list view model for sign-in records, typed on the living-detail request and
 * response, and takes its data from the shared CloudLiveCourseSignInRecordRepo instance.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import com.tencent.wework.cloud_live.cloudlive.model.CloudLiveCourseSignInRecordRepo
import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.foundation.model.pb.GroupliveCgi

class CloudLiveCourseSignInRecordViewModel: EasyViewModel<GroupliveCgi.GetLivingDetailReq, GroupliveCgi.GetLivingDetailRsp>() {
    override fun initEaysRepository(): EasyRepository<GroupliveCgi.GetLivingDetailReq, GroupliveCgi.GetLivingDetailRsp> =
        CloudLiveCourseSignInRecordRepo.get()
}
