/*
 * Parcelable wrapper around one byte array, parceled by code that @Parcelize generates.
 */
package com.tencent.wework.multitalk.controller.meeting

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MeetingMemberData(
        val pvMergeMember: ByteArray
) : Parcelable
