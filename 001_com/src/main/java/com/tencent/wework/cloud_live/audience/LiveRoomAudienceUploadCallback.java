/*
 * Adapts an image-upload callback to the audience activity's static forward handler. The activity,
 * conversation id, message, contact and send info are captured at construction, and onResult
 * passes them together with the upload code and result to
 * LiveRoomAudienceActivity.onForwardMsgSingleUploadResult.
 */
package com.tencent.wework.cloud_live.audience;

import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.foundation.callback.IUploadImageCallback;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;

public final class LiveRoomAudienceUploadCallback implements IUploadImageCallback {
    private final LiveRoomAudienceActivity activity;
    private final long conversationId;
    private final MessageItem messageItem;
    private final ContactItem contactItem;
    private final MessageManager.SendExtraInfo sendExtraInfo;

    public LiveRoomAudienceUploadCallback(LiveRoomAudienceActivity liveRoomAudienceActivity, long conversationId, MessageItem messageItem, ContactItem contactItem, MessageManager.SendExtraInfo sendExtraInfo) {
        this.activity = liveRoomAudienceActivity;
        this.conversationId = conversationId;
        this.messageItem = messageItem;
        this.contactItem = contactItem;
        this.sendExtraInfo = sendExtraInfo;
    }

    @Override // com.tencent.wework.foundation.callback.IUploadImageCallback
    public final void onResult(int code, String result) {
        LiveRoomAudienceActivity.onForwardMsgSingleUploadResult(this.activity, this.conversationId, this.messageItem, this.contactItem, this.sendExtraInfo, code, result);
    }
}
