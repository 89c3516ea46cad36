/*
 * Parcelable pair of a hostman-choosing scene and a done callback, with the parceling code
 * generated by @Parcelize.
 */
package com.tencent.wework.multitalk.controller.meeting

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MeetingChooseHostmanParams(
    val scene: MeetingChooseHostmanScene,
    val doneCallback: BinderLocalInvoker
) : Parcelable {

}
