/*
 * A message-list item for a dynamic expression received from someone else. It inflates the
 * incoming container layout and fills its content slot with the incoming dynamic expression
 * content view, which it creates lazily from a ViewStub. It also reports that it shows a title.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;

/**
 * 对方发送的动态表情
 */
public class MessageListDynamicExpressionIncomingItemView extends MessageListDynamicExpressionBaseItemView {
    private static final String TAG = MessageListDynamicExpressionIncomingItemView.class.getName();

    public MessageListDynamicExpressionIncomingItemView(Context context) {
        super(context);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.message_list_incoming_item_container_layout, MessageListDynamicExpressionIncomingItemView.this);
    }

    @Override
    protected MessageListDynamicExpressionContentView getContentView() {
        // The content stub is replaced on first access only, and the cached view is reused after
        // that.
        if (mContentView == null) {
            mContentView = (MessageListDynamicExpressionContentView) ViewUtil.findViewFromViewStub(this,
                    R.id.vs_message_list_content_view,
                    R.id.message_list_content_view,
                    R.layout.message_list_dynamic_expression_incoming_content_view_replacement_layout);
        }

        return mContentView;
    }

    @Override
    public int getType() {
        // Item type code, which differs from the outgoing variant's 31.
        return 30;
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }
}
