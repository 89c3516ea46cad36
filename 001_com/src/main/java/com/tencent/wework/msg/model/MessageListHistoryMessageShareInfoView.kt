/*
 * Renders a shared chat-history card in the message list. It puts the item's content in the main
 * line and shows a sub line only when extra content exists, using the common container layout and
 * taking no part in edit mode.
 */
package com.tencent.wework.msg.model

import android.content.Context
import android.text.TextUtils
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.msg.views.MessageListBaseItemView

class MessageListHistoryMessageShareInfoView(context: Context?) : MessageListBaseItemView<RoomHistoryMessageItem>(context) {

    override fun updateDataItem(conversationItem: ConversationItem?, messageItem: MessageItem<*>?) {
        super.updateDataItem(conversationItem, messageItem)

        // This is read after super.updateDataItem has bound the new item. When it is null, both
        // text views keep their previous content.
        val historyItem = getMessageItem()
        if (historyItem != null) {
            val contentTV: ConfigurableTextView? =
                findViewById(R.id.message_list_history_message_share_main_info)

            contentTV?.text = historyItem.getContent()

            val extraContentTV: ConfigurableTextView? =
                findViewById(R.id.message_list_history_message_share_sub_info)

            // The sub line's text is assigned only when setViewVisibility returns true for a
            // non-empty extra content. Empty or null extra content just hides the view.
            if (ViewUtil.setViewVisibility(extraContentTV, (!TextUtils.isEmpty(historyItem.getExtraContent())))) {
                extraContentTV?.text = historyItem.getExtraContent()
            }
        }
    }

    override fun containerLayout(): Int {
        return R.layout.message_list_item_container_layout
    }

    override fun contentLayout(): Int {
        return R.layout.message_list_history_message_share_info_layout
    }

    override fun isSupportEditMode(): Boolean {
        return false
    }

    override fun getType(): Int {
        return 172
    }
}
