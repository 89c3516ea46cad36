/*
 * Keeps the arguments of one forward-message send. When the image upload reports back, it hands
 * them, with the result, to a static handler on TRTCVideoRoomActivity.
 */
package com.tencent.wework.cloud_live.trtc;

import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.foundation.callback.IUploadImageCallback;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;

public final class ForwardMsgSingleCallback implements IUploadImageCallback {
    private final TRTCVideoRoomActivity activity;
    private final long time;
    private final MessageItem messageItem;
    private final ContactItem contactItem;
    private final MessageManager.SendExtraInfo extraInfo;

    public ForwardMsgSingleCallback(TRTCVideoRoomActivity activity, long time, MessageItem messageItem, ContactItem contactItem, MessageManager.SendExtraInfo extraInfo) {
        this.activity = activity;
        this.time = time;
        this.messageItem = messageItem;
        this.contactItem = contactItem;
        this.extraInfo = extraInfo;
    }

    @Override
    public final void onResult(int errorCode, String errorMessage) {
        // Passes the five values captured at construction first, then the upload's error code and
        // message. The callback keeps no other state.
        TRTCVideoRoomActivity.handleForwardMsgSingleResult(this.activity, this.time, this.messageItem, this.contactItem, this.extraInfo, errorCode, errorMessage);
    }
}
