/*
 * Wraps an API_TextCard protobuf as a chat item. Refresh stores the entity, builds content and
 * summary through the inherited generators, and then recomputes mViewType from the message
 * direction.
 */
package com.tencent.wework.msg.model;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class AppCardTextCardMessageWithHeadItem extends MessageItem<WwRichmessage.API_TextCard> {
    private static final String TAG = "AppCardTextCardMessageWithHeadItem";

    WwRichmessage.API_TextCard mTextCard = null;

    @Override
    protected MessageNano parseMessage(byte[] originalData)
            throws InvalidProtocolBufferNanoException {
        return WwRichmessage.API_TextCard.parseFrom(originalData);
    }

    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        final IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();

        mTextCard = getMessageEntity();
        generateContent(mTextCard);
        result.setSummary(generateSummary(mTextCard));
        // Runs after generateContent, so content generation during this refresh still sees the
        // previous mViewType.
        mViewType = getViewType(isOutgoing());

        return result;
    }

    @Override
    protected int getViewType(boolean isOutgoing) {
        // 108 for outgoing, 107 for incoming.
        return isOutgoing ? 108 : 107;
    }
}
