/*
 * Member select adapter for the conversation VoIP picker; it resolves nicknames against the
 * conversation named by mConversationId and forces ellipsized suffixes.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;

import com.tencent.wework.msg.model.ConversationItem;

public class ConversationVoipSelectListAdapter extends VoipMemberSelectAdapter {

    /**
     * 带选择模式的适配器
     *
     * @param context       上下文
     * @param isMultiSelect 是否需要多选
     */
    public ConversationVoipSelectListAdapter(Context context, boolean isMultiSelect) {
        super(context, isMultiSelect);
    }

    /**
     * 不带选择模式的适配器
     */
    public ConversationVoipSelectListAdapter(Context context) {
        super(context);
    }

    /**
     * Wraps the inherited mConversationId in a new ConversationID on each call, so nickname
     * lookups use that conversation.
     */
    @Override
    protected ConversationItem.ConversationID getNickNameConversationID() {
        return new ConversationItem.ConversationID(mConversationId);
    }

    @Override
    protected boolean isForceEllipsizeSuffix() {
        return true;
    }

}
