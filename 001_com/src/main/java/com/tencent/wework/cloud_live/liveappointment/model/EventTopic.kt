/*
 * Topic strings for the event center. LiveAppointmentObserver dispatches the update-appointment
 * topic.
 */
package com.tencent.wework.cloud_live.liveappointment.model

/**
 * Desc: 定义事件中心的topic
 */
interface EventTopic {

    companion object {
        const val EVENT_TOPIC_UPDATE_APPOINTMENT = "event_topic_update_appointment" //直播更新预约列表

        const val EVENT_TOPIC_FINISH = "EVENT_TOPIC_FINISH"

        const val EVENT_TOPIC_REPLY_DELETED = "EVENT_TOPIC_REPLY_DELETED"

    }
}
