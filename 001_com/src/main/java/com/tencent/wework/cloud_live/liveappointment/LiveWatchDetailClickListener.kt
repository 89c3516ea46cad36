/*
 * Opens the watch detail page when tapped, using the living id from the owning callback's
 * response.
 */
package com.tencent.wework.cloud_live.liveappointment

import android.view.View
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentUtil

class LiveWatchDetailClickListener(private val parent: LiveOverInfoCallback) : View.OnClickListener {
    override fun onClick(v: View) {
        LiveAppointmentUtil.jumpToLiveWatchDetailPage(parent.activity, parent.rsp.liveConfig.livingId);
    }
}
