/*
 * Fetches the list of sign-in tasks through the group live service. A result counts as a success
 * only when the error code is zero and the reply is non-null; only then is the reply handed to the
 * callback. Every other result shows a short toast and goes to the error callback with the
 * original code and message.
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
 * 获取签到任务列表
 */
object LiveSignInListRepository:EasyRepository<GroupliveCgi.GetLivingSignInTaskListReq,GroupliveCgi.GetLivingSignInTaskListRsp>() {

    override fun requestData(param: GroupliveCgi.GetLivingSignInTaskListReq,
                             callback: (GroupliveCgi.GetLivingSignInTaskListRsp?) -> Unit, errorCallback: (Int?, Any?) -> Unit) {
        GroupLiveService.getGroupLiveService().GetLivingSignInTaskList(param) {errorCode,errorMsg,rsp->
            when{
                // A non-zero code fails even when a reply is present. For example, code 5 with a
                // reply leads to a toast and then errorCallback(5, message).
                errorCode == 0 && rsp != null -> callback(rsp)
                // A failure shows a toast, using the server message or the generic text,
                // and is reported through errorCallback.
                errorMsg != null && errorMsg.isNotEmpty() -> { ToastUtil.showToast(errorMsg, Toast.LENGTH_SHORT); errorCallback(errorCode, errorMsg) }
                else -> { ToastUtil.showToast(WwUtil.getString(R.string.common_failed), Toast.LENGTH_SHORT); errorCallback(errorCode, errorMsg) }
            }
        }
    }

    override fun loadMoreData(req: GroupliveCgi.GetLivingSignInTaskListReq?, o: Any?,
                              callback: (GroupliveCgi.GetLivingSignInTaskListRsp?) -> Unit,
                              errorCallback: (Int?, Any?) -> Unit) {
    }
}
