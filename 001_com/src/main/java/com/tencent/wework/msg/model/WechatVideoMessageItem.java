/*
 * Video counterpart of the wechat image item: it keeps the parent refresh and chooses its own view
 * types. It reads URL, preview URL, preview MD5 and video dimensions straight from the message
 * entity on each call, returning an empty string for the text values when the entity is missing.
 * The IAuthUrl keys come from inherited byte arrays: the auth key is decoded as UTF-8 and the AES
 * key with the default charset.
 */
package com.tencent.wework.msg.model;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class WechatVideoMessageItem extends VideoMessageItem implements IAuthUrl {
    private final static String TAG = "WechatVideoMessageItem";

    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        return super.doRefreshContent();
    }

    @Override
    protected int getViewType(boolean isSend) {
        return isSend ? 116 : 117;
    }

    @Override
    public boolean isCanFavorite() {
        return true;
    }

    @Override
    public boolean isSupportMergeForward() {
        return true;
    }

    @Override
    public boolean isSupportOriginalForward() {
        return true;
    }

    @Override
    public String getUrl() {
        return getMessageEntity() != null ? StringUtil.getStringFromUTF8ByteString(getMessageEntity().url) : "";
    }

    public String getPreviewUrl() {
        return getMessageEntity() != null ? StringUtil.getStringFromUTF8ByteString(getMessageEntity().previewImgUrl) : "";
    }

    @Override
    public byte[] getPreviewImgAesKey() {
        return super.getPreviewImgAesKey();
    }

    @Override
    public byte[] getWechatAuthKey() {
        return super.getWechatAuthKey();
    }

    public String getPreviewMd5() {
        return getMessageEntity() != null ? StringUtil.getStringFromUTF8ByteString(getMessageEntity().previewImgMd5) : "";
    }

    @Override
    public String getUrlAuthKey() {
        return StringUtil.getStringFromUTF8Chars(super.getWechatAuthKey());
    }

    @Override
    public String getUrlAesKey() {
        return new String(getmAesKey());
    }

    @Override
    public int getPicWidth() {
        // When an entity exists, its videoWidth wins even if it is 0, and the parent width is used
        // only without an entity. For example, a parent width of 320 and an entity videoWidth of
        // 640 give 640.
        int w = super.getPicWidth();
        w = getMessageEntity() != null ? getMessageEntity().videoWidth : w;
        return w;
    }

    @Override
    public int getPicHeight() {
        // Same precedence as getPicWidth, using videoHeight.
        int w = super.getPicHeight();
        w = getMessageEntity() != null ? getMessageEntity().videoHeight : w;
        return w;
    }
}
