/*
 * Launches the file download preview for the message list and hosts the message-list variant of
 * the preview fragment. start forwards every argument unchanged to the base launcher with this
 * class as the target, and newFragment then supplies the fragment that the base activity shows.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Intent;

public class MessageListWechatFileDownloadPreviewActivity extends WechatFileDownloadPreviewActivity {

    public static void start(Activity act, long vid, long localId, long msgServerId, long msgSelectId, int mediaId,
            String fileName, long fileSize, String fileUrl, int fileStatus, String fileMd5, int messageType,
            byte[] aesKeyData, byte[] aesIvData, boolean isSentOwnMsg, Intent intent) {
        // Passing this class as the target is what makes the launched activity this subclass, and
        // so use the fragment from newFragment.
        start(act, MessageListWechatFileDownloadPreviewActivity.class, vid, localId, msgServerId, msgSelectId, mediaId,
                fileName, fileSize, fileUrl, fileStatus, fileMd5, messageType, aesKeyData, aesIvData, isSentOwnMsg,
                intent);
    }

    @Override
    protected FileDownloadPreviewBaseFragment newFragment() {
        return new MessageListWechatFileDownloadPreviewFragment();
    }

}
