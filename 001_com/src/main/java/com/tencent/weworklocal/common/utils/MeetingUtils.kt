package com.tencent.weworklocal.common.utils

import com.tencent.wework.foundation.model.Message
import com.tencent.wework.foundation.notification.NotificationInfo

/**
 * Meeting messages pushed by the SaaS side that the local deployment does not show.
 */
object MeetingUtils {

    /**
     * Content type of a meeting's missed-call message (as MessageItem.isMeetingMissCall reads it).
     */
    private const val CONTENT_TYPE_MEETING_MISS_CALL = 96

    /**
     * True when the new-message notification carries a meeting message; such a message gets no
     * new-message event.
     */
    fun needFilterMeetingMessage(info: NotificationInfo?): Boolean {
        val message = info?.getDetail<Any>() as? Message ?: return false
        return message.info?.contentType == CONTENT_TYPE_MEETING_MISS_CALL
    }
}
