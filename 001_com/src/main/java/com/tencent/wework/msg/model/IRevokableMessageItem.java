/*
 * Contract for items that can be marked revoked and report revocation and its acknowledgement.
 */
package com.tencent.wework.msg.model;

public interface IRevokableMessageItem {

    /**
     * 标记该消息已经过期撤回
     */
    void markRevoked();

    /**
     * 消息是否曾经被撤回过，表明是消息类型已经变化
     *
     * @return
     */
    boolean isRevoked();

    /**
     * 是否被撤回成功
     *
     * @return
     */
    boolean isRevokedByAck();


}
