/*
 * Builds a slash-joined path of a user's main department chain, with the user's main job appended,
 * and hands it to a callback. getUserGroupDetailPath asks DepartmentService for the chain, picks a
 * start index inside the asynchronous result, and genUserGroupDetailPath joins the names from that
 * index. The block runs once per result. An error gives an empty string, and an empty or null
 * chain gives the job alone. When the government flag is on, leading entries are dropped according
 * to their partyType values.
 */
package com.tencent.wework.msg.model

import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback
import com.tencent.weworklocal.foundation.logic.DepartmentService
import com.tencent.weworklocal.foundation.model.Department
import com.tencent.weworklocal.foundation.model.User

class UnitGroupRepository {

    private val TAG: String = "UnitGroupHelper"

    /**
     * 获取联系人单位部门完整路径
     * @param user 联系人
     * @param needFilter 是否需要过滤单位
     * @param block 回调
     */
    fun getUserGroupDetailPath(user: User, needFilter: Boolean, block: (String) -> Unit) {
        DepartmentService
                .getDepartmentService()
                .GetUserMainDeptChain(user,
                        object : IGetChildDepartmentsCallback {
                            override fun onResult(errCode: Int, departments: Array<Department>?) {
                                WwLog
                                        .i(TAG,
                                                "getUserGroupDetailPath errorCode: $errCode" +
                                                        " departments is null: ${departments == null}")
                                // The job is read before the error check so that the empty-chain
                                // and filtered branches can use it.
                                val job = getUserGroupJob(user)
                                // A non-zero error code yields an empty string, not the job.
                                if (errCode != 0) {
                                    block("")
                                    return
                                }
                                if (departments == null || departments.isEmpty()) {
                                    block(job)
                                    return
                                }
                                val departmentList: Array<Department> = departments
                                // With the government flag on, unitIndex is the last entry whose
                                // partyType is 1 or 2, and mainDept is the last entry whose
                                // partyType is 3.
                                if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment()) {
                                    val unitIndex = departmentList.indexOfLast {
                                        it.info.partyType == 1 || it.info.partyType == 2
                                    }
                                    val mainDept = departmentList.indexOfLast {
                                        it.info.partyType == 3
                                    }
                                    var startIndex = 0
                                    // When neither index is found, a single entry gives its name,
                                    // or "A/Dev" for chain ["A"] and job "Dev". Longer chains drop
                                    // the first entry, so ["Root","A","B"] with an empty job gives
                                    // "A/B".
                                    if (unitIndex == -1 && mainDept == -1) {
                                        if (departments.size < 2) {
                                            block(
                                                    if (job.isEmpty())
                                                        departments[0].info.name
                                                    else
                                                        "${departments[0].info.name}/$job"
                                            )
                                            return
                                        } else {
                                            startIndex = 1
                                        }
                                    } else {
                                        // If only a partyType 3 entry exists, startIndex stays 0.
                                        // With a unit entry and needFilter, the path starts after
                                        // that entry, so [X(type 1), Y, Z] with job "Dev" gives
                                        // "Y/Z/Dev". Without needFilter, the path starts at the
                                        // entry itself.
                                        if (unitIndex != -1) {
                                            if (needFilter) {
                                                // If the unit entry is the last in the chain,
                                                // nothing follows it, so only the job is returned.
                                                if (unitIndex == departments.size - 1) {
                                                    block(job)
                                                    return
                                                }
                                                startIndex = unitIndex + 1
                                            } else {
                                                startIndex = unitIndex
                                            }
                                        }
                                    }
                                    block(
                                            genUserGroupDetailPath(
                                                    departments,
                                                    startIndex, job
                                            )
                                    )

                                } else {
                                    // With the government flag off, the whole chain is used from
                                    // index 0.
                                    block(genUserGroupDetailPath(departmentList, 0, job))
                                }
                            }
                        }
                )
    }

    /**
     * 获取联系人所拥有的岗位
     */
    private fun getUserGroupJob(user: User): String {
        // Passes the government flag so getMainJob picks the matching job form.
        val result = user.getMainJob(WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment())
        WwLog.i(TAG, "getUserJGroupJob $result")
        return result
    }

    /**
     * Appends a slash after every name except the last, unless a job follows. For example,
     * ["A","B"] gives "A/B" with an empty job and "A/B/Dev" with job "Dev". A startIndex equal to
     * the array size gives just the job.
     */
    private fun genUserGroupDetailPath(
            departments: Array<Department>,
            startIndex: Int, job: String
    ): String {
        val detailPath = StringBuilder("")
        for (index in startIndex until departments.size) {
            val deptName = departments[index].info.name
            detailPath.append(deptName)
            if (index < departments.size - 1
                    || job.isNotEmpty()) {
                detailPath.append("/")
            }
        }
        detailPath.append(job)
        return detailPath.toString()
    }
}
