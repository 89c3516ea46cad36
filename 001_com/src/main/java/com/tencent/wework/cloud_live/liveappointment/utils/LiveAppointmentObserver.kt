/*
 * A singleton that holds a group-live service observer. The observer parses raw mic push bytes
 * into a MICPushMessage. For push type 5 it dispatches EVENT_TOPIC_UPDATE_APPOINTMENT on the event
 * center with zero arguments and a null payload.
 */
package com.tencent.wework.cloud_live.liveappointment.utils

import com.tencent.wework.cloud_live.liveappointment.model.EventTopic
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.foundation.observer.IGroupLiveServiceObserver

/**
 * Desc: 监听直播的相关通知
 */
object LiveAppointmentObserver {
    val TAG = "LiveAppointmentObserver"

    val liveServiceObserver: IGroupLiveServiceObserver = object : IGroupLiveServiceObserver {

        override fun OnGroupLiveMicPush(data: ByteArray?) {
            // Parse failures are caught and only logged, so a malformed push dispatches nothing.
            try {
                GroupliveCgi.MICPushMessage.parseFrom(data).let {
                    Log.d(TAG, "OnGroupLiveMicPush", it.pushType)
                    // 如果是直播预约状态更新push，通知一下需要更新预约列表
                    if(it.pushType == 5) {
                        WwUtil.getEventCenter().dispatchEvent(EventTopic.EVENT_TOPIC_UPDATE_APPOINTMENT, 0, 0, 0, null)
                    }
                }
            } catch (e: Exception) {
                Log.d(TAG, e.message)
            }
        }
    }

}
