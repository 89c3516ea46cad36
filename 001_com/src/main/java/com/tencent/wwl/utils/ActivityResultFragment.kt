package com.tencent.wwl.utils

import android.app.Fragment
import android.content.Intent

/**
 * A fragment without a view that starts activities for a result and hands each result to its
 * listener.
 */
class ActivityResultFragment : Fragment() {

    interface OnActivityResultListener {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    private var listener: OnActivityResultListener? = null

    fun setOnActivityResultListener(listener: OnActivityResultListener?) {
        this.listener = listener
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        listener?.onActivityResult(requestCode, resultCode, data)
    }
}
