/*
 * On tap, records a click statistic tagged with the live's living id, then opens that live's share
 * statistics page.
 */
package com.tencent.wework.cloud_live.liveappointment

import android.view.View
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentUtil
import com.tencent.wework.statistics.SS

class LiveOverShareStatClickListener(private val parent: LiveOverInfoCallback) : View.OnClickListener {
    override fun onClick(v: View) {
        // The living id is read from the callback's response at tap time, not at construction.
        SS.addCommonRecordById(79505836,"streamer_click_data_record",parent.rsp.liveConfig.livingId,"1")
        LiveAppointmentUtil.jumpToLiveShareStatPage(parent.activity, parent.rsp.liveConfig.livingId)
    }
}
