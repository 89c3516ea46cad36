package com.tencent.wework.msg.model

import com.google.protobuf.nano.MessageNano
import com.tencent.android.support.util.Log
import com.tencent.android.support.util.StringUtil
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage.ShareApproveCard

/**
 * Wraps a ShareApproveCard protobuf as a message item. parseMessage decodes the bytes and keeps
 * the card in messageRaw, which getCardMessage and getSummary read. A decode failure is logged,
 * returns null and leaves messageRaw as it was.
 */
class DocShareApproveMessageItem : MessageItem<ShareApproveCard>() {

    var messageRaw: ShareApproveCard? = null

    var messageItem: MessageItem<*>? = null

    override fun parseMessage(originalData: ByteArray): MessageNano? {
        var card: ShareApproveCard? = null
        try {
            card = ShareApproveCard.parseFrom(originalData)
            messageRaw = card
        } catch (e: Exception) {
            Log.w(TAG, "parseMessage", e)
        }
        return card
    }

    override fun doRefreshContent(): IMessageItemDefine.RefreshContentResult {
        // Refresh sets no fields, so the summary depends only on messageRaw.
        val result = IMessageItemDefine.RefreshContentResult()
        return result
    }

    fun getCardMessage(): ShareApproveCard? {
        return messageRaw
    }

    override fun getSummary(): CharSequence {
        // Only the row1 field forms the summary.
        return StringUtil.utf8String(messageRaw?.row1)
    }

    override fun getViewType(isOutgoing: Boolean): Int {
        return 232
    }

    companion object {
        private const val TAG = "DocShareApplyMessageItem"
    }
}
