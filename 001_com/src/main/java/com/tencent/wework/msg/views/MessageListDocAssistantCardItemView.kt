/*
 * Shows a document-assistant card in the message list and opens its document on click.
 * updateDataItem must run first. It stores the item in mMessageItem, fills the avatar, titles and
 * content from the raw message, and can pre-fetch the document's real URL. onItemClick then reads
 * docUrl from that stored item. Both methods choose between weDocUtil and tnctDocUtil by whichever
 * one recognises the URL as a mail doc link, and weDocUtil is checked first.
 */
package com.tencent.wework.msg.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.tencent.android.support.util.Log
import com.tencent.android.support.util.StringUtil
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.msg.model.ConversationItem
import com.tencent.wework.msg.model.DocAssistantCardMessageItem
import com.tencent.wework.msg.model.MessageItem
import com.tencent.wework.statistics.SS
import com.tencent.wework.wedoc.api.IWeDoc
import com.tencent.wework.wedoc.model.api.OnUrlReady
import com.tencent.weworklocal.foundation.callback.IGetUserCallback

class MessageListDocAssistantCardItemView : MessageListBaseItemView<DocAssistantCardMessageItem> {
    /**
     * Set only by updateDataItem. onItemClick dereferences it with !!, so it must have been bound
     * before a click.
     */
    private var mMessageItem: DocAssistantCardMessageItem? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getType(): Int {
        return 237
    }

    override fun updateDataItem(conversationItem: ConversationItem, messageItem: MessageItem<*>?) {
        super.updateDataItem(conversationItem, messageItem)

        // A null or differently typed item returns early, leaving mMessageItem and the views as
        // the previous bind left them.
        if (messageItem == null) {
            return
        }
        if (messageItem !is DocAssistantCardMessageItem) {
            return
        }
        mMessageItem = messageItem

        val photoImageView = contentView().findViewById<PhotoImageView>(com.tencent.qmui.R.id.photo)
        val tvCSCardTitle = contentView().findViewById<TextView>(com.tencent.R.id.title) //title
        val tvCSCardTitle2 = contentView().findViewById<TextView>(com.veltevio.wxwork.R.id.title2) //title2
        val tvCSCardContent = contentView().findViewById<TextView>(com.tencent.R.id.content) //content
        val ivCSCardImage = contentView().findViewById<ImageView>(com.veltevio.wxwork.R.id.top_right_iv) //image

        // The avatar is set from the user given to the callback. The callback's first argument is
        // ignored.
        UserManager.getUserByIdWithScene(mMessageItem!!.messageRaw!!.vid, 4, 0L, IGetUserCallback { _, user ->
            photoImageView.setContact(user.rtxAvatarUrl)
        })
        // Without a titleMsg, both title views are cleared. content[0] requires at least one
        // entry.
        if (mMessageItem?.messageRaw?.titleMsg != null) {
            tvCSCardTitle.text = StringUtil.utf8String(mMessageItem!!.messageRaw?.titleMsg!!.content[0])
            // title shows the first titleMsg content entry, while title2 shows the separate raw
            // title field.
            tvCSCardTitle2.text = StringUtil.utf8String(mMessageItem!!.messageRaw?.title)
        } else {
            tvCSCardTitle.text = ""
            tvCSCardTitle2.text = ""
        }

        val content = StringUtil.utf8String(mMessageItem!!.messageRaw!!.content)
        tvCSCardContent.text = content

        // Pre-fetching runs only when this config flag is on. The share code and doc id are both
        // parsed from docUrl by the same util that recognised it.
        if (WwConfig.WE_DOC_PRE_FETCH_URL) {
            val docUrl = StringUtil.utf8String(mMessageItem!!.messageRaw!!.docUrl)
            if (IWeDoc.get().weDocUtil.isMailDocUrl(docUrl)) {
                IWeDoc.get().weDocUtil.preFetchDocRealUrl(IWeDoc.get().weDocUtil.getMailDocUrlShareCode(docUrl), IWeDoc.get().weDocUtil.getMailDocUrlDocId(docUrl))
                Log.d("MessageListBaseItemView", "sdk doc preFetchDocRealUrl(link message) shareCode: ", IWeDoc.get().weDocUtil.getMailDocUrlShareCode(docUrl))
            } else if (IWeDoc.get().tnctDocUtil.isMailDocUrl(docUrl)) {
                IWeDoc.get().tnctDocUtil.preFetchDocRealUrl(IWeDoc.get().tnctDocUtil.getMailDocUrlShareCode(docUrl), IWeDoc.get().tnctDocUtil.getMailDocUrlDocId(docUrl))
                Log.d("MessageListBaseItemView", "sdk doc preFetchDocRealUrl(link message) shareCode: ", IWeDoc.get().tnctDocUtil.getMailDocUrlShareCode(docUrl))
            }
        }
    }

    /**
     * Uses the item from the last successful updateDataItem. A URL that neither util recognises
     * makes the click do nothing.
     */
    override fun onItemClick() {
        Log.d("MessageListBaseItemView", "onclick", StringUtil.utf8String(mMessageItem!!.messageRaw!!.docUrl))
        val docUrl = StringUtil.utf8String(mMessageItem!!.messageRaw!!.docUrl)
        if (IWeDoc.get().weDocUtil.isMailDocUrl(docUrl)) {
            // The preview is built only after doLoginAndRefreshSt hands back the final URL through
            // onReady. It is built with the application context and this conversation id, then
            // started from activity.
            IWeDoc.get().weDocUtil.doLoginAndRefreshSt(docUrl, object : OnUrlReady {
                override fun onReady(url: String) {
                    val intent = IWeDoc.get().createIntentForMailDoc_DocPreviewActivity(WwUtil.APPLICATION_CONTEXT, url, mConversationId)
                    IWeDoc.get().startDocPreviewActivity(intent, activity)
                }
            })
        } else if (IWeDoc.get().tnctDocUtil.isMailDocUrl(docUrl)) {
            IWeDoc.get().tnctDocUtil.doLoginAndRefreshSt(docUrl, object : OnUrlReady {
                override fun onReady(url: String) {
                    // 文档小助手打开在线文档次数统计
                    if (docUrl.contains("word")) {
                        SS.addCommonRecordByVid(79506034, "wxdoc_open_doc_at", 1)
                    } else {
                        SS.addCommonRecordByVid(79506034, "wxdoc_open_xls_at", 1)
                    }
                    // The tnct branch uses its own intent factory and start method, separate from
                    // the weDoc preview.
                    val intent = IWeDoc.get().createIntentForMailDoc_TcntDocPreviewActivity(WwUtil.APPLICATION_CONTEXT, url, mConversationId)
                    IWeDoc.get().startTcntDocPreviewActivity(intent, activity)
                }
            })
        }
    }

    override fun containerLayout(): Int {
        return com.veltevio.wxwork.R.layout.message_list_item_container_layout
    }

    /**
     * updateDataItem looks up photo, title, title2 and content in the content view, so this layout
     * must provide those ids.
     */
    override fun contentLayout(): Int {
        return com.veltevio.wxwork.R.layout.doc_assistant_card_layout
    }

    /**
     * Returning false takes this card out of long-press handling.
     */
    override fun isSupportItemLongClick(): Boolean {
        return false
    }
}
