/*
 * Displays a sent new-document collaboration message. It supplies the outgoing container and
 * content layouts, and its view type, to the shared document base view.
 */
package com.tencent.wework.msg.views

import android.content.Context

import com.veltevio.wxwork.R

/**
 * 新文档协作内容，发出的消息
 */
class MessageListTcnt2DocOutgoingItemView constructor(context: Context) : MessagelistTcnt2DocBaseItemView(context) {


    override fun containerLayout() = R.layout.message_list_outgoing_item_container_layout
    override fun contentLayout() = R.layout.message_list_outgoing_mail_doc_item_layout_new

    /**
     * Differs from the incoming variant's 234, so each direction gets its own view type.
     */
    override fun getType() = 233

}
