/*
 * Loads a file list by asking the disk service for recently previewed files and converting each
 * proto item into a QyDiskFile, keeping the service's order. The request parameter is not read. A
 * failed service call is reported as an empty response, not through the error callback.
 */
package com.tencent.wework.qydisk.repo

import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.qydisk.R
import com.tencent.wework.qydisk.model.QyDiskFile
import com.tencent.wework.qydisk.proto.QyDiskProto
import com.tencent.weworklocal.foundation.logic.QyDiskService

object QyDiskListRepo : EasyRepository<QyDiskListReq, QyDiskListResp>() {

    val TAG = "QyDiskListRepo"

    override fun requestData(param: QyDiskListReq, callback: (QyDiskListResp?) -> Unit, errorCallback: (Int?, Any?) -> Unit) {
        QyDiskService.getService().GetRecentPreviewFileList(object : QyDiskService.IQyDiskFileListCallback {
            override fun onResult(errCode: Int, errmsg: String?, arrayOfFileItems: Array<out QyDiskProto.FileItem>?) {
                Log.d(TAG, "requestData->GetRecentPreviewFileList()->onResult:", errCode, ", arrayOfFileItems size: ", WwUtil.getLength(arrayOfFileItems))
                // Only errCode 0 counts as success; the item array may still be null, and the safe
                // calls below then produce an empty list.
                if (errCode == 0) {
                    val filelist = ArrayList<QyDiskFile>()
                    // Iterates by index over the items in service order; a null array skips the
                    // loop entirely.
                    arrayOfFileItems?.indices?.forEach {
                        filelist.add(QyDiskFile.fromFile(arrayOfFileItems[it]))
                    }
                   callback.invoke(QyDiskListResp(filelist))
                } else {
                    // On failure the caller still receives an empty response, so it cannot tell a
                    // failed call from having no recent files.
                    ToastUtil.showDebugToast(WwUtil.getString(R.string.common_failed))
                    callback.invoke(QyDiskListResp(ArrayList()))
                }
            }
        })
    }

    override fun loadMoreData(req: QyDiskListReq?, reqCode: Any?, callback: (QyDiskListResp?) -> Unit, errorCallback: (Int?, Any?) -> Unit) {

    }


}
