package com.tencent.wework.msg.views

import android.content.Context
import com.veltevio.wxwork.R

/**
 * Incoming variant of the mail document discussion card; it overrides only the two layouts and the
 * type id.
 */
public class MessageListMailDocDiscussIncomingItemView(context: Context?) :
        MessageListMailDocDiscussBaseItemView(context) {

    override fun containerLayout(): Int {
        return R.layout.message_list_incoming_item_container_layout
    }

    override fun contentLayout(): Int {
        return R.layout.message_list_incoming_mail_doc_discuss_item_layout
    }

    override fun getType(): Int {
        return 238
    }
}
