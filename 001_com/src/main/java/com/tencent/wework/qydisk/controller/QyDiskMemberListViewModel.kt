/*
 * Binds the easy-list view model to the member-list repository, so QyDiskMemberListReq requests
 * are served by whatever QyDiskMemberListRepo.get() returns, yielding QyDiskMemberListResp
 * results.
 */
package com.tencent.wework.qydisk.controller

import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.qydisk.repo.QyDiskMemberListReq
import com.tencent.wework.qydisk.repo.QyDiskMemberListRepo
import com.tencent.wework.qydisk.repo.QyDiskMemberListResp

class QyDiskMemberListViewModel : EasyViewModel<QyDiskMemberListReq, QyDiskMemberListResp>() {
    override fun initEaysRepository(): EasyRepository<QyDiskMemberListReq, QyDiskMemberListResp> {
        return QyDiskMemberListRepo.get()
    }
}
