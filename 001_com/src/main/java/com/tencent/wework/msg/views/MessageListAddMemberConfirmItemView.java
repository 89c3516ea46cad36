/*
 * A system-message row for add-member confirmation: any intent-span click in its content opens
 * AddMemberConfirmActivity for this message, and the content shows the message's prefix icon.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.Intent;

import com.tencent.wework.msg.controller.AddMemberConfirmActivity;
import com.tencent.wework.msg.model.SystemAddMemberConfirmMessageItem;

public class MessageListAddMemberConfirmItemView extends MessageListSystemInfoItemView<SystemAddMemberConfirmMessageItem> {
    private static final String TAG = "MessageListAddMemberConfirmItemView";

    public MessageListAddMemberConfirmItemView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        getContentItemView().setMessageIntentSpanClickLisener(this);
    }

    @Override
    public boolean handleMessageIntentSpanClicked(Intent intent, String spantext) {
        // Ignores the clicked span and always returns true, reporting the click as handled.
        AddMemberConfirmActivity.Param param = new AddMemberConfirmActivity.Param();
        param.mMessageID = getMessageItem().getMessageID();
        AddMemberConfirmActivity.start(getContext(), param);
        return true;
    }

    @Override
    protected void updateContent() {
        super.updateContent();

        if(getMessageItem() != null) {
            getContentItemView().setLeftInfoIcon(getMessageItem().getPrefixIcon());
        }
    }

    @Override
    public int getType() {
        return 104;
    }
}
