/*
 * Message item for a template-card rich message: it parses the stored bytes as
 * WwRichmessage.WeAppTemplateMsg and uses the card title as its summary. Refreshing only
 * recomputes the summary, and the view type is 136 on both sides.
 */
package com.tencent.wework.msg.model;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.Log;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class WeAppTemplateCardMessageItem extends MessageItem<WwRichmessage.WeAppTemplateMsg> {
    private static final String TAG = "WeAppTemplateCardMessageItem";

    @Override
    protected MessageNano parseMessage(byte[] buffer) throws InvalidProtocolBufferNanoException {
        return WwRichmessage.WeAppTemplateMsg.parseFrom(buffer);
    }

    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();
        result.setSummary(getSummary());
        return result;
    }

    @Override
    protected int getViewType(boolean isLeft) {
        return 136;
    }

    /**
     * An empty string stands in when the entity is null; a null title is returned as it is.
     */
    @Override
    public CharSequence getSummary() {
        if (getMessageEntity() == null) {
            Log.w(TAG, "getSummary null entity");
            return "";
        }
        return getMessageEntity().title;
    }
}
