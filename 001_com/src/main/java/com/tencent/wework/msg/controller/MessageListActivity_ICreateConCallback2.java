/*
 * Callback that reports a result code together with a conversation id and an rtxOpenId.
 */
package com.tencent.wework.msg.controller;

public interface MessageListActivity_ICreateConCallback2 {
    void onResult(int resultCode, long conversationId, String rtxOpenId);
}
