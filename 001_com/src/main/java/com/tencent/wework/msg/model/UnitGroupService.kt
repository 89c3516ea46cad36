/*
 * Front end for unit and department data on contacts. It runs path lookups through
 * UnitGroupRepository from a MainScope on the IO dispatcher, tests whether contacts share one main
 * unit, copies known group unit paths from member items onto search results, and asks
 * DepartmentService to download department info for users with no main unit id. After cancel()
 * ends the scope, later launches through it no longer run their bodies.
 */
package com.tencent.wework.msg.model

import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.contact.model.ContactItem
import com.tencent.weworklocal.foundation.logic.DepartmentService
import com.tencent.weworklocal.foundation.model.ConversationMember
import com.tencent.weworklocal.foundation.model.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class UnitGroupService {

    private val TAG: String = "UnitGroupHelper"

    private val unitGroupRepository: UnitGroupRepository by lazy { UnitGroupRepository() }
    /**
     * Created lazily on first lookup; cancel() ends it for the rest of this object's life.
     */
    private val unitGroupScope by lazy { MainScope() }

    /**
     * 获取联系人单位部门完整路径
     * @param user 联系人
     * @param needFilter 是否需要过滤单位
     * @param block 回调
     */
    fun getUserGroupUnitPath(user: User, needFilter: Boolean, block: (String) -> Unit){
        // The launch only moves the request onto IO. The block is later called from whatever
        // thread DepartmentService uses for its callback.
        unitGroupScope.launch(Dispatchers.IO) {
            unitGroupRepository.getUserGroupDetailPath(user, needFilter, block)
        }
    }

    /**
     * 判断联系人是否都属于同一单位
     */
    fun needFilterMainDept(contactList: List<ContactItem>): Boolean {
        // Returns true when every contact has the same positive mainUnitId, and also for an empty
        // list. It returns false at the first id that is zero or below, or that differs from the
        // first one. The download request does not wait, so mainUnitId is read before any download
        // can finish.
        val unitMap: HashMap<Long, ContactItem> = hashMapOf()
        contactList.forEach {
            checkDownloadUserDepartmentInfo(it.mUser)
            val mainDeptId = it.mUser.mainUnitId
            if (mainDeptId <= 0) {
                return false
            } else {
                if (unitMap.isNotEmpty() && !unitMap.containsKey(mainDeptId)) {
                    return false
                } else {
                    unitMap[mainDeptId] = it
                }
            }
        }
        return true
    }

    /**
     * 为联系人搜索结果设置所属单位部门路径
     */
    fun handleGroupSearchResult(searchList: List<ContactItem>, memberList: List<ContactItem>):
            List<ContactItem> {
        // Member items are keyed by user remoteId; when ids repeat, a later member overwrites an
        // earlier one.
        val temp: HashMap<Any, ContactItem> = hashMapOf()
        memberList.forEach { it.mUser?.remoteId?.let { remoteId: Any -> temp[remoteId] = it } }
        // toMutableList copies only the list. The ContactItem objects are shared, so their users'
        // groupUnitPath changes in place.
        return searchList.toMutableList().apply {
            this.forEachIndexed { index, it ->
                if (it.mUser != null && temp.containsKey(it.mUser.remoteId)) {
                    val unitPath = temp[it.mUser.remoteId]?.mUser?.groupUnitPath
                    // Only a non-empty member path overwrites the search result's path.
                    if (unitPath != null && unitPath.isNotEmpty()) {
                        this[index].mUser.groupUnitPath = temp[it.mUser.remoteId]?.mUser?.groupUnitPath
                    }
                }
            }
        }
    }

    /**
     * 检测联系人是否需要拉取单位部门信息
     */
    private fun checkDownloadUserDepartmentInfo(user: User) {
        // Requests a download only for users without a positive main unit id; the callback's error
        // code is only logged.
        if (user.mainUnitId <= 0) {
            DepartmentService
                    .getDepartmentService()
                    .CheckDownloadDepartmentInfoInUserProfile(user.remoteId,
                            object : DepartmentService.IIntCallback {
                                override fun onCallback(errCode: Int) {
                                    WwLog
                                            .d(TAG,
                                                    "CheckDownloadUserDepartmentInfo ${user.name}" +
                                                            " errCode: $errCode")
                                }
                            }, false)
        }
    }

    fun checkDownloadUserDepartmentInfo(conversationMemberList: List<ConversationMember?>?) {
        // A null list, a null member or a null user is skipped.
        conversationMemberList?.forEach {
            it?.user?.let { member -> checkDownloadUserDepartmentInfo(member) }
        }
    }


    fun cancel() {
        unitGroupScope.cancel()
    }
}
