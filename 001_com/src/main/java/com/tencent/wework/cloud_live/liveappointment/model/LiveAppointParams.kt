package com.tencent.wework.cloud_live.liveappointment.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Desc: 直播预约参数
 */

@Parcelize
data class LiveAppointParams(var livingId: Long,    //直播预约id
                             var isLiving: Boolean,  //预约直播属性
                             var isLiveOver: Boolean, //直播是否已结束
                             var liveCategory: Int,//直播类型
                             var conversationId: Long, //会话id
                             var authType: Int,

    ) : Parcelable {


}
