/*
 * Starts the chat-record detail screen for one message item, which travels through a static slot
 * on MessageManager rather than inside the Intent.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.content.Intent;

import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;

public class ChatRecordDetailActivity extends MyFavoriteItemMultiDetailActivity {
    public static void start(Context context, MessageItem messageItem) {
        Intent intent = new Intent(context, ChatRecordDetailActivity.class);
        intent.putExtra("image_message_from_type", 7);
        // Filled before startActivity so the item is in place when the screen launches.
        MessageManager.setTempMessageItem(messageItem);
        context.startActivity(intent);
    }
}
