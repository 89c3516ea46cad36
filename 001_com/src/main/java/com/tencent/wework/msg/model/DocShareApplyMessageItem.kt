package com.tencent.wework.msg.model

import com.google.protobuf.nano.MessageNano
import com.tencent.android.support.util.Log
import com.tencent.android.support.util.StringUtil
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage.ShareApplyCard

/**
 * Wraps a ShareApplyCard protobuf as a message item. parseMessage decodes the bytes and stores the
 * card in messageRaw, which getCardMessage and getSummary then read. On a decode error it logs the
 * exception, returns null and leaves messageRaw unchanged.
 */
class DocShareApplyMessageItem : MessageItem<ShareApplyCard>() {

    var messageRaw: ShareApplyCard? = null

    var messageItem: MessageItem<*>? = null

    override fun parseMessage(originalData: ByteArray): MessageNano? {
        var card: ShareApplyCard? = null
        try {
            card = ShareApplyCard.parseFrom(originalData)
            messageRaw = card
        } catch (e: Exception) {
            Log.w(TAG, "parseMessage", e)
        }
        return card
    }

    override fun doRefreshContent(): IMessageItemDefine.RefreshContentResult {

        // Refresh sets nothing on the result, so the summary comes straight from messageRaw.
        val result = IMessageItemDefine.RefreshContentResult()
        return result
    }

    fun getCardMessage(): ShareApplyCard? {
        return messageRaw
    }

    override fun getSummary(): CharSequence {
        // Title and description are joined with no separator.
        return StringUtil.utf8String(messageRaw?.title) + StringUtil.utf8String(messageRaw?.description)
    }

    override fun getViewType(isOutgoing: Boolean): Int {
        return 231
    }

    companion object {
        private const val TAG = "DocShareApplyMessageItem"
    }
}
