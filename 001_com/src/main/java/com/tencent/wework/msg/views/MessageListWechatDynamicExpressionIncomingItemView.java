/*
 * Incoming dynamic expression item view that reports type 119 and hands large-size adjustment to
 * the inherited doAdjustLargeSize.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Point;

public class MessageListWechatDynamicExpressionIncomingItemView extends MessageListDynamicExpressionIncomingItemView
{
    private static final String TAG = "MessageListWechatDynamicExpressionIncomingItemView";

    public MessageListWechatDynamicExpressionIncomingItemView(Context context)
    {
        super(context);
    }

    @Override
    protected Point adjustLargeSize(Point imageSize)
    {
        return doAdjustLargeSize(imageSize);

    }

    @Override
    public int getType()
    {
        return 119;
    }

}
