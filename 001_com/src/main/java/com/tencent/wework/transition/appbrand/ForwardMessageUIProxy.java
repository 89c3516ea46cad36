package com.tencent.wework.transition.appbrand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageForwardHelper;
import com.tencent.weworklocal.foundation.model.User;

/**
 * A screen without content that forwards the message set in MessageForwardHelper: it opens the
 * forward picker, whose checks run on that message, and hands the picked target to onComplete.
 * The subclass sets its message in onPreCreate and its result in onComplete; the screen then
 * closes.
 */
public abstract class ForwardMessageUIProxy extends SuperActivity {
    private static final int REQUEST_CODE_SELECT_FORWARD_TARGET = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null && !isFinishing()) {
            startActivityForResult(SelectFactory.obtainSelectForMsgForward(this, null, null, null),
                    REQUEST_CODE_SELECT_FORWARD_TARGET);
        }
    }

    /**
     * Runs before the screen is created.
     */
    protected void onPreCreate(Bundle savedInstanceState) {
    }

    /**
     * The picked target: the remote id of a group, else the user's id, else a user name; ids not
     * known are 0. extra is the picker's saved data.
     */
    protected abstract void onComplete(long chatRoomVid, long contractID, String selectUserName, Bundle extra);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SELECT_FORWARD_TARGET) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        ContactItem[] items = resultCode == Activity.RESULT_OK && data != null
                ? SelectFactory.getSelectedResultFromIntent(data) : null;
        if (items == null || items.length == 0 || items[0] == null) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            long chatRoomVid = 0;
            long contractID = 0;
            ContactItem item = items[0];
            if (item.mType == ContactItem.ContactType.CONTACT_CONVERSATION) {
                ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(item.getItemId());
                if (conversationItem != null && conversationItem.isGroup()) {
                    chatRoomVid = conversationItem.getRemoteId();
                } else if (conversationItem != null) {
                    User other = ConversationEngine.getOtherUser(conversationItem);
                    contractID = other == null ? 0 : other.getRemoteId();
                }
            } else if (item.mType == ContactItem.ContactType.CONTACT_TYPE_USER && item.mUser != null) {
                contractID = item.mUser.getRemoteId();
            }
            onComplete(chatRoomVid, contractID, null, data.getBundleExtra("select_extra_key_key_saved_data"));
        }
        MessageForwardHelper.getInstance().reset();
        finish();
    }
}
