package com.tencent.wework.msg.model;

/**
 * Conversation categories. MSG_TYPE_ROOM is compared with the conversation type in
 * isMessageItemAppUserSendInRoom.
 */
public interface MessageType {
    int MSG_TYPE_PERSON     = 0; // 人   消息类别
    int MSG_TYPE_ROOM       = 1; // 群   消息类别
    int MSG_TYPE_BROADCAST   = 2; // 群发 消息类别
}
