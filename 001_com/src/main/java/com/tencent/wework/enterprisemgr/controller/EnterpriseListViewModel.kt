/*
 * Provides the enterprise list view model, whose data comes from the repository returned by
 * LoginEnterpriseNewListRepo.get().
 */
package com.tencent.wework.enterprisemgr.controller

import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.enterprisemgr.model.LoginEnterpriseNewListRepo

class EnterpriseListViewModel : EasyViewModel<Int, LoginEnterpriseNewListRepo.LoginEnterpriseListRsp>() {
    override fun initEaysRepository(): EasyRepository<Int, LoginEnterpriseNewListRepo.LoginEnterpriseListRsp> = LoginEnterpriseNewListRepo.get()
}
