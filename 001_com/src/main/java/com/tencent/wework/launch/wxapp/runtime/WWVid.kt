/*
 * Wraps a numeric vid as a parcelable runtime user id. Its string form is the number itself,
 * equality compares vid values, and the hash is taken from that string.
 */
package com.tencent.wework.launch.wxapp.runtime

import android.os.Parcel
import android.os.Parcelable
import com.tencent.luggage.sdk.login.MMUserId
import kotlinx.android.parcel.Parcelize

@Parcelize
data class WWVid(
    val vid: Long
) : MMUserId,Parcelable {
    /**
     * Computed on first use only, and vid is a val, so the cached hash stays valid.
     */
    val _hash by lazy { toString().hashCode() }

    override fun toString(): String { // ktlint-disable
        return vid.toString()
    }

    override fun hashCode(): Int { // ktlint-disable
        return _hash
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        return vid == (other as WWVid).vid
    }
}
