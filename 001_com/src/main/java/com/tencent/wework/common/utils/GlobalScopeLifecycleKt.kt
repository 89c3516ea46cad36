/*
 * Lets a Job be cancelled automatically when the current top activity is destroyed.
 */
package com.tencent.wework.common.utils

import kotlinx.coroutines.Job

fun Job.life() {
    GlobalScopeLifecycle.addScope(this)
}
