/*
 * Message-list row that reports type 52, uses the common container layout with the lishi content
 * layout, and routes clicks on its content view to this view's own onClick.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;

public class MessageListLishiBaseItemView extends MessageListBaseItemView {
    public MessageListLishiBaseItemView(Context context) {
        super(context);
    }

    @Override
    public int getType() {
        return 52;
    }

    @Override
    public void initView() {
        super.initView();

        // The content view may be absent, so the click listener is set only when it exists.
        if (contentView() != null) {
            contentView().setOnClickListener(this);
        }
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_item_content_lishi_layout;
    }
}
