/*
 * Displays a received new-document collaboration message. It supplies the incoming container and
 * content layouts, and its view type, to the shared document base view.
 */
package com.tencent.wework.msg.views

import android.content.Context

import com.veltevio.wxwork.R

/**
 * 新文档协作内容，接收的消息
 */
class MessageListTcnt2DocIncomingItemView constructor(context: Context) : MessagelistTcnt2DocBaseItemView(context) {


    override fun containerLayout() = R.layout.message_list_incoming_item_container_layout
    override fun contentLayout() = R.layout.message_list_incoming_mail_doc_item_layout_new


    override fun getType(): Int {
        // Differs from the outgoing variant's 233, so each direction gets its own view type.
        return 234
    }

}
