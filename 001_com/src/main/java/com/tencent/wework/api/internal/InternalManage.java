package com.tencent.wework.api.internal;

import com.tencent.wework.api.Service;

/**
 * Passes events of the mini-program runtime on to the app.
 */
public interface InternalManage extends Service {
    void sendEvent(String topic, int code, int arg);
}
