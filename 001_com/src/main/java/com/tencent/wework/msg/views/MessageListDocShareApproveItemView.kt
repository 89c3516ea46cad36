/*
 * Renders a document share-approval card in the chat list (item type 232) and routes taps on it.
 * updateDataItem fills an icon and three text rows from the item's card message. onItemClick
 * branches the same way as the icon choice: content type 531 is treated as a forwarded disk file,
 * and any other type is treated as a document link. buildQyDiskFileItem serves both paths by
 * turning the card's serialized forward info into a temporary file message item.
 */
package com.tencent.wework.msg.views

import android.content.Context
import android.net.Uri
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.android.support.util.StringUtil
import com.tencent.pb.common.util.TextUtil
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.utf8String
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.common.web.JsWebLauncher
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity
import com.tencent.wework.msg.controller.ShowImageController
import com.tencent.wework.msg.model.ConversationItem
import com.tencent.wework.msg.model.DocShareApproveMessageItem
import com.tencent.wework.msg.model.MessageItem
import com.tencent.wework.qydisk.api.IQyDisk
import com.tencent.wework.qydisk.proto.QyDiskProto
import com.tencent.wework.statistics.SS
import com.tencent.wework.wedoc.api.IWeDoc
import com.tencent.weworklocal.common.controller.FileDownloadEngine
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage

class MessageListDocShareApproveItemView(context: Context) : MessageListCommonItemView<DocShareApproveMessageItem>(context) {

    override fun initView() {
        super.initView()
    }

    override fun containerLayout(): Int {
        return R.layout.message_list_item_container_layout
    }

    override fun contentLayout(): Int {
        return R.layout.message_list_doc_share_approve_msg_layout
    }

    override fun isSupportItemLongClick(): Boolean {
        return false
    }

    /**
     * super runs first so getMessageItem() and contentView() reflect the new item. If the item or
     * its card message is null, the four views keep whatever they showed before, and only the
     * highlight request below still runs.
     */
    override fun updateDataItem(conversationItem: ConversationItem?, messageItem: MessageItem<*>?) {
        super.updateDataItem(conversationItem, messageItem)
        val docShareApproveMessageItem = getMessageItem()
        val docType = contentView().findViewById<PhotoImageView>(R.id.doc_type)
        val cardTitle = contentView().findViewById<TextView>(R.id.card_title)
        val docTitle = contentView().findViewById<TextView>(R.id.doc_title)
        val authorItem = contentView().findViewById<TextView>(R.id.author)
        docShareApproveMessageItem?.run {
            getCardMessage()?.run {
                // The icon is chosen in this order: a non-empty icon URL is loaded with the
                // generic file icon as a fallback, then content type 531 gets a file-type icon,
                // and any other card is decided by its document URL.
                if (iconUrl.isNotEmpty()) {
                    docType.setContact(TextUtil.newUTF8String(iconUrl), R.drawable.message_file_type_others)
                } else if (getContentType() == 531) {
                    // A missing or unparsable forward info makes buildQyDiskFileItem return null,
                    // which shows the generic file icon.
                    val fileItem = buildQyDiskFileItem(messageEntity)
                    docType.setImageResource(fileItem?.getFileTypeImageId()
                            ?: R.drawable.message_file_type_others)
                } else {
                    // Any exception in this block, including a failed URL decode or parse, is
                    // logged and ends with the word icon.
                    try {
                        val curDocUrl = StringUtil.utf8String(docShareApproveMessageItem?.getCardMessage()?.docUrl)
                        if (curDocUrl.startsWith(FORMCOL_PREFIX) || curDocUrl.startsWith(WEDRIVE_PREFIX)) {
                            docType.setImageResource(R.drawable.tcn_doc_collec_form_add)
                        } else {
                            // A missing type parameter counts as "0". For example, type=1 gives
                            // the spreadsheet icon, type=0 or type=2 gives the word icon, and
                            // type=abc makes toInt throw, which the catch handles.
                            val docTypePic = Uri.parse(curDocUrl).getQueryParameter("type") ?: "0"
                            if (docTypePic.toInt() == 1) {
                                docType.setImageResource(R.drawable.tcn_doc_xls_add)
                            } else {
                                docType.setImageResource(R.drawable.tcn_doc_word_add)
                            }
                        }
                    } catch (e: Exception) {
                        Log.w("MessageListBaseItemView", e)
                        docType.setImageResource(R.drawable.tcn_doc_word_add)
                    }
                }
                cardTitle.text = StringUtil.utf8String(row1)
                docTitle.text = StringUtil.utf8String(row2)
                authorItem.text = StringUtil.utf8String(row3)
            }
        }
        // Requested on every update after the views are filled, even when the item was null.
        onHighlightAnimationRequired(true)
    }

    /**
     * Builds a throwaway file message of content type 221 from the card's serialized forward info.
     * It copies the store fields, the link cover URL and the raw forward bytes. Returns null when
     * the card or its forward info is null or parsing throws, so both callers must handle null.
     */
    private fun buildQyDiskFileItem(messageEntity: WwRichmessage.ShareApproveCard?): MessageItem<*>? {
        if (messageEntity?.fileForwardInfo != null) {
            try {
                val fileInfo = QyDiskProto.QyFileForwardInfo.parseFrom(messageEntity.fileForwardInfo)
                val fileMessage = WwRichmessage.FileMessage().apply {
                    // fileId receives the store id, while the store's own fileId is kept in extra.
                    fileId = fileInfo.storeInfo.storeId
                    extra = fileInfo.storeInfo.fileId
                    fileName = fileInfo.storeInfo.name
                    size = fileInfo.storeInfo.size
                    md5 = fileInfo.storeInfo.md5
                    aesKey = fileInfo.storeInfo.encryKey
                    qyFileLinkCoverUrl = fileInfo.linkInfo.coverUrl
                    qyFileForwardInfo = messageEntity.fileForwardInfo
                }
                return MessageItem.buildTemp(221, fileMessage)
            } catch (exp: Exception) {
                Log.w("MessageListBaseItemView", "updateDataItem() parse Exception. ", exp)
            }
        }
        return null
    }

    override fun onItemClick() {
        // A missing item counts as type 0 and goes to the document-link branch.
        val contentType = messageItem?.getContentType() ?: 0
        if (contentType == 531) {
            try {
                // Any parse or lookup failure in this branch is only logged, so the tap then does
                // nothing.
                val fileInfo = QyDiskProto.QyFileForwardInfo.parseFrom(messageItem?.getMessageEntity()?.fileForwardInfo)
                val fileName = fileInfo?.storeInfo?.name?.utf8String()
                // Extensions that FileDownloadEngine can preview open the image viewer directly;
                // every other file goes to the download/preview screen.
                if (FileDownloadEngine.isImageTypeCanPreview(FileUtil.getFileExtName(fileName))) {
                    // Missing conversation, message or sub ids default to 0.
                    val intent = ShowImageController.obtainIntentByImageMsgId(messageItem?.getConversationId()
                            ?: 0L, messageItem?.getId() ?: 0L, 0L, messageItem?.getSubId()?.toLong() ?: 0L, 20)
                    intent.apply {
                        putExtra("popupAnimation", false)
                        putExtra("animate_type", 1)
                        putExtra("launch_action_type", 4)
                        putExtra("extra_nav_to_edit", false)
                        putExtra("file_contenttype", 221)
                        putExtra("has_top_bar", true)
                        putExtra("original_file_name", fileName)
                        putExtra("file_aeskey", fileInfo.storeInfo?.encryKey)
                        putExtra("image_id", fileInfo.storeInfo?.dfsStoreId?.utf8String())
                        putExtra("object_id", fileInfo.storeInfo?.fileId?.utf8String())
                        putExtra("image_message_local_url", FileDownloadEngine.generateDownloadFilePath(fileInfo.storeInfo?.dfsStoreId?.utf8String(), fileName, false))
                    }
                    WwUtil.startActivitySafely(activity, intent)
                } else {
                    // The file item is rebuilt from the same forward info to supply the size, keys
                    // and type that the preview screen needs. If it comes back null, nothing
                    // opens.
                    val fileItem = buildQyDiskFileItem(messageItem?.getMessageEntity())
                    if (fileItem != null) {
                        FileDownloadPreviewActivity.start(activity, messageItem!!.conversationId, messageItem!!.id,
                                0L, messageItem!!.subId.toLong(), fileItem.fileTypeImageId, fileName, fileItem.fileSize, fileItem.fileEncryptSize, String(fileInfo.storeInfo.dfsStoreId, Charsets.UTF_8), 20, fileItem.getmAesKey(), fileItem.contentType, fileItem.fileEncryptKey, fileItem.fileRandomKey, fileItem.fileSessionId, 0)
                    }
                }
            } catch (e: Exception) {
                Log.w("MessageListBaseItemView", "onItemClick() parse Exception. ", e)
            }
        } else {
            val docCardMessageItem = messageItem as DocShareApproveMessageItem
            val targetDocUrl = StringUtil.utf8String(docCardMessageItem.getCardMessage()?.docUrl)
            // The disk prefix is checked before the mail-doc test, and a URL matching neither is
            // opened as a web page through JsWebLauncher.
            if (targetDocUrl.startsWith(WEDRIVE_PREFIX)) {
                context.startActivity(IQyDisk.get().obtainIntent_MainActivity())
            } else if (IWeDoc.get().weDocUtil.isMailDocUrl(targetDocUrl) || IWeDoc.get().tnctDocUtil.isMailDocUrl(targetDocUrl)) {
                // Mail-doc URLs go through IWeDoc's login and refresh, then one statistics record
                // is added. The xls record is used only when the type parameter is 1; missing or
                // non-numeric values give null from toIntOrNull and record doc.
                IWeDoc.get().doLoginAndRefreshSt(targetDocUrl, 0L, 0)
                val docTypePic = Uri.parse(targetDocUrl).getQueryParameter("type") ?: "0"
                if (docTypePic.toIntOrNull() == 1) {
                    SS.addCommonRecordPbByVid(79506034, "wxdoc_open_xls_from_permission_reply", 1)
                } else {
                    SS.addCommonRecordPbByVid(79506034, "wxdoc_open_doc_from_permission_reply", 1)
                }
            } else {
                val param1 = JsWebLauncher.Param()
                param1.urlString = targetDocUrl
                val openDocIntent = JsWebLauncher.obtainIntent(context, param1)
                WwUtil.startActivitySafely(context, openDocIntent)
            }
        }
    }

    override fun getType(): Int {
        return 232
    }

    companion object {
        /**
         * Both prefixes are matched with startsWith against the UTF-8-decoded docUrl, for icon
         * choice and for click routing alike.
         */
        private val WEDRIVE_PREFIX = "wedrive://public.action/openhomepage"
        private val FORMCOL_PREFIX = "https://doc.weixin.qq.com/formcol"
    }

}
