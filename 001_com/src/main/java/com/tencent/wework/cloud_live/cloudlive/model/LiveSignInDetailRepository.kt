/*
 * Fetches the details of a sign-in task through the group live service. The service's result then
 * goes to exactly one of the two callbacks. Success needs both a zero error code and a non-null
 * reply. Any other outcome first shows a short toast and then reports the code and message through
 * the error callback. The request protobuf is passed to the service as it is.
 */
package com.tencent.wework.cloud_live.cloudlive.model

import com.veltevio.wxwork.R
import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import android.widget.Toast

/**
 * 获取签到任务详情
 */
object LiveSignInDetailRepository : EasyRepository<GroupliveCgi.GetLivingSignInTaskInfoReq, GroupliveCgi.GetLivingSignInTaskInfoRsp>() {

    override fun requestData(param: GroupliveCgi.GetLivingSignInTaskInfoReq,
                             callback: (GroupliveCgi.GetLivingSignInTaskInfoRsp?) -> Unit,
                             errorCallback: (Int?, Any?) -> Unit) {

        GroupLiveService.getGroupLiveService().GetLivingSignInTaskInfo(param) { errorCode, errorMsg, rsp ->
            when {
                // Both checks matter. For example, code 0 with a null reply fails this branch and
                // falls through to a toast branch, so errorCallback receives code 0.
                errorCode == 0 && rsp != null -> callback(rsp)
                // On failure shows the server message if non-empty, else the generic failure text.
                // The error callback then receives the error code and message.
                errorMsg != null && errorMsg.isNotEmpty() -> {
                    ToastUtil.showToast(errorMsg, Toast.LENGTH_SHORT)
                    errorCallback(errorCode, errorMsg)
                }
                else -> {
                    // A null message also ends up here, and errorCallback is then passed that null
                    // rather than the generic text shown in the toast.
                    ToastUtil.showToast(WwUtil.getString(R.string.common_failed), Toast.LENGTH_SHORT)
                    errorCallback(errorCode, errorMsg)
                }
            }
        }
    }

    override fun loadMoreData(req: GroupliveCgi.GetLivingSignInTaskInfoReq?, o: Any?,
                              callback: (GroupliveCgi.GetLivingSignInTaskInfoRsp?) -> Unit,
                              errorCallback: (Int?, Any?) -> Unit) {
    }
}
