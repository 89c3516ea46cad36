/*
 * Opens the file download preview for WechatFileMessageItem messages. Every start overload
 * eventually fills an Intent and forwards to the general start inherited from
 * FileDownloadPreviewActivity. The two FromCollection entry points unpack a message item into
 * start arguments, and newFragment supplies WechatFileDownloadPreviewFragment, which performs the
 * download.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Intent;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.WechatFileMessageItem;

public class WechatFileDownloadPreviewActivity extends FileDownloadPreviewActivity {

    private static final String TAG = "WechatFileDownloadPreviewActivity";

    /**
     * Puts downloadUrl and authKey into Intent extras, then calls the inherited start with fixed
     * values in the remaining slots. mAesKey must be non-null, because getBytes is called on it.
     */
    protected static void start(Activity activity
            , Class<? extends FileDownloadPreviewActivity> cls
            , long conversationId
            , long msgId
            , long remoteId
            , long sender
            , int fileTypeImageId
            , String fileTitle
            , long fileSize
            , String downloadUrl
            , int msgStorageType
            , String mAesKey
            , int msgType
            , byte[] authKey
            , byte[] md5
            , boolean encrypt
            , Intent intent) {
        // Callers may pass null; a fresh Intent still carries the url and auth key extras.
        if (null == intent) {
            intent = new Intent();
        }

        intent.putExtra("extra_key_file_url", downloadUrl);
        intent.putExtra("extra_key_auth_key", authKey);

        // In the inherited call, the url and auth key travel only as extras. Their argument slots
        // get 0L, "" and three empty byte arrays, and the AES key string is turned back into bytes
        // with the platform default charset.
        start(activity
                , cls
                , conversationId
                , msgId
                , remoteId
                , sender
                , fileTypeImageId
                , fileTitle
                , fileSize
                , 0L
                , ""
                , msgStorageType
                , mAesKey.getBytes()
                , msgType
                , new byte[0]
                , new byte[0]
                , new byte[0]
                , md5
                , encrypt
                , intent);
    }

    /**
     * Public entry point that fixes the target activity class to this one.
     */
    public static void start(Activity activity
            , long conversationId
            , long msgId
            , long remoteId
            , long sender
            , int fileTypeImageId
            , String fileTitle
            , long fileSize
            , String downloadUrl
            , int msgStorageType
            , String mAesKey
            , int msgType
            , byte[] authKey
            , byte[] md5
            , boolean encrypt
            , Intent intent) {
        start(  activity
                , WechatFileDownloadPreviewActivity.class
                , conversationId
                , msgId
                , remoteId
                , sender
                , fileTypeImageId
                , fileTitle
                , fileSize
                , downloadUrl
                , msgStorageType
                , mAesKey
                , msgType
                , authKey
                , md5
                , encrypt
                , intent);
    }

    /**
     * Ignores items that are not WechatFileMessageItem. It zeroes the conversation, message,
     * remote and sender ids, keeps the caller's msgStorageType, and adds the message time and
     * sender id as extras on a new Intent.
     */
    public static void startWechatFileDownloadPreviewActivityFromCollection(MessageItem messageItem, Activity activity, int msgStorageType, int fromMessageTime, long senderId) {
        if (messageItem instanceof WechatFileMessageItem){
            Intent intent = new Intent();
            intent.putExtra("extra_key_from_message_time", fromMessageTime);
            intent.putExtra("extra_key_sender_id", senderId);

            // castTo returns the item as the subtype; the instanceof check above guarantees its
            // type.
            WechatFileMessageItem realWechatFileMessageItem = WwUtil.castTo(messageItem);
            WechatFileDownloadPreviewActivity.start(activity
                    , 0
                    , 0
                    , 0
                    , 0
                    , realWechatFileMessageItem.getFileTypeImageId()
                    , StringUtil.toString(realWechatFileMessageItem.getContent())
                    , realWechatFileMessageItem.getFileSize()
                    , realWechatFileMessageItem.getFileUrl()
                    , msgStorageType
                    , StringUtil.utf8String(realWechatFileMessageItem.getmAesKey())
                    , realWechatFileMessageItem.getContentType()
                    , realWechatFileMessageItem.getAuthKey()
                    , realWechatFileMessageItem.getMd5()
                    , realWechatFileMessageItem.isFileSecret()
                    , intent);
        }
    }

    /**
     * Unlike the other variant, this one passes the item's real ids, with the sub id in the sender
     * slot, and a fixed storage type of 3.
     */
    public static void startWechatFileDownloadPreviewActivityFromCollection(MessageItem messageItem, Activity activity, int msgStorageType, Intent intent) {
        if (messageItem instanceof WechatFileMessageItem){

            WechatFileMessageItem realWechatFileMessageItem = WwUtil.castTo(messageItem);
            // Returns without opening anything when castTo yields null.
            if (realWechatFileMessageItem == null) {
                return;
            }

            WechatFileDownloadPreviewActivity.start(activity
                    , realWechatFileMessageItem.getConversationId()
                    , realWechatFileMessageItem.getId()
                    , realWechatFileMessageItem.getRemoteId()
                    , realWechatFileMessageItem.getSubId()
                    , realWechatFileMessageItem.getFileTypeImageId()
                    , StringUtil.toString(realWechatFileMessageItem.getContent())
                    , realWechatFileMessageItem.getFileSize()
                    , realWechatFileMessageItem.getFileUrl()
                    , 3
                    , StringUtil.utf8String(realWechatFileMessageItem.getmAesKey())
                    , realWechatFileMessageItem.getContentType()
                    , realWechatFileMessageItem.getAuthKey()
                    , realWechatFileMessageItem.getMd5()
                    , realWechatFileMessageItem.isFileSecret()
                    , null);
        }
    }

    /**
     * The returned fragment decides how the file is downloaded, stopped and reported.
     */
    @Override
    protected FileDownloadPreviewBaseFragment newFragment() {
        return new WechatFileDownloadPreviewFragment();
    }
}
