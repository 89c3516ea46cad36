/*
 * Callback interface invoked with the host activity and an integer type.
 */
package com.tencent.wework.cloud_live.cloudlive

import androidx.fragment.app.FragmentActivity

interface LiveAnchorOpListener {

    fun onFinished(context: FragmentActivity, type: Int)
}
