/*
 * Builds a space's member list from its permission entries. For entries that are users, it fetches
 * user records by id and copies their display details onto those same entries in place. The
 * response carries the entry list, or an empty list when there is no space or no member list. A
 * failed user lookup goes to the error callback instead.
 */
package com.tencent.wework.qydisk.repo

import com.tencent.tccsync.PinYinMatch
import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.utils.Log
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.qydisk.model.QyDiskPermEntry
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.model.User

object QyDiskMemberListRepo : EasyRepository<QyDiskMemberListReq, QyDiskMemberListResp>() {

    val TAG = "QyDiskMemberListRepo"

    override fun requestData(param: QyDiskMemberListReq, callback: (QyDiskMemberListResp?) -> Unit, errorCallback: (Int?, Any?) -> Unit) {
        val space = param.space
        // getMemberList(true) runs only for a non-null space; a null space or a null list leads to
        // the empty response at the end.
        val memberList: List<QyDiskPermEntry>? = space?.getMemberList(true)
        Log.d(TAG, "requestData() member size: ", memberList?.size, param.space)
        if (memberList != null) {
            // Collects ids only from user entries; other entries are not enriched but stay in the
            // response.
            val userIds = ArrayList<Long>()
            memberList.forEach {
                if (it.isPermUser) {
                    userIds.add(it.authInfo.id)
                }
            }

            // When there are no user entries, no lookup is made; for example, a space with only
            // non-user entries returns them unchanged right away.
            if (userIds.size > 0) {
                // 4: scene passed to the user lookup
                UserManager.getUserByIdWithScene(userIds.toLongArray(), 4, 0L, object : IGetUserByIdCallback {
                    override fun onResult(errCode: Int, userArray: Array<User>?) {
                        // A nonzero errCode goes to errorCallback; a successful but null or empty
                        // result returns the entries without user details.
                        if (errCode != 0 || userArray == null || userArray.size < 1) {
                            if (errCode != 0) errorCallback.invoke(errCode, null) else callback.invoke(QyDiskMemberListResp(memberList))
                            return
                        }

                        // Keys are remote ids so entries can be matched by authInfo.id; if two
                        // users share a remote id, the later one in the array wins.
                        val userMap : HashMap<Any, User> = HashMap()
                        userArray.forEach {
                            userMap.put(it.getRemoteId(), it)
                        }

                        // Mutates the entries in place rather than copying them; a user entry with
                        // no matching user keeps its previous fields.
                        memberList.forEach {
                            if (it.isPermUser ) {
                                if (userMap.containsKey(it.authInfo.id)) {
                                    val user = userMap.get(it.authInfo.id)
                                    if (user != null) {
                                        it.mUser = user
                                        it.photoUrl = user.headUrl
                                        it.displayName = user.displayName
                                        // az stores the pinyin computed from the same display name
                                        // set just above.
                                        it.az = PinYinMatch.getPinyin(user.displayName)
                                        it.subtitle = user.info.job
                                        it.userAttr = user.info.attr
                                        it.isUserActived = user.isUserActivated
                                    }
                                }
                            }
                        }
                        callback.invoke(QyDiskMemberListResp(memberList))
                    }
                })
            } else {
                callback.invoke(QyDiskMemberListResp(memberList))
            }
        } else {
            callback.invoke(QyDiskMemberListResp(ArrayList()))
        }

    }

    override fun loadMoreData(req: QyDiskMemberListReq?, reqCode: Any?, callback: (QyDiskMemberListResp?) -> Unit, errorCallback: (Int?, Any?) -> Unit) {

    }


}
