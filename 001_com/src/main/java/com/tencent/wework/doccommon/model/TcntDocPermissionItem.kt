/*
 * Wraps a ShareAuthItem protobuf message so it can travel through Android Parcels. writeToParcel
 * delegates serialization to ProtobufUtil, and CREATOR rebuilds the object through the private
 * Parcel constructor, which reads the message back with the same helper.
 */
package com.tencent.wework.doccommon.model

import android.os.Parcel
import android.os.Parcelable
import com.tencent.wework.common.utils.ProtobufUtil
import com.tencent.wework.qydisk.proto.QyDiskProto
import kotlin.jvm.JvmField

class TcntDocPermissionItem(var item: QyDiskProto.ShareAuthItem = QyDiskProto.ShareAuthItem()) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ProtobufUtil.writeToParcel(dest, item)
    }

    /**
     * Delegating to this() first gives item a default, which is then replaced. The cast throws if
     * the helper returns null or another type.
     */
    private constructor(`in`: Parcel) : this() {
        item = ProtobufUtil.createFromParcel(`in`, QyDiskProto.ShareAuthItem::class.java) as QyDiskProto.ShareAuthItem
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TcntDocPermissionItem> = object : Parcelable.Creator<TcntDocPermissionItem> {
            override fun createFromParcel(source: Parcel): TcntDocPermissionItem {
                return TcntDocPermissionItem(source)
            }

            override fun newArray(size: Int): Array<TcntDocPermissionItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
