package com.tencent.wework.cloud_live.liveappointment

import com.tencent.wework.foundation.model.pb.GroupliveCgi

/**
 * What the buttons of an ended live's summary act on: the detail page and the live's detail.
 */
class LiveOverInfoCallback(
    val activity: LiveAppointmentDetailActivity,
    val rsp: GroupliveCgi.GetLivingDetailRsp
)
