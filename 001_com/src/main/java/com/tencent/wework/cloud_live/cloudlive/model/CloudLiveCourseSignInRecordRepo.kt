/*
 * Loads one live session's detail through GroupLiveService and passes the result to the list
 * framework's callbacks. requestData hands the request straight to GetGroupLiveDetail. The
 * anonymous callback then either forwards the response or shows a toast and reports the failure.
 * No state is kept between calls, so each request stands alone.
 */
package com.tencent.wework.cloud_live.cloudlive.model

import com.veltevio.wxwork.R
import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import android.widget.Toast

object CloudLiveCourseSignInRecordRepo :
        EasyRepository<GroupliveCgi.GetLivingDetailReq, GroupliveCgi.GetLivingDetailRsp>() {

    override fun requestData(param: GroupliveCgi.GetLivingDetailReq,
                             callback: (GroupliveCgi.GetLivingDetailRsp?) -> Unit,
                             errorCallback: (Int?, Any?) -> Unit) {

        GroupLiveService.getGroupLiveService().GetGroupLiveDetail(
                param,
                object : GroupLiveService.IGetGroupLiveDetailCallback {

                    override fun onResult(code: Int,
                                          customCode: Int,
                                          errorMsg: String?,
                                          rsp: GroupliveCgi.GetLivingDetailRsp?) {
                        // Success needs both a zero code and a non-null response. Any other result
                        // shows a toast and is reported through errorCallback.
                        when {
                            code == 0 && null != rsp -> {
                                callback.invoke(rsp)
                            }
                            else -> {
                                // A non-empty server message is shown as it is; a null or empty
                                // message falls back to the common_failed string.
                                if (!errorMsg.isNullOrEmpty()) {
                                    ToastUtil.showToast(errorMsg, Toast.LENGTH_SHORT)
                                } else {
                                    ToastUtil.showToast(WwUtil.getString(R.string.common_failed), Toast.LENGTH_SHORT)
                                }
                                // The raw code is passed even when it is 0, so a zero code with a
                                // null response reaches errorCallback as (0, errorMsg), and
                                // errorMsg may be null.
                                errorCallback(code, errorMsg)
                            }
                        }
                    }
                })

    }

    override fun loadMoreData(req: GroupliveCgi.GetLivingDetailReq?,
                              o: Any?,
                              callback: (GroupliveCgi.GetLivingDetailRsp?) -> Unit,
                              errorCallback: (Int?, Any?) -> Unit) {

    }

}
