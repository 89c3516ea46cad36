/*
 * Defines the event-center topic and the two tab codes, show as 0 and hide as 1.
 */
package com.tencent.wework.common.web

class JSFuncShowHideTabEvent {
    object EventCode {
        const val EVENT_CODE_SHOW_TAB = 0
        const val EVENT_CODE_HIDE_TAB = 1
    }

    object EventTopic {
        const val EVENT_TOPIC_SHOW_HIDE_TAB = "event_topic_show_hide_tab"
    }
}
