/*
 * Extends the image message item with wechat-prefixed image data taken from a rich file message.
 * doRefreshContent runs the parent refresh first, then copies the small-picture and
 * original-picture fields from the FileMessage entity into local fields, which the plain getters
 * return later. The middle-picture getters instead read the entity again on each call. When the
 * entity or a nested part is absent, they fall back to an empty string, 0 or the last cached size.
 * getUrlAuthKey and getUrlAesKey serve IAuthUrl from the cached auth key and the inherited AES key
 * bytes.
 */
package com.tencent.wework.msg.model;

import android.graphics.Point;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class WechatImageMessageItem extends ImageMessageItem implements IAuthUrl {
    private static final String TAG = "WechatImageMessageItem";
//小图信息
    private String wechatAuthKey;
    private String wechatCdnLdPicAeskey;
    private String wechatCdnLdPicUrl;
    private int wechatCdnLdPicSize;
    private int wechatCdnLdPicWidth;
    private int wechatCdnLdPicHeight;
    private String wechatCdnLdPicMd5;

    //原始图片信息
    private String orgUrl;
    private long orgSize;
    private String orgMd5;
    private String orgAesKey;

    /**
     * One Point reused by getWechatMiddlePicWH so repeated calls allocate nothing; every caller
     * gets this same instance, which later calls overwrite.
     */
    private Point mMiddleSize;

    @Override
    protected int getViewType(boolean isSend) {
        // Sent items get the first view type value and received items the second.
        return isSend ? 112 : 113;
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
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        // The parent refresh runs first and its result is returned unchanged, whether or not the
        // fields below get filled.
        IMessageItemDefine.RefreshContentResult result = super.doRefreshContent();

        WwRichmessage.FileMessage entity = getMessageEntity();
        // With no entity, the early return leaves every cached field at its previous value: null
        // for strings and zero for numbers on a fresh item.
        if (entity == null) {
            return result;
        }
        wechatAuthKey = StringUtil.getStringFromUTF8ByteString(entity.wechatAuthKey);
        wechatCdnLdPicUrl = StringUtil.getStringFromUTF8ByteString(entity.wechatCdnLdUrl);
        wechatCdnLdPicSize = entity.wechatCdnLdSize;
        wechatCdnLdPicWidth = entity.wechatCdnLdWidth;
        wechatCdnLdPicHeight = entity.wechatCdnLdHeight;
        wechatCdnLdPicMd5 = StringUtil.getStringFromUTF8ByteString(entity.wechatCdnLdMd5);
        wechatCdnLdPicAeskey = StringUtil.getStringFromUTF8ByteString(entity.wechatCdnLdAeskey);
        orgUrl = StringUtil.getStringFromUTF8ByteString(entity.url);
        orgSize = entity.size;
        orgMd5 = StringUtil.getStringFromUTF8ByteString(entity.md5);
        orgAesKey = StringUtil.getStringFromUTF8ByteString(entity.aesKey);
        return result;
    }

    public String getWechatAuthKey() {
        return StringUtil.toString(this.wechatAuthKey);
    }

    public String getWechatCdnLdPicAeskey() {
        return StringUtil.toString(wechatCdnLdPicAeskey);
    }

    /**
     * Returns the cached field as stored, without the StringUtil.toString pass that the auth key,
     * AES key and MD5 getters apply.
     */
    public String getWechatCdnLdPicUrl() {
        return wechatCdnLdPicUrl;
    }

    public int getWechatCdnLdPicSize() {
        return wechatCdnLdPicSize;
    }

    public int getWechatCdnLdPicWidth() {
        return wechatCdnLdPicWidth;
    }

    public int getWechatCdnLdPicHeight() {
        return wechatCdnLdPicHeight;
    }

    public String getWechatCdnLdPicMd5() {
        return StringUtil.toString(wechatCdnLdPicMd5);
    }

    /**
     * Reads the entity live rather than a cached field; entity, wechatMidImage and imgUri are each
     * null-checked, and any gap yields 0.
     */
    public long getWechatMiddlePicSize() {
        WwRichmessage.FileMessage entity = getMessageEntity();
        if (entity != null && entity.wechatMidImage != null && entity.wechatMidImage.imgUri != null) {
            return entity.wechatMidImage.imgUri.size;
        } else {
            return 0;
        }
    }

    /**
     * Width and height come from wechatMidImage alone, so imgUri may be null here. With no mid
     * image the Point keeps its last values, 0 by 0 before the first successful read.
     */
    public Point getWechatMiddlePicWH() {
        if (this.mMiddleSize == null) {
            this.mMiddleSize = new Point();
        }

        WwRichmessage.FileMessage entity = getMessageEntity();
        if (entity != null && entity.wechatMidImage != null) {
            this.mMiddleSize.set(entity.wechatMidImage.width, entity.wechatMidImage.height);
        }
        return this.mMiddleSize;
    }

    /**
     * Same null chain as getWechatMiddlePicSize, but a gap yields an empty string instead of 0;
     * the auth key, AES key and MD5 getters below follow the same pattern.
     */
    public String getWechatMiddlePicUrl() {
        WwRichmessage.FileMessage entity = getMessageEntity();
        if (entity != null && entity.wechatMidImage != null && entity.wechatMidImage.imgUri != null) {
            return StringUtil.getStringFromUTF8ByteString(entity.wechatMidImage.imgUri.url);
        } else {
            return "";
        }
    }

    public String getWechatMiddlePicAuthKey() {
        WwRichmessage.FileMessage entity = getMessageEntity();
        if (entity != null && entity.wechatMidImage != null && entity.wechatMidImage.imgUri != null) {
            return StringUtil.getStringFromUTF8ByteString(entity.wechatMidImage.imgUri.authkey);
        } else {
            return "";
        }
    }

    public String getWechatMiddlePicAesKey() {
        WwRichmessage.FileMessage entity = getMessageEntity();
        if (entity != null && entity.wechatMidImage != null && entity.wechatMidImage.imgUri != null) {
            return StringUtil.getStringFromUTF8ByteString(entity.wechatMidImage.imgUri.aeskey);
        } else {
            return "";
        }
    }

    public String getWechatMiddlePicMd5() {
        WwRichmessage.FileMessage entity = getMessageEntity();
        if (entity != null && entity.wechatMidImage != null && entity.wechatMidImage.imgUri != null) {
            return StringUtil.getStringFromUTF8ByteString(entity.wechatMidImage.imgUri.md5);
        } else {
            return "";
        }
    }

    /**
     * These return values cached by doRefreshContent, so they reflect the entity only as of the
     * last refresh.
     */
    public String getOrgUrl() {
        return orgUrl;
    }

    public long getOrgSize() {
        return orgSize;
    }

    public String getOrgMd5() {
        return orgMd5;
    }

    public String getOrgAesKey() {
        return orgAesKey;
    }

    @Override
    public String getUrlAuthKey() {
        return getWechatAuthKey();
    }

    @Override
    public String getUrlAesKey() {
        // Decodes the inherited AES key bytes with the platform default charset, not through the
        // UTF-8 helper used for the other fields.
        return new String(getmAesKey());
    }
}
