/*
 * Supplies asynchronous department text for contact search rows through a
 * CommonSelectAdapter.AsynchronousDataCallback. For a user row it first tries search-match detail
 * text and otherwise delegates to UnitSearchRepository for the main department path. For a
 * department row it asks DepartmentManager for the path, handing it the same repository. A static
 * helper requests the profile department download for users whose mainUnitId is not positive.
 */
package com.tencent.wework.login.model

import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.contact.controller.CommonSelectAdapter
import com.tencent.wework.contact.model.ContactItem
import com.tencent.wework.contact.model.DepartmentManager
import com.tencent.weworklocal.foundation.callback.IGetPathsByUser
import com.tencent.weworklocal.foundation.logic.DepartmentService
import com.tencent.weworklocal.foundation.model.User

class UnitSearchService{
    /**
     * The repository is created on first use and shared by all calls on this service instance.
     */
    private val unitSearchRepository:UnitSearchRepository by lazy {
        UnitSearchRepository()
    }

    companion object{
        @JvmStatic
        fun checkDownloadUserDepartmentInfo(user: User?){
            user?.apply {
                // A positive mainUnitId means no download is requested, and a null user does
                // nothing at all.
                if(mainUnitId > 0){
                    return@apply
                }
                DepartmentService.getDepartmentService()
                        .CheckDownloadDepartmentInfoInUserProfile(remoteId, object : DepartmentService.IIntCallback{
                            // The result is only logged; nothing else reacts to it here.
                            override fun onCallback(errCode: Int) {
                                WwLog.d(TAG, "CheckDownloadUserDepartmentInfo ${name} errCode: $errCode")
                            }
                        }, false)
            }
        }
    }

    fun setUserMainDeptPath(contactItem: ContactItem, view: CommonSelectAdapter.AsynchronousDataCallback?,
            searchKey: String?){
        // Search-match detail takes precedence: a non-empty detail string is reported with change
        // false, and the path lookup is skipped.
        if (!searchKey.isNullOrEmpty()){
            val detailInfo = ContactItem.filterSearchUserResultItemDetailInfo(searchKey, contactItem.mUser)
            if (detailInfo.length > 0){
                view?.onResult(false, contactItem, detailInfo)
                return
            }
        }
        // The repository may call back twice, once from the cache and once from native, and each
        // call is forwarded. With a null view the lookup still runs, but its results are dropped.
        unitSearchRepository.getUserMainDeptPath(contactItem.mUser){
            result ,change ->
            view?.onResult(change, contactItem, result)
        }
    }

    fun setDeptChainPath(contactItem: ContactItem, view: CommonSelectAdapter.AsynchronousDataCallback?){
        DepartmentManager.getInstance().GetPathsByDepartment(unitSearchRepository, contactItem.department, object: IGetPathsByUser {
            override fun onResult(errorCode: Int, paths: String?) {
                // errorCode is not checked, so paths, possibly null, are always forwarded with
                // change true.
                view?.onResult(true, contactItem, paths)
            }
        })
    }
}
