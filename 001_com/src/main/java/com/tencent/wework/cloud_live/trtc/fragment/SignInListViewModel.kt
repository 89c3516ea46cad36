/*
 * Supplies the view model that LiveSignInListFragment creates, binding EasyViewModel to the
 * sign-in task list request and response types.
 */
package com.tencent.wework.cloud_live.trtc.fragment

import com.tencent.wework.cloud_live.cloudlive.model.LiveSignInListRepository
import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.foundation.model.pb.GroupliveCgi.GetLivingSignInTaskListReq
import com.tencent.wework.foundation.model.pb.GroupliveCgi.GetLivingSignInTaskListRsp

class SignInListViewModel :
    EasyViewModel<GetLivingSignInTaskListReq, GetLivingSignInTaskListRsp>() {

    /**
     * Only the repository choice differs from the base class. LiveSignInListRepository.get()
     * serves the list requests.
     */
    override fun initEaysRepository(): EasyRepository<GetLivingSignInTaskListReq, GetLivingSignInTaskListRsp> {
        return LiveSignInListRepository.get()
    }

}
