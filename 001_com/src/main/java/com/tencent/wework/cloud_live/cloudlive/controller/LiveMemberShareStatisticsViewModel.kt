/*
 * Backs the member share statistics list. Its only task is to give the base EasyViewModel the
 * repository that LiveMemberShareStatisticsRepo.get() returns. The fragment gets this class
 * through ViewModelProviders.
 */
package com.tencent.wework.cloud_live.cloudlive.controller

import com.tencent.wework.cloud_live.cloudlive.model.LiveMemberShareStatisticsRepo
import com.tencent.wework.cloud_live.cloudlive.model.LiveMemberShareStatisticsReq
import com.tencent.wework.cloud_live.cloudlive.model.LiveMemberShareStatisticsRsp
import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.list.easy.EasyViewModel

class LiveMemberShareStatisticsViewModel : EasyViewModel<LiveMemberShareStatisticsReq, LiveMemberShareStatisticsRsp>() {
    /**
     * The name must match the base class's spelling exactly to override it.
     */
    override fun initEaysRepository(): EasyRepository<LiveMemberShareStatisticsReq, LiveMemberShareStatisticsRsp> =
        LiveMemberShareStatisticsRepo.get()
}
