/*
 * Shows an audience member a countdown sign-in dialog when a live sign-in task starts, sends the
 * sign-in request, and closes the dialog on success, on timeout or on room exit. Whiteboard events
 * start this flow: start events go to addSignInWindow, exit events go to removeSignInWindow, and
 * configuration changes go to updateSignInWindowOnConfigChange. signInfo, signInWindow and
 * orientation are shared by these methods and by the timer callback. addSignInWindow registers
 * onTick with LiveTimer, and removeSignInWindow unregisters it and resets both fields to null.
 */
package com.tencent.wework.cloud_live.audience.block

import android.app.Activity
import android.content.res.Configuration
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.audience.LiveAudienceConstants
import com.tencent.wework.cloud_live.audience.LiveAudienceRoomEngine
import com.tencent.wework.cloud_live.audience.views.AudienceSignWindow
import com.tencent.wework.cloud_live.trtc.utils.LiveTimer
import com.tencent.wework.cloud_live.trtc.viewmodel.LiveSignInViewModel
import com.tencent.wework.common.block.BaseUiBlock
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.logic.ConversationService
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi

/**
 * @des   观众签到block
 */
class AudienceSignInBlock(containerId: Int) : BaseUiBlock(containerId), LiveTimer.ITimerCallback {

    companion object {
        /**
         * Delay passed to runOnMainThread between showing the signed-in state after a successful
         * sign-in and closing the dialog.
         */
        private const val WINDOW_REMOVE_DELAY = 1000L
        /**
         * Shorter delay before closing the dialog once the countdown reaches zero without a
         * sign-in.
         */
        private const val WINDOW_UN_SIGN_REMOVE_DELAY = 400L
    }

    private val mLiveTimer = LiveTimer()

    private var signInfo: GroupliveCgi.LiveSignInInfo? = null
    private var signInWindow: AudienceSignWindow? = null
    /**
     * Cached so that a dialog created later opens in the current orientation.
     */
    private var orientation = Configuration.ORIENTATION_PORTRAIT

    override fun initListeners() {
        super.initListeners()

        // Null payloads are ignored, so only a real task can open a dialog.
        whiteBoard?.with(LiveAudienceConstants.SIGN_IN_START, GroupliveCgi.LiveSignInInfo::class.java)
            ?.observe(
                object : Observer<GroupliveCgi.LiveSignInInfo?> {
                    override fun onChanged(info: GroupliveCgi.LiveSignInInfo?) {
                        if (info != null) {
                            addSignInWindow(info)
                        }
                    }
                })

        whiteBoard?.with(LiveAudienceConstants.EXIT_ROOM)?.observe(object : Observer<Any?> {
            override fun onChanged(obj: Any?) {
                removeSignInWindow()
            }
        })

        whiteBoard!!
            .with(
                LiveAudienceConstants.ON_CONFIGURATION_CHANGED,
                Configuration::class.java)
            ?.observe(object : Observer<Configuration> {
                override fun onChanged(t: Configuration?) {
                    if (t != null) {
                        updateSignInWindowOnConfigChange(t.orientation)
                    }
                }
            })
    }

    /**
     * Does nothing without an activity, for a null task or a taskId of 0 or less, or while the
     * engine's liveStatus is non-zero.
     */
    private fun addSignInWindow(newSignInfo: GroupliveCgi.LiveSignInInfo?) {
        if (activity == null || newSignInfo == null || newSignInfo.taskId <= 0) {
            return
        }
        val audienceEngine = LiveAudienceRoomEngine.getInstance()
        if (audienceEngine.liveStatus != 0) {
            return
        }
        // When signInfo is null, null != 0L is true, but signInfo?.svrStatus == 0 is false, so
        // nothing is blocked. A new task is rejected only while a different tracked task with
        // svrStatus 0 is pending. The same taskId passes, which refreshes its times.
        if (signInfo?.taskId != 0L) {
            if (signInfo?.svrStatus == 0 && signInfo!!.taskId != newSignInfo.taskId) {
                // 上次还没有签到完成
                return
            }
        }
        // Stored before the expiry check. If the task is expired or has a non-zero svrStatus,
        // removeSignInWindow clears it again.
        signInfo = newSignInfo
        val leftTime =
            generateLeftTime(newSignInfo.endSvrTime, newSignInfo.beginSvrTime)
        if (leftTime <= 0 || newSignInfo.svrStatus != 0) {
            removeSignInWindow()
            return
        }

        // A new dialog is built only if none is open and the view model has not recorded this task
        // as signed. If a dialog is already open, only signInfo changes, and onTick reads the new
        // end time from it. The total length passed to the dialog is end minus begin, for example
        // 1060 - 1000 = 60.
        if (signInWindow == null &&
            !LiveSignInViewModel.get(activity!! as FragmentActivity).isTaskSigned(newSignInfo.taskId)
        ) {
            // 初始化签到弹窗
            signInWindow =
                AudienceSignWindow(activity!! as Activity).buildSignInWindow(
                    leftTime,
                    newSignInfo.endSvrTime - newSignInfo.beginSvrTime,
                    object : AudienceSignWindow.AudienceSignInTaskAction {
                        override fun onSignInClick(window: AudienceSignWindow) {
                            val req = GroupliveCgi.StudentSignInReq()
                            val audienceEngine = LiveAudienceRoomEngine.getInstance()
                            req.livingId = audienceEngine.livingId
                            req.taskId = newSignInfo.taskId
                            LiveSignInViewModel.get(activity!! as FragmentActivity)
                                .studentSignIn(
                                    req, object : GroupLiveService.StudentSignInCallback {
                                        override fun onResult(
                                            errCode: Int,
                                            errMsg: String?,
                                            rsp: GroupliveCgi.StudentSignInRsp?
                                        ) {
                                            // The saved taskId makes the isTaskSigned check above
                                            // skip this task if its start event arrives again.
                                            if (errCode == 0 && rsp != null) {
                                                // 已完成签到 移除弹窗
                                                LiveSignInViewModel.get(activity!! as FragmentActivity)
                                                    .saveSignedInTask(newSignInfo.taskId)
                                                signInWindow?.showSignedInMode(true)
                                                ThreadUtils.runOnMainThread(object : Runnable {
                                                    override fun run() {
                                                        removeSignInWindow()
                                                    }
                                                }, WINDOW_REMOVE_DELAY)
                                            } else {
                                                // On failure the dialog stays open so the user can
                                                // retry. The server message is shown, or a generic
                                                // failure string if the message is empty.
                                                if (!errMsg.isNullOrEmpty()) {
                                                    ToastUtil.showToast(errMsg!!, Toast.LENGTH_SHORT)
                                                } else {
                                                    ToastUtil.showToast(
                                                        WwUtil.getString(R.string.cloud_live_audience_sign_in_failed),
                                                        Toast.LENGTH_SHORT)
                                                }
                                            }
                                        }

                                    })
                        }
                    })
            var livingConfig = audienceEngine.livingConfig
            signInWindow?.setTeacherInfo(livingConfig?.creatorInfo)
            signInWindow?.setCancelable(false)
            signInWindow?.updateSignInWindowOnConfigChange(orientation)
            signInWindow?.show()
            // 每秒刷新
            mLiveTimer.addTimerCallback(this, true)
        }
        // If no dialog was built, for example because the task was already signed, signInfo is
        // cleared. Otherwise the check at 104 would block later tasks.
        if (signInWindow == null) {
            signInfo = null
        }
    }

    /**
     * Safe to call with no dialog open. Clearing signInfo also makes any pending onTick return
     * early.
     */
    fun removeSignInWindow() {
        signInWindow?.autoTransition()
        signInWindow?.dismiss()
        signInWindow = null
        signInfo = null
        mLiveTimer.removeTimerCallback(this)
    }

    /**
     * Runs on LiveTimer ticks while registered. At zero or less it shows the not-signed state and
     * schedules removal, instead of closing the dialog at once.
     */
    override fun onTick() {
        if (signInfo == null) {
            return
        }
        val leftTime =
            generateLeftTime(signInfo!!.endSvrTime, signInfo!!.beginSvrTime)
        if (leftTime > 0) {
            signInWindow?.setLeftTimeTxt(leftTime)
        } else {
            signInWindow?.showSignedInMode(false)
            ThreadUtils.runOnMainThread(object : Runnable {
                override fun run() {
                    removeSignInWindow()
                }
            }, WINDOW_UN_SIGN_REMOVE_DELAY)
        }
    }

    /**
     * Seconds left, based on the device clock. If that exceeds the task's whole duration, the
     * device clock is treated as unreliable and the service's server-time estimate is used
     * instead. Example: begin 1000, end 1060, device 900 gives 160, which is more than 60, so with
     * an estimate of 1030 the result is 30.
     */
    private fun generateLeftTime(endTime: Long, startTime: Long): Long {
        var leftTime = endTime - (System.currentTimeMillis() / 1000)
        val duration = endTime - startTime
        if (leftTime > duration) {
            leftTime = endTime - ConversationService.getService().EstimateCurrentServerTime()
        }
        return leftTime
    }

    /**
     * Records the orientation even when no dialog exists, so addSignInWindow can apply it later.
     */
    private fun updateSignInWindowOnConfigChange(orientation: Int) {
        this.orientation = orientation
        signInWindow?.updateSignInWindowOnConfigChange(orientation)
    }
}
