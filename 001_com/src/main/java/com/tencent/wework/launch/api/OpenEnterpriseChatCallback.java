/*
 * Hooks for opening a chat: conversation check, UI start and end, then done or error.
 */
package com.tencent.wework.launch.api;

public interface OpenEnterpriseChatCallback {

    String checkConv(Object enterpriseChant);

    void onStartUI();

    void onCompleteUI();

    void onDone(long convLocalId);

    void onError(int errType,String msg);
}
