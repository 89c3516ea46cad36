/*
 * File message variant that gives its URL auth key and AES key as strings through IAuthUrl, uses
 * view type 115 on the left and 114 on the right, and allows favoriting, original forwarding and
 * merge forwarding.
 */
package com.tencent.wework.msg.model;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class WechatFileMessageItem extends FileMessageItem implements IAuthUrl {
    private static final String TAG = "WechatFileMessageItem";

    /**
     * Adds nothing to FileMessageItem's refresh result.
     */
    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        return super.doRefreshContent();
    }

    @Override
    protected int getViewType(boolean isLeft) {
        return isLeft ? 115 : 114;
    }

    /**
     * Returns an empty array, never null, when the entity or its wechatAuthKey is missing, so
     * getUrlAuthKey always has an array to convert.
     */
    public byte[] getAuthKey() {
        byte[] result = new byte[0];
        if (getMessageEntity() != null && getMessageEntity().wechatAuthKey != null) {
            result = getMessageEntity().wechatAuthKey;
        }
        return result;
    }

    @Override
    public String getUrlAuthKey() {
        return StringUtil.getStringFromUTF8ByteString(getAuthKey());
    }

    @Override
    public String getUrlAesKey() {
        return StringUtil.utf8String(getmAesKey());
    }

    @Override
    public boolean isCanFavorite() {
        return true;
    }

    @Override
    public boolean isSupportOriginalForward() {
        return true;
    }

    @Override
    public boolean isSupportMergeForward() {
        return true;
    }
}
