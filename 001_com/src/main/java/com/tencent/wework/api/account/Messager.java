package com.tencent.wework.api.account;

import com.tencent.wework.api.Service;

/**
 * Sends the messages that mini programs hand to the app.
 */
public interface Messager extends Service {
    boolean send(AppMessage appMessage);
}
