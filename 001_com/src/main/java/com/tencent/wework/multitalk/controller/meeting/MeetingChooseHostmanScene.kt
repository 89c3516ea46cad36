package com.tencent.wework.multitalk.controller.meeting

/**
 * Why the host is being chosen: to hand the role over, or to hand it over before leaving.
 */
enum class MeetingChooseHostmanScene {
    CHANGE_HOST,
    CHANGE_HOST_EXIT
}
