/*
 * Names the string topics used to publish and subscribe to live events. Because they sit in a
 * companion object, callers can write EventTopic.NAME without an instance.
 */
package com.tencent.wework.cloud_live.cloudlive.model

interface EventTopic {
    companion object {
        ///直播详情更新
        val EVENT_TOPIC_CLOUD_LIVE_ONLINE_INFO_CHANGED = "event_topic_cloud_live_online_info_changed"

        const val EVENT_TOPIC_UPDATE_PROJECT = "event_topic_update_project"

        const val EVENT_TOPIC_UPDATE_WXAPP = "event_topic_created_wxapp"

        //切换大小图
        const val EVENT_TOPIC_POST_SWITCH_BIG = "EVENT_TOPIC_POST_SWITCH_BIG"

        ///售品列表更新
        const val EVENT_TOPIC_UPDATE_SALESINFO = "event_topic_update_salesinfo"

        ///售品点击事件
        const val EVENT_TOPIC_SALES_PRODUCT_CLICKED = "event_topic_sales_product_clicked"

        /*直播推流开始、结束事件触发*/
        const val EVENT_TOPIC_UPDATE_LIVING_PUSH_STATUS = "event_topic_update_living_push_status"
    }
}
