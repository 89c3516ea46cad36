/*
 * Supplies the view model behind the sign-in task detail screen, binding the generic EasyViewModel
 * to the task-info request and response types.
 */
package com.tencent.wework.cloud_live.trtc.fragment

import com.tencent.wework.cloud_live.cloudlive.model.LiveSignInDetailRepository
import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.foundation.model.pb.GroupliveCgi.GetLivingSignInTaskInfoReq
import com.tencent.wework.foundation.model.pb.GroupliveCgi.GetLivingSignInTaskInfoRsp

class SignInDetailViewModel :
    EasyViewModel<GetLivingSignInTaskInfoReq, GetLivingSignInTaskInfoRsp>() {

    /**
     * This class adds nothing beyond choosing the repository, which comes from
     * LiveSignInDetailRepository.get().
     */
    override fun initEaysRepository(): EasyRepository<GetLivingSignInTaskInfoReq, GetLivingSignInTaskInfoRsp> {
        return LiveSignInDetailRepository.get()
    }

}
