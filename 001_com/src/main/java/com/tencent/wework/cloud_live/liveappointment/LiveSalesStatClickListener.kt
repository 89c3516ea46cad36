/*
 * On tap, records a goods-detail click statistic with the live's living id, then opens that live's
 * sales statistics page.
 */
package com.tencent.wework.cloud_live.liveappointment

import android.view.View
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentUtil
import com.tencent.wework.statistics.SS

class LiveSalesStatClickListener(private val parent: LiveOverInfoCallback) : View.OnClickListener {
    override fun onClick(v: View) {
        SS.addCommonRecordById(79505701,"glive_goods_detail_click",parent.rsp.liveConfig.livingId,"1")
        LiveAppointmentUtil.jumpToLiveSalesStatPage(parent.activity, parent.rsp.liveConfig.livingId)
    }
}
