/*
 * Starts an Activity for a result through a headless fragment added to the caller's Activity, and
 * passes the result to a callback the caller supplies. Both forResult overloads end in the
 * four-argument one. Any exception there is printed and logged but not rethrown, so in that case
 * the caller gets neither a callback nor an error.
 */
package com.tencent.wwl.utils

import android.app.Activity
import android.content.Intent
import android.os.Build
import com.tencent.wework.common.utils.WwLog

/**
 * startActivityForResult的辅助工具
 *
 */
object ActivityResult {

    private const val TAG = "ActivityResult"
    /**
     * Used by the three-argument overload, so every caller that relies on it shares request code
     * 100.
     */
    private const val defaultRequestCode = 100

    /**
     * startActivityForResult的回调方法
     */
    interface OnActivityResult {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    /**
     * 打开目标Activity，并回调
     *
     * @param activity 当前的Activity
     * @param intent 目标Activity的Intent
     * @param onActivityResult 回调
     */
    fun forResult(activity: Activity, intent: Intent, onActivityResult: OnActivityResult) {
        forResult(activity, intent, defaultRequestCode, onActivityResult)
    }

    /**
     * 打开目标Activity，并回调
     *
     * @param activity 当前的Activity
     * @param intent 目标Activity的Intent
     * @param requestCode
     * @param onActivityResult 回调
     */
    fun forResult(activity: Activity, intent: Intent, requestCode: Int, onActivityResult: OnActivityResult) {
        try {
            var fragment: ActivityResultFragment? = null
            val fm = activity.fragmentManager
            if (fm != null) {
                // The fixed tag lets later calls on the same Activity reuse one fragment instead
                // of adding another.
                fragment = fm.findFragmentByTag(activityResultFragmentTag) as ActivityResultFragment?
                if (fragment == null) {
                    fragment = ActivityResultFragment()
                    val fragmentTransaction = fm.beginTransaction().add(fragment, activityResultFragmentTag)
                    // The fragment must be attached before it starts the Activity, so the add is
                    // applied at once. From API 24 this uses commitNow, and before that commit
                    // plus executePendingTransactions. Allowing state loss lets this run even
                    // after the Activity has saved its state.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fragmentTransaction.commitNowAllowingStateLoss()
                    } else {
                        fragmentTransaction.commitAllowingStateLoss()
                        fm.executePendingTransactions()
                    }
                }
            }
            fragment?.let { fm ->
                fm.setOnActivityResultListener(object : ActivityResultFragment.OnActivityResultListener {
                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                        onActivityResult.onActivityResult(requestCode, resultCode, data)
                    }
                })
                fm.startActivityForResult(intent, requestCode)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            WwLog.e(TAG, "exception: ${e.message}")
        }
    }

    /**
     * 用于发起startActivityForResult请求的fragment
     */
    private const val activityResultFragmentTag = "ActivityResultFragment"

}
