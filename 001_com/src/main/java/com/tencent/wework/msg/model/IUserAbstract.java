/*
 * Abstracts a user for message display, exposing the wrapped User together with derived values, so
 * callers can read names, photo, corp and visibility flags through one interface. Display names
 * come from several overloads that take a conversation id, a fallback name or a corp field flag.
 * The user id is the only value with a setter.
 */
package com.tencent.wework.msg.model;

import com.tencent.weworklocal.foundation.model.User;

/**
 * 用户抽象层，封装默认值
 */
public interface IUserAbstract {

    public User getUser();

    /**
     * Marked deprecated, as is getDisplayName(boolean); the overloads taking a conversation id or
     * explicit name, WeChat and corp color arguments are not.
     */
    @Deprecated
    public String getDisplayName();

    public CharSequence getCorpSuffixText();

    public int getCorpSuffixColorResId();

    public void setUserId(final long userId);

    public long getUserId();

    public String getDisplayName(String rtxName, boolean isWeChatFriend, int corpColorId, boolean hasCorpField);

    public String getDisplayName(ConversationItem.ConversationID ConversationId, boolean hasCorpField);

    @Deprecated
    public String getDisplayName(boolean hasCorpField);

    public String getName();

    public String getNickName();

    public boolean isDeleted();

    public boolean isAnonymous();

    public boolean isSelf();

    public boolean isExternal();

    public boolean isWechat();

    public boolean isHideMobile();

    public boolean isJobBlank();

    public boolean isPhoneBlank();

    public boolean isMobileBlank();

    public boolean isNickNameBlank();

    public boolean isContactHideMobile();

    public boolean isContactHideMail();

    public boolean isContactHidePhone();

    public long getUserAttr();

    public boolean isInvalid();

    public String getPhotoUrl();

    public long getCorpId();

    public String getNameWithCorpIfNeeded(ConversationItem.ConversationID ConversationId, String fallbackName);

    public String getExternalDisplayName(String corpField, boolean hasCorpField);

}
