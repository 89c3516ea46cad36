/*
 * Builds display names for rich-text attachments. getAttachName picks the name field according to
 * the attachment's numeric type, getFirstAttachName applies it to the first element, and
 * getAttachesName joins every name with a localized comma. A null or empty array, a null element
 * or an unhandled type gives an empty string.
 */
package com.tencent.wework.multitalk.view.attachment.util

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.foundation.model.pb.WwOpenapi.RichTextMsgAttach
import com.tencent.wework.foundation.model.pb.WwRichmessageBase

/**
 * Description:以WwOpenapi.RichTextMsgAttach为数据源，获取附件名称
 */
object RichTextMsgAttachDataHelper {

    /**
     * A comma is added only once the buffer holds text, so names ["", "a", "b"] join to "a,b"; an
     * empty name after a non-empty one still adds a comma.
     */
    fun getAttachesName(attaches: Array<RichTextMsgAttach?>?): String {
        if (WwUtil.isEmpty(attaches)) {
            return ""
        }

        val buffer = StringBuilder()
        attaches?.forEach { richtextmsgattach ->
            if (buffer.isNotEmpty()) {
                buffer.append(WwUtil.getString(R.string.common_comma))
            }
            buffer.append(getAttachName(richtextmsgattach))
        }
        return buffer.toString()
    }

    fun getFirstAttachName(attaches: Array<RichTextMsgAttach?>?): String {
        if (WwUtil.isEmpty(attaches)) {
            return ""
        }
        // The isEmpty check above ensures index 0 exists; a null first element gives "".
        return getAttachName(attaches!![0])
    }

    fun getAttachName(attach: RichTextMsgAttach?): String {
        if (attach == null) {
            return ""
        }
        var res = ""
        // Types 29 and 30 read ftnfile and ftnvideo without the null check that type 2 has.
        when (attach.type) {
            2 -> {
                if (attach.ftnfile != null) {
                    res = attach.ftnfile.fileName.toUtf8String()
                }
            }
            7 -> {
                // 超链接
                res = attach.link.title.toUtf8String()
            }
            29 -> {
                val value = attach.ftnfile.fileName
                res = value.toUtf8String()
            }
            30 -> {
                val value = attach.ftnvideo.fileName
                res = value.toUtf8String()
            }
            35 -> {
                // A missing doc payload returns "" at once; if parsing fails, the error is printed
                // and res stays "".
                if (attach.docmsg?.docmsg == null) {
                    return ""
                }
                try {
                    res =
                        WwRichmessageBase.LinkMessage.parseFrom(attach.docmsg.docmsg).title.toUtf8String()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {

            }
        }

        return res

    }

}
