/*
 * A single callback receives an account message as a type, a code and text.
 */
package com.tencent.wework.login.api;

public interface AccountMsgListener {
    public void onAccountMsg(int type, int code, String msg);
}
