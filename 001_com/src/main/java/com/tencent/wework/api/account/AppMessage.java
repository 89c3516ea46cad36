package com.tencent.wework.api.account;

/**
 * A message that a mini program asks the app to send; the Messager picks how to send it by its type.
 */
public interface AppMessage {
}
