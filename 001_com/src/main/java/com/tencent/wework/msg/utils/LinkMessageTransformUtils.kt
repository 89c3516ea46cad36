/*
 * Rewrites the link and image URLs of a link message in place for external use. It can also
 * serialize the message to protobuf bytes afterwards.
 */
@file:JvmName("LinkMessageTransformUtils")

package com.tencent.wework.msg.utils

import com.google.protobuf.nano.MessageNano
import com.tencent.pb.common.util.TextUtil
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage

fun WwRichmessage.LinkMessage?.transformUrl(isExternal: Boolean) {
    // Nothing changes for a null message or when isExternal is false. Otherwise the caller's
    // message object itself is modified.
    if (this == null || !isExternal) {
        return
    }
    this.linkUrl = transformLink(this.linkUrl)
    this.imageUrl = transformLink(this.imageUrl)
}

fun WwRichmessage.LinkMessage?.transformUrlToBytes(isExternal: Boolean): ByteArray? {
    if (this != null) {
        this.transformUrl(isExternal)
        // Serialization happens after the rewrite, so the bytes carry the transformed URLs.
        return MessageNano.toByteArray(this)
    }
    return null
}

private fun transformLink(linkUrl: ByteArray): ByteArray {
    val url = TextUtil.newUTF8String(linkUrl)
    // Only http-schema URLs go through getExtranetUrl. Any other value comes back as the original
    // byte array.
    return if (StringUtil.isHttpSchema(url)) {
        WwUtil.IWWUTIL_DELEGATE.getExtranetUrl(url).toByteArray(Charsets.UTF_8)
    } else linkUrl
}
