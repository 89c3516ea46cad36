/*
 * Renders a text notification in one of two forms, chosen by the entity's type. Type 1 shows a
 * fixed group-naming tip with a bundled drawable under view type 173. Any other type shows the
 * message's own content under view type 4. getImageUrl and defaultImage expose the image for the
 * view.
 */
package com.tencent.wework.msg.model

import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.foundation.model.pb.WwRichmessage
import com.tencent.wework.msg.model.IMessageItemDefine.RefreshContentResult

class TextNotifyMessageItem : MessageItem<WwRichmessage.TextNotifyMessage>() {
    private var imageUrl: String? = null

    fun getImageUrl(): String {
        // Falls back from the cached field to the entity's imageUrl as UTF-8, then to an empty
        // string.
        return imageUrl ?: messageEntity?.imageUrl?.let { it.toUtf8String() } ?: ""
    }

    private var imageDefault: Int? = null

    val defaultImage: Int
        get() {
            // Stays 0 until a type 1 message has been refreshed.
            return imageDefault ?: 0
        }

    override fun doRefreshContent(): RefreshContentResult {
        val result = RefreshContentResult()
        // With no entity, nothing is set and the result is returned with no summary.
        messageEntity?.let {
            if (it.type != 1) {
                viewType = 4
                mContent = it.content?.toUtf8String() ?: ""
                result.setSummary(it.content?.toUtf8String() ?: "")
            } else {
                viewType = 173
                mContent = WwUtil.getString(R.string.guide_name_group_tips)
                imageDefault = R.drawable.guide_name_group
                result.setSummary(mContent)
            }
        }
        return result
    }

    override fun parseMessage(originalData: ByteArray): MessageNano? {
        return WwRichmessage.TextNotifyMessage.parseFrom(originalData)
    }

    companion object {
        const val TAG = "AppointmentMessageItem"
    }
}
