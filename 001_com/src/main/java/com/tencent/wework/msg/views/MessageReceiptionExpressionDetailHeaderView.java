/*
 * Receipt detail header for a dynamic expression message. Its content stub holds the expression
 * content layout, and setContent sizes that view from the message's picture dimensions before
 * loading the emoji.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.msg.model.MessageItem;

public class MessageReceiptionExpressionDetailHeaderView extends MessageReceiptionDetailHeaderView {

    private MessageListDynamicExpressionContentView mExpressionContentView;

    public MessageReceiptionExpressionDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.common_dynamic_expression_content_view_replacement_layout;
    }

    @Override
    protected void init() {
        super.init();
        // init is called from the base constructor, and this field has no initializer, so the
        // value assigned here survives construction.
        mExpressionContentView = (MessageListDynamicExpressionContentView)getContentView();
    }

    @Override
    public void setContent(MessageItem item) {
        if (item == null) {
            return;
        }

        // The picture size is scaled to fit within the minimum and maximum image bounds of the
        // quote item view.
        Point bestSize = ImageUtils.updateScaledImageSize(item.getPicWidth(), item.getPicHeight(), MessageListQuoteMessageBaseItemView.MAX_IMAGE_WIDTH, MessageListQuoteMessageBaseItemView.MAX_IMAGE_HEIGHT, MessageListQuoteMessageBaseItemView.MIN_IMAGE_WIDTH, MessageListQuoteMessageBaseItemView.MIN_IMAGE_HEIGHT);
        MessageListDynamicExpressionBaseItemView.setDimensions(getContentView(), bestSize.x, bestSize.y);

        mExpressionContentView.setEmojiInfo(item.getEmojiInfo(), false);
    }
}
