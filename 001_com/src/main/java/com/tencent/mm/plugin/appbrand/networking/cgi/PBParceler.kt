/*
 * Converts protobuf messages to and from a Parcel through one shared MMProtoBufTransfer, and reads
 * go straight to it.
 */
package com.tencent.mm.plugin.appbrand.networking.cgi

import android.os.Parcel
import com.tencent.luggage.login.account.tdi.ipc.MMProtoBufTransfer
import com.tencent.mm.protobuf.BaseProtoBuf
import kotlinx.android.parcel.Parceler

object PBParceler : Parceler<BaseProtoBuf?> {
    private val parceler: MMProtoBufTransfer = MMProtoBufTransfer()

    override fun create(parcel: Parcel): BaseProtoBuf? {
        return parceler.readFromParcel(parcel)
    }

    override fun BaseProtoBuf?.write(parcel: Parcel, flags: Int) {
        // A null message is written as a null string instead of the transfer helper's output.
        if (this == null) {
            parcel.writeString(null)
        } else {
            parceler.writeToParcel(this, parcel)
        }
    }
}
