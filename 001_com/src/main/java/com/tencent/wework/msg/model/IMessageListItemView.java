/*
 * Declares the setters through which a row view in a message list receives what it shows, from
 * title, time, avatar and status to ids, content types and a bundle of extra states. Most setters
 * carry plain values, so the view needs no model access. The exceptions are updateDataItem, which
 * hands over the ConversationItem and MessageItem themselves, and setMessageSavedDataDelegate,
 * which gives the view per-message storage.
 */
package com.tencent.wework.msg.model;

import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;

import java.util.Collection;

public interface IMessageListItemView {
    void setMessagetType(final int messageType);

    void setTitle(final CharSequence name);

    void setTitleSuffixIcon(final int iconResId);

    /**
     * There are four setTitle overloads: name only, name with corp, and two full forms that both
     * take a role. One full form passes a suffix color with an info flag, the other an external
     * flag.
     */
    void setTitle(final CharSequence name,
                  final CharSequence corpName);

    void setTitle(final CharSequence name,
                  final CharSequence corpName,
                  final int suffixColor,
                  final boolean isShowInfo,
                  final int role);

    void setUser(final User user);

    void setTitle(final CharSequence name,
                  final CharSequence corpName,
                  final boolean isExternal,
                  final int role);

    /**
     * Time arrives either as a raw timestamp plus display time or as an already formatted string.
     */
    void setTime(final long timestamp,
                 final long displayTime);

    void setTime(final String time);

    void setSenderId(final long senderId);

    void setPhotoImage(final String photoUrl, int placholderResId);

    void setStatus(final int status);

    /**
     * Ids arrive as bare Long values rather than MessageIDs, so no sub ids are passed.
     */
    void setDisplayedMessage(final Collection<Long> idList);

    /**
     * 设置地址
     *
     * @param isAddress
     * @param isLoading
     * @param isFailed
     */
    void setLocationState(boolean isAddress, boolean isLoading, boolean isFailed);

    void setConvType(final int convType);

    /**
     * 设置附加状态
     *
     * @param state
     * @param tag
     * @param draft
     * @param isEdited
     * @param tag2
     * @param unReadNum
     * @param lastMsg
     * @param lock
     * @param isTop
     * @param mMessageSendStatus
     * @param mLastUpdateTime
     * @param isSender
     * @param clockState         0:无闹钟，1:私有闹钟，2:公有闹钟
     * @param hasNetworkError
     * @param fileState
     * @param isExternal
     * @param isJobSupport
     */
    void setExtraState(final int state,
                       final CharSequence tag,
                       final boolean draft,
                       final boolean isEdited,
                       final CharSequence tag2,
                       final int unReadNum,
                       final Message lastMsg,
                       final boolean lock,
                       final boolean isTop,
                       final int mMessageSendStatus,
                       final long mLastUpdateTime,
                       final boolean isSender,
                       final int clockState,
                       final boolean hasNetworkError,
                       @MessageItem.FileState final int fileState,
                       final boolean isExternal,
                       final boolean isJobSupport);

    /**
     * 设置message的所有唯一id
     *
     * @param LocalId
     * @param RemoteId
     * @param conversationLocalId
     * @param subId
     * @param conversationRemoteId
     * @param senderId
     */
    void setIds(final long LocalId, final long RemoteId, final long conversationLocalId,
                int subId,
                final long conversationRemoteId,
                final long senderId);

    /**
     * 设置Item中间的View的文本类型
     *
     * @param mContentType
     */
    void setContentType(final int mContentType);

    public void setEnableLongClick(boolean isEnable);

    /**
     * 设置image的drawable
     *
     * @param imageDrawableId 图片资源id
     */
    void setImageResource(final int imageDrawableId);

    /**
     * Gives the view an IMessageSavedData store, from which it reads and writes one object per
     * message id.
     */
    void setMessageSavedDataDelegate(IMessageSavedData data);

    /**
     * 更新数据点
     *
     * @param conversationItem
     * @param messageItem
     */
    void updateDataItem(final ConversationItem conversationItem, MessageItem messageItem);

    void setEditMode(boolean isEditMode);

    void onSetBackground();

    public void setItemSelected(boolean seleced);

    /***
     * 设置新消息分割线
     * @param isNewMessagePivot
     */
    void setNewMessagePivot(boolean isNewMessagePivot);

    /**
     * Message type, conversation type, content type and extra content type each have their own int
     * setter.
     */
    void setExtraContentType(int extraContendType);

    public void setSourceApp(WwMessage.ExtraSourceApp mSourceApp, long corpId);

    int getType();
}
