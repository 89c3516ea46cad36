/*
 * Base for new-document collaboration message views, built on the mail and document item view.
 * Each data update parses the linked document message, passes it to the content display and, when
 * the config flag is on and the provider type is 3, prefetches the document's real URL by its
 * share code. The parsed message stays in mTcntDocumentMessage, which the save-to-cloud-disk
 * action reads later. A long press on the content view opens the more-operations list, which gains
 * operation 111 when the cloud disk app is enabled.
 */
package com.tencent.wework.msg.views

import android.app.Activity
import android.content.Context
import android.view.View

import com.google.common.primitives.Ints
import com.veltevio.wxwork.R
import com.tencent.android.support.util.StringUtil
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.utils.Log
import com.tencent.wework.msg.model.ConversationItem
import com.tencent.wework.msg.model.LinkMessageUtil
import com.tencent.wework.msg.model.MessageItem
import com.tencent.wework.qydisk.api.IQyDisk
import com.tencent.wework.statistics.SS
import com.tencent.wework.wedoc.api.IWeDoc

abstract class MessagelistTcnt2DocBaseItemView constructor(context: Context) : MessagelistMailDocBaseItemView(context) {

    override fun updateDataItem(conversationItem: ConversationItem?, messageItem: MessageItem<*>?) {
        super.updateDataItem(conversationItem, messageItem)
        // 适配新旧文档协助
        mTcntDocumentMessage = LinkMessageUtil.getTcnt2DocumentMessage(mLinkMessage)
        setTcntDocContent(mTcntDocumentMessage)
        // The prefetch runs only when all three conditions hold. For example, providerType 2 or a
        // null message skips it.
        if (WwConfig.WE_DOC_PRE_FETCH_URL && mTcntDocumentMessage != null && mTcntDocumentMessage!!.providerType == 3) {
            Log.d("sdk doc preFetchDocRealUrl(link message)", "shareCode: ", StringUtil.utf8String(mTcntDocumentMessage!!.docShareCode))
            // The share code bytes are decoded as UTF-8 before being passed on, and the second
            // argument is an empty string.
            IWeDoc.get().tnctDocUtil.preFetchDocRealUrl(StringUtil.utf8String(mTcntDocumentMessage!!.docShareCode), "")
        }
    }

    override fun previewTcntDoc() {
        val url = docPreviewUrl
        // The conversation's remoteId and the host activity are passed along with the preview URL.
        IWeDoc.get().doLoginAndRefreshSt(url, conversationItem.remoteId, activity)
        //通过群聊会话点击文档进行预览的统计
        if (!url.contains("mainid") ){
            SS.addCommonRecordByVid(79506034,"doc_entry_workwx_msg",1)
        }
    }

    override fun getMoreOperationTypes(): IntArray {
        val qyDisk = IQyDisk.get();
        if (qyDisk.isCloudDiskAppEnabled) {
            // Ints.concat puts 111 ahead of the base operations, so it comes first in the array.
            return Ints.concat(intArrayOf(111), super.getMoreOperationTypes())
        }
        return super.getMoreOperationTypes()
    }

    override fun onLongClick(v: View?): Boolean {
        // Only the content view is handled here, and every other view falls through to the base
        // handler.
        when (v!!.id) {
            R.id.message_list_content_view -> {
                showMoreOperationList()
                return true
            }
        }
        return super.onLongClick(v)
    }

    override fun onSaveToQyDisk() {
        val iqyDisk = IQyDisk.get();
        // The context is cast to Activity, so this view must be hosted in one.
        iqyDisk.forwardToCloudDisk(context as Activity, messageItem)

        // A null document message is not equal to 0, so it is recorded under the spreadsheet
        // event.
        if (mTcntDocumentMessage?.docType == 0) {
            //文档保存到微盘之后的统计
            SS.addCommonRecordByVid(79505641, "doc_link_wxdrivem_conv_add_doc", 1)
        } else {
            //表格保存到微盘之后的统计
            SS.addCommonRecordByVid(79505641, "doc_link_wxdrivem_conv_add_xls", 1)

        }
    }
}
