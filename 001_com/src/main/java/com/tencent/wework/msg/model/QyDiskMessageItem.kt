/*
 * Decodes a disk app message from raw bytes. On refresh it sets the view type to 230 and uses the
 * entity's row1Text, converted from UTF-8, as the summary.
 */
package com.tencent.wework.msg.model

import com.google.protobuf.nano.MessageNano
import com.tencent.android.support.util.StringUtil
import com.tencent.wework.qydisk.proto.QyDiskProto
import com.tencent.wework.msg.model.IMessageItemDefine.RefreshContentResult

class QyDiskMessageItem : MessageItem<QyDiskProto.QyCloudDiskAppMsg?>() {
    override fun parseMessage(originalData: ByteArray?): MessageNano {
        return QyDiskProto.QyCloudDiskAppMsg.parseFrom(originalData)
    }

    override fun doRefreshContent(): RefreshContentResult {
        setViewType(230)
        val result = RefreshContentResult()
        result.summary = StringUtil.utf8String(
            messageEntity?.row1Text
        )
        return result
    }
}
