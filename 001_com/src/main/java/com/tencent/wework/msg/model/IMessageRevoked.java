package com.tencent.wework.msg.model;

/**
 * Holds a link to a related message and reacts when a message is revoked.
 */
public interface IMessageRevoked {

    /**
     * 设置关联ID
     *
     * @param id
     */
    void setRelativeMessageID(final IMessageItemDefine.MessageID id);

    /**
     * 设置关联ID
     */
    void setRelativeMessageID(final long conversationId, final int subId);

    /**
     * 接收到撤回消息之后该做什么操作
     *
     * @param messageId 撤回消息id
     */
    void doWhenMessageRevoked(final long messageId);

}
