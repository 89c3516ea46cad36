/*
 * Loads the user's disk spaces through QyDiskEngine and builds the ordered list for the space
 * overview. Spaces are sorted, then split into personal, pinned, shared and type-3 groups. The
 * groups are concatenated in a fixed order, with flags marking where each group starts. The list
 * can then get an entry for creating a space. It always ends with a storage-usage entry, computed
 * from the service's totals. The finished list is published through spacesListLiveData.
 */
package com.tencent.wework.qydisk.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.tencent.wework.common.utils.Log
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr
import com.tencent.wework.qydisk.controller.QyDiskEngine
import com.tencent.wework.qydisk.data.EnterpriseDiskAddSpace
import com.tencent.wework.qydisk.data.EnterpriseDiskBaseSpace
import com.tencent.wework.qydisk.data.EnterpriseDiskSpace
import com.tencent.wework.qydisk.data.EnterpriseDiskSpaceState
import com.tencent.wework.qydisk.proto.QyDiskProto
import com.tencent.weworklocal.foundation.logic.QyDiskService

class EnterpriseDiskViewModel(application: Application) : AndroidViewModel(application) {
    val TAG = "EnterpriseDiskViewModel"

    /**
     * Set with value from the load callback, so that callback has to arrive on the main thread.
     */
    val spacesListLiveData = MutableLiveData<List<EnterpriseDiskBaseSpace>>()

    /**
     * The scene decides whether type-3 spaces and the create-space entry appear. It does not
     * affect sorting or grouping.
     */
    fun pullSpaceListAsync(scene: Int) {
        QyDiskEngine.getInstance().loadZoneList(object : QyDiskService.IQyDiskSpaceListCallback {
            override fun onResult(
                errorCode: Int,
                errorMsg: String,
                arrayOfSpaceItems: Array<QyDiskProto.SpaceItem>,
            ) {

                Log.d(
                    TAG, "arrayOfSpaceItems size: " +
                        "${arrayOfSpaceItems.size}, errorCode: $errorCode", scene
                )

                val spaces = ArrayList<EnterpriseDiskSpace>()

                arrayOfSpaceItems.forEach {
                    spaces.add(EnterpriseDiskSpace(it))

                }

                // 根据置顶时间降序排序
                spaces.sortByDescending {
                    it.spaceItem.topTime
                }
                // 个人空间和公有空间分别排序
                if (spaces.size > 1) {
                    // sortBy is stable, so spaces of the same type keep the descending topTime
                    // order from the previous sort. For example, type-1 spaces with topTime 5 and
                    // 9 end up as 9 then 5, ahead of any type-2 space.
                    spaces.sortBy {
                        it.spaceItem.type
                    }
                }

                // 设置key信息
                if (spaces.size != 0) {
                    // The flag goes on whichever space sorts first, and that space is not always a
                    // shared one.
                    spaces[0].isFirstShareItem = true
                }

                val listBaseSpace1 = ArrayList<EnterpriseDiskBaseSpace>()
                val listBasePersonal = ArrayList<EnterpriseDiskSpace>()
                val listBaseTop = ArrayList<EnterpriseDiskSpace>()
                val listBaseShared = ArrayList<EnterpriseDiskSpace>()
                val listBaseWorkWx = ArrayList<EnterpriseDiskSpace>()
                val listSystem = ArrayList<EnterpriseDiskSpace>()

                var normalSpaceCount = 0

                // Types 2 and 3 go to their own groups. Any other type counts as a normal space
                // and is pinned when topTime is above 0.
                spaces.forEach { space ->
                    if (space.spaceItem.type == 2) {
                        listBasePersonal.add(space)
                    } else if (space.spaceItem.type == 3) {
                        listSystem.add(space)
                    } else {
                        // 置顶的
                        if (space.spaceItem.topTime > 0) {
                            listBaseTop.add(space)
                        } else {
                            listBaseShared.add(space)
                        }
                        ++normalSpaceCount
                    }
                }

                if (listBasePersonal.size > 0) {
                    // This marks the personal space as the only item when no normal space exists
                    // at all.
                    if (normalSpaceCount < 1) {
                        listBasePersonal[0].isOnlySelfItem = true
                    }
                    listBaseSpace1.addAll(listBasePersonal)
                }

                if (listBaseTop.size > 0) {
                    listBaseTop[0].isFirstTopItem = true
                    listBaseSpace1.addAll(listBaseTop)
                }

                if (listBaseShared.size > 0) {
                    listBaseShared[0].isFirstShareItem = true
                    listBaseSpace1.addAll(listBaseShared)
                }

                // Type-3 spaces are shown only in scene 0. They come after the personal, pinned
                // and shared groups.
                if (scene == 0 &&
                    listSystem.size > 0
                ) {
                    listBaseSpace1.addAll(listSystem)
                }

                val setting = QyDiskService.getService().GetEnterpriseDiskSettingResp()

                // A missing setting response counts as opflag 1, so the create-space entry still
                // appears.
                val opFlag = setting?.opflag ?: 1

                if (opFlag > 0) {
                    if (scene != 8 &&
                        scene != 10 &&
                        !IEnterpriseMgr.get().isCurrentPersonalModeCorp()
                    ) {
                        // 添加创建空间
                        listBaseSpace1.add(EnterpriseDiskAddSpace())
                    }
                }

                // 微盘空间显示样式
                var curSize: Long = 0L
                var maxSize: Long = 0L
                var isShowAllUsed = false

                // 所有空间的使用率
                var fQyCurStorageSize =
                    QyDiskService.getService().GetSpaceTotal() * 1024L
                // Each total and used value from the service is multiplied by 1024 before it is
                // compared.
                var fQyUesedStorageSize =
                    QyDiskService.getService().GetSpaceUse() * 1024L

                // 个人空间的使用率
                val selfStorageSize =
                    QyDiskService.getService().GetSelfSpaceTotal() * 1024L
                val selfUsedSize =
                    QyDiskService.getService().GetSelfSpaceUse() * 1024L

                // 企业微盘空间容量不限制
                if (!QyDiskService.getService().isCapacityUnlimited() && selfStorageSize != -1024L) {
                    // 计算所有的剩余空间
                    val qyAvailableSpaceSize = fQyCurStorageSize - fQyUesedStorageSize
                    // 计算剩余个人空间
                    val avilableSpaceSize = selfStorageSize - selfUsedSize
                    // 如果当前总剩余空间还小于剩余空间，说明企业虽然自己购买的空间，可能存在分配空间较小，此处应该显示剩余的总空间
                    if (avilableSpaceSize > qyAvailableSpaceSize && qyAvailableSpaceSize > 0) {
                        // When the self quota leaves more room than the enterprise has left, the
                        // enterprise remainder is shown instead. For example, a self quota of 50
                        // with 10 used (40 left) against an enterprise total of 100 with 90 used
                        // (10 left) gives curSize 0 and maxSize 10*1024.
                        curSize = 0L
                        maxSize = qyAvailableSpaceSize
                    } else {
                        curSize = selfUsedSize
                        maxSize = selfStorageSize
                    }
                } else {
                    // Enterprise-wide totals are used when capacity is unlimited or
                    // GetSelfSpaceTotal returned -1, which scales to -1024.
                    curSize = fQyUesedStorageSize
                    maxSize = fQyCurStorageSize
                    isShowAllUsed = true
                }

                // The usage entry always goes last. Its third argument is 1 only when
                // enterprise-wide totals were used.
                listBaseSpace1.add(EnterpriseDiskSpaceState(curSize, maxSize, if (isShowAllUsed) 1 else 0))

                // The list is always published, whatever errorCode is, because this callback never
                // checks it.
                spacesListLiveData.value = listBaseSpace1

            }
        })
    }

}
