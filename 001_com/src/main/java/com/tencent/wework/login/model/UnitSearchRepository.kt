/*
 * Builds slash-separated department path strings for search results, either for a user's main
 * department or for a department's parent chain. The user path is first read from
 * MainDeptPathCache, keyed by corp id and then by user remote id. It is then refreshed through
 * DepartmentService, which checks the user's profile department download and then fetches the main
 * department chain; successful native results are written back to the cache. The department chain
 * path is fetched natively, trimmed by filterUnitSearchDeptChainPath, and joined by
 * genUnitSearchDeptChainPath. The cached value is delivered directly, native results through the
 * service callbacks.
 */
package com.tencent.wework.login.model

import com.tencent.wework.common.utils.WwLog
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentsChainCallback
import com.tencent.weworklocal.foundation.logic.DepartmentService
import com.tencent.weworklocal.foundation.model.Department
import com.tencent.weworklocal.foundation.model.User

class UnitSearchRepository {
    private val TAG = "UnitSearchHelper"

    // Delivers the cached path first, then the native one if it differs or nothing was cached
    fun getUserMainDeptPath(user: User, block: ((String), Boolean) -> Unit){
        // An empty string means nothing was cached, and it also decides whether the native result
        // is forwarded later.
        var result = getUserMainDeptPathFromCache(user)
        if(result.isNotEmpty()) block.invoke(result, true)
        getUserMainDeptPathFromNative(user, {
            // Both invocations pass true as the second argument, so callers cannot tell cached
            // from native delivery by that flag. Example: cache "A/B" and native "A/C" call block
            // twice, while native "A/B" calls it once.
            if(it != result || result.isEmpty()) block.invoke(it, true)
        })
    }

    fun getUserMainDeptPathFromCache(user: User): String{
        // There is one cache instance per corp id, and the key is the user's remote id as a
        // string.
        return MainDeptPathCache.getInstance(user.corpId.toString()).get(user.remoteId.toString())
    }

    /**
     * retry is true only on the recursive second attempt, so the whole download-then-fetch
     * sequence runs at most twice.
     */
    fun getUserMainDeptPathFromNative(user: User, block: (String) -> Unit, retry: Boolean = false){
        DepartmentService.getDepartmentService()
                .CheckDownloadDepartmentInfoInUserProfile(user.remoteId, object : DepartmentService.IIntCallback{
                    override fun onCallback(errCode: Int) {
                        // The errCode of the download check is only logged; the chain fetch runs
                        // regardless.
                        WwLog.i(TAG, "CheckDownloadUserDepartmentInfo ${user.name} errCode: $errCode")
                        DepartmentService.getDepartmentService().GetUserMainDeptChainDoInWriteThread(user, object :
                                IGetChildDepartmentsCallback {
                            override fun onResult(errorCode: Int, departments: Array<Department>?) {
                                WwLog.i(TAG, "getUserMainDeptPathFromNative ${user.name} errorCode: ${errorCode} departments is null: ${departments == null}")
                                // A null array triggers one full re-run starting again from the
                                // download check. On a second null, flow continues to the fallback
                                // or error branch below.
                                if (departments == null && !retry){
                                    WwLog.i(TAG, "getUserMainDeptPathFromNative ${user.name} retry")
                                    getUserMainDeptPathFromNative(user, block, true)
                                    return
                                }
                                val mainDeptPath: String
                                if (errorCode == 0) {
                                    if(departments != null && departments.isNotEmpty()){
                                        val pathBuilder = StringBuilder()
                                        // Names are joined with "/", and empty names are skipped
                                        // without leaving a separator, e.g. A, "", B gives "A/B".
                                        departments.forEachIndexed squre@{
                                            index, element ->
                                            val name = element.info.name
                                            if (name.length > 0) {
                                                if(pathBuilder.isNotEmpty()){
                                                    pathBuilder.append("/")
                                                }
                                                pathBuilder.append(name)
                                            }
                                        }
                                        mainDeptPath = pathBuilder.toString()
                                        WwLog.i(TAG, "getUserMainDeptPathFromNative userName: ${user.name} mainDepartmentPath: $pathBuilder")
                                    } else {
                                        // A null or empty chain with a success code falls back to
                                        // the path already held on the User object.
                                        mainDeptPath = user.mainDeptPath
                                        WwLog.i(TAG, "getUserMainDeptPathFromNative userName: ${user.name} departments.isNullOrEmpty mainDeptPath: ${mainDeptPath}")
                                    }
                                    // block runs before the cache write, so a cache read made
                                    // inside the callback still returns the previous value.
                                    block.invoke(mainDeptPath)
                                } else {
                                    // On a nonzero error code the caller gets an empty string and
                                    // the cache is left untouched.
                                    block.invoke("")
                                    return
                                }
                                MainDeptPathCache.getInstance(user.corpId.toString()).put(user.remoteId.toString(), mainDeptPath)
                                WwLog.i(TAG, "getUserMainDeptPathFromNative userName: ${user.name} mainDeptPath: ${mainDeptPath}")
                            }
                        })
                    }
                }, false)
    }

    fun getDepartmentChainFromNative(department: Department, block: (String?) -> Unit){
        DepartmentService.getDepartmentService()
                .GetNewDepartmentChain(department.remoteId, object : IGetParentDepartmentsChainCallback {
                    override fun onResult(errorCode: Int, departments: Array<Department>?) {
                        WwLog.i(TAG, "getDepartmentChainFromNative errorCode: ${errorCode} departments is null: ${departments == null}")
                        // Either a null array or a nonzero error code yields an empty string.
                        if (departments == null || errorCode != 0){
                            block.invoke("")
                            return
                        }
                        val deptChainPath = filterUnitSearchDeptChainPath(departments)
                        block.invoke(deptChainPath)
                        WwLog.i(TAG, "getUserMainDeptPathFromNative deptName: ${department.info.name} deptChainPath: ${deptChainPath}")
                    }
                })
    }

    // Path starts at the innermost party of type 1 or 2, else of type 3, else at the root
    private fun filterUnitSearchDeptChainPath(deptChainList: Array<Department>): String{
        val lastPos = deptChainList.size - 1
        var startIndex = -1
        for(index in lastPos downTo 0){
            val department = deptChainList[index]
            if(department.info.partyType == 1 || department.info.partyType == 2){
                startIndex  = index
                break
            }
        }

        // Type 3 is considered only when no type 1 or 2 party exists anywhere in the chain.
        if(startIndex == -1){
            for(index in lastPos downTo 0){
                if(deptChainList[index].info.partyType == 3 ){
                    startIndex = index
                    break
                }
            }
        }
        WwLog.i(TAG, "startIndex: $startIndex")
        // Example: partyTypes [0, 3, 1, 0] make the first backward scan stop at index 2, so names
        // from index 2 to the end are joined. [0, 3, 0] makes the second scan pick index 1. With
        // no type 1, 2 or 3 the whole chain is used, and an empty array yields "".
        return if(startIndex != -1) {
            genUnitSearchDeptChainPath(deptChainList, startIndex)
        } else {
            genUnitSearchDeptChainPath(deptChainList, 0)
        }
    }

    private fun genUnitSearchDeptChainPath(deptChainList: Array<Department>, startIndex: Int): String{
        val lastPos = deptChainList.size - 1
        val deptChainPath = StringBuilder()
        for(index in startIndex..lastPos){
            // A null name contributes nothing, but an empty name is still appended along with its
            // separator.
            deptChainList[index].info?.name?.apply {
                deptChainPath.append(this)
                // The separator follows every element except the last index, so A, B, C from start
                // 0 gives "A/B/C".
                if(index != lastPos){
                    deptChainPath.append("/")
                }
            }
        }
        return deptChainPath.toString()
    }

}
