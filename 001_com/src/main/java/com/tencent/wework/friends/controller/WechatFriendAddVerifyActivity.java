/*
 * Launches friend-add verification for a contact. When the add type code is 101 and the type
 * carries a positive source vid, that vid is first stamped onto the contact's user info as
 * cardSourceVid. The launch itself is delegated to the inherited start, and anything it throws is
 * logged and swallowed.
 */
package com.tencent.wework.friends.controller;

import android.content.Context;
import android.os.Bundle;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;

public class WechatFriendAddVerifyActivity extends FriendAddVerifyActivity {

    private static final String TAG = "WechatFriendAddVerifyActivity";

    public static void start(Context context, User contact, FriendsAddManager.FriendAddType type, int targetVid,
            int conversationType, int conversationID, ConversationItem.ConversationID conversation) {
        // A null contact skips the stamping. Otherwise the user info is written back through
        // setInfo even when it was not changed.
        if (contact != null) {
            WwUser.User wwUser = contact.getInfo();
            if (type != null 
                    && 101 == type.mType
                    && wwUser != null 
                    && type.mFromVid > 0) {
                wwUser.cardSourceVid = type.mFromVid;
                WwLog.d(TAG, "start cardSourceVid", wwUser.cardSourceVid);
            }
            contact.setInfo(wwUser);
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_key_from_conversation", conversation);

            // Delegates with the type's mType code. Any Throwable raised while launching is logged
            // at level 4 and never reaches the caller.
            start(context, contact, type.mType, targetVid, conversationType, conversationID);
        } catch (Throwable e) {
            WwLog.log(4, TAG, e.getMessage(), e);
        }
    }
}
