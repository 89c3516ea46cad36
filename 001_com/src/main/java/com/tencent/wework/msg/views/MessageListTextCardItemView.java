/*
 * Text card item that stores title, description and URL in the base class and also passes all four
 * values to the card view so they are displayed.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

public class MessageListTextCardItemView extends MessageListTextCardBaseItemView {
    private static final String TAG = "MessageListTextCardItemView";

    public MessageListTextCardItemView(Context context) {
        super(context);
    }

    public void setMessageListTextCardContent(CharSequence title, CharSequence desc, CharSequence detail, String url) {
        super.setMessageListTextCardContent(title, desc, detail, url);
        getTextCardView().setMessageListTextCardContent(title, desc, detail, url);
    }
}
