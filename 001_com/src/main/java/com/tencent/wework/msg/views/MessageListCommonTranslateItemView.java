/*
 * Abstract subclass of the common receipt item view that adds only a Context constructor and its
 * own log tag.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.tencent.wework.msg.model.MessageItem;

public abstract class MessageListCommonTranslateItemView<T extends MessageItem> extends MessageListCommonItemView<T> {
    private static final String TAG = "MessageListCommonTranslateItemView";
    
    public MessageListCommonTranslateItemView(Context context) {
        super(context);
    }   
}
