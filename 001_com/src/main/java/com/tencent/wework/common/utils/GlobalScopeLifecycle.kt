/*
 * Ties coroutine Jobs to the lifetime of an activity. As lifecycle callbacks, the object remembers
 * the most recently created or resumed activity. addScope files a Job under that activity's
 * hashCode. When that activity is destroyed, every Job filed under it is cancelled and its entry
 * dropped. A Job added while no activity is remembered is not stored.
 */
package com.tencent.wework.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.SparseArray
import com.tencent.android.support.util.Log
import kotlinx.coroutines.Job
import java.lang.ref.WeakReference

object GlobalScopeLifecycle : Application.ActivityLifecycleCallbacks {

    const val TAG = "GlobalScopeLifecycle"

    /**
     * Held weakly so that remembering an activity does not keep it alive; it is replaced on each
     * create and resume.
     */
    private var topActivityRef: WeakReference<Activity>? = null

    // Jobs keyed by the hashCode of the activity they belong to; cancelled when it is destroyed
    var scopeMap: SparseArray<MutableSet<Job>> = SparseArray()

    fun addScope(scopeJob: Job) {
        val hashCode = topActivityRef?.get()?.hashCode() ?: 0
        if (hashCode == 0) {
            return
        }
        Log.d(TAG, "addScope()", hashCode)
        // Appends to this activity's existing set or starts a new one; being a set, the same Job
        // is stored at most once.
        scopeMap.get(hashCode)?.apply {
            add(scopeJob)
        } ?: let {
            scopeMap.put(hashCode, mutableSetOf(scopeJob))
        }
    }

    fun destroy(activity: Activity?) {
        val hashCode = activity?.hashCode() ?: 0
        if (hashCode == 0) {
            return
        }
        Log.d(TAG, "destroy()", hashCode, activity)
        // Cancels first and then removes the key, so a later activity with the same hashCode
        // starts with no Jobs.
        scopeMap.get(hashCode)?.apply {
            forEach { it.cancel() }
        }
        scopeMap.remove(hashCode)
    }

    fun getTopActivity(): Activity? {
        return topActivityRef?.get()
    }

    override fun onActivityPaused(activity: Activity?) {

    }

    override fun onActivityResumed(activity: Activity?) {
        Log.d(TAG, "onActivityResumed()", activity)
        activity?.let { topActivityRef = WeakReference(it) }
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    /**
     * Delegates to destroy, which is where stored Jobs get cancelled.
     */
    override fun onActivityDestroyed(activity: Activity?) {
        Log.d(TAG, "onActivityDestroyed()", activity)
        destroy(activity)
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        Log.d(TAG, "onActivityCreated()", activity)
        activity?.let { topActivityRef = WeakReference(it) }
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }
}
