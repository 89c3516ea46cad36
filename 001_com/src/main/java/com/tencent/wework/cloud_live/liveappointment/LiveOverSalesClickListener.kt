/*
 * Delegates a tap to onSalesProductBtnClicked on the callback's activity.
 */
package com.tencent.wework.cloud_live.liveappointment

import android.view.View

class LiveOverSalesClickListener(private val parent: LiveOverInfoCallback) : View.OnClickListener {
    override fun onClick(v: View) {
        parent.activity.onSalesProductBtnClicked()
    }
}
