/*
 * Wraps three live sign-in requests to the group live service and remembers one signed-in task id
 * in single-process config. Each request method logs the request and calls the service with a
 * lambda. That lambda logs the error code and message, then hands the result to the caller's
 * callback on the main dispatcher. The stored id is written by saveSignedInTask and checked by
 * isTaskSigned, and only the most recent id is kept.
 */
package com.tencent.wework.cloud_live.trtc.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.tencent.wework.common.mvvm.ScopeViewModel
import com.tencent.wework.common.utils.ConfigFactory
import com.tencent.wework.common.utils.Log
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.logic.GroupLiveService.GetLivingSignInTaskInfoCallback
import com.tencent.wework.foundation.logic.GroupLiveService.PublishLivingSignInCallback
import com.tencent.wework.foundation.logic.GroupLiveService.StudentSignInCallback
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LiveSignInViewModel : ScopeViewModel() {

    companion object {
        private const val TAG = "LiveSignInViewModel"
        const val EVENT_TOPIC_LIVE_SIGN_IN = "event_topic_live_sign_in"

        const val EVENT_MSG_SIGN_IN_CREATED = 101

        /**
         * Scoped to the activity, so every caller passing the same activity gets the same
         * instance.
         */
        @JvmStatic
        fun get(activity: FragmentActivity) = ViewModelProviders.of(activity)
                .get(LiveSignInViewModel::class.java)
    }

    fun publishLivingSignIn(request: GroupliveCgi.PublishLivingSignInReq,
                            callback: PublishLivingSignInCallback?) {
        Log.d(TAG, "publishLivingSignIn->onResult: ", request)
        GroupLiveService.getGroupLiveService().PublishLivingSignIn(request) { errCode, errMsg, rsp ->
            Log.d(TAG, "publishLivingSignIn->onResult: ", errCode, errMsg)
            // The result reaches the callback on the main dispatcher, and the isActive check skips
            // the callback once this coroutine scope is no longer active.
            launch(Dispatchers.Main) {
                if (isActive) {
                    callback?.onResult(errCode, errMsg, rsp)
                }
            }
        }
    }

    fun getLivingSignInTaskInfo(request: GroupliveCgi.GetLivingSignInTaskInfoReq,
                                callback: GetLivingSignInTaskInfoCallback?) {
        Log.d(TAG, "getLivingSignInTaskInfo->onResult: ", request)
        GroupLiveService.getGroupLiveService().GetLivingSignInTaskInfo(request) { errCode, errMsg, rsp ->
            Log.d(TAG, "getLivingSignInTaskInfo->onResult: ", errCode, errMsg)
            launch(Dispatchers.Main) {
                if (isActive) {
                    callback?.onResult(errCode, errMsg, rsp)
                }
            }
        }
    }

    fun studentSignIn(request: GroupliveCgi.StudentSignInReq, callback: StudentSignInCallback?) {
        Log.d(TAG, "studentSignIn->onResult: ", request)
        GroupLiveService.getGroupLiveService().StudentSignIn(request) { errCode, errMsg, rsp ->
            Log.d(TAG, "studentSignIn->onResult: ", errCode, errMsg)
            launch(Dispatchers.Main) {
                if (isActive) {
                    callback?.onResult(errCode, errMsg, rsp)
                }
            }
        }
    }

    /**
     * There is only one key, so each call to saveSignedInTask overwrites the id saved before it.
     */
    private val KEY_SIGN_IN_TASK_ID = "KEY_SIGN_IN_TASK_ID"

    fun saveSignedInTask(taskId: Long) {
        ConfigFactory.getInstance().commonConfig_SingleProcess.apply {
            setLong(KEY_SIGN_IN_TASK_ID, taskId)
        }
    }

    /**
     * With nothing saved the read returns 0, so only taskId 0 matches. After saveSignedInTask(42),
     * isTaskSigned(42) is true and isTaskSigned(7) is false.
     */
    fun isTaskSigned(taskId: Long): Boolean {
        val signedId = ConfigFactory.getInstance().commonConfig_SingleProcess
                .getLong(KEY_SIGN_IN_TASK_ID, 0L)
        return signedId == taskId
    }
}
