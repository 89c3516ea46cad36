/*
 * Message item that decodes its bytes into a FileMessage, builds image content from it during
 * refresh and exposes its file fields when the message is forwarded. The refresh summary is always
 * the fixed image summary string.
 */
package com.tencent.wework.msg.model;

import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class ImageMessageItem extends
        MessageItem<WwRichmessage.FileMessage> {
    private static final String TAG = "ImageMessageItem";

    @Override
    protected MessageNano parseMessage(byte[] content) {
        // deserialize image message from bytes
        WwRichmessage.FileMessage fileMessage = null;
        try {
            fileMessage = WwRichmessage.FileMessage.parseFrom(content);
        } catch (Exception e) {
            // Any parse exception is logged and swallowed, leaving a null result instead of
            // throwing.
            Log.w(TAG, "parseMessage", e);
        }
        return fileMessage;
    }

    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();
        // generateImageContent runs for its side effects; the summary below does not depend on
        // whether the entity parsed.
        generateImageContent(getMessageEntity());
        result.setSummary(WwUtil.getString(R.string.conversation_summary_image));
        return result;
    }

    @Override
    public String getH5RepresentString(IMessageItemDefine.MessageStatic mStatic, int mStartIndex) {
        return getImageMessageH5Str(mStartIndex);
    }


    @Override
    public ResourceKey getForwardSummary() {
        ResourceKey entity = new ResourceKey();
        entity.mMessageType = getContentType();
        entity.mValue = getFileId();
        entity.mAesKey = new String(getmAesKey());
        entity.mEncryptKey = getFileEncryptKey();
        entity.mRandomKey = getFileRandomKey();
        entity.mSessionId = getFileSessionId();
        entity.mSize = getFileEncryptSize();
        // If either the file id or the AES key string is empty, mValue falls back to the URL. For
        // example, an empty file id with a non-empty key still yields the URL.
        if (TextUtils.isEmpty(entity.mValue) || TextUtils.isEmpty(entity.mAesKey)) {
            entity.mValue = getUrl();
        }
        return entity;
    }

    @Override
    protected int getViewType(boolean isReceived) {
        return isReceived ? 1 : 6;
    }
}
