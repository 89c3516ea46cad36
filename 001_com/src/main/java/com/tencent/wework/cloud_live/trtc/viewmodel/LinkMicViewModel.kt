/*
 * Sends link-mic control requests for a live session through GroupLiveService and hands each
 * result back on the main thread. Every helper fills a ControlMICReq with a livingId and an
 * operation code, and most helpers also copy identity fields from a MICMember. Each helper then
 * passes the request to controlMIC. controlMIC logs the request, issues the service call and, when
 * the service answers, launches a main-dispatcher coroutine that delivers the result to the
 * optional callback.
 */
package com.tencent.wework.cloud_live.trtc.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.common.mvvm.ScopeViewModel
import com.tencent.wework.common.utils.Log
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi.ControlMICReq
import com.tencent.wework.foundation.model.pb.GroupliveCgi.ControlMICRsp
import com.tencent.wework.foundation.model.pb.GroupliveCgi.MICMember
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

class LinkMicViewModel : ScopeViewModel() {
    companion object {
        /**
         * Returns the instance scoped to the given activity, so all callers within one
         * FragmentActivity share the same view model.
         */
        @JvmStatic
        fun get(activity: FragmentActivity): LinkMicViewModel =
            ViewModelProviders.of(activity).get(LinkMicViewModel::class.java)
    }

    /**
     * The callback may be null. In that case the request is still sent and the result is only
     * logged.
     */
    fun controlMIC(
        request: ControlMICReq,
        callback: GroupLiveService.IControlMICRspCallback?
    ) {
        Log.d("LinkMicViewModel", "ControlMIC->onResult: ", request)
        GroupLiveService.getGroupLiveService()
            .ControlMIC(request, object : GroupLiveService.IControlMICRspCallback {
                override fun onResult(
                    errorCode: Int,
                    serverCode: Int,
                    errorMsg: String?,
                    response: ControlMICRsp?
                ) {
                    Log.d("LinkMicViewModel", "ControlMIC->onResult: ", errorCode, serverCode, errorMsg)
                    // The service result is moved onto Dispatchers.Main before it reaches the
                    // callback. The isActive check skips delivery if the coroutine has already
                    // been cancelled by the time it runs.
                    launch(Dispatchers.Main) {
                        if (isActive) {
                            callback?.onResult(errorCode, serverCode, errorMsg, response)
                        }
                    }

                }
            })

    }


    /**
     * Sends op 1 for the member in livingId, copying the member's id, type and sdkUserid into the
     * request.
     */
    fun approveMic(
        micMember: MICMember,
        livingId: Long,
        callback: GroupLiveService.IControlMICRspCallback? = null
    ) {
        val req = ControlMICReq()
        req.id = micMember.id
        req.type = micMember.type
        req.livingId = livingId
        req.op = 1
        req.sdkUserid = micMember.sdkUserid
        controlMIC(req, callback)

    }

    /**
     * Builds the same request shape as approveMic but with op 3.
     */
    fun kickoffMic(
        micMember: MICMember,
        livingId: Long,
        callback: GroupLiveService.IControlMICRspCallback? = null
    ) {
        val req = ControlMICReq()
        req.id = micMember.id
        req.type = micMember.type
        req.livingId = livingId
        req.op = 3
        req.sdkUserid = micMember.sdkUserid
        controlMIC(req, callback)

    }

    /**
     * Builds the same request shape as approveMic but with op 4.
     */
    fun switchBigMic(
        micMember: MICMember,
        livingId: Long,
        callback: GroupLiveService.IControlMICRspCallback? = null
    ) {
        val req = ControlMICReq()
        req.id = micMember.id
        req.type = micMember.type
        req.livingId = livingId
        req.op = 4
        req.sdkUserid = micMember.sdkUserid
        controlMIC(req, callback)

    }

    /**
     * Builds a request that carries only livingId and op 5 before passing it to controlMIC.
     */
    fun cancelMicBigMic(
        micMember: MICMember,
        livingId: Long,
        callback: GroupLiveService.IControlMICRspCallback? = null
    ) {
        val req = ControlMICReq()
        req.livingId = livingId
        req.op = 5
        controlMIC(req, callback)
    }

    /**
     * Takes op from the caller. Unlike the other helpers, it reads livingId from the
     * LiveVideoEngine singleton at call time instead of taking it as a parameter.
     */
    fun controlMicMember(
        micMember: MICMember,
        op: Int,
        callback: GroupLiveService.IControlMICRspCallback? = null
    ) {
        val req = ControlMICReq()
        req.id = micMember.id
        req.type = micMember.type
        req.livingId = LiveVideoEngine.getInstance().livingId
        req.op = op
        req.sdkUserid = micMember.sdkUserid
        controlMIC(req, callback)
    }

}
