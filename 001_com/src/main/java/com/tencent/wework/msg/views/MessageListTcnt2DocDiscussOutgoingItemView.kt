/*
 * Displays a sent new-document discussion message. It supplies the outgoing container and content
 * layouts, and its view type, to the shared discussion base view.
 */
package com.tencent.wework.msg.views

import android.content.Context

import com.veltevio.wxwork.R

/**
 * 新文档协作内容，发出的消息
 */
class MessageListTcnt2DocDiscussOutgoingItemView constructor(context: Context?) : MessageListTcnt2DocDiscussBaseItemView(context) {

    override fun containerLayout() = R.layout.message_list_outgoing_item_container_layout
    override fun contentLayout() = R.layout.message_list_outgoing_mail_doc_discuss_item_layout

    /**
     * Differs from the incoming variant's 236, so the two directions are separate view types.
     */
    override fun getType() = 235

}
