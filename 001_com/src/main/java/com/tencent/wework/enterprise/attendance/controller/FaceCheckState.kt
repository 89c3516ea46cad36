package com.tencent.wework.enterprise.attendance.controller

/**
 * Stage of the face check shown by AttendanceFaceCheckFragment.
 */
enum class FaceCheckState {
    PROGRESS,
    SUCCESS,
    ERROR
}
