/*
 * Wraps a DocAssistantAtCard protobuf message as a chat message item. parseMessage decodes the raw
 * bytes, and doRefreshContent copies the parsed entity into mDocAtMessage. getSummary, getTitle
 * and messageRaw read that cached card, so doRefreshContent has to run before them. The summary
 * joins the first titleMsg content entry and the card title.
 */
package com.tencent.wework.msg.model

import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.tencent.android.support.util.StringUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toBytes
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc.AtTitleMsg
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc.DocAssistantAtCard

/**
 * 智能助手@消息
 */
class DocAssistantCardMessageItem : MessageItem<DocAssistantAtCard>() {

    /**
     * Holds the parsed card, and only doRefreshContent assigns it.
     */
    private var mDocAtMessage: DocAssistantAtCard? = null

    @Throws(InvalidProtocolBufferNanoException::class)
    override fun parseMessage(originalData: ByteArray): MessageNano? {
        // A decode failure is not caught here; it reaches the caller as
        // InvalidProtocolBufferNanoException.
        return DocAssistantAtCard.parseFrom(originalData)
    }

    override fun doRefreshContent(): IMessageItemDefine.RefreshContentResult {
        // Caching the entity before building the result lets the summary read below see the new
        // card.
        mDocAtMessage = this.getMessageEntity()
        return IMessageItemDefine.RefreshContentResult().apply {
            setSummary(this@DocAssistantCardMessageItem.summary)
        }
    }

    override fun getSummary(): CharSequence {
        // The empty string covers a missing entity, a missing titleMsg, or a null or empty content
        // array, which keeps content[0] below in range.
        if (messageEntity == null || mDocAtMessage?.titleMsg == null || mDocAtMessage?.titleMsg!!.content.isNullOrEmpty()) {
            Log.w(
                LOG_TAG, "getSummary null entity"
            )
            return ""
        }
        // Both parts are decoded as UTF-8 and joined by one space, e.g. "@Alice" and "Plan" give
        // "@Alice Plan".
        return "${
            StringUtil.utf8String(
                mDocAtMessage?.titleMsg!!.content[0]
            )
        } ${
            StringUtil.utf8String(
                mDocAtMessage?.title
            )
        }"
    }


    override fun getTitle(): CharSequence {
        if (messageEntity == null) {
            Log.w(LOG_TAG, "getTitle null entity")
            return ""
        }
        return StringUtil.utf8String(mDocAtMessage!!.title)
    }

    val messageRaw: DocAssistantAtCard?
        get() = mDocAtMessage

    /**
     * Builds a sample card from string resources with a fixed vid and a single titleMsg content
     * entry.
     */
    fun buildMockData(): DocAssistantAtCard {
        return DocAssistantAtCard().apply {
            title = WwUtil.getString(R.string.test).toByteArray()
            content = WwUtil.getString(R.string.test_long).toByteArray()
            vid = 1688852792312821
            titleMsg = AtTitleMsg().apply {
                content = arrayOf(
                    WwUtil.getString(R.string.test_long).toBytes()
                )
            }
        }
    }

    companion object {
        private const val LOG_TAG = "DocAssistantCardMessageItem"
    }

    override fun getViewType(isOutgoing: Boolean): Int {
        return 237
    }

}
