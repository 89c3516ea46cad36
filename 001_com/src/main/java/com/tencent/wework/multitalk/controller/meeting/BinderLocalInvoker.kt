/*
 * Lets a Runnable cross a Parcel within one process. writeToParcel stores the Runnable in the
 * static swap map under its hash code and writes only that int. createFromParcel takes it back out
 * by key, so each written entry can be read once.
 */
package com.tencent.wework.multitalk.controller.meeting

import android.os.Parcel
import android.os.Parcelable

class BinderLocalInvoker : Parcelable {

    companion object CREATOR : Parcelable.Creator<BinderLocalInvoker> {
        /**
         * Shared by all instances and filled only by writeToParcel. Entries stay until a matching
         * read removes them.
         */
        private val swap = LinkedHashMap<Int, Runnable>()

        override fun createFromParcel(parcel: Parcel): BinderLocalInvoker {
            return BinderLocalInvoker(parcel)
        }

        override fun newArray(size: Int): Array<BinderLocalInvoker?> {
            return arrayOfNulls(size)
        }
    }

    var method: Runnable? = null

    constructor(m: Runnable) {
        this.method = m
    }

    constructor(parcel: Parcel) {
        // Removing the entry means a second read of the same key, an unknown key, or 0 yields a
        // null method, and invoke then does nothing.
        this.method = swap.remove(parcel.readInt())
    }

    fun invoke() {
        this.method?.run()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val m = this.method
        if (m != null) {
            val h = method.hashCode()
            swap[h] = method!!
            parcel.writeInt(h)
        } else {
            parcel.writeInt(0)
        }
    }

}
