/*
 * Adapts the generic vararg intent callback to two hooks: an empty argument list goes to onCreate,
 * and otherwise the first argument, cast to Int, goes to onOperation.
 */
package com.tencent.wework.cloud_live.trtc.miccontrolop

import android.app.Activity
import com.tencent.wework.common.intent.IIntentCallback
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil

abstract class IAudienceSpeechingCallback : IIntentCallback {

    private val TAG = "ICalendarNotificationCallback"

    override fun onCallback(activity: Activity, vararg args: Any?) {
        try {
            if (WwUtil.isEmpty(args)) {
                onCreate(activity)
            } else {
                onOperation(activity, args[0] as Int)
            }
        } catch (ex: Exception) {
            // A non-Int or null first argument, or any exception thrown from either hook, is
            // logged and swallowed here.
            Log.w(TAG, "onCallback err: ", ex)
        }
    }

    open fun onCreate(activity: Activity) = Unit

    abstract fun onOperation(activity: Activity, op: Int)

}
