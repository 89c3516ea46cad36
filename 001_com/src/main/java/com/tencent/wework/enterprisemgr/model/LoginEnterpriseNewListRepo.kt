package com.tencent.wework.enterprisemgr.model

import com.tencent.wework.common.list.easy.EasyRepository

/**
 * The user's enterprises for the enterprise management list, split into the ones not active yet
 * (waiting for verification or confirmation) and the active ones. Request 1 (the page was opened
 * from a scheme link, so the list may just have changed) fetches the list from the server;
 * otherwise the list kept by the profile is used.
 */
object LoginEnterpriseNewListRepo : EasyRepository<Int, LoginEnterpriseNewListRepo.LoginEnterpriseListRsp>() {

    class LoginEnterpriseListRsp(
        val unActivityEnterpriseList: List<EnterpriseEntity>,
        val activityEnterpriseList: List<EnterpriseEntity>
    )

    override fun requestData(
        request: Int,
        requestCallBack: (LoginEnterpriseListRsp?) -> Unit,
        errorCallBack: (Int?, Any?) -> Unit
    ) {
        if (request == 1) {
            EnterpriseService.getInstance().refreshMyEnterpriseList { _, _, entities ->
                requestCallBack.invoke(split(entities))
            }
        } else {
            requestCallBack.invoke(split(EnterpriseService.getInstance().myEnterpriseList))
        }
    }

    /**
     * The whole list comes with the first request; there is no more to load.
     */
    override fun loadMoreData(
        request: Int?,
        offset: Any?,
        requestCallBack: (LoginEnterpriseListRsp?) -> Unit,
        errorCallBack: (Int?, Any?) -> Unit
    ) {
    }

    private fun split(entities: List<EnterpriseEntity>?): LoginEnterpriseListRsp {
        val unActive = mutableListOf<EnterpriseEntity>()
        val active = mutableListOf<EnterpriseEntity>()
        entities?.forEach {
            if (EnterpriseEntity.isActiveEntityStatus(it)) active.add(it) else unActive.add(it)
        }
        return LoginEnterpriseListRsp(unActive, active)
    }
}
