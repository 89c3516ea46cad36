/*
 * Outgoing dynamic expression item view that reports type 118 and hands large-size adjustment to
 * the inherited doAdjustLargeSize.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Point;

public class MessageListWechatDynamicExpressionOutgoingItemView extends MessageListDynamicExpressionOutgoingItemView
{
    private static final String TAG = "MessageListWechatDynamicExpressionOutgoingItemView";

    public MessageListWechatDynamicExpressionOutgoingItemView(Context context) {
        super(context);
    }

    @Override
    protected Point adjustLargeSize(Point imageSize){
        return doAdjustLargeSize(imageSize);
    }

    @Override
    public int getType()
    {
        return 118;
    }

}
