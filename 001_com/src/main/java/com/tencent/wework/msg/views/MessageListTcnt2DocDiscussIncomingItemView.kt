/*
 * Displays a received new-document discussion message. It supplies the incoming container and
 * content layouts, and its view type, to the shared discussion base view.
 */
package com.tencent.wework.msg.views

import android.content.Context

import com.veltevio.wxwork.R

/**
 * 新文档协作内容，接收到的消息
 */
class MessageListTcnt2DocDiscussIncomingItemView constructor(context: Context?) : MessageListTcnt2DocDiscussBaseItemView(context) {


    override fun containerLayout() = R.layout.message_list_incoming_item_container_layout
    override fun contentLayout() = R.layout.message_list_incoming_mail_doc_discuss_item_layout

    /**
     * Differs from the outgoing variant's 235, so the two directions are separate view types.
     */
    override fun getType() = 236
}
