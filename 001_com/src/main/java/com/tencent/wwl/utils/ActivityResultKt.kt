/*
 * These extension functions let an Activity call forResult on itself. Each one passes this as the
 * activity and forwards to the matching ActivityResult overload.
 */
@file:JvmName("ActivityResultKt")

package com.tencent.wwl.utils

import android.app.Activity
import android.content.Intent

/**
 * startActivityForResult的辅助工具
 */

fun Activity.forResult(intent: Intent, onActivityResult: ActivityResult.OnActivityResult) {
    ActivityResult.forResult(this, intent, onActivityResult)
}

fun Activity.forResult(intent: Intent, requestCode: Int, onActivityResult: ActivityResult.OnActivityResult) {
    ActivityResult.forResult(this, intent, requestCode, onActivityResult)
}
