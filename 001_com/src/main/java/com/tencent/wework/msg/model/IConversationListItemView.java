/*
 * Setter-only contract for one conversation list row. It covers main text with an optional suffix
 * and colours, icons, info and sub text, the conversation and remote ids, unread count, avatar
 * images, the sticky state and status icons. None of its methods return a value.
 */
package com.tencent.wework.msg.model;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.Size;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface IConversationListItemView {
    /**
     * SOURCE retention keeps this annotation out of class files; it only lets tools check that one
     * of the two SUFFIX_TYPE constants below is passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SUFFIX_TYPE_DEFAULT, SUFFIX_TYPE_NONE})
    @interface SuffixType {
    }

    int SUFFIX_TYPE_DEFAULT = 1;
    int SUFFIX_TYPE_NONE = 3;

    void setMainText(@Size(min = 1) CharSequence text, @ColorInt int mainTextColor, CharSequence suffixText, @SuffixType int defaultColor);

    void setMainText(@Size(min = 1) CharSequence text, @ColorInt int mainTextColor, CharSequence suffixText, @SuffixType int suffixType, @ColorInt int suffixTertTextColor);

    void setSubTitlePrefixIcon(@DrawableRes int drawableId);

    void setMaintTitleAdditionalIcon(@DrawableRes int drawableId);

    void setInfoText(@Size(min = 1) String text);

    void setSubText(CharSequence subText);

    void setConversationId(long id);

    void setRemoteId(long uin);

    void setUnreadNumber(int num);

    void setConversationType(int type);

    void setPhotoImage(String url, int resId);

    void setPhotoImage(List<String> photos, int photoRes);

    void setStickied(boolean isTop, boolean isShowUnreadCount);

    void setExtraStateResId(int resId);

    //设置最后一条消息的发送状态
    void setLastMessageState(int imResId);
}
