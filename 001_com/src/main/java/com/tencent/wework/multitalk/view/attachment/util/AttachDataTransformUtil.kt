/*
 * Converts attachment records between the protobuf RichTextMsgAttach form and the ItemData objects
 * used by the attachment views, in both directions. Reading goes from generateItemDataList to
 * generateItemData, and writing goes from generateAttachmentList to generateRichTextMsgAttach. The
 * object keeps no state. The integer type codes tie the two directions together: 2 is image, 29 is
 * file, 30 is video and 35 is doc. Code 7 (link) is only ever written, never read.
 */
package com.tencent.wework.multitalk.view.attachment.util

import com.tencent.wework.common.utils.toBytes
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.enterprise.worklog.api.ItemData
import com.tencent.wework.filescan.api.IMsg
import com.tencent.wework.foundation.model.pb.WwOpenapi
import com.tencent.wework.foundation.model.pb.WwRichmessage
import com.tencent.wework.foundation.model.pb.WwRichmessageBase
import com.tencent.wework.multitalk.view.attachment.AttachmentItemData
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil

object AttachDataTransformUtil {

    /**
     * Returns a new list, and returns it empty when the input is null. Any entry for which
     * generateItemData returns null is skipped, so the output can be shorter than the input. For
     * example, three attachments where one has type 7 yield two items.
     */
    fun generateItemDataList(dataList: ArrayList<WwOpenapi.RichTextMsgAttach>?): ArrayList<ItemData> {
        val itemData = ArrayList<ItemData>()
        if (dataList == null) return itemData
        dataList.forEach { attach ->
            generateItemData(attach)?.let { data -> itemData.add(data) }
        }
        return itemData
    }

    /**
     * Returns null for null input, for any type code other than 2, 29, 30 or 35, and when the
     * payload field for that type is null.
     */
    fun generateItemData(data: WwOpenapi.RichTextMsgAttach?): ItemData? {
        if (data == null) return null
        var item: ItemData? = null
        when (data.type) {
            // image
            2 -> {
                // The ftnfile payload wins over the image bytes. Written images carry both, so
                // they are read back through this branch.
                if (data.ftnfile != null) {
                    val realImageData = WwRichmessage.FileMessage().apply {
                        fileId = data.ftnfile.fileId
                        fileName = data.ftnfile.fileName
                        size = data.ftnfile.size
                        md5 = data.ftnfile.md5
                    }
                    // The file id becomes the image's first argument. The md5 is not passed on, so
                    // it is lost when the item is read back.
                    item = AttachmentItemData.ImageItemData(
                        data.ftnfile.fileId.toUtf8String(),
                        data.ftnfile.fileName.toUtf8String(),
                        data.ftnfile.size.toLong()
                    )
                } else if (data.image != null) {
                    // This fallback passes only the image bytes, decoded as UTF-8, and has no name
                    // or size.
                    item = AttachmentItemData.ImageItemData(
                        data.image.toUtf8String()
                    )
                }
            }
            // file
            29 -> {
                if (data.ftnfile != null) {
                    val realData = WwRichmessage.FileMessage().apply {
                        fileId = data.ftnfile.fileId
                        fileName = data.ftnfile.fileName
                        size = data.ftnfile.size
                        md5 = data.ftnfile.md5
                    }
                    // The file fields are copied into a FileMessage and converted to the local
                    // protobuf form. IMsg then builds the message item that the view wraps.
                    val messageItem = IMsg.get().createCloudDiskMessageItemNew(
                        ModelConverterUtil.convertToLocalPbFileMessage(realData),
                        20
                    )
                    item = AttachmentItemData.MessageItemData(messageItem)
                }
            }
            // doc
            35 -> {
                if (data.docmsg != null) {
                    // The doc payload holds a serialized LinkMessage, the same bytes that
                    // generateRichTextMsgAttach writes with toByteArray.
                    item = AttachmentItemData.WeDocItemData(
                        WwRichmessageBase.LinkMessage.parseFrom(data.docmsg.docmsg)
                    )
                }
            }
            // video
            30 -> {
                if (data.ftnvideo != null) {
                    // Only the file id, thumbnail URL, name, size and play time come from the
                    // payload. The other three arguments stay null.
                    item = AttachmentItemData.VideoItemData(
                        null,
                        data.ftnvideo.fileId.toUtf8String(),
                        null,
                        data.ftnvideo.thumbPicUrl.toUtf8String(),
                        data.ftnvideo.fileName.toUtf8String(),
                        data.ftnvideo.size.toLong(),
                        data.ftnvideo.playtime,
                        null
                    )
                }
            }

        }
        return item
    }

    fun generateAttachmentList(mDataList: ArrayList<ItemData>?): ArrayList<WwOpenapi.RichTextMsgAttach> {
        // Null and empty input both give a fresh empty list. The !! below relies on this check
        // having rejected null.
        if (WwUtil.isEmpty(mDataList)) {
            return arrayListOf()
        }
        val list = arrayListOf<WwOpenapi.RichTextMsgAttach>()
        mDataList!!.forEach { item ->
            list.add(generateRichTextMsgAttach(item))
        }
        return list
    }

    /**
     * Every input produces a record. A subtype not matched below leaves type and all payloads at
     * their defaults.
     */
    fun generateRichTextMsgAttach(itemData: ItemData): WwOpenapi.RichTextMsgAttach {
        val item = WwOpenapi.RichTextMsgAttach()
        when (itemData) {
            is AttachmentItemData.ImageItemData -> {
                item.type = 2
                item.ftnfile = WwOpenapi.FtnFileMsg().apply {
                    fileId = itemData.url.toBytes()
                    fileName = itemData.name.toBytes()
                    md5 = itemData.md5.toBytes()
                    size = itemData.size.toLong()
                }
                // The URL is also stored as the image bytes, duplicating ftnfile.fileId.
                item.image = itemData.url.toBytes()
            }
            is AttachmentItemData.VideoItemData -> {
                item.type = 30
                item.ftnvideo = WwOpenapi.FtnVideoMsg().apply {
                    fileId = itemData.videoFileId.toBytes()
                    thumbPicUrl = itemData.thumbPicUrl.toBytes()
                    size = itemData.size.toLong()
                    playtime = itemData.playTime
                    fileName = itemData.name.toBytes()
                }
            }
            is AttachmentItemData.MessageItemData -> {
                // This shares code 29 with FileItemData. On reading, code 29 always becomes a
                // MessageItemData.
                item.type = 29
                item.ftnfile = WwOpenapi.FtnFileMsg().apply {
                    fileId = itemData.messageItem.fileId.toBytes()
                    fileName = itemData.filename.toBytes()
                    // The md5 is assigned as is, without the toBytes conversion used for the other
                    // fields.
                    md5 = itemData.md5
                    size = itemData.filesize.toLong()
                }
            }
            is AttachmentItemData.WeDocItemData -> {
                item.type = 35
                item.docmsg = WwOpenapi.FtnDocMsg().apply {
                    docmsg = WwRichmessageBase.LinkMessage.toByteArray(itemData.linkMessage)
                }
            }
            is AttachmentItemData.FileItemData -> {
                item.type = 29
                // FileItemData supplies no md5, so that field keeps its default.
                item.ftnfile = WwOpenapi.FtnFileMsg().apply {
                    fileId = itemData.fileId.toBytes()
                    fileName = itemData.fileName.toBytes()
                    size = itemData.size.toLong()
                }
            }
            is AttachmentItemData.LinkItemData -> {
                // generateItemData has no branch for code 7, so links written here are dropped
                // when the list is read back.
                item.type = 7
                item.link = WwOpenapi.LinkMsg().apply {
                    title = itemData.title.toBytes()
                    description = itemData.desc.toBytes()
                    url = itemData.url.toBytes()
                    picurl = itemData.imageUrl.toBytes()
                }
            }
        }
        return item
    }
}
