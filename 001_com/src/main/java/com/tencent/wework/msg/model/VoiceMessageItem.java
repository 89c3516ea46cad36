/*
 * Turns a voice message's FileMessage payload into the fields of a message item. parseMessage
 * decodes the raw bytes, and each content refresh copies the url, file id, sizes, keys, file name,
 * duration and md5 from the parsed entity, sets a summary and then starts downloading the voice
 * file. It also renders a voice entry as an HTML fragment and picks one of two view types
 * depending on whether the sender is the user.
 */
package com.tencent.wework.msg.model;

import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

/**
 * 语音消息
 */
public class VoiceMessageItem extends MessageItem<WwRichmessage.FileMessage> {
    private static final String TAG = "VoiceMessageItem";

    /**
     * Fills the item fields from the given FileMessage and returns the file name as content; with
     * null input it logs and returns an empty string, leaving every field as it was.
     */
    private CharSequence generateVoiceContent(WwRichmessage.FileMessage fileMessage) {
        // 获得结构体中的url以及文件大小
        if (null == fileMessage) {
            Log.v(TAG, "generateVoiceContent", "arg is null");
            return "";
        }

        // Keeps any previously set mUrl when the message carries an empty url, so a refresh
        // without a url does not wipe it.
        do {
            String url = StringUtil.getStringFromUTF8ByteString(fileMessage.url);
            if (!TextUtils.isEmpty(url)) {
                mUrl = url;
            }
        } while (false);

        mFileSize = fileMessage.size;
        mFileId = StringUtil.getStringFromUTF8ByteString(fileMessage.fileId);
        mFileEncryptSize = fileMessage.encryptSize;
        mFileEncrypt_key = fileMessage.encryptKey;
        mFileRandomKey = fileMessage.randomKey;
        mFileSessionId = fileMessage.sessionId;

        mContent = StringUtil.getStringFromUTF8ByteString(fileMessage.fileName);
        mAuthInfo = fileMessage.aesKey;
        // Duration is capped at 60, e.g. a voiceTime of 75 is stored as 60 while 42 stays 42.
        mVoiceTime = Math.min(fileMessage.voiceTime, 60);
        mMd5 = fileMessage.md5;

        Log.v(TAG, "generateVoiceContent", mUrl, mFileSize, mFileEncryptSize, mFileId, mContent, mVoiceTime);
        return mContent;
    }

    @Override
    protected MessageNano parseMessage(byte[] message) {
        MessageNano msg = null;
        try {
            // On a parse failure the exception is logged and null is returned.
            msg = WwRichmessage.FileMessage.parseFrom(message);
        } catch (Exception e) {
            com.tencent.mm.sdk.platformtools.Log.w(TAG, "parseMessage", e);
        }
        return msg;
    }

    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();
        // The returned content is not used here; the call matters for the fields it fills before
        // the summary and the download.
        generateVoiceContent(getMessageEntity());
        result.setSummary(parseVoiceSummary(getMessageInfo()));
        downloadVoiceFile();
        return result;
    }

    @Override
    public String getH5RepresentString(IMessageItemDefine.MessageStatic messageStatic, int index) {
        String content;
        if (StringUtil.isNullOrEmpty(getAttachPath())) {
            content = "<div style=\"color:#262626;\">[语音]</div>";
        } else {
            // The counter lives in the shared MessageStatic, so voice items with an attachment are
            // numbered in render order, [语音1] then [语音2]; items with no attach path are not
            // counted.
            messageStatic.mVoiceAvCnt++;
            content = String.format("<div style=\"color:#262626;\">[语音%d]%s</div>", messageStatic.mVoiceAvCnt,
                    "可在邮件附件查看");
        }
        return content;
    }

    @Override
    protected int getViewType(boolean isSelf) {
        return isSelf ? 3 : 9;
    }
}
