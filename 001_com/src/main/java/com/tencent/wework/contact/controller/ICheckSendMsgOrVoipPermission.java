/*
 * Single-method callback that delivers one boolean result, isAllow.
 */
package com.tencent.wework.contact.controller;

public interface ICheckSendMsgOrVoipPermission {
    void onResult(boolean isAllow);
}
