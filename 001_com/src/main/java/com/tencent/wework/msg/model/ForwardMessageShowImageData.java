/*
 * Adapts an image or file inside a forwarded message to the image-viewer data contract. File id,
 * name, size, dimensions, keys and CDN fields come from the FileMessage, while content type,
 * sender and conversation come from the enclosing ForwardMessage. The local path, the load-success
 * flag and the error code are mutable state that callers set during loading. getPath prefers a
 * downloaded copy on disk and falls back to the remote URL. The cloud-disk, mail, object-id and
 * watermask accessors return null or 0.
 */
package com.tencent.wework.msg.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.controller.FileDownloadEngine;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.foundation.model.Mail;
import com.tencent.wework.foundation.model.pb.WwRichmessage;
import com.tencent.wework.msg.api.MsgEncryptPack;
import com.tencent.wework.msg.api.NoVideoAboutShowImageData;

public class ForwardMessageShowImageData extends NoVideoAboutShowImageData {

    private WwRichmessage.ForwardMessage mForwardMessage;
    private WwRichmessage.FileMessage mFileMessage;
    private int mFromType;

    private String mLocalPath;
    /**
     * Decided once in the constructor from the forward message's content type; it is what
     * getOpenType returns for.
     */
    private boolean isFile = false;
    /**
     * Starts true and changes only when a caller reports a failure through setIsLoadSuccess.
     */
    private boolean isLoadSuccess = true;
    private int mErrorCode = 0;

    public ForwardMessageShowImageData(@NonNull WwRichmessage.ForwardMessage message, @NonNull WwRichmessage.FileMessage fileMsg, int fromType) {
        this.mForwardMessage = message;
        this.mFileMessage = fileMsg;
        // Starts as an empty string rather than null; only setLocalPath changes it.
        mLocalPath = "";
        this.mFromType = fromType;
        isFile = ShowImageEngine.isContentTypeFile(this.mForwardMessage.contenttype);
    }

    @Override
    public String getPath() {
        // The disk check runs only when a file id exists. The download path is computed from the
        // file id and the file name, and the URL is returned whenever that file is missing.
        if (!TextUtils.isEmpty(this.getFileId())) {
            String filePath = FileDownloadEngine.getDownloadFilePath(this.getFileId(), this.getTitle(), false);
            if (FileUtil.isFileExist(filePath)) {
                return filePath;
            }
        }
        return StringUtil.utf8String(mFileMessage.url);
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    @Override
    public void setLocalPath(String path) {
        mLocalPath = path;
    }

    @Override
    public String getFileId() {
        return StringUtil.utf8String(mFileMessage.fileId);
    }

    @Override
    public String getThumbnailFileId() {
        return StringUtil.utf8String(mFileMessage.thumbnailFileId);
    }

    @Override
    public String getMidThumbnailFileId() {
        return StringUtil.utf8String(mFileMessage.midThumbnailFileId);
    }

    @Override
    public String getTitle() {
        return StringUtil.utf8String(mFileMessage.fileName);
    }

    public boolean isHasSrcImage() {
        return mFileMessage.isHd;
    }

    public MsgEncryptPack getEncryptPack() {
        // Builds a new pack on every call: the AES key is converted to a string, while the session
        // id, encrypt key and random key are assigned as they are.
        MsgEncryptPack encryptPack = new MsgEncryptPack();
        encryptPack.mAesKey = StringUtil.utf8String(mFileMessage.aesKey);
        encryptPack.mSessionId = mFileMessage.sessionId;
        encryptPack.mEncryptKey = mFileMessage.encryptKey;
        encryptPack.mRandomKey = mFileMessage.randomKey;
        return encryptPack;
    }

    @Override
    public long getImageSize() {
        // The null-guarded getters from here on return 0, an empty string or an empty array when
        // there is no file message.
        return mFileMessage == null ? 0 : mFileMessage.size;
    }

    @Override
    public long getImageEncryptSize() {
        return mFileMessage == null ? 0 : mFileMessage.encryptSize;
    }

    public int getImageHeight() {
        return mFileMessage == null ? 0 : mFileMessage.height;
    }

    public int getImageWidth() {
        return mFileMessage == null ? 0 : mFileMessage.width;
    }

    public long getImageSenderId() {
        return mForwardMessage == null ? 0L : mForwardMessage.uin;
    }

    public int getFromType() {
        return mFromType;
    }

    @Override
    public int getOpenType() {
        // File content gets open type 4, and everything else gets 2.
        if (isFile) {
            return 4;
        }
        return 2;
    }

    @Override
    public int getContentType() {
        return mForwardMessage == null ? 0 : mForwardMessage.contenttype;
    }

    @Override
    public String getFileUrl() {
        return mFileMessage == null ? "" : StringUtil.utf8String(mFileMessage.url);
    }

    @Override
    public WwRichmessage.FileMessage getFileMessage() {
        return mFileMessage;
    }

    @Override
    public boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    public void setIsLoadSuccess(boolean isLoadSuccess) {
        this.isLoadSuccess = isLoadSuccess;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int code) {
        mErrorCode = code;
    }

    @Override
    public CharSequence getWaterMask() {
        return null;
    }

    @Override
    public byte[] getMd5() {
        // When there is no file message, this returns an empty array rather than null.
        return mFileMessage == null ? new byte[0] : mFileMessage.md5;
    }

    @Override
    public String getLdUrl() {
        return mFileMessage == null ? "" : StringUtil.utf8String(mFileMessage.wechatCdnLdUrl);
    }

    @Override
    public String getAuthKey() {
        return mFileMessage == null ? "" : StringUtil.utf8String(mFileMessage.wechatAuthKey);
    }

    @Override
    public String getAesKey() {
        return mFileMessage == null ? "" : StringUtil.utf8String(mFileMessage.aesKey);
    }

    @Override
    public long getLdSize() {
        return mFileMessage == null ? 0 : mFileMessage.wechatCdnLdSize;
    }

    @Override
    public String getLdAesKey() {
        return mFileMessage == null ? "" : StringUtil.utf8String(mFileMessage.wechatCdnLdAeskey);
    }

    @Override
    public long getConversationId() {
        // Falls back to the base class's conversation id only when there is no forward message.
        return mForwardMessage == null ? super.getConversationId() : mForwardMessage.conversationId;
    }

    @Override
    public String getObjectId() {
        return null;
    }

    @Override
    public Object getCloudDiskFile() {
        return null;
    }

    @Override
    public Mail getMail() {
        return null;
    }

    @Override
    public int getMailAttachmentIndex() {
        return 0;
    }
}
