/*
 * Extension helpers use a LinkedHashMap as a key-to-deadline table, storing uptimeMillis plus the
 * timeout. After that delay they post a main-thread Runnable that dispatches
 * TOPIC_MEETING_TIME_SYNC, so listeners can re-check entries.
 */
package com.tencent.wework.multitalk.controller.meeting

import android.os.SystemClock
import com.tencent.wework.common.utils.ThreadUtils

/**
 * 工具函数
 **/
fun LinkedHashMap<Long, Long>.addTimeout(key: Long, timeout: Long = 3000L) =
    try {
        // Returns the previous deadline or null; the finally block posts the task after put unless
        // timeout is NO_TIMEOUT.
        put(key, SystemClock.uptimeMillis() + timeout)
    } finally {
        if (timeout != NO_TIMEOUT) {
            ThreadUtils.runOnMainThread(AddTimeoutTask, timeout)
        }
    }

fun LinkedHashMap<Long, Long>.replaceShortTimeout(key: Long, timeout: Long = 3000L) {
    val newTime = SystemClock.uptimeMillis() + timeout
    val curTime = get(key)
    if (curTime == null) {
        put(key, newTime)
        if (timeout != NO_TIMEOUT) {
            ThreadUtils.runOnMainThread(ReplaceShortTimeoutFirstTask, timeout)
        }
    } else if (newTime < curTime) {
        put(key, newTime)
        ThreadUtils.runOnMainThread(ReplaceShortTimeoutSecondTask, timeout)
    }
}

fun LinkedHashMap<Long, Long>.addAnyIfNotExistTimeout(keys: LongArray, timeout: Long = 3000L) {
    var added = false
    for (key in keys) {
        // Live keys stay untouched; one task covers the whole batch.
        if (!containsTimeout(key)) {
            put(key, SystemClock.uptimeMillis() + timeout)
            added = true
        }
    }
    if (added && timeout != NO_TIMEOUT) {
        ThreadUtils.runOnMainThread(AddAnyIfNotExistTimeoutTask, timeout)
    }
}


fun LinkedHashMap<Long, Long>.removeTimeout(key: Long) =
    remove(key)

fun LinkedHashMap<Long, Long>.containsTimeout(key: Long) =
    get(key)?.run { this > SystemClock.uptimeMillis() + 200 } ?: false

const val NO_TIMEOUT = 7 * 24 * 60 * 60 * 1000L
const val INVITE_TIMEOUT = 45 * 1000L
